package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.model.MattModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DownloadTask;

/**
 * Shows download progress on the row that was clicked, and applies the matt when the download
 * completes.
 */
final class MattDownloadCallback implements MattModel.MattDownListener {
    final MattSourceClickListener clickListener;

    MattDownloadCallback(MattSourceClickListener clickListener){
        this.clickListener = clickListener;
    }


    @Override
    public void onDownload(int percentage, int status, String picFile) {
        // The row is looked up by adapter position on every update. When it is off screen the
        // lookup gives null and the view update is dropped, but a completed download is still
        // applied. The next bind restores the state from the model.
        MattFragment.SourceHolder holder = (MattFragment.SourceHolder) clickListener.adapter.fragment.sourceRecycler.findViewHolderForAdapterPosition(clickListener.position);
            AppLogger.debug("matt","position = " + clickListener.position);
        if (holder == null && status != DownloadTask.Status.SUCCESS) return;
        // status is one of the DownloadTask.Status constants
        switch (status) {
            case DownloadTask.Status.DOWNLOADING:
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setProgress(percentage);
                break;
            // Idle and failed both show the download icon again.
            case DownloadTask.Status.IDLE:
            case DownloadTask.Status.FAILED:
                holder.progressBar.setVisibility(View.GONE);
                holder.downloadIcon.setVisibility(View.VISIBLE);
                break;
            // The attribute is posted only if this row is still selected. A download that finishes
            // after another matt was picked does not replace that choice.
            case DownloadTask.Status.SUCCESS:
                if (holder != null) {
                    holder.progressBar.setVisibility(View.GONE);
                    holder.downloadIcon.setVisibility(View.GONE);
                }
                if (clickListener.adapter.fragment.selectedSourceIndex == clickListener.position) {
                    EditAttribute editAttribute = new EditAttribute();
                    editAttribute.setType(EditAttribute.AttributeType.MATT);
                    editAttribute.setMattModel(clickListener.model);
                    RxBus.getDefault().post(editAttribute);
                }
                break;
            default:
                break;
        }
    }
}
