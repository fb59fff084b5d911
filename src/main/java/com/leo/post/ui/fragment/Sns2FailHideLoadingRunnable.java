package com.leo.post.ui.fragment;

/**
 * Hides the loading indicator on the UI thread after a social login fails.
 */
final class Sns2FailHideLoadingRunnable implements Runnable{
    final EditSnsLoginListener listener;
    Sns2FailHideLoadingRunnable(EditSnsLoginListener listener){
        this.listener = listener;
    }
    @Override
    public final void run() {
        EditLoginOrRegisterFragment.hideLoading(listener.fragment);
    }
}
