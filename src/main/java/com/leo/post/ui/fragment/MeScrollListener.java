/*
 * Forwards scroll events to the list presenter: each scroll passes the last scroll state, and
 * settling to idle with items present triggers onScrollIdle.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;

final class MeScrollListener extends RecyclerView.OnScrollListener {

  final MeFragment fragment;

  MeScrollListener(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
    // pageNumber stores the latest scroll state, which onScrolled then reports to the presenter.
    fragment.pageNumber = newState;
    if (newState == RecyclerView.SCROLL_STATE_IDLE && fragment.adapter.getItemCount() > 0) {
      fragment.listPresenter.onScrollIdle();
    }
  }

  @Override public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    fragment.listPresenter.onScroll(fragment.pageNumber);
  }
}
