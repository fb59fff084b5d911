/*
 * Runnable that EditSnsLoginListener.onLoginFailure posts to the UI thread; it only hides the edit
 * fragment's loading view.
 */
package com.leo.post.ui.fragment;

final class EditSnsFailHideLoadingRunnable implements Runnable{
    final EditSnsLoginListener listener;
    EditSnsFailHideLoadingRunnable(EditSnsLoginListener listener){
        this.listener = listener;
    }
    @Override
    public final void run() {
        EditLoginOrRegisterFragment.hideLoading(listener.fragment);
    }
}
