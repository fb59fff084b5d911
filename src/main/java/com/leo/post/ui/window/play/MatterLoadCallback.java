/*
 * Receives the file ImageLoader fetched for one content tile and shows it in that tile's image
 * view. A GIF file is decoded into a GifDrawable, stored weakly in the window's mMatterMap under
 * the content id, and started if it is not already playing. Other files are handed to Glide with
 * the application context. A decode failure is only printed, so the placeholder colour stays.
 */
package com.leo.post.ui.window.play;

import com.bumptech.glide.Glide;
import com.leo.post.util.GifUtil;
import com.leo.post.util.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class MatterLoadCallback implements ImageLoader.FileCallback {

    final MattWindow.MatterAdapter adapter;

    final String key;

    final GifImageView view;

    MatterLoadCallback(MattWindow.MatterAdapter adapter,String key,  GifImageView view)
    {
        this.adapter= adapter;
        this.key = key;
        this.view = view;
    }

    @Override
    public final void onFileReady(File gifFile) {


        if (GifUtil.isGifFile(gifFile.getAbsolutePath())) {
            try {
                GifDrawable gifDrawable = new GifDrawable(gifFile);

                adapter.outer.mMatterMap.put(key, new WeakReference<GifDrawable>(gifDrawable));
                view.setImageDrawable(gifDrawable);

                if (!gifDrawable.isPlaying())
                    gifDrawable.start();

            } catch (IOException e) {
                e.printStackTrace();
            }
        } else
            Glide.with(adapter.outer.mActivity.getApplicationContext()).load(gifFile).into(view);

    }
}
