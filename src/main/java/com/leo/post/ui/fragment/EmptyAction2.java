package com.leo.post.ui.fragment;

import rx.functions.Action1;

/**
 * Rx callback that does nothing with the value it receives.
 */
final class EmptyAction2 implements Action1 {
    final LoginOrRegisterFragment fragment;
    EmptyAction2(LoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {

    }
}
