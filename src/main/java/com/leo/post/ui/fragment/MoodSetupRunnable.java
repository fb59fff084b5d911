/*
 * Finishes setting up the mood screen: it hides the loading state, attaches the grid adapter,
 * shows the two text labels and removes any pending adapterLoader callback from the grid. It then
 * shows the two guide overlays only while the "show_guid" preference is unset, so later runs hide
 * them.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.R;
import com.leo.post.util.PrefsUtils;

final class MoodSetupRunnable implements Runnable {

  final MoodFragment fragment;

  MoodSetupRunnable(MoodFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void run() {
    fragment.showLoading(false);
    fragment.gridView.setAdapter(fragment.gridAdapter);
    fragment.getView().findViewById(R.id.text1).setVisibility(View.VISIBLE);
    fragment.getView().findViewById(R.id.text2).setVisibility(View.VISIBLE);
    fragment.gridView.removeCallbacks(fragment.adapterLoader);
    // The guide is only shown the first time
    if (PrefsUtils.getBoolean("show_guid")) {
      fragment.guideCmView.setVisibility(View.GONE);
      fragment.guideMoodView.setVisibility(View.GONE);
    } else {
      // The flag is written before the guides appear, so they stay hidden on later runs even if
      // the user never taps them.
      PrefsUtils.putBoolean("show_guid", true);
      fragment.guideCmView.setVisibility(View.VISIBLE);
      fragment.guideMoodView.setVisibility(View.VISIBLE);
      fragment.guideCmView.setOnClickListener(fragment);
      fragment.guideMoodView.setOnClickListener(fragment);
    }
  }
}
