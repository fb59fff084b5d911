/*
 * Shows a loaded file in a GifImageView. A gif file becomes a GifDrawable, which is cached weakly
 * under path in the fragment and started. Any other file is handed to Glide.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import com.bumptech.glide.Glide;
import com.leo.post.util.GifUtil;
import com.leo.post.util.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

final class MattGifLoadCallback implements ImageLoader.FileCallback {

    final MattFragment fragment;
    final String path;
    final GifImageView view;

    MattGifLoadCallback(MattFragment fragment,String path,GifImageView view){
        this.fragment = fragment;
        this.path = path;
        this.view = view;
    }

    @Override
    public void onFileReady(File resource) {
        if (GifUtil.isGif(resource.getAbsolutePath())){
            try {
                GifDrawable gifDrawable = new GifDrawable(resource);
                // Only a weak reference is cached, so the drawable can be collected once no view
                // holds it any longer.
                fragment.gifCacheByName.put(path,new WeakReference<GifDrawable>(gifDrawable));
                view.setImageDrawable(gifDrawable);
                if (!gifDrawable.isPlaying()){
                    gifDrawable.start();
                }
            } catch (IOException e) {
                // If the file cannot be decoded, the stack trace is printed and the view keeps its
                // previous image.
                e.printStackTrace();
            }
        } else {
            Glide.with(view.getContext().getApplicationContext()).load(resource).into(view);
        }

    }
}
