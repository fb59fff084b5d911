/*
 * Adapts a Glide download-only target to ImageLoader.FileCallback and passes on the downloaded
 * file.
 */
package com.leo.post.util;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.leo.post.ui.target.CacheFileTarget;

import java.io.File;

final class FileTarget extends CacheFileTarget {
    final ImageLoader owner;
    final ImageLoader.FileCallback callback;

    FileTarget(ImageLoader imageLoader, ImageLoader.FileCallback fileCallback) {
        owner = imageLoader;
        callback = fileCallback;
    }

    @Override
    public final void onFileReady(File file, GlideAnimation<? super File> animation) {
        super.onFileReady(file, animation);
        if (file != null && file.exists()) {
            callback.onFileReady(file);
        }
    }

    @Override
    public final void onLoadFailed(Exception exception, Drawable drawable) {
        super.onLoadFailed(exception, drawable);
    }
}
