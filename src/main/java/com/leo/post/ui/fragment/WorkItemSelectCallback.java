/*
 * Drives template selection in CameraFragment from the press and release events of a tile's
 * SelectView. Press clears the holder's checked flag and shows the select state. Release acts once
 * per press: it stores the new selected position and id, unselects the previous tile if its holder
 * is found, then applies a loaded template or starts its download. Nothing is applied or
 * downloaded while the permission view is visible.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.Analytics;
import com.leo.post.model.WorkItemModel;
import com.leo.post.ui.widget.SelectView;

final class WorkItemSelectCallback
    implements SelectView.SelectListener
{

    WorkItemSelectCallback(CameraFragment.TemplateViewHolder templateviewholder, CameraFragment camerafragment)
    {
        holder = templateviewholder;
        fragment = camerafragment;
    }

    @Override
    public final void onPress()
    {
        holder.checked = false;
        holder.selectView.setSelect();
    }

    @Override
    public final void onRelease()
    {
        // checked limits release to one action per press; a repeat release before the next press
        // returns here.
        if (holder.checked)
        {
            return;
        }
        holder.checked = true;
        int i = holder.getAdapterPosition();
        if (i == -1)
        {
            return;
        }
        WorkItemModel workitemmodel = (WorkItemModel)fragment.workItems.get(i);
        // The already selected item and models rejected by checkTemplateVersion are skipped, and the
        // selection fields stay unchanged.
        if (workitemmodel.getId().equals(fragment.selectedTemplateId) || !fragment.checkTemplateVersion(workitemmodel.getModel()))
        {
            return;
        }
        // j keeps the old position so that tile can be unselected after the fields move on;
        // findViewHolderForAdapterPosition returns null when that row has no bound holder.
        int j = fragment.selectedPosition;
        fragment.selectedPosition = i;
        fragment.selectedTemplateId = workitemmodel.getId();
        if (j != -1)
        {
            CameraFragment.TemplateViewHolder templateviewholder = (CameraFragment.TemplateViewHolder)fragment.templateRecycler.findViewHolderForAdapterPosition(j);
            if (templateviewholder != null)
            {
                templateviewholder.selectView.setUnSelect();
            }
        }
        if (fragment.mode == 2)
        {
            Analytics.recordSimpleEvent("z3402");
        } else
        {
            Analytics.recordSimpleEvent("z3308");
        }
        // When the permission view is VISIBLE, the selection fields are already updated, but
        // nothing is applied or downloaded.
        if (fragment.permissionView.getVisibility() != 0)
        {
            if (workitemmodel.isLoaded())
            {
                holder.progressBar.setVisibility(4);
                holder.progressIcon.setVisibility(4);
                fragment.applyTemplate(workitemmodel);
                return;
            }
            if (fragment.mode == 2)
            {
                Analytics.recordSimpleEvent("z3405");
            } else
            {
                Analytics.recordSimpleEvent("z3314");
            }
            // The listener gets this callback, the position and the model, so progress reaches
            // this tile's views and success is checked against selectedPosition.
            workitemmodel.startDownLoad(new WorkDownloadListener(this, i, workitemmodel));
            // The icon is hidden (4) and the bar shown (0) until WorkDownloadListener reports
            // progress, error or success.
            holder.progressIcon.setVisibility(4);
            holder.progressBar.setVisibility(0);
            return;
        }
    }

    final CameraFragment.TemplateViewHolder holder;
    final CameraFragment fragment;
}
