/*
 * Handles a tap on a template category tile in CameraFragment. Position 0 clears the template
 * choice: no work item, an empty template id, no selected position, a cleared studio, an empty
 * PictureFrame, and the first filter selected again. Any other position converts that category's
 * WorkItemBean list into the fragment's workItems. It then copies the list into either the
 * fullscreen or the normal list, depending on the full-square icon.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTemplateModel;
import com.leo.post.app.Analytics;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.ui.window.SelectedFrameState;

import java.util.List;

final class TemplateClickListener
    implements android.view.View.OnClickListener
{

    TemplateClickListener(CameraFragment.CategoryViewHolder categoryviewholder, CameraFragment camerafragment)
    {
        holder = categoryviewholder;
        fragment = camerafragment;
    }

    @Override
    public final void onClick(View view)
    {
        // -1 means the holder has no adapter position; returning here also leaves
        // SelectedFrameState untouched.
        if (holder.getAdapterPosition() == -1)
        {
            return;
        }
        // SelectedFrameState is cleared before either branch, so every tap with a valid position
        // resets it.
        SelectedFrameState.clearAll();
        int i = holder.getAdapterPosition();
        if (i == 0)
        {
            fragment.showingNextStep = false;
            fragment.selectedWorkItem = null;
            fragment.selectedTemplateId = "";
            // -1 is the value WorkItemSelectCallback treats as "no previous selection" when
            // deciding whether to unselect an old tile.
            fragment.selectedPosition = -1;
            fragment.templateAdapter.notifyDataSetChanged();
            fragment.previewLayout.clearStudio();
            fragment.previewView.setPictureFrame(new PictureFrame());
            if (fragment.mode == 2)
            {
                Analytics.recordSimpleEvent("z3401");
            } else
            {
                Analytics.recordSimpleEvent("z3307");
            }
            // The first entry of filters supplies the default filter id, and
            // scrollToSelectedFilter runs after the list is redrawn.
            fragment.filterId = ((FiltterModel)fragment.filters.get(0)).getMId();
            fragment.filterAdapter.notifyDataSetChanged();
            fragment.scrollToSelectedFilter();
            return;
        }
        WorkTemplateModel worktemplatemodel = (WorkTemplateModel)fragment.templates.get(i);
        if (worktemplatemodel != null)
        {
            List<WorkItemBean> list = worktemplatemodel.templates;
            // The old list is emptied before the field is pointed at the new converted list; the
            // copies below are taken from the new list.
            fragment.workItems.clear();
            fragment.workItems = fragment.convertBeanToModel(list);
            // Resetting selectedPosition to -1 stops WorkItemSelectCallback from looking up an old
            // tile by a position from the previous category.
            fragment.selectedPosition = -1;
            fragment.templateAdapter.notifyDataSetChanged();
            fragment.templateRecycler.scrollToPosition(0);
            com.leo.post.util.ImageLoader.Instance.load(worktemplatemodel.icon, fragment.categoryIcon);
            // The full-square icon's selected state decides which fields get the category:
            // pendingPath and fullscreenWorkItems, or categoryImageUrl and normalWorkItems.
            if (fragment.fullSquareIcon.isSelected())
            {
                fragment.pendingPath = worktemplatemodel.icon;
                fragment.fullscreenWorkItems.clear();
                fragment.fullscreenWorkItems.addAll(fragment.workItems);
                return;
            } else
            {
                fragment.categoryImageUrl = worktemplatemodel.icon;
                fragment.normalWorkItems.clear();
                fragment.normalWorkItems.addAll(fragment.workItems);
                return;
            }
        } else
        {
            return;
        }
    }

    final CameraFragment.CategoryViewHolder holder;
    final CameraFragment fragment;
}
