package com.leo.post.ui.fragment;

/**
 * Accepts any value and ignores it. The fragment is stored but never used.
 */
final class NoopAction implements d.c.b_2 {

    final MeFragment fragment;
    NoopAction(MeFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void call(Object o) {

    }
}
