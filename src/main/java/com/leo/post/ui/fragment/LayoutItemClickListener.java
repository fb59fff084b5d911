/*
 * Click handler for one layout row. It moves the fragment's selection to this row, then posts an
 * EditAttribute of type LAYOUT carrying the row's model on the RxBus.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.model.LayoutModel;
import com.leo.post.model.editor.EditAttribute;

final class LayoutItemClickListener implements View.OnClickListener{
    final LayoutAdapter adapter;
    /**
     * Captured when the row was bound; the adapter replaces the listener on every bind.
     */
    final int position;
    final LayoutModel model;
    LayoutItemClickListener(LayoutAdapter adapter, int position, LayoutModel model){
        this.adapter = adapter;
        this.position = position;
        this.model = model;
    }
    @Override
    public final void onClick(View v) {
        adapter.fragment.changeSelect(position);
        EditAttribute attr = new EditAttribute();
        attr.setType(EditAttribute.AttributeType.LAYOUT);
        attr.setLayoutModel(model);
        RxBus.getDefault().post(attr);
    }
}
