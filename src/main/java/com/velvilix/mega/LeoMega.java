package com.velvilix.mega;

import android.content.Context;
import android.text.TextUtils;

import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.utils.ExecutorUtils;

public final class LeoMega {
    private static Context appContext;
    private static String appId;
    private static int initFlags;

    /**
     * Always throws, so no statement after a call to it runs.
     */
    private static void throwNotInitialized(String name) {
        throw new IllegalStateException(name + " has not init!!");
    }

    /**
     * A null context or empty appId throws before any state changes. Calling this again overwrites
     * the app id, resets the flags, starts another config load and then sets the initialized bit.
     */
    public static void init(Context ctx, String appId, int channelId) {
        if (ctx == null || TextUtils.isEmpty(appId)) {
            throwNotInitialized(LeoMega.class.getSimpleName());
        }
        appContext = ctx.getApplicationContext();
        LeoMega.appId = appId;
        initFlags = 0;
        ExecutorUtils.init(appContext);
        ConfigManager.getInstance(appContext).loadConfig();
        initFlags |= 0x01;
    }

    public static Context getContext() {
        return appContext;
    }

    public static String getAppId() {
        return appId;
    }

    public static boolean isInitialized() {
        // Bit 0x01 of initFlags, which init sets once it completes.
        return (initFlags & 0x01) != 0;
    }

    public static boolean isConfigured() {
        return (initFlags & 0x02) != 0;
    }

    /**
     * Throws IllegalStateException unless init has stored a context and a non-empty app id.
     */
    public static LeoMegaManager getManager() {
        if (!(appContext != null && !TextUtils.isEmpty(appId))) {
            throwNotInitialized(LeoMega.class.getSimpleName());
        }
        return LeoMegaManager.getInstance(appContext);
    }
}
