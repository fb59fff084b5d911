/*
 * Binds StickerFragment.frames to rows. Each row shows a selection marker, a preview, and a
 * download indicator taken from the FrameModel's download state. Row 0 is a fixed item with a
 * bundled image and no indicator. Every other row first gets a placeholder color and then an
 * animated preview through StickerFragment.loadGif. The adapter reads fragment.frames and
 * fragment.selectedFrameIndex on every bind, so callers must update both before they notify it.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.FrameModel;
import com.leo.post.util.DownloadTask;

final class FrameAdapter extends RecyclerView.Adapter {
    final StickerFragment fragment;

    FrameAdapter(StickerFragment stickerFragment) {
        this.fragment = stickerFragment;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        StickerFragment.FrameViewHolder frameHolder = (StickerFragment.FrameViewHolder) viewHolder;
        // The marker depends only on the shared index, so a rebind after the index changes is
        // enough to move it.
        if (i == this.fragment.selectedFrameIndex) {
            frameHolder.selectView.setVisibility(0);
        } else {
            frameHolder.selectView.setVisibility(8);
        }
        if (i != 0) {
            FrameModel frameModel = (FrameModel) this.fragment.frames.get(i);
            // Called before getLoadUitl is read below.
            frameModel.initDownUtil();
            // Placeholder colors cycle through AppDirs.videoColors by position. With five colors,
            // for example, row 7 gets index 7 % 5 = 2.
            int colorRes = AppDirs.videoColors[i % AppDirs.videoColors.length];
            frameHolder.gifView.setImageDrawable(new ColorDrawable(this.fragment.getResources().getColor(colorRes)));
            StickerFragment.loadGif(this.fragment, frameModel.getFrameModel().mIcon, frameModel.getId(), frameHolder.gifView, true);
            // There are three indicator states. Downloaded hides both views. DOWNLOADING shows the
            // bar at the stored progress. Any other status shows the tap-to-download icon.
            if (frameModel.getLoadUitl().isDownloaded()) {
                frameHolder.progressBar.setVisibility(8);
                frameHolder.progressIcon.setVisibility(8);
                return;
            } else if (frameModel.getLoadUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                frameHolder.progressIcon.setVisibility(8);
                frameHolder.progressBar.setVisibility(0);
                frameHolder.progressBar.setProgress(frameModel.getLoadUitl().getProgress());
                return;
            } else {
                frameHolder.progressIcon.setVisibility(0);
                frameHolder.progressBar.setVisibility(8);
                return;
            }
        }
        // position 0 is the "no frame" item
        com.bumptech.glide.Glide.with(this.fragment).load(Integer.valueOf(R.mipmap.photo_frame_normal)).centerCrop().into(frameHolder.gifView);
        // Row 0 never downloads, so neither indicator is shown.
        frameHolder.progressBar.setVisibility(8);
        frameHolder.progressIcon.setVisibility(8);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The layout is inflated with a null parent, so its root layout_* attributes are not
        // resolved against the RecyclerView.
        return this.fragment.new FrameViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_frame_photo, null));
    }

    @Override
    public final int getItemCount() {
        return this.fragment.frames.size();
    }
}
