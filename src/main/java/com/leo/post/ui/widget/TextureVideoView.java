/*
 * Loops one file through a MediaPlayer on this view's surface, creating the player only once both
 * a path and a surface exist. mPlayWhenReady records the latest request to play. openVideo,
 * onSurfaceTextureAvailable and onPrepared all read it, so start() takes effect whether it comes
 * before or after the surface and the preparation. The player is released on a new path, stop(), a
 * player error, surface destruction and detach. The Surface is released only when the texture is
 * destroyed.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.leo.post.util.AppLogger;

/**
 * Written for this project (the class was missing): a TextureView that plays one local video file
 * in a loop, for list tiles. start() before the surface or the player is ready is remembered and
 * carried out once they are. Player events go to one MediaPlayerCallback.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener, MediaPlayer.OnErrorListener {
    private static final String TAG = "TextureVideoView";

    public interface MediaPlayerCallback {
        /** Playback was stopped by stop(). */
        boolean onStopped();

        void onPrepared(MediaPlayer mediaPlayer);

        /** what as in MediaPlayer.OnInfoListener; 3 is MEDIA_INFO_VIDEO_RENDERING_START. */
        boolean onInfo(int what);
    }

    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private String mPath;
    /**
     * True only from onPrepared until the next release. start, pause and isPlaying check it
     * because a MediaPlayer must not be started or paused while it is still preparing.
     */
    private boolean mPrepared;
    /**
     * The last wish set by start, pause or stop. It is read later, when the surface appears or
     * preparation ends.
     */
    private boolean mPlayWhenReady;
    private MediaPlayerCallback mCallback;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        mCallback = callback;
    }

    /**
     * Sets the file to play; a player for an earlier file is released.
     */
    public void setVideoPath(String path) {
        releasePlayer();
        mPath = path;
        openVideo();
    }

    public void start() {
        mPlayWhenReady = true;
        // A prepared player starts at once. A player that is still preparing needs nothing more,
        // because onPrepared reads mPlayWhenReady. With no player, openVideo is tried, and it does
        // nothing until both path and surface exist.
        if (mMediaPlayer != null && mPrepared) {
            mMediaPlayer.start();
        } else if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public void pause() {
        mPlayWhenReady = false;
        if (mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    /**
     * Continues after pause() from the same position.
     */
    public void resume() {
        // pause() keeps the player, so start() continues from the paused position. After stop() it
        // opens the file again instead.
        start();
    }

    /**
     * Releases the player; the next start() opens the file again from its beginning.
     */
    public void stop() {
        mPlayWhenReady = false;
        releasePlayer();
        if (mCallback != null) {
            mCallback.onStopped();
        }
    }

    public boolean isPlaying() {
        return mMediaPlayer != null && mPrepared && mMediaPlayer.isPlaying();
    }

    private void openVideo() {
        // Never replaces an existing player. Callers that change the file release it first, as
        // setVideoPath does.
        if (mPath == null || mSurface == null || mMediaPlayer != null) {
            return;
        }
        try {
            mPrepared = false;
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnPreparedListener(this);
            mMediaPlayer.setOnInfoListener(this);
            mMediaPlayer.setOnErrorListener(this);
            mMediaPlayer.setLooping(true);
            mMediaPlayer.setSurface(mSurface);
            mMediaPlayer.setDataSource(mPath);
            // Preparation runs asynchronously, so playback begins in onPrepared, not here.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            AppLogger.error(TAG, "cannot open " + mPath + ": " + e);
            // A half-built player is released so that a later start() can try again from scratch.
            releasePlayer();
        }
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.reset();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mCallback != null) {
            mCallback.onPrepared(mp);
        }
        if (mPlayWhenReady) {
            // Playback starts only if it is still wanted. A pause() during preparation leaves the
            // player prepared but idle.
            mp.start();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        return mCallback != null && mCallback.onInfo(what);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        AppLogger.error(TAG, "player error " + what + "/" + extra + " for " + mPath);
        releasePlayer();
        // Returning true marks the error as handled, so MediaPlayer does not go on to report
        // completion. With the player gone, the next start() reopens the file.
        return true;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        mSurface = new Surface(surfaceTexture);
        // Carries out a start() that was requested before the texture existed.
        if (mPlayWhenReady) {
            openVideo();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        releasePlayer();
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        // The player and Surface are released before returning true, which lets TextureView
        // release the SurfaceTexture with nothing still drawing into it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        // mPlayWhenReady is kept, so if the texture becomes available again after a reattach,
        // playback reopens.
        releasePlayer();
        super.onDetachedFromWindow();
    }
}
