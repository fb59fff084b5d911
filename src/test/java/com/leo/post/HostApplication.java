package com.leo.post;

import android.os.Environment;

import com.leo.analytics.SdkSingletons;
import com.leo.post.app.PostApplication;

import org.robolectric.shadows.ShadowStatFs;

/**
 * The app's own Application, as the tests' host runs it: Robolectric's file systems report no
 * blocks, so the device's storage figures (which the analytics SDK reads at start) are set first,
 * and the SDKs' singletons of an earlier test's start are dropped, as a new process has none.
 */
public class HostApplication extends PostApplication {

    @Override
    public void onCreate() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 500, 500);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 500, 500);
        SdkSingletons.reset();
        super.onCreate();
    }
}
