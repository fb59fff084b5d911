/*
 * Ends EditLoginOrRegisterFragment's loading spinner when the subscription made on a WeChat login
 * click delivers a WxLoginEvent.
 */
package com.leo.post.ui.fragment;

import rx.functions.Action1;

/**
 * Rx callback that only hides EditLoginOrRegisterFragment's loading indicator.
 */
final class EditLoginHideLoadingAction implements Action1 {
    final EditLoginOrRegisterFragment fragment;
    EditLoginHideLoadingAction(EditLoginOrRegisterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void call(Object o) {
        // The event's contents are ignored, so any WxLoginEvent hides the spinner.
        EditLoginOrRegisterFragment.hideLoading(fragment);
    }
}
