/*
 * Finishes the fragment's host activity when the attached view is clicked, closing the whole
 * screen.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class MeBackClickListener implements View.OnClickListener {

  final MeFragment fragment;

  MeBackClickListener(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View v) {
    fragment.getActivity().finish();
  }
}
