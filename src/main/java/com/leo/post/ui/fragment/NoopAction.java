/*
 * An Rx Action1 whose call ignores its argument and does nothing.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

final class NoopAction implements Action1 {

    final MeFragment fragment;
    NoopAction(MeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {

    }
}
