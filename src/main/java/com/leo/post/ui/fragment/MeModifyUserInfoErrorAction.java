/*
 * Error callback for a user-info change stream: it logs the throwable at info level under the
 * fragment's tag and changes no UI.
 */
package com.leo.post.ui.fragment;

import com.leo.post.util.AppLogger;

import rx.functions.Action1;

final class MeModifyUserInfoErrorAction implements Action1 {

  final MeFragment fragment;

  MeModifyUserInfoErrorAction(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void call(Object obj) {
    Throwable throwable = (Throwable) obj;
    AppLogger.info(fragment.TAG, "modify user info exception:" + throwable);
  }
}
