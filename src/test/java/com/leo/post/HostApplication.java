package com.leo.post;

import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.request.target.ViewTarget;
import com.leo.analytics.SdkSingletons;
import com.leo.post.app.PostApplication;

import org.robolectric.shadows.ShadowStatFs;

import java.lang.reflect.Field;

/**
 * The app's own Application, as the tests' host runs it: Robolectric's file systems report no
 * blocks, so the device's storage figures (which the analytics SDK reads at start) are set first,
 * and the SDKs' and Glide's singletons of an earlier test's start are dropped, as a new process has none.
 */
public class HostApplication extends PostApplication {

    @Override
    public void onCreate() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        SdkSingletons.reset();
        forgetGlide();
        super.onCreate();
    }

    /** Glide's singleton, its application-wide request manager and view tag, set by an earlier test's app. */
    static void forgetGlide() {
        try {
            Field glide = Glide.class.getDeclaredField("glide");
            glide.setAccessible(true);
            glide.set(null, null);
            Field manager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
            manager.setAccessible(true);
            manager.set(RequestManagerRetriever.get(), null);
            Field tagId = ViewTarget.class.getDeclaredField("tagId");
            tagId.setAccessible(true);
            tagId.set(null, null);
            Field tagUsed = ViewTarget.class.getDeclaredField("isTagUsedAtLeastOnce");
            tagUsed.setAccessible(true);
            tagUsed.set(null, false);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
