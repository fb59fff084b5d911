/*
 * Tells Glide's disk LRU cache where to live by returning the context's external cache directory
 * whenever the cache asks for it.
 */
package com.leo.post.app;

import android.content.Context;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;

import java.io.File;

final class ExternalCacheDirProvider implements DiskLruCacheFactory.CacheDirectoryGetter {
    final VideoListGlideModule module;
    final Context context;

    ExternalCacheDirProvider(VideoListGlideModule module, Context context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public final File getCacheDirectory() {
        return context.getExternalCacheDir();
    }
}
