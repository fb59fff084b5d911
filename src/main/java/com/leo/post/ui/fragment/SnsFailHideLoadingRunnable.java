/*
 * Runnable that SnsLoginListener posts to the UI thread after a failed social login; it only hides
 * LoginOrRegisterFragment's loading view.
 */
package com.leo.post.ui.fragment;

final class SnsFailHideLoadingRunnable implements Runnable{
    final SnsLoginListener listener;
    SnsFailHideLoadingRunnable(SnsLoginListener listener){
        this.listener = listener;
    }
    @Override
    public final void run() {
        LoginOrRegisterFragment.hideLoading(listener.fragment);
    }
}
