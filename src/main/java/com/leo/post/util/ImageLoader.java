/*
 * Wraps Glide for the app's image loading: plain loads, placeholder loads, circular avatars,
 * resized circular images and download-to-file. As a single enum instance, it registers an
 * OkHttp-backed URL loader with Glide once, on first access. It sends every request through the
 * application context.
 */
package com.leo.post.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.transform.CircleCropTransformation;

import java.io.File;
import java.io.InputStream;

import okhttp3.OkHttpClient;

/**
 * It loads the images for us business.
 */
public enum ImageLoader {
    Instance;

    private static final String TAG = ImageLoader.class.getSimpleName();
    private Context context;

    /**
     * Registering OkHttpUrlLoader for GlideUrl makes Glide fetch network images with this
     * OkHttpClient.
     */
    ImageLoader() {
        context = PostApplication.getAppContext();
        Glide.get(context).register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(new OkHttpClient()));
    }

    /**
     * Because requests go through the application context, they follow the application's lifecycle
     * rather than any activity's.
     */
    public final void load(String imgUrl, ImageView target) {
        Glide.with(context).load(imgUrl).crossFade().into(target);
    }

    public final void loadWithPlaceholder(String imgUrl, ImageView target, Drawable placeholder) {
        Glide.with(context).load(imgUrl).crossFade().placeholder(placeholder).into(target);
    }

    /**
     * Crops the image to a circle. The default circular avatar shows both while loading and on
     * error.
     */
    public final void loadAvatar(String imgUrl, ImageView target) {
        Glide.with(context).load(imgUrl)
                .placeholder(R.mipmap.avator_default_circle)
                .crossFade()
                .error(R.mipmap.avator_default_circle)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(target);
    }

    /**
     * Scales to exactly width × height with a center crop before the circle crop. Uses the same
     * placeholder and error image as loadAvatar.
     */
    public final void loadResized(String imgUrl, ImageView target, int width, int height) {
        Glide.with(context).load(imgUrl).override(width, height).centerCrop()
                .placeholder(R.mipmap.avator_default_circle)
                .error(R.mipmap.avator_default_circle)
                .transform(new BitmapTransformation[]{new CircleCropTransformation(context)})
                .into(target);
    }

    /**
     * Downloads the image into Glide's cache. The callback runs only when a file exists, so a
     * failure produces no call.
     */
    public final void loadFile(String imgUrl, FileCallback callback) {
        Glide.with(context).load(imgUrl).downloadOnly(new FileTarget(this, callback));
    }

    public interface FileCallback {
        void onFileReady(File file);
    }
}
