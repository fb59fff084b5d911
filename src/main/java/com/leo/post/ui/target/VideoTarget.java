/*
 * Glide view target that feeds a downloaded video file to an MVP view. It registers itself as the
 * media player callback of the TextureVideoView it wraps, requests the file at its original size,
 * and passes the file's absolute path to videoResourceReady. Player events are then relayed:
 * prepare, stop and the render-start info code become videoPrepared, videoStopped and
 * videoBeginning.
 */
package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.ViewTarget;
import com.leo.post.model.VideoLoadMvpView;
import com.leo.post.ui.widget.TextureVideoView;

import java.io.File;

public final class VideoTarget extends ViewTarget implements TextureVideoView.MediaPlayerCallback {
    private final VideoLoadMvpView mvpView;

    public VideoTarget(VideoLoadMvpView mvpView) {
        // The cast below requires getVideoView to return a TextureVideoView; any other view type
        // throws ClassCastException here.
        super(mvpView.getVideoView());

        ((TextureVideoView) view)
                .setMediaPlayerCallback(this);

        this.mvpView = mvpView;
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        // Runs after the base class has handled the failure, then tells the MVP view that loading
        // failed.
        mvpView.videoLoadingFailed();
    }

    @Override
    public final void getSize(SizeReadyCallback sizeReadyCallback) {
        // Integer.MIN_VALUE requests the original size
        sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
        final File file = (File)resource;
        mvpView.videoResourceReady(file.getAbsolutePath());
    }

	@Override
	public final boolean onStopped() {
		mvpView.videoStopped();
		return true;
	}

	@Override
	public final void onPrepared(MediaPlayer mediaPlayer) {
		mvpView.videoPrepared(mediaPlayer);
		// Below SDK 17, videoBeginning is sent as soon as the player is prepared rather than from
		// onInfo.
		if ( Build.VERSION.SDK_INT < 17 ) {
			mvpView.videoBeginning();
		}
	}

	@Override
	public final boolean onInfo(int what) {
		boolean b = false;			
		// 3: video rendering has started
		if ( what == 3 ) {
			mvpView.videoBeginning();
			b = true;
		}
		// False for every other info code.
		return b;
	}
}
