package com.leo.post.ui.activity;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * Context of the video studio that takes the audio service from the application context. Every
 * other service comes from the wrapped base.
 */
final class VideoStudioContextWrapper extends ContextWrapper {
    final VideoStudioActivity activity;

    VideoStudioContextWrapper(VideoStudioActivity activity, Context base) {
        super(base);
        this.activity = activity;
    }

    @Override
    public final Object getSystemService(String name) {
        if (Context.AUDIO_SERVICE.equals(name)) {
            return getApplicationContext().getSystemService(name);
        }
        return super.getSystemService(name);
    }
}
