/*
 * Receives the delete-work response. On success it removes the row at the confirmed position, then
 * either shows the empty layout with the no-post tip or refreshes the list 100 ms later through
 * RefreshListRunnable. A failed response or an error shows the delete-error toast and tracks the
 * failure.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;

final class MeDeleteWorkSubscriber extends BaseSubscriber {
    final DeleteWorkConfirmListener confirm;

    MeDeleteWorkSubscriber(DeleteWorkConfirmListener confirm){
        this.confirm = confirm;
    }
    @Override
    public void onNext(Object result) {
        OkJson json = (OkJson) result;
        if (json.ok) {
            confirm.fragment.adapter.removeItem(confirm.position);
            if (confirm.fragment.adapter.getItemCount() == 0) {
                confirm.fragment.emptyLayout.setVisibility(View.VISIBLE);
                confirm.fragment.emptyLayout.setTip(R.string.no_post);
            } else {
                // This is posted through the fragment's handler, so the refresh runs later than
                // the removal instead of inside this callback.
                confirm.fragment.handler.postDelayed(new RefreshListRunnable(this),100);
            }
        } else {
            ToastUtils.showToast(confirm.fragment.getActivity(),R.string.delete_error);
            AnalyticsUtils.trackMe("me_item_delete_fail");
        }
    }

    @Override
    public void onCompleted() { }

    @Override
    public void onError(Throwable e) {
        ToastUtils.showToast(confirm.fragment.getActivity(),R.string.delete_error);
        AnalyticsUtils.trackMe("me_item_delete_fail");
    }
}
