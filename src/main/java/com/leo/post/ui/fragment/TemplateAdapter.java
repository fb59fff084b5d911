/*
 * Binds TemplateFragment.templates to rows with three kinds of preview. Row 0 shows a bundled
 * no-template icon. Row 1 shows a built-in template when its id is "1". Every other row shows a
 * placeholder color, an animated preview and a download indicator. Each bind also sets the
 * selection marker from selectedPosition and installs a new TemplateItemClickListener holding this
 * bind's position and model.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.TemplateModel;

final class TemplateAdapter extends RecyclerView.Adapter {
    final TemplateFragment fragment;

    TemplateAdapter(TemplateFragment templateFragment) {
        this.fragment = templateFragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        TemplateFragment.TemplateViewHolder templateViewHolder = (TemplateFragment.TemplateViewHolder) viewHolder;
        TemplateModel templateModel = (TemplateModel) this.fragment.templates.get(i);
        // Colors cycle by position. With five colors, row 8 uses index 3. Only the third branch
        // uses the color.
        int colorRes = AppDirs.videoColors[i % AppDirs.videoColors.length];
        // Row 0 needs no download, so both progress views are hidden.
        if (i == 0) {
            com.bumptech.glide.Glide.with(this.fragment.getActivity()).load(Integer.valueOf(R.mipmap.edit_icon_none)).into(templateViewHolder.gifView);
            templateViewHolder.progressIv.setVisibility(8);
            templateViewHolder.progressBar.setVisibility(8);
        } else if (i == 1 && ((TemplateModel) this.fragment.templates.get(1)).getMId().equals("1")) {
            // The built-in template is loaded with an empty icon path and has no download
            // indicator.
            TemplateFragment.loadGif(this.fragment, "", "1", templateViewHolder.gifView);
            templateViewHolder.progressIv.setVisibility(8);
            templateViewHolder.progressBar.setVisibility(8);
        } else {
            templateViewHolder.gifView.setImageDrawable(new ColorDrawable(this.fragment.getResources().getColor(colorRes)));
            TemplateFragment.loadGif(this.fragment, templateModel.getMModel().mIcon, templateModel.getMId(), templateViewHolder.gifView);
            if (templateModel.isLoaded()) {
                templateViewHolder.progressIv.setVisibility(8);
                templateViewHolder.progressBar.setVisibility(8);
            } else if (templateModel.getProgress() != 0) {
                // Here the state comes from the model's own progress, not a DownloadTask status. A
                // nonzero value such as 40 shows the bar at 40. A value of zero with nothing
                // loaded shows the download icon.
                templateViewHolder.progressBar.setVisibility(0);
                templateViewHolder.progressIv.setVisibility(8);
                templateViewHolder.progressBar.setProgress(templateModel.getProgress());
            } else {
                templateViewHolder.progressBar.setVisibility(8);
                templateViewHolder.progressIv.setVisibility(0);
            }
        }
        // The marker is recomputed on every bind, so changing selectedPosition needs a rebind to
        // show.
        if (this.fragment.selectedPosition == i) {
            templateViewHolder.selectView.setVisibility(0);
        } else {
            templateViewHolder.selectView.setVisibility(8);
        }
        // The listener keeps this bind's position and model, so rows must be rebound after the
        // list changes for taps to match them.
        templateViewHolder.itemView.setOnClickListener(new TemplateItemClickListener(this, i, templateModel, templateViewHolder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.fragment.new TemplateViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_template, null));
    }

    @Override
    public final int getItemCount() {
        return this.fragment.templates.size();
    }
}
