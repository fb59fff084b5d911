/*
 * Sets up three analytics back ends at startup and sends each recorded event to all of them:
 * LeoAgent (which also runs update checks), the mobstat StatService and com.leo.stat.StatService.
 * init must run once before any record call. It must also run after PostApplication has stored its
 * instance, because both init and the record methods read PostApplication.getInstance().
 */
package com.leo.post.app;

import android.content.Context;
import android.content.res.Resources;

import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.google.android.gms.measurement.internal.bf;
import com.leo.analytics.LeoAgent;
import com.leo.post.R;
import com.leo.post.app.update.UpdateNotifier;
import com.leo.post.util.AppLogger;
import com.leo.post.util.AppUtils;

public class Analytics {

    private static final String TAG = Analytics.class.getSimpleName();

    public static void init(Context ctx) {
        try {
            LeoAgent.init(ctx, "P33D000007", "postto");
        }catch (Resources.NotFoundException e){
            LeoAgent.init(ctx, "0000a", "postto");
        }
        LeoAgent.setDebugLevel(3);
        LeoAgent.initUpdateEngine(UpdateNotifier.getInstance(ctx), true, false);

        String mtjKey = AppUtils.getMetaDataString(ctx, "MTJ_APP_KEY");
        // A missing MTJ_APP_KEY meta-data entry aborts init here, so none of the StatService setup
        // below runs.
        if (mtjKey == null)throw new NullPointerException("mtj key is null");

        StatService.setAppKey(mtjKey);
        StatService.setAppChannel(ctx, "P33D000007", true);
        StatService.setSessionTimeOut(30);
        StatService.setOn(ctx, 1);
        StatService.setSendLogStrategy(ctx, SendStrategyEnum.APP_START, 1, false);
        StatService.setLogSenderDelayed(5);

        com.leo.stat.StatService.setAppId(PostApplication.getInstance().getResources().getString(R.string.skyfall_name));
        try {
            com.leo.stat.StatService.setMarketId("P33D000007");
        }catch (Exception e){
            com.leo.stat.StatService.setMarketId("0000a");
        }
        com.leo.stat.StatService.setsDebugLevel(6);
        com.leo.stat.StatService.initialize(ctx);
    }

    public static void recordEvent(String action, String tag) {
        AppLogger.debug(TAG, action);
        Context ctx = PostApplication.getInstance();
        StatService.onEvent(ctx, action, tag);
        com.leo.stat.StatService.onEvent(ctx, action, tag);
        // The third sink gets action and tag joined by an underscore; for example, action "share"
        // with tag "video" is tracked as "share_video".
        trackInternal(action + "_" + tag);
    }

    public static void recordSimpleEvent(String action) {
        Context ctx = PostApplication.getInstance();
        // With no tag, the mobstat service gets an empty label while the other StatService gets
        // null.
        StatService.onEvent(ctx, action, "");
        com.leo.stat.StatService.onEvent(ctx, action, null);
        trackInternal(action);
    }

    private static void trackInternal(String action) {
        AppLogger.debug(TAG,action);
        bf.a(PostApplication.getAppContext()).a.a(action, null);
    }

    public static void checkUpdate() {
        LeoAgent.checkUpdate();
    }
}
