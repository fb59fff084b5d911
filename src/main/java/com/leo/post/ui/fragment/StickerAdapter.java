/*
 * Binds StickerFragment.stickers to rows. Each StickerModel gets a placeholder color, an animated
 * preview through StickerFragment.loadGif, and a download indicator. Unlike FrameAdapter, there is
 * no fixed first row and no selection marker, so every position maps straight to a sticker.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.StickerModel;
import com.leo.post.util.DownloadTask;

final class StickerAdapter extends RecyclerView.Adapter {
    final StickerFragment fragment;

    StickerAdapter(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StickerFragment.StickerViewHolder stickerHolder = (StickerFragment.StickerViewHolder) viewHolder;
        StickerModel stickerModel = (StickerModel) this.fragment.stickers.get(i);
        // Colors cycle by position through AppDirs.videoColors. With four colors, row 6 uses index
        // 2.
        int colorRes = AppDirs.videoColors[i % AppDirs.videoColors.length];
        stickerHolder.gifView.setImageDrawable(new ColorDrawable(this.fragment.getResources().getColor(colorRes)));
        // Passes false where FrameAdapter passes true for the same loadGif argument.
        StickerFragment.loadGif(this.fragment, stickerModel.getStickerModel().mIcon, stickerModel.getId(), stickerHolder.gifView, false);
        // Runs after the preview load starts but before getDownUitl is read below.
        stickerModel.initDownUtil();
        // Same three states as FrameAdapter: downloaded hides both, DOWNLOADING shows the bar at
        // its progress, and any other status shows the icon.
        if (stickerModel.getDownUitl().isDownloaded()) {
            stickerHolder.progressBar.setVisibility(8);
            stickerHolder.progressIcon.setVisibility(8);
        } else if (stickerModel.getDownUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
            stickerHolder.progressIcon.setVisibility(8);
            stickerHolder.progressBar.setVisibility(0);
            stickerHolder.progressBar.setProgress(stickerModel.getDownUitl().getProgress());
        } else {
            stickerHolder.progressIcon.setVisibility(0);
            stickerHolder.progressBar.setVisibility(8);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return this.fragment.new StickerViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_sticker, null));
    }

    @Override
    public final int getItemCount() {
        return this.fragment.stickers.size();
    }
}
