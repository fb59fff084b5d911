/*
 * Passes the recycler view's current width and height to the list presenter when the post delayed
 * by MePreDrawListener runs.
 */
package com.leo.post.ui.fragment;

final class MePreDrawRunnable implements Runnable {

  final MePreDrawListener parent;

  MePreDrawRunnable(MePreDrawListener parent) {
    this.parent = parent;
  }

  @Override public final void run() {
    parent.fragment.listPresenter.onListLayout(parent.fragment.recyclerView.getWidth(),
        parent.fragment.recyclerView.getHeight());
  }
}
