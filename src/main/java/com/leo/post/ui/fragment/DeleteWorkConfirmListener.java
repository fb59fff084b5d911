/*
 * Handles the answer of a delete confirmation dialog for one of the user's works. On choice 1 it
 * sends a signed delete request for workId on the io scheduler and delivers the result on the main
 * thread to MeDeleteWorkSubscriber.
 */
package com.leo.post.ui.fragment;

import com.leo.network.RequestClient;
import com.leo.post.model.HeaderFactory;
import com.leo.post.signing.SignInterceptor;
import com.leo.post.ui.dialog.CallbackConfirmDialog;

final class DeleteWorkConfirmListener implements CallbackConfirmDialog.ConfirmListener {
    final MeFragment fragment;
    final String workId;
    /**
     * The adapter row that MeDeleteWorkSubscriber removes once the server accepts the delete.
     */
    final int position;
    final CallbackConfirmDialog dialog;
    DeleteWorkConfirmListener(MeFragment fragment, String workId, int position, CallbackConfirmDialog dialog){
        this.fragment = fragment;
        this.workId = workId;
        this.position = position;
        this.dialog = dialog;
    }
    @Override
    public void onConfirm(int which) {

        if (which == 1) {
            // The request's subscription is kept in pendingSubscription. The result goes to
            // MeDeleteWorkSubscriber.
            fragment.pendingSubscription = RequestClient.Instance.getPosttoServiceApi(new SignInterceptor())
                    .deleteWorks(HeaderFactory.create(), workId)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new MeDeleteWorkSubscriber(this));

        }
        // Dismissed for every choice; with choice 1 the request keeps running after the dialog
        // closes.
        dialog.dismiss();
    }
}
