package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;

/**
 * Written for this project (the class was missing): applies the works feed's delete reply. On
 * success the item leaves the list and its row (fragment.deletedIndex, the adapter position taken
 * when the dialog opened) is removed; an emptied list shows the empty tip. A failed reply or an
 * error shows the delete error toast.
 */
final class DeleteWorkSubscriber extends BaseSubscriber {
    final DeleteConfirmListener confirm;

    DeleteWorkSubscriber(DeleteConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public final void onNext(Object result) {
        OkJson json = (OkJson) result;
        super.onNext(json);
        HomeFragment fragment = confirm.fragment;
        if (json.ok) {
            if (fragment.adapter.getItems().remove(confirm.item)) {
                fragment.adapter.notifyItemRemoved(fragment.deletedIndex);
            }
            if (fragment.adapter.getItems().isEmpty()) {
                fragment.emptyLayout.setVisibility(View.VISIBLE);
                fragment.emptyTip.setText(R.string.no_post);
            }
        } else {
            ToastUtils.showToast(fragment.getActivity(), R.string.delete_error);
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        ToastUtils.showToast(confirm.fragment.getActivity(), R.string.delete_error);
    }
}
