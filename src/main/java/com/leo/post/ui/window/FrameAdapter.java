/*
 * Binds the frame grid. Position 0 is a fixed no-frame tile with a static icon. Every other
 * position shows a FrameModel from FrameWindow.mFrames with a colour placeholder and its GIF
 * loaded through FrameWindow.loadGif. It also shows a selected state taken from mSelectFramePos
 * and, when the frame's file is missing, either a progress ring or a download icon. Each bind
 * registers the GIF view with the TableView so scrolling can pause it, and attaches a new
 * FrameSelectListener that carries the bound position.
 */
package com.leo.post.ui.window;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.model.FrameModel;
import com.leo.post.ui.window.FrameWindow.FrameViewHolder;
import com.leo.post.util.DownloadTask;

final class FrameAdapter extends RecyclerView.Adapter<FrameViewHolder> {
    final FrameWindow frameWindow;

    FrameAdapter(FrameWindow frameWindow) {
        this.frameWindow = frameWindow;
    }

    @Override public final void onBindViewHolder(FrameViewHolder holder, int position) {
        FrameViewHolder frameHolder = (FrameViewHolder) holder;
        // Registered on every bind; putting the same view into the TableView's weak map again
        // leaves a single entry.
        frameWindow.mTableView.addGifView(frameHolder.gifView);
        if (position == 0) {
            // Position 0 never reads mFrames, so the list's first entry is not displayed.
            frameHolder.gifView.setImageResource(R.mipmap.editor_normal);
            frameHolder.gifView.setScaleType(ImageView.ScaleType.CENTER);
            frameHolder.editText.setVisibility(View.GONE);
            frameHolder.progressBar.setVisibility(View.GONE);
            frameHolder.progressIcon.setVisibility(View.GONE);
            frameHolder.selectView.setUnSelect();
        } else {
            FrameModel f = frameWindow.mFrames.get(position);
            f.initDownUtil();
            frameHolder.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder colour cycles by position; with four colours in AppDirs.videoColors,
            // position 5 would take index 1.
            frameHolder.gifView.setImageDrawable(new ColorDrawable(frameWindow.getResources().getColor(AppDirs.videoColors[position % AppDirs.videoColors.length])));
            // The icon URL in the tag lets GifLoadCallback drop a result that arrives after this
            // view was rebound to another frame.
            frameHolder.gifView.setTag(f.getFrameModel().mIcon);
            frameWindow.loadGif(f.getFrameModel().mIcon, f.getId(), frameHolder.gifView);
            if (f.isFileExists()) {
                if (frameWindow.mSelectFramePos == position) {
                    frameHolder.editText.setVisibility(View.VISIBLE);
                    frameHolder.selectView.setSelect();
                } else {
                    frameHolder.editText.setVisibility(View.GONE);
                    frameHolder.selectView.setUnSelect();
                }
                frameHolder.progressBar.setVisibility(View.GONE);
                frameHolder.progressIcon.setVisibility(View.GONE);
            } else {
                if (frameWindow.mSelectFramePos == position) {
                    frameHolder.editText.setVisibility(View.VISIBLE);
                    frameHolder.selectView.setSelect();
                } else {
                    frameHolder.editText.setVisibility(View.GONE);
                    frameHolder.selectView.setUnSelect();
                }

                // When the file is absent, a running download shows its progress ring, and any
                // other status shows the download icon.
                if (f.getLoadUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                    frameHolder.progressIcon.setVisibility(View.GONE);
                    frameHolder.progressBar.setVisibility(View.VISIBLE);
                    frameHolder.progressBar.setProgress(f.getLoadUitl().getProgress());
                } else {
                    frameHolder.progressIcon.setVisibility(View.VISIBLE);
                    frameHolder.progressBar.setVisibility(View.GONE);
                }
            }
        }
        // A new listener per bind, so a tap reports the position this holder currently shows.
        frameHolder.selectView.setOnMyClickListener(new FrameSelectListener(this, position));
    }

    @Override public final FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_frame, null);
        return frameWindow.new FrameViewHolder(v);
    }

    @Override public final int getItemCount() {
        return frameWindow.mFrames.size();
    }
}
