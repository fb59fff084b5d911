/*
 * Rx Action1 whose call does nothing, so any value passed to it is dropped.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

final class WxLoginEmptyAction implements Action1 {
    final LoginOrRegisterFragment fragment;
    WxLoginEmptyAction(LoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {

    }
}
