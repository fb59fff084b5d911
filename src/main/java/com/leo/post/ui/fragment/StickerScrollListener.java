/*
 * Uses the same idle rule as the pager listener but for frameGifCache: any non-idle scroll state
 * pauses those GIFs and a return to idle resumes them.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class StickerScrollListener extends RecyclerView.OnScrollListener {

  final StickerFragment fragment;

  StickerScrollListener(StickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      fragment.resumeGifs(fragment.frameGifCache);
    } else {
      fragment.pauseGifs(fragment.frameGifCache);
    }
  }
}
