/*
 * Row holder for a published work video with the same playback cycle as the material holder.
 * Binding resets playback, fills in the author details, loads the cover and downloads the video
 * through Glide into a progress target, and videoResourceReady stores the local path. onShow,
 * onHide and onRefresh move playState among playing, stopped and paused, and onShow downloads the
 * file again if the cached copy is gone. The use, share, report and delete buttons forward to a
 * WorkItemListener with the bound id.
 */
package com.leo.post.ui.banner;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.leo.network.model.BaseItem;
import com.leo.network.model.WorkItemBean;
import com.leo.post.R;
import com.leo.post.app.VideoListGlideModule;
import com.leo.post.list.item.ItemListener;
import com.leo.post.model.VideoLoadMvpView;
import com.leo.post.ui.target.ProgressVideoTarget;
import com.leo.post.ui.target.VideoTarget;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.TextureVideoView;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FontManager;
import com.leo.post.util.FontType;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.UserManager;

import java.io.File;
import java.io.InputStream;
import java.util.List;

public class WorkItemHolder extends ItemViewHolder implements ViewPropertyAnimatorListener,
        View.OnClickListener, ItemListener, VideoLoadMvpView {

    public ImageView coverView;
    public TextureVideoView videoView;
    public RoundProgressBar progressBar;
    public RelativeLayout useButton;
    public RelativeLayout shareButton;

    // 0: reset, 1: playing, 2: stopped, 3: paused
    private int playState = 0;
    private WorkItemListener useListener;
    private String itemId;
    private String videoPath;
    private String background;
    /**
     * Keeps the last bound bean, so onShow can download again from its URL and the use button can
     * pass it on.
     */
    private WorkItemBean item;
    private View remixToast;
    private final VideoTarget videoCallback;
    private final ProgressVideoTarget videoTarget;
    private float aspectRatio;
    private FrameLayout contentLayout;
    /**
     * Layout height read at construction. It is restored for beans with no size, so a recycled row
     * does not keep the previous item's height.
     */
    private int defaultContentHeight;
    private int placeholderColor = Color.TRANSPARENT;

    public final void setPlaceholderColor(final int placeholderColor) {
        this.placeholderColor = placeholderColor;
    }

    @Override public TextureVideoView getVideoView() {
        return videoView;
    }

    /**
     * Shows the video at once and fades the cover out; onAnimationEnd hides the cover when the
     * fade finishes.
     */
    @Override public void videoBeginning() {
        videoView.setAlpha(1);
        ViewCompat.animate(coverView).cancel();
        ViewCompat.animate(coverView).setListener(this).alpha(0);
    }

    /**
     * Cancels the cover fade before restoring it, so the lines after the cancel set the final
     * alpha and visibility.
     */
    @Override public void videoStopped() {
        ViewCompat.animate(coverView).cancel();
        videoView.setAlpha(0);
        coverView.setAlpha(1.0f);
        coverView.setVisibility(View.VISIBLE);
    }

    @Override public void videoPrepared(final MediaPlayer player) {

    }

    /**
     * The home and me subclasses call this before tracking. Playback starts only if onShow has
     * already set playState to 1; otherwise the path is kept for the next onShow.
     */
    @Override public void videoResourceReady(final String path) {
        AppLogger.debug("ListItem", "videoPath = " + path);
        videoPath = path;
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
            if (playState == 1) {
                videoView.start();
            }
        }
    }

    /**
     * Does nothing here; subclasses add their own reaction.
     */
    @Override public void videoLoadingFailed() {
    }

    /**
     * A playing row (1) is left alone, and a paused row resumes. From reset or stopped, a cached
     * file is replayed and a missing one is downloaded again. With no path yet the state still
     * becomes 1, so videoResourceReady starts playback when the download arrives.
     */
    @Override public final void onShow() {
        if (playState == 3) {
            playState = 1;
            videoView.resume();
        } else if (playState != 1) {
            playState = 1;
            if (videoPath != null && new File(videoPath).exists()) {
                videoView.setVideoPath(videoPath);
                videoView.start();
            } else if (videoPath != null) {
                // cached file is gone: download the video again
                videoPath = null;
                // Registers the progress target for this URL and skips the memory cache, so Glide
                // fetches the file again instead of returning its earlier in-memory result for the
                // same URL.
                VideoListGlideModule.addProgressListener(item.videoUrl, videoTarget);
                Glide.with(mFragment)
                        .using(VideoListGlideModule.getGlideOkHttpFactory(), InputStream.class)
                        .load(new GlideUrl(item.videoUrl))
                        .as(File.class)
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                        .into(videoTarget);
            }
        }
    }

    @Override public final void onHide() {
        playState = 2;
        videoView.stop();
        videoStopped();
    }

    @Override public final void onRefresh() {
        if (playState == 1) {
            playState = 3;
            videoView.pause();
        }
    }

    @Override public void onAnimationStart(final View view) {
    }

    @Override public void onAnimationEnd(final View view) {
        view.setVisibility(View.GONE);
    }

    @Override public void onAnimationCancel(final View view) {
    }

    public final void setUseListener(final WorkItemListener listener) {
        useListener = listener;
    }

    /**
     * Clicks are ignored until a listener is set. Each button id maps to one callback, and share
     * passes the local path, which is null until a download completes.
     */
    @Override public void onClick(final View view) {
        if (useListener != null) {
            switch (view.getId()) {
                case R.id.report:
                    useListener.onReportClick(view, itemId);
                    break;

                case R.id.delete:
                    useListener.onDeleteClick(view, itemId);
                    break;

                case R.id.use:
                    useListener.onUseClick(view, itemId, item);
                    break;

                case R.id.share:
                    useListener.onShareClick(view, itemId, videoPath);
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * The remix toast changes only through these two calls; binding does not reset it.
     */
    public final void showRemixToast() {
        remixToast.setVisibility(View.VISIBLE);
    }

    public final void hideRemixToast() {
        remixToast.setVisibility(View.GONE);
    }

    /**
     * Order matters: playback is reset and the path cleared before anything loads, so a recycled
     * holder does not start or share the previous item's file.
     */
    @Override public final void bindItem(final int pos, final BaseItem mitem) {
        final WorkItemBean wk = (WorkItemBean) mitem;
        item = wk;
        playState = 0;
        videoView.stop();
        videoPath = null;
        videoStopped();
        videoTarget.setModel(wk.videoUrl);

        // Assumes wk.userId is non-null. The signed-in user's own works show the current profile
        // name and avatar instead of the bean's, hide the report button and show delete.
        if (wk.userId.equals(UserManager.Instance.getUserId())) {
            authorNameView.setText(UserManager.Instance.getUser()
                    .getNickName());
            ImageLoader.Instance.loadAvatar(UserManager.Instance.getUser()
                    .getAvatar(), avatarView);
            reportView.setVisibility(View.GONE);
        } else {
            authorNameView.setText(wk.authorName);
            reportView.setVisibility(View.VISIBLE);
            ImageLoader.Instance.loadAvatar(wk.authorAvatarUrl, avatarView);
        }

        if (wk.userId.equals(UserManager.Instance.getUserId())) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }

        // The cover shows the placeholder color until it loads. The video file is downloaded with
        // its source kept in the disk cache, so a rebind can reuse it.
        Glide.with(mFragment)
                .load(wk.coverUrl)
                .placeholder(new ColorDrawable(placeholderColor))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(coverView);
        Glide.with(mFragment)
                .using(VideoListGlideModule.getGlideOkHttpFactory(), InputStream.class)
                .load(new GlideUrl(wk.videoUrl))
                .as(File.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(videoTarget);

        AppLogger.debug("ListItem", "url = " + wk.videoUrl);
        itemId = wk.getId();
        background = wk.background;
        if (playState == 3) {
            onHide();
        }

        if (wk.size != null) {
            final View view = contentLayout;
            final List<Float> size = wk.size;
            if (size != null) {
                // size holds width then height. The content height scales to the screen width:
                // 1080 * 1280.0 / 720 = 1920 px for a 720 x 1280 video, truncated to int, and
                // aspectRatio is width / height, here 0.5625.
                final float width = size.get(0);
                final float height = size.get(1);
                final int frameHeight = (int) (DisplayUtil.getScreenWidth() * height / width);
                final ViewGroup.LayoutParams lp = view.getLayoutParams();
                lp.height = frameHeight;
                view.setLayoutParams(lp);
                aspectRatio = 1.0f * width / height;
            }
        } else {
            final ViewGroup.LayoutParams lp = contentLayout.getLayoutParams();
            lp.height = defaultContentHeight;
            contentLayout.setLayoutParams(lp);
        }
    }

    /**
     * Delete, report, use and share all route to onClick, and the author name uses the
     * FontType.HELVETICABD typeface.
     */
    public WorkItemHolder(final Fragment fragment, final View itemView) {
        super(fragment, itemView);
        avatarView = (ImageView) itemView.findViewById(R.id.author_avatar);

        authorNameView = (TextView) itemView.findViewById(R.id.author_name);
        authorNameView.setTypeface(FontManager.getInstance().getTypeface(FontType.HELVETICABD));
        deleteView = itemView.findViewById(R.id.delete);
        deleteView.setOnClickListener(this);

        reportView = itemView.findViewById(R.id.report);
        reportView.setOnClickListener(this);

        contentLayout = (FrameLayout) itemView.findViewById(R.id.content_layout);
        // Read before any bind, so it holds the height from the inflated layout.
        defaultContentHeight = contentLayout.getLayoutParams().height;

        coverView = ((ImageView) itemView.findViewById(R.id.video_cover));
        videoView = ((TextureVideoView) itemView.findViewById(R.id.video_view));
        videoView.setAlpha(0);
        progressBar = ((RoundProgressBar) itemView.findViewById(R.id.video_progress));
        useButton = (RelativeLayout) itemView.findViewById(R.id.use);
        useButton.setOnClickListener(this);
        shareButton = (RelativeLayout) itemView.findViewById(R.id.share);
        shareButton.setOnClickListener(this);
        videoCallback = new VideoTarget(this);
        videoTarget = new ProgressVideoTarget(videoCallback, progressBar);
        remixToast = itemView.findViewById(R.id.remix_toast);
    }

    /**
     * Callbacks for the row's buttons; each receives the clicked view and the bound item id.
     */
    public interface WorkItemListener {
        void onUseClick(View view, String id, WorkItemBean item);

        void onDeleteClick(View view, String id);

        void onShareClick(View view, String id, String videoPath);

        void onReportClick(View view, String id);
    }

    public ImageView avatarView;
    public TextView authorNameView;
    public View reportView;
    public View deleteView;
}
