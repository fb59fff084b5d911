/*
 * Receives a GIF icon file from ImageLoader for one grid cell and decodes it into a GifDrawable.
 * It stores a weak reference in the window's mGifs cache under the icon name, so later binds can
 * reuse the drawable, and shows it in the cell. If decoding throws IOException, the error is
 * logged and the cell keeps its colour placeholder.
 */
package com.leo.post.ui.window.effect;

import com.leo.post.util.AppLogger;
import com.leo.post.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class GifFileCallback implements ImageLoader.FileCallback {
    final EffectWindow.EffectAdapter adapter;
     final String iconName;
     final GifImageView view;

    GifFileCallback(EffectWindow.EffectAdapter adapter, String iconName, GifImageView view) {
        this.adapter = adapter;
        this.iconName = iconName;
        this.view = view;
    }

    @Override
    public final void onFileReady(File file) {
        try {
            GifDrawable gifDrawable = new GifDrawable(file);
            adapter.effectWindow.mGifs.put(iconName, new WeakReference<GifDrawable>(gifDrawable));
            view.setImageDrawable(gifDrawable);
        } catch (IOException e) {
            AppLogger.error(EffectWindow.TAG, "message = " + e.getMessage());
            e.printStackTrace();
        }
    }
}
