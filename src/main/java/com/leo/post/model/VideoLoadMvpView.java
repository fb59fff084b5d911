package com.leo.post.model;

import android.media.MediaPlayer;

import com.leo.post.ui.widget.TextureVideoView;

/**
 * Written for this project (the class was missing): what a list tile that plays a video offers to
 * its VideoTarget: the view to play in, and the steps of loading and playing.
 */
public interface VideoLoadMvpView {

    TextureVideoView getVideoView();

    /** The first frame is on screen. */
    void videoBeginning();

    /** Playback was stopped. */
    void videoStopped();

    void videoPrepared(MediaPlayer mediaPlayer);

    /** The video file is downloaded to path. */
    void videoResourceReady(String path);

    void videoLoadingFailed();
}
