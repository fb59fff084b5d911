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

    /**
     * Every bind registers the GIF view with the table so scrolling can pause and resume it.
     */
    @Override public final void onBindViewHolder(FrameViewHolder holder, int position) {
        FrameViewHolder viewHolder2 = (FrameViewHolder) holder;
        frameWindow.mTableView.addGifView(viewHolder2.gifView);
        // The "no frame" tile always has a fixed icon and no selection mark, even when
        // mSelectFramePos is 0.
        if (position == 0) {
            viewHolder2.gifView.setImageResource(R.mipmap.editor_normal);
            viewHolder2.gifView.setScaleType(ImageView.ScaleType.CENTER);
            viewHolder2.editText.setVisibility(View.GONE);
            viewHolder2.progressBar.setVisibility(View.GONE);
            viewHolder2.progressIcon.setVisibility(View.GONE);
            viewHolder2.selectView.setUnSelect();
        } else {
            FrameModel f = frameWindow.mFrames.get(position);
            f.initDownUtil();
            viewHolder2.gifView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Placeholder color cycles by position. With 4 colors, position 5 uses colors[1].
            viewHolder2.gifView.setImageDrawable(new ColorDrawable(frameWindow.getResources().getColor(AppDirs.videoColors[position % AppDirs.videoColors.length])));
            // The tag records the URL this row expects, so GifLoadCallback can drop a result that
            // arrives after the view has been rebound to another frame.
            viewHolder2.gifView.setTag(f.getFrameModel().mIcon);
            frameWindow.loadGif(f.getFrameModel().mIcon, f.getId(), viewHolder2.gifView);
            if (f.isFileExists()) {
                if (frameWindow.mSelectFramePos == position) {
                    viewHolder2.editText.setVisibility(View.VISIBLE);
                    viewHolder2.selectView.setSelect();
                } else {
                    viewHolder2.editText.setVisibility(View.GONE);
                    viewHolder2.selectView.setUnSelect();
                }
                viewHolder2.progressBar.setVisibility(View.GONE);
                viewHolder2.progressIcon.setVisibility(View.GONE);
            } else {
                if (frameWindow.mSelectFramePos == position) {
                    viewHolder2.editText.setVisibility(View.VISIBLE);
                    viewHolder2.selectView.setSelect();
                } else {
                    viewHolder2.editText.setVisibility(View.GONE);
                    viewHolder2.selectView.setUnSelect();
                }

                // Not downloaded yet: shows a progress ring while downloading, and the download
                // icon otherwise.
                if (f.getLoadUitl().getStatus() == DownloadTask.Status.DOWNLOADING) {
                    viewHolder2.progressIcon.setVisibility(View.GONE);
                    viewHolder2.progressBar.setVisibility(View.VISIBLE);
                    viewHolder2.progressBar.setProgress(f.getLoadUitl().getProgress());
                } else {
                    viewHolder2.progressIcon.setVisibility(View.VISIBLE);
                    viewHolder2.progressBar.setVisibility(View.GONE);
                }
            }
        }
        // A fresh listener is set on each bind so the press reports the row's current position.
        viewHolder2.selectView.setOnMyClickListener(new FrameSelectListener(this, position));
    }

    @Override public final FrameViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = View.inflate(parent.getContext(), R.layout.item_frame, null);
        return frameWindow.new FrameViewHolder(v);
    }

    @Override public final int getItemCount() {
        return frameWindow.mFrames.size();
    }
}
