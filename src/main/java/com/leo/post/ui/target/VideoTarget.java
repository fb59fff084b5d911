package com.leo.post.ui.target;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;

import com.bumptech.glide.f.b.h;
import com.bumptech.glide.f.b.k;
import com.leo.post.model.VideoLoadMvpView;
import com.leo.post.ui.widget.TextureVideoView;

import java.io.File;

/**
 * Hands a downloaded video file's path to mvpView and relays player events from the
 * TextureVideoView.
 */
public final class VideoTarget extends k implements TextureVideoView.MediaPlayerCallback {
    private final VideoLoadMvpView mvpView;

    public VideoTarget(VideoLoadMvpView mvpView) {
        super(mvpView.getVideoView());

        ((TextureVideoView) a)
                .setMediaPlayerCallback(this);

        this.mvpView = mvpView;
    }

    @Override
    public final void a(Exception e, Drawable errorDrawable) {
        super.a(e, errorDrawable);
    }

    @Override
    public final void a(h sizeReadyCallback) {
        // Integer.MIN_VALUE requests the original size
        sizeReadyCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
    }

    @Override
    public final void a(Object resource, com.bumptech.glide.f.a.c_2 glideAnimation) {
        final File file = (File)resource;
        // Only the absolute path is passed on; playback setup is left to mvpView.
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
		// Below API 17 the rendering-start info code is not available, so playback counts as begun
		// once prepared.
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
			// Only rendering start is reported as handled; other codes return false.
			b = true;
		}
		return b;
	}
}
