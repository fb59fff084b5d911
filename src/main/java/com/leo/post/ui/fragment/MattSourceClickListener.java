/*
 * Handles a tap on a matt source row, and a tap on the row already selected does nothing. Any
 * other tap moves the selection, updates the markers on both rows and scrolls to the tapped row.
 * It then starts the model's download, or, if the model is already downloaded or is "ocean", posts
 * a MATT EditAttribute on RxBus at once.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.model.MattModel;
import com.leo.post.model.editor.EditAttribute;

final class MattSourceClickListener implements View.OnClickListener {

    final MattSourceAdapter adapter;
    final int position;
    final MattModel model;
    final MattFragment.SourceHolder holder;

    MattSourceClickListener(MattSourceAdapter adapter,int position, MattModel model, MattFragment.SourceHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.model = model;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {

        if (adapter.fragment.selectedSourceIndex != position) {
            // The old index is kept so that its row can be cleared below.
            int sourceBefore = adapter.fragment.selectedSourceIndex;
            adapter.fragment.selectedSourceIndex = position;
            adapter.fragment.selectedMattId = model.getId();
            holder.selectedBorder.setVisibility(View.VISIBLE);
            holder.selectedMark.setVisibility(View.VISIBLE);
            adapter.fragment.sourceRecycler.smoothScrollToPosition(adapter.fragment.selectedSourceIndex);

            MattFragment.SourceHolder preHolder = (MattFragment.SourceHolder) adapter.fragment.sourceRecycler.findViewHolderForAdapterPosition(sourceBefore);
            if (preHolder != null) {
                preHolder.selectedBorder.setVisibility(View.GONE);
                preHolder.selectedMark.setVisibility(View.GONE);
            } else {
                // The previous row has no holder when it is not on screen, so it is rebound
                // instead and the adapter hides its markers because selectedMattId has changed.
                adapter.fragment.sourceAdapter.notifyItemChanged(sourceBefore);
            }

            if (!model.getDownUitl().isDownloaded() && !model.getId().equals("ocean")){

                 holder.progressBar.setVisibility(View.VISIBLE);
                holder.downloadIcon.setVisibility(View.GONE);
                // MattDownloadCallback posts the EditAttribute on success only if this row is
                // still the selected one by then.
                model.startDown(new MattDownloadCallback(this));

            } else {
                EditAttribute editAttribute = new EditAttribute();
                editAttribute.setType(EditAttribute.AttributeType.MATT);
                editAttribute.setMattModel(model);
                RxBus.getDefault().post(editAttribute);
            }

        }
    }
}
