/*
 * Rx Action1 whose call ignores the value it is given and does nothing, so any item passed to it
 * is dropped.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

final class EditWxLoginEmptyAction implements Action1 {
    final EditLoginOrRegisterFragment fragment;
    EditWxLoginEmptyAction(EditLoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {

    }
}
