package com.leo.post.app;

import android.content.Context;

import java.io.File;

final class ExternalCacheDirProvider implements com.bumptech.glide.load.b.b.d_2.a_2 {
    final VideoListGlideModule module;
    final Context context;

    ExternalCacheDirProvider(VideoListGlideModule module, Context context) {
        this.module = module;
        this.context = context;
    }

    @Override
    public final File a() {
        return context.getExternalCacheDir();
    }
}
