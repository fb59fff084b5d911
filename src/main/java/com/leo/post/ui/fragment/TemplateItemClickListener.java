/*
 * Handles taps on a template row, using the position and model captured at bind time. Row 0 asks
 * for confirmation before resetting the template. Other rows move the selection and then either
 * post the template on RxBus or start its download, which TemplateDownloadObserver then follows.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.bus.RxBus;
import com.leo.post.R;
import com.leo.post.model.TemplateModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.util.AnalyticsUtils;

final class TemplateItemClickListener implements View.OnClickListener {
    final TemplateModel model;
    final TemplateFragment.TemplateViewHolder holder;
    final int position;
    final TemplateAdapter adapter;

    TemplateItemClickListener(TemplateAdapter templateAdapter, int i, TemplateModel templateModel, TemplateFragment.TemplateViewHolder templateViewHolder) {
        this.adapter = templateAdapter;
        this.position = i;
        this.model = templateModel;
        this.holder = templateViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // Tapping the selected row again is ignored, except for row 0, which always opens the
        // dialog.
        if (this.position != this.adapter.fragment.selectedPosition || this.position == 0) {
            // Builds the analytics key from the position. For example, row 3 gives
            // editor_template_3_click.
            AnalyticsUtils.trackEditor(String.format("%s%d%s", new Object[]{"editor_template_", Integer.valueOf(this.position), "_click"}));
            // The reset happens only if the dialog is confirmed, in DialogConfirmListener.
            if (this.position == 0) {
                CallbackConfirmDialog changeEffectDialog = new CallbackConfirmDialog(this.adapter.fragment.getContext());
                changeEffectDialog.setTitle(this.adapter.fragment.getString(R.string.change_effect_title));
                changeEffectDialog.setCancelText(this.adapter.fragment.getContext().getString(R.string.cancel));
                changeEffectDialog.setConfirmText(this.adapter.fragment.getContext().getString(R.string.confirm));
                changeEffectDialog.setCancelListener(new DialogCancelListener(this));
                changeEffectDialog.setConfirmListener(new DialogConfirmListener(this));
                changeEffectDialog.show();
                return;
            }
            // The selection moves before any download starts, so the marker appears right away.
            this.adapter.fragment.changeSelect(this.position);
            // A loaded template, or the built-in one with id "1", is applied at once without a
            // download.
            if (this.model.isLoaded() || this.model.getMId().equals("1")) {
                EditAttribute editAttribute = new EditAttribute();
                editAttribute.setType(EditAttribute.AttributeType.TEMPLATE);
                editAttribute.setTemplateModel(this.model);
                RxBus.getDefault().post(editAttribute);
                return;
            }
            // Shows the bar at once, before the first progress report arrives.
            this.holder.progressIv.setVisibility(8);
            this.holder.progressBar.setVisibility(0);
            this.model.startDown(new TemplateDownloadObserver(this));
        }
    }
}
