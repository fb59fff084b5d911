/*
 * Pauses the mood fragment on any grid tap, then opens the studio for the last cell or starts the
 * video studio for the tapped mood at the cell's on-screen position.
 */
package com.leo.post.ui.fragment;

import android.graphics.Rect;
import android.view.View;
import android.widget.AdapterView;

final class MoodGridItemClickListener implements AdapterView.OnItemClickListener {

  final MoodFragment fragment;

  MoodGridItemClickListener(MoodFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    fragment.pause();
    if (position == MoodFragment.mMoods.length - 1) {
      fragment.openStudio();
    } else {
      Rect anchorRect = new Rect();
      // The global visible rect gives the cell's top-left corner in the root view's coordinates,
      // which serves as the launch anchor.
      view.getGlobalVisibleRect(anchorRect);
      fragment.startVideoStudio(position, anchorRect.left, anchorRect.top);
    }
  }
}
