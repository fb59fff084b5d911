package com.leo.post.ui.fragment;

import rx.functions.Action1;

/**
 * Rx callback that does nothing with the value it receives.
 */
final class EmptyAction22 implements Action1 {
    final EditLoginOrRegisterFragment fragment;
    EmptyAction22(EditLoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {

    }
}
