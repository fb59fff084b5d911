package com.leo.analytics.config;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.leo.analytics.LeoTracker;
import com.leo.analytics.util.CommonUtil;
import com.leo.analytics.util.LogUtil;

/**
 * Tells DataCenter when to send its packed logs: when wifi comes up, and on a repeating alarm every
 * upload interval ("ui" of the SDK config, seconds). Both arrive as broadcasts to a receiver
 * registered at run time, so they work while the process lives.
 */
public class PatchUploadTrigger extends BroadcastReceiver {

    private final LeoTracker tracker;
    private final PatchUploadListener listener;
    private final String alarmAction;

    public PatchUploadTrigger(LeoTracker tracker, PatchUploadListener listener) {
        this.tracker = tracker;
        this.listener = listener;
        Context context = tracker.getContext();
        alarmAction = context.getPackageName() + ".leosdk_upload_alarm";

        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(alarmAction);
        context.registerReceiver(this, filter);

        long intervalMs = tracker.getSdkConfiguration().getUploadInterval() * 1000L;
        PendingIntent pi = PendingIntent.getBroadcast(context, 0, new Intent(alarmAction).setPackage(context.getPackageName()),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager != null && intervalMs > 0) {
            alarmManager.cancel(pi);
            alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + intervalMs, intervalMs, pi);
        }
        LogUtil.debug("PatchUploadTrigger", "upload alarm every " + intervalMs + " ms");
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            // the sticky broadcast delivered on registering tells of no change
            if (!isInitialStickyBroadcast() && CommonUtil.isWifiConnected(tracker.getContext())) {
                listener.onWifiConnected();
            }
        } else if (alarmAction.equals(action)) {
            listener.onUploadAlarm();
        }
    }
}
