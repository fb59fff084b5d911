package com.leo.post.ui.fragment;

import rx.functions.Action1;

/**
 * Rx callback that only hides LoginOrRegisterFragment2's loading indicator.
 */
final class HideLoadingAction2 implements Action1 {
    final LoginOrRegisterFragment2 fragment;
    HideLoadingAction2(LoginOrRegisterFragment2 fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {
        LoginOrRegisterFragment2.hideLoading(fragment);
    }
}
