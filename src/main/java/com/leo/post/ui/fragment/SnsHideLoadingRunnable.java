/*
 * Runnable posted to the UI thread when social login starts; it hides LoginOrRegisterFragment's
 * loading view.
 */
package com.leo.post.ui.fragment;

final class SnsHideLoadingRunnable implements Runnable{
    final SnsLoginListener listener;
    SnsHideLoadingRunnable(SnsLoginListener listener){
        this.listener = listener;
    }
    @Override
    public final void run() {
        LoginOrRegisterFragment.hideLoading(listener.fragment);
    }
}
