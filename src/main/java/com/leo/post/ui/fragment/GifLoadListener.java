/*
 * Displays a fetched preview file in a GifImageView. A GIF file becomes a GifDrawable that is
 * started and recorded in the given cache map under the key. Any other file is passed to Glide.
 */
package com.leo.post.ui.fragment;

import com.leo.post.util.ImageLoader;
import com.leo.post.util.GifUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifLoadListener implements ImageLoader.FileCallback {
    final StickerFragment fragment;
    final Map cache;
    final String key;
    final GifImageView imageView;

    GifLoadListener(StickerFragment stickerFragment, Map map, String str, GifImageView gifImageView) {
        this.fragment = stickerFragment;
        this.cache = map;
        this.key = str;
        this.imageView = gifImageView;
    }

    @Override
    public final void onFileReady(File file) {
        if (GifUtil.isGif(file.getAbsolutePath())) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                // The cache holds a WeakReference, so it does not keep the drawable alive, and
                // later readers may find the reference cleared.
                this.cache.put(this.key, new WeakReference(gifDrawable));
                this.imageView.setImageDrawable(gifDrawable);
                if (!gifDrawable.isPlaying()) {
                    gifDrawable.start();
                }
            } catch (IOException e) {
                // If the file cannot be decoded, the view keeps whatever drawable it already had.
                e.printStackTrace();
            }
        } else if (this.fragment.getActivity() != null) {
            // Glide is used only while the fragment is attached, because the context comes from
            // its activity.
            com.bumptech.glide.Glide.with(this.fragment.getActivity().getApplicationContext()).load(file).into(this.imageView);
        }
    }
}
