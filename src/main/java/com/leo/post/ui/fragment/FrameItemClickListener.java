/*
 * Handles taps on a frame row. It moves the selection marker and then either clears the frame,
 * applies a frame that is already downloaded, or starts its download. The selection lives in
 * StickerFragment.selectedFrameIndex, which FrameAdapter and FrameDownloadCallback also read. The
 * index is updated before any event is posted or any download starts, so later binds and callbacks
 * see the new choice.
 */
package com.leo.post.ui.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.app.Analytics;
import com.leo.post.model.FrameModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.util.PrefsUtils;

final class FrameItemClickListener implements View.OnClickListener {
    final StickerFragment.FrameViewHolder holder;
    final StickerFragment fragment;

    FrameItemClickListener(StickerFragment.FrameViewHolder frameViewHolder, StickerFragment stickerFragment) {
        this.holder = frameViewHolder;
        this.fragment = stickerFragment;
    }

    @Override
    public final void onClick(View view) {
        RecyclerView.ViewHolder viewHolder;
        int i;
        EditAttribute editAttribute;
        FrameModel frameModel;
        int adapterPosition = this.holder.getAdapterPosition();
        // A holder that is being removed or is not yet laid out has no position, so the tap is
        // ignored.
        if (adapterPosition == RecyclerView.NO_POSITION) {
            return;
        }
        // Tapping the row that is already selected does nothing.
        if (this.fragment.selectedFrameIndex != adapterPosition) {
            this.holder.selectView.setVisibility(0);
            // The old holder is fetched before the index changes so its marker can be hidden
            // directly. If that row is off screen, notifyItemChanged rebinds it later against the
            // new index.
            viewHolder = this.fragment.frameRecycler.findViewHolderForAdapterPosition(this.fragment.selectedFrameIndex);
            i = this.fragment.selectedFrameIndex;
            this.fragment.selectedFrameIndex = adapterPosition;
            this.fragment.frameRecycler.smoothScrollToPosition(this.fragment.selectedFrameIndex);
            if (viewHolder != null) {
                ((StickerFragment.FrameViewHolder) viewHolder).selectView.setVisibility(8);
            } else {
                this.fragment.frameAdapter.notifyItemChanged(i);
            }
            // Row 0 means no frame. A FRAME attribute with a null model is posted and interaction
            // 20 is sent to the host.
            if (adapterPosition == 0) {
                Analytics.recordSimpleEvent("z0713");
                editAttribute = new EditAttribute();
                editAttribute.setType(EditAttribute.AttributeType.FRAME);
                editAttribute.setFrameModel(null);
                RxBus.getDefault().post(editAttribute);
                this.fragment.listener.onFragmentInteraction(20);
                return;
            }
            Analytics.recordSimpleEvent("z0714");
            frameModel = (FrameModel) this.fragment.frames.get(this.fragment.selectedFrameIndex);
            // A downloaded frame is applied at once. Otherwise this row switches to the progress
            // bar, and FrameDownloadCallback, bound to this position, applies the frame on success
            // if it is still selected.
            if (frameModel.getLoadUitl().isDownloaded()) {
                editAttribute = new EditAttribute();
                editAttribute.setType(EditAttribute.AttributeType.FRAME);
                editAttribute.setFrameModel(frameModel);
                RxBus.getDefault().post(editAttribute);
                if (PrefsUtils.getBooleanDefaultTrue("show_frame_toast")) {
                    this.fragment.listener.onFragmentInteraction(18);
                }
            } else {
                this.holder.progressBar.setVisibility(0);
                this.holder.progressIcon.setVisibility(8);
                Analytics.recordSimpleEvent("z0715");
                frameModel.startDown(new FrameDownloadCallback(this, adapterPosition, frameModel));
            }
        }
    }
}
