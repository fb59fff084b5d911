/*
 * Puts a downloaded template preview file into an image view. Real GIFs become a GifDrawable, kept
 * weakly in the fragment's gifRefs under the cache key; any other file is loaded through Glide
 * with the application context.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;

import com.bumptech.glide.Glide;
import com.leo.post.util.AppLogger;
import com.leo.post.util.GifUtil;
import com.leo.post.util.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 加载 GIF 图片
 */
final class TemplateGifLoadCallback implements ImageLoader.FileCallback
{
  final TemplateFragment fragment;

  final String cacheKey;

  final GifImageView imageView;

  TemplateGifLoadCallback(TemplateFragment fragment, String cacheKey, GifImageView imageView)
  {
    this.fragment = fragment;
    this.cacheKey = cacheKey;
    this.imageView = imageView;
  }

  @Override
  public final void onFileReady(File file)
  {
    if (GifUtil.isGif(file.getAbsolutePath()))
    {
      try
      {
        GifDrawable drawable = new GifDrawable(file);
        this.fragment.gifRefs.put(this.cacheKey, new WeakReference<>(drawable));
        Drawable old = this.imageView.getDrawable();
        this.imageView.setImageDrawable(drawable);
        // The old GifDrawable is recycled only after the new one is set, so the view never holds a
        // recycled drawable, and one already recycled is skipped.
        if (old instanceof GifDrawable && !((GifDrawable) old).isRecycled())
        {
          ((GifDrawable) old).recycle();
        }
        return;
      }
      catch (IOException e)
      {
        // A GIF that cannot be decoded leaves the view's current drawable unchanged and is only
        // logged.
        AppLogger.error(TemplateFragment.TAG, "message = " + e.getMessage());
        e.printStackTrace();
        return;
      }
    }
    else
    {
      Glide.with(this.imageView.getContext().getApplicationContext()).load(file).into(this.imageView);
    }
  }
}
