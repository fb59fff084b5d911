/*
 * Shows one material item as a cover image with its video layered on top, and tracks visibility
 * through a small play-state machine. bindItem stops any playback, shows the cover, and starts two
 * Glide loads: the cover into the image view, and the video file into a target built around this
 * view. onShow, onHide and onRefresh move between playing, stopped and paused. The video starts
 * only when a local path exists and the state is playing. Taps are reported through
 * OnMoodClickListener.
 */
package com.leo.post.ui.banner;

import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.leo.network.model.MatrialItemBean;
import com.leo.post.R;
import com.leo.post.app.VideoListGlideModule;
import com.leo.post.list.item.ItemListener;
import com.leo.post.model.VideoLoadMvpView;
import com.leo.post.ui.target.ProgressVideoTarget;
import com.leo.post.ui.target.VideoTarget;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.TextureVideoView;

import java.io.File;
import java.io.InputStream;

/**
 * Holder which show the video
 */
public class VideoItemViewHolder
        extends ItemViewHolder<MatrialItemBean>
        implements ViewPropertyAnimatorListener,
                   ItemListener,
                   VideoLoadMvpView {
    private final static String TAG = VideoItemViewHolder.class.getSimpleName();

    public TextureVideoView mVideoView;
    public ImageView mCoverView;
    public RoundProgressBar mProgressBar;
    public  View mRootLayout;
    public View mSelectBgLayout;
    public  View mSelectIcon;

    /**
     * Local file of the current item's video. It is null until the load completes and is reset to
     * null on every bind, which blocks both clicks and playback.
     */
    String mVideoPath;
    MatrialItemBean mItem;
    /**
     * Adapter position from the last bind, passed back on click.
     */
    int mPosition;
    OnMoodClickListener mMoodListener;

    private final VideoTarget mMoodHandler;
    private final ProgressVideoTarget mVideoLoader;

    private String mItemId;
    // 0: just bound, 1: playing, 2: stopped, 3: paused
    private int mPlayState = 1;
    /**
     * Placeholder color shown while the cover loads; 0 is fully transparent.
     */
    private int mBackgroundColor = 0;

    public VideoItemViewHolder(Fragment fragment, View itemView) {
        super(fragment, itemView);
        mVideoView = (TextureVideoView) itemView.findViewById(R.id.video_view);
        // The video starts invisible, and videoBeginning raises it to alpha 1, so the cover shows
        // until playback begins.
        mVideoView.setAlpha(0);
        mVideoView.setOnClickListener(new VideoClickListener(this, itemView));

        mCoverView = (ImageView) itemView.findViewById(R.id.video_iv);
        mProgressBar = (RoundProgressBar) itemView.findViewById(R.id.video_progress_bar);
        mRootLayout = itemView.findViewById(R.id.root_layout);
        mSelectBgLayout = itemView.findViewById(R.id.select_bg_layout);
        mSelectIcon = itemView.findViewById(R.id.select_iv);

        mMoodHandler = new VideoTarget(this);
        mVideoLoader = new ProgressVideoTarget(mMoodHandler, mProgressBar);
    }

    // region ViewPropertyAnimatorListener implements
    @Override
    public void onAnimationStart(View v) {

    }

    @Override
    public void onAnimationEnd(View v) {
        v.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationCancel(View v) {

    }

    // region VideoLoadMvpView implements

    @Override
    public TextureVideoView getVideoView() {
        return mVideoView;
    }

    @Override
    public void videoBeginning() {
        mVideoView.setAlpha(1);
        ViewCompat.animate(mCoverView).cancel();
    }

    @Override
    public void videoStopped() {
        // Returns the view to cover-only: the video becomes transparent and the cover opaque and
        // visible, undoing a GONE left by onAnimationEnd.
        ViewCompat.animate(mCoverView).cancel();
        mVideoView.setAlpha(0);
        mCoverView.setAlpha(1);
        mCoverView.setVisibility(View.VISIBLE);
    }

    @Override
    public void videoPrepared(MediaPlayer mp) {

    }

    @Override
    public void videoResourceReady(String path) {
        mVideoPath = path;

        // A null path is only stored. A real path is set on the view, and playback starts only in
        // the playing state (1), so a row that is just bound or hidden keeps the path for onShow.
        if (null != mVideoPath) {
            mVideoView.setVideoPath(path);
            if (1 == mPlayState) {
                mVideoView.start();
            }
        }
    }

    @Override
    public void videoLoadingFailed() {

    }
    // end region

    public final void setMoodBackgroundColor(int color) {
        mBackgroundColor = color;
    }

    /**
     * Binds the item, resets the playback and starts loading the cover and the video
     */
    @Override
    public final void bindItem(int position, MatrialItemBean model) {
        // Firstly, stop current playing video
        mPlayState = 0;
        // Stopping first and clearing the path keep a recycled holder from showing or starting the
        // previous item's video.
        mVideoView.stop();

        mVideoPath = null;
        videoStopped();

        mVideoLoader.setModel(model.videoUrl);

        mItem = model;

        mItemId = model.id;

        Glide.with(mFragment)
                .load(model.coverUrl)
                .placeholder(new ColorDrawable(mBackgroundColor))
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mCoverView);

        // The video URL is fetched as a File through the shared OkHttp factory, with the source
        // cached on disk, into the progress target.
        Glide.with(mFragment)
                .using(VideoListGlideModule.getGlideOkHttpFactory(), InputStream.class)
                .load(new GlideUrl(model.videoUrl))
                .as(File.class)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .into(mVideoLoader);
        // The bar is set to 20 on every bind, before any download progress is reported.
        int progress = 20;
        mProgressBar.setProgress(progress);
        mPosition = position;

        if (3 == mPlayState) {
            onHide();
        }
    }

    @Override
    public final void onShow() {
        // From paused (3) the video resumes where it stopped. From any other state it restarts
        // from the stored path, or waits for videoResourceReady to start it when there is no path
        // yet.
        if (3 == mPlayState) {
            mPlayState = 1;

            mVideoView.resume();
        } else {
            mPlayState = 1;
            if (null != mVideoPath) {
                mVideoView.setVideoPath(mVideoPath);

                mVideoView.start();
            }
        }
    }

    @Override
    public final void onHide() {
        // Stopped (2) differs from paused: the next onShow reloads the path and starts from the
        // beginning.
        mPlayState = 2;

        mVideoView.stop();

        videoStopped();
    }

    @Override
    public final void onRefresh() {
        // Only a playing video is paused. A stopped or just-bound video keeps its state, so the
        // next onShow starts it fresh.
        if (1 == mPlayState) {
            mPlayState = 3;

            mVideoView.pause();
        }
    }

    public final void setMoodClickListener(OnMoodClickListener onMoodClickListener) {
        mMoodListener = onMoodClickListener;
    }

    /**
     * Receives the tapped position, the local video path and the ratio of the item's first size
     * value to its second.
     */
    public interface OnMoodClickListener {
        void onMoodClick(int position, String videoPath, float radio);
    }
}
