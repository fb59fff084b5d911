/*
 * Pauses the GIFs in stickerGifCache while the list is dragged or settling and resumes them once
 * scrolling stops, by passing the cache to the fragment's pause and resume methods.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class StickerPagerScrollListener extends RecyclerView.OnScrollListener {

  final StickerFragment fragment;

  StickerPagerScrollListener(StickerFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    super.onScrollStateChanged(recyclerView, newState);
    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
      fragment.resumeGifs(fragment.stickerGifCache);
    } else {
      fragment.pauseGifs(fragment.stickerGifCache);
    }
  }
}
