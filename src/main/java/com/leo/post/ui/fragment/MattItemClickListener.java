/*
 * Click handler for one matt row. It moves the selection marker without rebinding the whole list,
 * scrolls to the chosen row, and posts an EditAttribute of type MATT_METHOD with that row's method
 * id.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.model.editor.EditAttribute;

final class MattItemClickListener implements View.OnClickListener{
    final MattAdapter adapter;
    final int position;
    final MattFragment.MattHolder holder;

    MattItemClickListener(MattAdapter adapter, int position, MattFragment.MattHolder holder){
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    @Override
    public final void onClick(View v) {
        // Clicking the row that is already selected does nothing, so no duplicate event is posted.
        if (position == adapter.fragment.selectedMattIndex)
            return;
        holder.selectView.setVisibility(View.VISIBLE);
        // The previous holder is looked up before selectedMattIndex changes; the lookup returns
        // null when that row is off screen.
        MattFragment.MattHolder mattHolder = (MattFragment.MattHolder) adapter.fragment.mattRecycler.findViewHolderForAdapterPosition(adapter.fragment.selectedMattIndex);
        int prePos = adapter.fragment.selectedMattIndex;
        adapter.fragment.selectedMattIndex = position;
        adapter.fragment.mattRecycler.smoothScrollToPosition(adapter.fragment.selectedMattIndex);
        // An off-screen previous row is refreshed through notifyItemChanged instead, so its marker
        // is hidden when it is bound again.
        if (mattHolder != null){
            mattHolder.selectView.setVisibility(View.GONE);
        } else {
            adapter.fragment.mattAdapter.notifyItemChanged(prePos);
        }
        EditAttribute attr = new EditAttribute();
        attr.setType(EditAttribute.AttributeType.MATT_METHOD);
        attr.setMethodId(adapter.fragment.mattIds[adapter.fragment.selectedMattIndex]);
        RxBus.getDefault().post(attr);
    }
}
