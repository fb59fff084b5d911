/*
 * Reports one work item's download back to the template tile and fragment that started it.
 * Progress values go to the tile's progress bar. An error hides the bar, shows the progress icon
 * and records an event for the fragment's mode. On success both views are hidden, and the template
 * is applied only if its position is still the selected one.
 */
package com.leo.post.ui.fragment;

import com.leo.post.app.Analytics;
import com.leo.post.model.WorkItemModel;
import com.leo.post.util.AppLogger;

final class WorkDownloadListener
    implements com.leo.post.model.WorkItemModel.WorkDownListener
{

    WorkDownloadListener(WorkItemSelectCallback workitemselectcallback, int i, WorkItemModel workitemmodel)
    {
        holder = workitemselectcallback;
        position = i;
        model = workitemmodel;
    }

    @Override
    public final void download(int i)
    {
        holder.holder.progressBar.setProgress(i);
    }

    @Override
    public final void error()
    {
        AppLogger.debug(CameraFragment.TAG, "error++++++++++++++++");
        // Visibility 4 is INVISIBLE, so the bar keeps its space, and 0 makes the icon visible.
        holder.holder.progressBar.setVisibility(4);
        holder.holder.progressIcon.setVisibility(0);
        if (holder.fragment.mode == 2)
        {
            Analytics.recordSimpleEvent("z3407");
            return;
        } else
        {
            Analytics.recordSimpleEvent("z3316");
            return;
        }
    }

    @Override
    public final void success()
    {
        if (holder.fragment.mode == 2)
        {
            Analytics.recordSimpleEvent("z3406");
        } else
        {
            Analytics.recordSimpleEvent("z3315");
        }
        holder.holder.progressBar.setVisibility(4);
        holder.holder.progressIcon.setVisibility(4);
        // The position was captured when the download started. If another item was selected in the
        // meantime, the finished template is skipped; for example, start at 3, select 5, and
        // success at 3 does not apply.
        if (position == holder.fragment.selectedPosition)
        {
            holder.fragment.applyTemplate(model);
        }
    }

    final WorkItemSelectCallback holder;
    final int position;
    final WorkItemModel model;
}
