/*
 * Receives the file ImageLoader fetched for one tile's icon and shows it in that tile's view. It
 * skips the file if the view's tag no longer equals the URL, meaning the view was rebound in the
 * meantime. A GIF file becomes a playing GifDrawable, recorded weakly in FrameWindow.mFrameGifs
 * under the frame id; any other file goes to Glide.
 */
package com.leo.post.ui.window;

import com.bumptech.glide.Glide;
import com.leo.post.util.GifUtil;
import com.leo.post.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifLoadCallback implements ImageLoader.FileCallback {
    final GifImageView imageView;
    final FrameWindow frameWindow;
    final String frameId;
    final String tag;

    GifLoadCallback(FrameWindow frameWindow, String tag, GifImageView imageView, String frameId) {
        this.frameWindow = frameWindow;
        this.tag = tag;
        this.imageView = imageView;
        this.frameId = frameId;
    }

    @Override
    public final void onFileReady(File file) {
        if (tag.equals(imageView.getTag())) {
            if (GifUtil.isGif(file.getAbsolutePath())) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(file);
                    frameWindow.mFrameGifs.remove(frameId);
                    frameWindow.mFrameGifs.put(frameId, new WeakReference<GifDrawable>(gifDrawable));
                    imageView.setImageDrawable(gifDrawable);
                    if (!gifDrawable.isPlaying()) {
                        gifDrawable.start();
                    }
                } catch (IOException e) {
                    // If decoding fails, the colour placeholder stays in place.
                    e.printStackTrace();
                }
            } else {
                // Glide keeps its own request in the view's tag by default, so the URL tag is
                // cleared first.
                imageView.setTag(null);
                Glide.with(frameWindow.getContext().getApplicationContext()).load(file).into(imageView);
            }
        }
    }
}
