package com.leo.post.ui.fragment;

import com.leo.network.bus.RxBus;
import com.leo.post.app.Analytics;
import com.leo.post.model.FrameModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.util.PrefsUtils;

/**
 * Reports download progress for one frame row. The row is identified by the position captured at
 * click time.
 */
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
    public final void onDownloadUpdate(int i, int i2, String str) {
        StickerFragment.FrameViewHolder frameViewHolder = (StickerFragment.FrameViewHolder) this.clickListener.holder.fragment.frameRecycler.findViewHolderForAdapterPosition(this.position);
        // If that row is off screen, the whole update is dropped, including the completion case.
        if (frameViewHolder != null) {
            EditAttribute editAttribute;
            // the download state arrives as a 1-based ordinal and is mapped to its case
            switch (StickerFragment$1.a[i2 - 1]) {
                case 1:
                    frameViewHolder.progressBar.setVisibility(0);
                    frameViewHolder.progressIcon.setVisibility(8);
                    // The first parameter is the progress value shown on the bar.
                    frameViewHolder.progressBar.setProgress(i);
                    return;
                case 2:
                    Analytics.recordSimpleEvent("z0717");
                    return;
                case 3:
                    frameViewHolder.progressBar.setVisibility(8);
                    // Restores the download icon so the item can be tapped again.
                    frameViewHolder.progressIcon.setVisibility(0);
                    return;
                case 4:
                    Analytics.recordSimpleEvent("z0716");
                    frameViewHolder.progressBar.setVisibility(8);
                    frameViewHolder.progressIcon.setVisibility(8);
                    // The frame is applied only if it is still the selected one. A tap on another
                    // frame during the download wins.
                    if (this.clickListener.holder.fragment.selectedFrameIndex == this.position) {
                        editAttribute = new EditAttribute();
                        editAttribute.setType(EditAttribute.AttributeType.FRAME);
                        editAttribute.setFrameModel(this.model);
                        RxBus.getDefault().post(editAttribute);
                        if (PrefsUtils.getBooleanDefaultTrue("show_frame_toast")) {
                            this.clickListener.holder.fragment.listener.onFragmentInteraction(18);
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
