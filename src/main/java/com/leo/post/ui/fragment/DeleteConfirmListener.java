package com.leo.post.ui.fragment;

import com.leo.network.RequestClient;
import com.leo.network.model.BaseItem;
import com.leo.post.model.HeaderFactory;
import com.leo.post.signing.SignInterceptor;
import com.leo.post.ui.dialog.CallbackConfirmDialog;

/**
 * Written for this project (the class was missing): the works feed's delete confirmation. Only
 * the confirm button (which == 1) sends the signed delete request; the reply goes to
 * DeleteWorkSubscriber, which removes the item. The dialog closes for every choice.
 */
final class DeleteConfirmListener implements CallbackConfirmDialog.ConfirmListener {
    final HomeFragment fragment;
    final String workId;
    final BaseItem item;
    final CallbackConfirmDialog dialog;

    DeleteConfirmListener(HomeFragment fragment, String workId, BaseItem item, CallbackConfirmDialog dialog) {
        this.fragment = fragment;
        this.workId = workId;
        this.item = item;
        this.dialog = dialog;
    }

    @Override
    public final void onConfirm(int which) {
        if (which == 1) {
            // Kept in listSubscription, so unsubscribe() drops a reply that comes after detach.
            fragment.listSubscription = RequestClient.Instance.getPosttoServiceApi(new SignInterceptor())
                    .deleteWorks(HeaderFactory.create(), workId)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe(new DeleteWorkSubscriber(this));
        }
        dialog.dismiss();
    }
}
