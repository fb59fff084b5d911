/*
 * Before each draw, waits until loaded data has produced child rows and viewMode equals 0x102,
 * then schedules MePreDrawRunnable 500 ms later.
 */
package com.leo.post.ui.fragment;

import android.view.ViewTreeObserver;

final class MePreDrawListener implements ViewTreeObserver.OnPreDrawListener {

  final MeFragment fragment;

  MePreDrawListener(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final boolean onPreDraw() {
    if (fragment.loaded && fragment.recyclerView.getChildCount() > 0 && fragment.viewMode == 0x102) {
      // Resetting loaded makes this fire once per successful load instead of on every frame.
      fragment.loaded = false;
      fragment.handler.postDelayed(new MePreDrawRunnable(this), 500);
    }
    return true;
  }
}
