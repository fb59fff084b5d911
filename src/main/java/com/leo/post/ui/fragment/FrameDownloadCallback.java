/*
 * Receives progress for a frame download that FrameItemClickListener started, and shows it on the
 * row at the position captured when the download began. The row is looked up again on every call
 * because its holder may have been recycled or scrolled away. On success, the frame goes to the
 * editor only if it is still the selected frame, so a choice the user made in the meantime is not
 * overridden.
 */
package com.leo.post.ui.fragment;

import com.leo.network.bus.RxBus;
import com.leo.post.app.Analytics;
import com.leo.post.model.FrameModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.PrefsUtils;

final class FrameDownloadCallback implements FrameModel.FrameDownloadListener {
    final int position;
    final FrameModel model;
    final FrameItemClickListener clickListener;

    FrameDownloadCallback(FrameItemClickListener frameItemClickListener, int i, FrameModel frameModel) {
        this.clickListener = frameItemClickListener;
        this.position = i;
        this.model = frameModel;
    }

    @Override
    public final void onDownload(int progress, int status, String str) {
        // Returns null when no holder is currently bound at this position.
        StickerFragment.FrameViewHolder frameViewHolder = (StickerFragment.FrameViewHolder) this.clickListener.fragment.frameRecycler.findViewHolderForAdapterPosition(this.position);
        // If that row is off screen, the update is dropped, except for the completion case.
        if (frameViewHolder != null || status == DownloadTask.Status.SUCCESS) {
            EditAttribute editAttribute;
            // the second parameter is the download state, one of DownloadTask.Status
            switch (status) {
                // Every case except SUCCESS is reached only with a non-null holder, because the
                // guard above lets a null holder through only for SUCCESS.
                case DownloadTask.Status.DOWNLOADING:
                    frameViewHolder.progressBar.setVisibility(0);
                    frameViewHolder.progressIcon.setVisibility(8);
                    frameViewHolder.progressBar.setProgress(progress);
                    return;
                // A failure records an analytics event and leaves the row's indicator as it was.
                case DownloadTask.Status.FAILED:
                    Analytics.recordSimpleEvent("z0717");
                    return;
                case DownloadTask.Status.IDLE:
                    frameViewHolder.progressBar.setVisibility(8);
                    frameViewHolder.progressIcon.setVisibility(0);
                    return;
                case DownloadTask.Status.SUCCESS:
                    Analytics.recordSimpleEvent("z0716");
                    // The holder can be null here, because a completed download is handled even
                    // when its row is off screen.
                    if (frameViewHolder != null) {
                        frameViewHolder.progressBar.setVisibility(8);
                        frameViewHolder.progressIcon.setVisibility(8);
                    }
                    // Compares against the current selection, not the one at click time. If the
                    // user tapped frame 3 and then frame 5, finishing frame 3 does not apply it.
                    if (this.clickListener.fragment.selectedFrameIndex == this.position) {
                        editAttribute = new EditAttribute();
                        editAttribute.setType(EditAttribute.AttributeType.FRAME);
                        editAttribute.setFrameModel(this.model);
                        RxBus.getDefault().post(editAttribute);
                        // The show_frame_toast preference counts as true when it is unset.
                        // Interaction 18 is the same code sent when a downloaded frame is tapped.
                        if (PrefsUtils.getBooleanDefaultTrue("show_frame_toast")) {
                            this.clickListener.fragment.listener.onFragmentInteraction(18);
                            return;
                        }
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }
}
