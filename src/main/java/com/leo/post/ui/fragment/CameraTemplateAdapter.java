/*
 * RecyclerView adapter that shows the camera fragment's workItems as template tiles. Each bind
 * sizes the tile, paints a placeholder colour and starts the GIF load, then shows download state
 * from the item's loaded flag and progress. It also keeps the selection mark in step with
 * selectedTemplateId and selectedPosition.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.WorkItemModel;

/**
 * 模板列表
 */
final class CameraTemplateAdapter extends RecyclerView.Adapter
{
  final CameraFragment fragment;

  CameraTemplateAdapter(CameraFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
  {
    CameraFragment.TemplateViewHolder holder = (CameraFragment.TemplateViewHolder)viewHolder;
    // When templateItemSize is -1, the sizes from the inflated layout are kept; otherwise the
    // content, GIF and select views become squares of that size.
    if (this.fragment.templateItemSize != -1)
    {
      (holder.contentView.getLayoutParams()).width = (holder.contentView.getLayoutParams()).height = this.fragment.templateItemSize;
      (holder.gifView.getLayoutParams()).width = (holder.gifView.getLayoutParams()).height = this.fragment.templateItemSize;
      (holder.selectView.getLayoutParams()).width = (holder.selectView.getLayoutParams()).height = this.fragment.templateItemSize;
      holder.itemView.requestLayout();
    }

    WorkItemModel item = (WorkItemModel)this.fragment.workItems.get(position);
    // The placeholder colour cycles through AppDirs.videoColors by position; with 5 colours,
    // position 7 uses index 7 % 5 = 2.
    int colorRes = AppDirs.videoColors[position % AppDirs.videoColors.length];
    holder.gifView.setImageDrawable(new ColorDrawable(this.fragment.getResources().getColor(colorRes)));
    holder.gifView.setTag(item.getModel().mGifUrl);
    this.fragment.loadGif(item.getModel().mGifUrl, item.getModel().id, holder.gifView);
    // Loaded items show no progress widgets, items with progress above 0 show the bar at that
    // value, and all others show only the progress icon.
    if (item.isLoaded())
    {
      holder.progressBar.setVisibility(View.INVISIBLE);
      holder.progressIcon.setVisibility(View.INVISIBLE);
    }
    else if (item.getProgress() > 0)
    {
      holder.progressBar.setVisibility(View.VISIBLE);
      holder.progressBar.setProgress(item.getProgress());
      holder.progressIcon.setVisibility(View.INVISIBLE);
    }
    else
    {
      holder.progressBar.setVisibility(View.INVISIBLE);
      holder.progressIcon.setVisibility(View.VISIBLE);
    }

    // A reused holder can still carry the selection mark from another position, so the mark is
    // cleared unless this is the selected position.
    if (holder.selectView.isSelect && position != this.fragment.selectedPosition)
    {
      holder.selectView.setUnSelect();
    }

    // selectedTemplateId must not be null, since equals is called on it; binding the matching item
    // also moves selectedPosition to its current position.
    if (this.fragment.selectedTemplateId.equals(item.getId()))
    {
      this.fragment.selectedPosition = position;
      if (!holder.selectView.isSelect)
      {
        holder.selectView.setSelect();
      }
    }

  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
  {
    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_template, (ViewGroup)null);
    return this.fragment.new TemplateViewHolder(view);
  }

  @Override
  public final int getItemCount()
  {
    return this.fragment.workItems.size();
  }
}
