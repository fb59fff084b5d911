package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTemplateModel;
import com.leo.post.app.Analytics;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.PictureFrame;

import java.util.List;

/**
 * Handles a click on a template category row. Position 0 resets to no template; any other position
 * loads that category's work items.
 */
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
        // Template state is cleared before either branch, so both start from the same baseline.
        holder.fragment.clearTemplateState();
        int i = holder.getAdapterPosition();
        // Row 0 deselects the work item (-1), empties the studio and preview, and picks the first
        // filter. The filters list must be non-empty, since get(0) always runs here.
        if (i == 0)
        {
            holder.fragment.updateShowingNextStep(false);
            holder.fragment.setCurrentTemplate(null);
            holder.fragment.selectedTemplateId = "";
            holder.fragment.selectedPosition = -1;
            holder.fragment.workItemAdapter.notifyDataSetChanged();
            holder.fragment.previewLayout.clearStudio();
            holder.fragment.previewView.setPictureFrame(new PictureFrame());
            if ((holder.fragment).mode == 2)
            {
                Analytics.recordSimpleEvent("z3401");
            } else
            {
                Analytics.recordSimpleEvent("z3307");
            }
            holder.fragment.filterId = ((FiltterModel)holder.fragment.filters.get(0)).getMId();
            holder.fragment.filterAdapter.notifyDataSetChanged();
            holder.fragment.scrollToSelectedFilter();
            return;
        }
        // A null category at this position leaves the work item list untouched.
        WorkTemplateModel worktemplatemodel = (WorkTemplateModel)holder.fragment.templates.get(i);
        if (worktemplatemodel != null)
        {
            List<WorkItemBean> list = worktemplatemodel.templates;
            holder.fragment.workItems.clear();
            holder.fragment.workItems = holder.fragment.convertBeanToModel(list);
            holder.fragment.selectedPosition = -1;
            holder.fragment.workItemAdapter.notifyDataSetChanged();
            holder.fragment.templateRecycler.scrollToPosition(0);
            com.leo.post.util.ImageLoader.Instance.load(worktemplatemodel.icon, holder.fragment.categoryIcon);
            // The square icon's state decides which cache receives the converted items. The icon
            // URL goes to pendingPath or to categoryImageUrl to match. Only one of the two caches
            // changes per click.
            if (holder.fragment.fullSquareIcon.isSelected())
            {
                holder.fragment.pendingPath = worktemplatemodel.icon;
                holder.fragment.fullscreenWorkItems.clear();
                holder.fragment.fullscreenWorkItems.addAll(holder.fragment.workItems);
                return;
            } else
            {
                holder.fragment.categoryImageUrl = worktemplatemodel.icon;
                holder.fragment.normalWorkItems.clear();
                holder.fragment.normalWorkItems.addAll(holder.fragment.workItems);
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
