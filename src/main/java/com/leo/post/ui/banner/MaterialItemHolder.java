/*
 * Row holder for a material video. Binding resets playback, loads the cover and downloads the
 * video file through Glide into a progress target, and videoResourceReady later stores the local
 * path. onShow, onHide and onRefresh move playState among playing, stopped and paused, while
 * starting and stopping fade the cover out and restore it. A click hands the path, position, id
 * and aspect ratio to the UseListener.
 */
package com.leo.post.ui.banner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.leo.network.model.BaseItem;
import com.leo.network.model.MatrialItemBean;
import com.leo.post.R;
import com.leo.post.app.VideoListGlideModule;
import com.leo.post.list.item.ItemListener;
import com.leo.post.model.VideoLoadMvpView;
import com.leo.post.ui.target.ProgressVideoTarget;
import com.leo.post.ui.target.VideoTarget;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.TextureVideoView;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public final class MaterialItemHolder extends ItemViewHolder implements ViewPropertyAnimatorListener,
        View.OnClickListener, ItemListener, VideoLoadMvpView {

    public ImageView coverView;
    public TextureVideoView videoView;
    public View selectIcon;
    public View selectView;
    public RoundProgressBar progressBar;
    // 0: reset, 1: playing, 2: stopped, 3: paused
    private int playState = 0;
    UseListener useListener = null;
    String itemId;
    int position = 0;
    float aspectRatio = 0.0f;
    private final VideoTarget videoCallback;
    private final ProgressVideoTarget videoTarget;
    String videoPath;
    private View rootView;
    private int placeholderColor = Color.TRANSPARENT;

    public final void setPlaceholderColor(final int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    @Override public final TextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Shows the video at once and fades the cover to transparent; onAnimationEnd hides the cover
     * when the fade ends, and any earlier fade is cancelled first.
     */
    @Override public final void videoBeginning() {
        videoView.setAlpha(1);
        ViewCompat.animate(coverView).cancel();
        ViewCompat.animate(coverView).setListener(this).alpha(0);
    }

    /**
     * Cancels the cover fade before restoring alpha and visibility, so the lines after the cancel
     * decide the cover's final state.
     */
    @Override public final void videoStopped() {
        ViewCompat.animate(coverView).cancel();
        videoView.setAlpha(0);
        coverView.setAlpha(1.0f);
        coverView.setVisibility(View.VISIBLE);
    }

    @Override public final void videoPrepared(final MediaPlayer player) {
    }

    /**
     * Stores the downloaded file path. Playback starts here only if onShow already marked the row
     * as playing; otherwise a later onShow starts it from the saved path. A null path leaves the
     * video untouched.
     */
    @Override public final void videoResourceReady(final String path) {
        videoPath = path;
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            if (playState == 1) {
                videoView.start();
            }
        }
        AnalyticsUtils.trackStudio("studio_item_show");
    }

    @Override public final void videoLoadingFailed() {
        AnalyticsUtils.trackStudio("studio_item_show_fail");
    }

    /**
     * From paused (3) playback resumes in place. From any other state the saved path is reloaded
     * and started; with no path yet the state still becomes 1, so videoResourceReady starts
     * playback when the path arrives.
     */
    @Override public final void onShow() {
        if (playState == 3) {
            playState = 1;
            videoView.resume();
        } else {
            playState = 1;
            if (videoPath != null) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            }
        }
    }

    /**
     * Stopping restores the cover, so a hidden row shows its still image when it comes back.
     */
    @Override public final void onHide() {
        playState = 2;
        videoView.stop();
        videoStopped();
    }

    /**
     * Only a playing row is paused; reset or stopped rows keep their state.
     */
    @Override public final void onRefresh() {
        if (playState == 1) {
            playState = 3;
            videoView.pause();
        }
    }

    @Override public final void onAnimationStart(final View view) {
    }

    @Override public final void onAnimationEnd(final View view) {
        view.setVisibility(View.GONE);
    }

    @Override public final void onAnimationCancel(final View view) {
    }

    public final void setUseListener(final UseListener listener) {
        useListener = listener;
    }

    /**
     * Reacts only to clicks on the video view and ignores other ids. It repeats the logic of
     * MaterialClickListener, which the constructor installs on the whole row.
     */
    @Override public final void onClick(final View view) {
        switch (view.getId()) {
            case R.id.video_view:
                AppLogger.debug("ListItem", "video view++++++++++++++++++++++++");
                if (useListener != null && !TextUtils.isEmpty(videoPath)) {
                    selectView.setVisibility(View.VISIBLE);
                    selectIcon.setVisibility(View.VISIBLE);
                    useListener.onUseClick(view, position, itemId, videoPath, aspectRatio);
                    AnalyticsUtils.trackStudio("studio_item_click");
                } else {
                    AnalyticsUtils.trackStudio("studio_item_unfinished_click");
                }
                break;

            default:
                break;
        }
    }

    /**
     * Resets playback and clears the old path before loading, so a recycled holder does not start
     * the previous item's video.
     */
    @Override public final void bindItem(final int position, final BaseItem item) {
        final MatrialItemBean material = (MatrialItemBean) item;
        playState = 0;
        videoView.stop();
        videoPath = null;
        videoStopped();
        videoTarget.setModel(material.videoUrl);
        Glide.with(mFragment)
                .load(material.coverUrl)
                .placeholder(new ColorDrawable(placeholderColor))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .fitCenter()
                .into(coverView);
        // Downloads the video as a File through the OkHttp-backed loader and keeps the source on
        // disk, so a rebind can reuse the cached file.
        Glide.with(mFragment)
                .using(VideoListGlideModule.getGlideOkHttpFactory(), InputStream.class)
                .load(new GlideUrl(material.videoUrl))
                .as(File.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(videoTarget);

        if (material.size != null) {
            final View view = rootView;
            final List<Integer> size = material.size;
            if (size != null) {
                // Assumes size holds width then height. The row height scales to the screen width:
                // a 1080 px screen and size [720, 1280] give 1080 * 1280 / 720 = 1920 px, and
                // aspectRatio 0.5625. The integer division truncates, and a width of 0 throws
                // ArithmeticException.
                final int width = size.get(0);
                final int height = size.get(1);
                final int frameHeight = DisplayUtil.getScreenWidth() * height / width;
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = frameHeight;
                view.setLayoutParams(lp);
                aspectRatio = width * 1.0f / height;
            }
        }

        if (playState == 3) {
            onHide();
        }
        itemId = material.id;
        this.position = position;
    }

    /**
     * The whole row takes clicks, not only the video, and the video view stays transparent until
     * playback begins.
     */
    public MaterialItemHolder(final Fragment fragment, final View itemView) {
        super(fragment, itemView);
        rootView = itemView;
        coverView = ((ImageView) itemView.findViewById(R.id.video_cover));
        videoView = ((TextureVideoView) itemView.findViewById(R.id.video_view));
        selectIcon = itemView.findViewById(R.id.select_iv);
        selectView = itemView.findViewById(R.id.select_view);
        itemView.setOnClickListener(new MaterialClickListener(this));
        videoView.setAlpha(0);
        progressBar = ((RoundProgressBar) itemView.findViewById(R.id.video_progress));
        videoCallback = new VideoTarget(this);
        videoTarget = new ProgressVideoTarget(videoCallback, progressBar);
    }

    /**
     * Receives a click on a material whose video has downloaded, with the local path and the
     * width-to-height ratio.
     */
    public interface UseListener {
        void onUseClick(View view, int pos, String id, String videoPath, float aspectRatio);
    }
}
