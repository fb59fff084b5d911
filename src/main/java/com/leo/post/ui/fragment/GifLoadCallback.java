/*
 * Completes an asynchronous GIF file load for one image view. When the file is ready, it decodes
 * it into a GifDrawable, caches the drawable weakly in the fragment's gifDrawables under the given
 * key, and shows it. All of this happens only while the view's tag still equals the tag captured
 * when the load was requested.
 */
package com.leo.post.ui.fragment;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import com.leo.post.util.AppLogger;
import com.leo.post.util.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifLoadCallback implements ImageLoader.FileCallback {
    final CameraFragment fragment;
    final GifImageView imageView;
    final String tag, cacheKey;
    GifLoadCallback(CameraFragment cameraFragment, GifImageView gifImageView, String tag, String path) {
        fragment = cameraFragment;
        imageView = gifImageView;
        this.tag = tag;
        cacheKey = path;
    }

    @Override
    public final void onFileReady(File file) {
        // Skip if the view has been rebound to another item meanwhile.
        if (imageView.getTag().toString().equals(tag)) {
            try {
                GifDrawable drawable = new GifDrawable(file);
                // Because the reference is weak, the drawable can be collected once nothing else
                // holds it, so a lookup under this key may later find null.
                fragment.gifDrawables.put(cacheKey, new WeakReference<>(drawable));
                imageView.setImageDrawable(drawable);
            } catch (IOException e) {
                AppLogger.error(CameraFragment.TAG, "message = " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
}
