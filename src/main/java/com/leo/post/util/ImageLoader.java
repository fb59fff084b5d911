package com.leo.post.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.ui.transform.CircleCropTransformation;

import java.io.File;
import java.io.InputStream;

/**
 * It loads the images for us business.
 */
public enum ImageLoader {
    /**
     * Single enum constant, so the constructor below runs once per process.
     */
    Instance;

    private static final String TAG = ImageLoader.class.getSimpleName();
    private Context context;

    /**
     * Reads the application context, so this must not be touched before the application object
     * exists.
     */
    ImageLoader() {
        context = PostApplication.getAppContext();
        com.bumptech.glide.i.a(context).a(com.bumptech.glide.load.c.e.class, InputStream.class,
                new com.bumptech.glide.integration.okhttp3.b_2.a_2(new a.aa()));
    }

    public final void load(String imgUrl, ImageView target) {
        com.bumptech.glide.i.b(context).a(imgUrl).f().a(target);
    }

    /**
     * The placeholder drawable is supplied by the caller.
     */
    public final void loadWithPlaceholder(String imgUrl, ImageView target, Drawable placeholder) {
        com.bumptech.glide.i.b(context).a(imgUrl).f().a(placeholder).a(target);
    }

    /**
     * Shows the circular default avatar drawable and applies CircleCropTransformation.
     */
    public final void loadAvatar(String imgUrl, ImageView target) {
        com.bumptech.glide.i.b(context).a(imgUrl)
                .a(R.mipmap.avator_default_circle)
                .f()
                .e(R.mipmap.avator_default_circle)
                .a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new CircleCropTransformation(context)})
                .a(target);
    }

    /**
     * Uses the same default avatar drawable and circle crop as loadAvatar, with the given width
     * and height.
     */
    public final void loadResized(String imgUrl, ImageView target, int width, int height) {
        com.bumptech.glide.i.b(context).a(imgUrl).b(width, height).d()
                .a(R.mipmap.avator_default_circle)
                .e(R.mipmap.avator_default_circle)
                .a(new com.bumptech.glide.load.resource.bitmap.d_2[]{new CircleCropTransformation(context)})
                .a(target);
    }

    /**
     * The callback is invoked only when FileTarget receives an existing file; on failure it is
     * never called.
     */
    public final void loadFile(String imgUrl, FileCallback callback) {
        com.bumptech.glide.i.b(context).a(imgUrl).a(new FileTarget(this, callback));
    }

    public interface FileCallback {
        void onFileReady(File file);
    }
}
