/*
 * Runnable that EditSnsLoginListener.onLoginStart posts to the UI thread; it hides the edit
 * fragment's loading view.
 */
package com.leo.post.ui.fragment;

final class EditSnsHideLoadingRunnable implements Runnable{
    final EditSnsLoginListener listener;
    EditSnsHideLoadingRunnable(EditSnsLoginListener listener){
        this.listener = listener;
    }
    @Override
    public final void run() {
        EditLoginOrRegisterFragment.hideLoading(listener.fragment);
    }
}
