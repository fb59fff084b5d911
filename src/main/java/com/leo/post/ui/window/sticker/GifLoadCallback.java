/*
 * Shows a downloaded sticker icon in one grid cell. StickerWindow.loadGif creates one per bind and
 * passes in its shared cache map. When the file is ready, a GIF is decoded into a started
 * GifDrawable and recorded under the sticker id, and any other file goes to Glide.
 */
package com.leo.post.ui.window.sticker;

import com.bumptech.glide.Glide;
import com.leo.post.util.GifUtil;
import com.leo.post.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifLoadCallback implements ImageLoader.FileCallback {
    final StickerWindow window;
    final Map gifCache;
    final String stickerId;
    final GifImageView view;

    GifLoadCallback(StickerWindow window, Map gifCache, String stickerId, GifImageView view) {
        this.window = window;
        this.gifCache = gifCache;
        this.stickerId = stickerId;
        this.view = view;
    }

    @Override
    public final void onFileReady(File file) {
        if (GifUtil.isGif(file.getAbsolutePath())) {
            try {
                GifDrawable gifDrawable = new GifDrawable(file);
                // Only a weak reference is stored, so the cache keeps no drawable alive after the
                // view lets it go.
                gifCache.put(stickerId, new WeakReference<>(gifDrawable));
                view.setImageDrawable(gifDrawable);
                if (!gifDrawable.isPlaying()) {
                    gifDrawable.start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            Glide.with(window.mActivity.getApplicationContext()).load(file).into(view);
        }
    }
}
