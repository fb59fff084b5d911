/*
 * Plays a rotating list of downloaded banners, both images and local video files, in one
 * RecyclerView row. A surface-texture listener supplies the video Surface. The first time a
 * surface is available, it splits the pending banners into files already on disk and files it
 * starts downloading, and download callbacks add more. playCurrentBanner picks the next banner by
 * a modulo index, cross-fades between the image and texture views, and for video prepares a player
 * either synchronously or on a background task. A weakly referenced Handler advances on message 0,
 * and pausePlayback or surface destruction cancel the task, stop the player and drop queued
 * messages.
 */
package com.leo.post.ui.banner;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.leo.network.model.BaseItem;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.model.BannerModel;
import com.leo.post.model.HomeHeadItemBean;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerViewHolder extends ItemViewHolder {
    public ImageView mImageView;
    public TextureView mTextureView;
    public RoundProgressBar mProgressBar;

    /**
     * Banners ready to play, in the order they became available. It is indexed modulo
     * mCurrentIndex, so it must be non-empty before playCurrentBanner runs.
     */
    List<BannerModel> mBanners = new ArrayList<>();
    /**
     * Banners from the last bound item. They are examined only when the surface first becomes
     * available.
     */
    private List<BannerModel> mPendingBanners = new ArrayList<>();
    /**
     * Grows by one per played banner and is never reset; the modulo in playCurrentBanner keeps the
     * lookup in range. Example: with 3 banners and an index of 4, banner 1 plays.
     */
    private int mCurrentIndex = 0;
    /**
     * False until some banner is playable. The first successful download while it is false clears
     * mBanners and sets it.
     */
    boolean mPlayable = false;

    MediaPlayer mMediaPlayer = null;
    Surface mSurface = null;
    View mCurrentView = null;
    /**
     * Number of runs of the current video. It is set to 1 when a video starts and incremented by
     * the completion listeners, which compare it against the banner's repeat count.
     */
    int mPlayCount;
    private AsyncTask mPrepareTask;
    private BannerSurfaceListener mSurfaceListener;
    /**
     * Message 0 on this handler means switch to the next banner.
     */
    BannerSwitchHandler mSwitchHandler;

    private static final String TAG = BannerViewHolder.class.getSimpleName();

    @Override
    public final void bindItem(int position, BaseItem item) {
        // The cast requires the item to be a HomeHeadItemBean; any other type throws
        // ClassCastException.
        bindBanners((HomeHeadItemBean) item);
    }

    public BannerViewHolder(Fragment fragment, View v) {
        super(fragment, v);
        mImageView = (ImageView) v.findViewById(R.id.image_iv);
        // The image view starts as the current view, so the first cross-fade fades out from it.
        mCurrentView = mImageView;

        mTextureView = (TextureView) v.findViewById(R.id.video_view);
        mProgressBar = (RoundProgressBar) v.findViewById(R.id.video_progress);

        // The handler holds the holder weakly and skips the switch once the holder has been
        // collected.
        mSwitchHandler = new BannerSwitchHandler(new WeakReference<>(this));
        mSurfaceListener = new BannerSurfaceListener(new WeakReference<>(this));
        mTextureView.setSurfaceTextureListener(mSurfaceListener);
    }

    public final void bindBanners(HomeHeadItemBean bean) {
        // Replaces the pending list by reference and leaves mBanners untouched, so nothing plays
        // until the surface callback reads it.
        mPendingBanners = bean.getBanners();
    }

    public final void setSurface(Surface surface) {
        mSurface = surface;
    }

    final void playCurrentBanner() {
        Analytics.recordSimpleEvent("z0012");

        // get the banner to be played
        int index = mCurrentIndex % mBanners.size();
        AppLogger.debug(TAG, "index = " + index);
        BannerModel banner = mBanners.get(index);
        // The local path is the download directory and the generated file name joined directly,
        // with no separator added.
        String fileName = banner.getDownStatus().getFinalDir() + banner.getDownStatus().getFileName();

        // play logic
        if (banner.isVideo()) {
            // Without a surface the video is not started, but the texture view is still
            // cross-faded in. A later surface arrival calls this method again.
            if (mSurface != null) {
                final String videoId = banner.getMId();
                final int repeatCount = banner.getMRepeat();
                // Counts the run that is about to start, so a repeat count of N allows N runs in
                // total. Example: with N = 3, completions raise the count to 2 and 3, which
                // restart the video, and to 4, which switches banners.
                mPlayCount = 1;
                // init for media player
                if (mMediaPlayer != null) {
                    // When a player already exists, it is torn down and a fresh one is prepared
                    // synchronously on this thread before it starts.
                    try {
                        mMediaPlayer.reset();
                        mMediaPlayer.release();
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(fileName);
                        mMediaPlayer.setSurface(mSurface);
                        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mMediaPlayer.prepare();
                        mMediaPlayer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.error(TAG, "message = " + e.getMessage());
                        // If setup fails, the switch is scheduled after the banner's display
                        // duration instead of waiting for a completion event.
                        mSwitchHandler.sendEmptyMessageDelayed(0, banner.getMDuration());
                    }

                    mMediaPlayer.setOnCompletionListener(new LoopCompletionListener(this, repeatCount, videoId));
                } else {
                    // With no player yet, preparation runs on an AsyncTask, which creates the
                    // player and assigns mMediaPlayer itself.
                    mPrepareTask = new PrepareMediaTask(this, fileName, repeatCount, videoId);
                    mPrepareTask.execute();
                }
            }
            // HideOldViewListener makes the previous view transparent when its fade-out ends. It
            // leaves the texture view visible because the video draws into it.
            crossFade(mCurrentView, mTextureView, new HideOldViewListener(this));
        } else {
            // For images, ShowBannerListener loads the file and schedules the next switch after
            // the banner's duration.
            crossFade(mCurrentView, mImageView, new ShowBannerListener(this, fileName, banner));
        }
        // increase index
        mCurrentIndex ++;
    }

    /**
     * Show the loop animation between two banners
     * @param out The current view
     * @param in The new view
     */
    private void crossFade(View out, View in, Animator.AnimatorListener listener) {
        // the animation hide the current view
        final ObjectAnimator fadeOut = ObjectAnimator.ofFloat(out,
                View.ALPHA,
                1.0f,
                0.5f).setDuration(250);
        // The caller's listener is attached only to the fade-out, so its end callback runs between
        // the two halves.
        fadeOut.addListener(listener);

        // the animation show the new view in
        final ObjectAnimator fadeIn = ObjectAnimator.ofFloat(in,
                View.ALPHA,
                0.5f,
                1.0f).setDuration(250);

        // the AnimatorSet contain the animations of hiding and showing together
        final AnimatorSet fadeToIn = new AnimatorSet();
        // This set-level listener makes the incoming view fully opaque at the start and records it
        // as current at the end.
        fadeToIn.addListener(new FadeInViewListener(this, in));
        // The fade-in starts after the fade-out, 500 ms in all. The outgoing view dims only to
        // half alpha until a listener hides it.
        fadeToIn.play(fadeIn).after(fadeOut);

        // start the animation
        fadeToIn.start();
    }

    /**
     * Halts progress without releasing the player: it cancels a pending prepare task, pauses a
     * playing video and drops any queued switch.
     */
    public final void pausePlayback() {
        if (mPrepareTask != null && !mPrepareTask.isCancelled()) {
            mPrepareTask.cancel(true);
        }
        try {
            // isPlaying throws IllegalStateException in an invalid player state, hence the catch.
            if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSwitchHandler.removeMessages(0);
    }

    // region interval class
    static final class BannerSwitchHandler extends Handler {
        WeakReference<BannerViewHolder> mOwner;

        BannerSwitchHandler(WeakReference<BannerViewHolder> ref) {
            mOwner = ref;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are ignored once the holder is gone. With a single banner nothing switches,
            // which leaves the current banner on screen.
            if (mOwner.get() != null) {
                BannerViewHolder viewHolder = mOwner.get();
                if (viewHolder.mBanners.size() > 1) {
                    viewHolder.playCurrentBanner();
                }
            }
        }
    }

    private static final class BannerSurfaceListener implements TextureView.SurfaceTextureListener {
        private Surface mSurface;
        /**
         * True until the first surface arrives. Only that first arrival processes pending banners;
         * later arrivals replay from the current list.
         */
        private boolean mFirstAvailable = true;
        private WeakReference<BannerViewHolder> mOwner;

        BannerSurfaceListener(WeakReference<BannerViewHolder> ref) {
            mOwner = ref;
        }

        @Override
        public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
            AppLogger.error(TAG, "onSurfaceTextureAvailable");
            // The texture is wrapped in a Surface and handed to the holder before any playback is
            // attempted.
            mSurface = new Surface(surface);
            mOwner.get().setSurface(mSurface);

            if (mFirstAvailable) {
                BannerViewHolder viewHolder = mOwner.get();
                // Each pending banner gets its URL and file name set up, with MD5 checking off.
                // Files already on disk go straight into mBanners, and the rest start downloading
                // with a callback that adds them when done.
                if (viewHolder.mPendingBanners != null && !viewHolder.mPendingBanners.isEmpty()) {
                    // check if file is downloaded
                    for (BannerModel bannerModel : viewHolder.mPendingBanners) {
                        bannerModel.getDownStatus().setUrl(bannerModel.getMSrc());
                        bannerModel.getDownStatus().generateFileName();
                        bannerModel.getDownStatus().setCheckMd5(false);
                        if (bannerModel.getDownStatus().isDownloaded()) {
                            viewHolder.mBanners.add(bannerModel);

                            viewHolder.mPlayable = true;
                            viewHolder.mProgressBar.setVisibility(View.GONE);
                        } else {
                            // need to download
                            bannerModel.startDown(new BannerDownloadCallback(viewHolder, bannerModel));
                        }
                    }

                    // Plays immediately only if at least one file was already on disk; otherwise
                    // the first download callback starts playback.
                    if (!viewHolder.mBanners.isEmpty()) {
                        viewHolder.playCurrentBanner();
                    }
                }
                mFirstAvailable = false;
            } else {
                if (mOwner.get() != null) {
                    BannerViewHolder viewHolder = mOwner.get();
                    if (viewHolder.mBanners != null && !viewHolder.mBanners.isEmpty()) {
                        // A recreated surface plays the next banner in rotation, because
                        // mCurrentIndex was advanced after the last play.
                        viewHolder.playCurrentBanner();
                    }
                }
            }
        }

        @Override
        public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        }

        @Override
        public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
            // The player is stopped, reset, released and set to null. The next playCurrentBanner
            // on a new surface therefore takes the PrepareMediaTask path.
            if (mSurface != null) {
                mSurface.release();
            }
            mSurface = null;
            BannerViewHolder viewHolder = mOwner.get();
            viewHolder.mSurface = null;
            if (viewHolder.mPrepareTask != null && !viewHolder.mPrepareTask.isCancelled()) {
                viewHolder.mPrepareTask.cancel(true);
            }
            viewHolder.mSwitchHandler.removeMessages(0);
            if (viewHolder.mMediaPlayer != null) {
                try {
                    // stop throws IllegalStateException when the player was never prepared; the
                    // catch lets reset and release still run.
                    viewHolder.mMediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                viewHolder.mMediaPlayer.reset();
                viewHolder.mMediaPlayer.release();
                viewHolder.mMediaPlayer = null;
            }
            surface.release();
            AppLogger.error(TAG, "onSurfaceTextureDestroyed");
            return true;
        }

        @Override
        public final void onSurfaceTextureUpdated(SurfaceTexture surface) {

        }
    }

    // endregion
}
