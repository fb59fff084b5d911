/*
 * Handles the confirm button of the template-reset dialog that TemplateItemClickListener opens for
 * row 0. It closes the dialog, posts a TEMPLATE EditAttribute with no model on RxBus, and then
 * moves the template selection to the tapped row.
 */
package com.leo.post.ui.fragment;

import android.content.DialogInterface;

import com.leo.network.bus.RxBus;
import com.leo.post.model.editor.EditAttribute;

final class DialogConfirmListener implements DialogInterface.OnClickListener {
    final TemplateItemClickListener clickListener;

    DialogConfirmListener(TemplateItemClickListener templateItemClickListener) {
        this.clickListener = templateItemClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        EditAttribute editAttribute = new EditAttribute();
        editAttribute.setType(EditAttribute.AttributeType.TEMPLATE);
        editAttribute.setTemplateModel(null);
        RxBus.getDefault().post(editAttribute);
        // The selection moves only after the reset event is posted. It uses the position the row
        // had when it was bound.
        this.clickListener.adapter.fragment.changeSelect(this.clickListener.position);
    }
}
