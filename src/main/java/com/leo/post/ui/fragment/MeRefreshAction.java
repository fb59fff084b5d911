/*
 * Reloads the fragment's works through loadWorks each time the subscribed stream emits; the
 * emitted value is ignored.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

final class MeRefreshAction implements Action1 {

  final MeFragment fragment;

  MeRefreshAction(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void call(Object obj) {
    fragment.loadWorks();
  }
}
