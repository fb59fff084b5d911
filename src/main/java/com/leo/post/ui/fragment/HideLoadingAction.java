/*
 * Rx Action1 that hides LoginOrRegisterFragment's loading view on every call, whatever value is
 * emitted.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

final class HideLoadingAction implements Action1 {
    final LoginOrRegisterFragment fragment;
    HideLoadingAction(LoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {
        LoginOrRegisterFragment.hideLoading(fragment);
    }
}
