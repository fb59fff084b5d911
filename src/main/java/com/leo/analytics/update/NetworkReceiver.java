/*
 * Broadcast receiver that drives update checks from three intents: connectivity changes, the
 * manager's CHECK_UPDATE_ALARM, which restarts the check loop, and remindTipAction, which goes to
 * handleRemindReceive. On a connectivity change it refreshes the manager's ConnectivityManager.
 * After the first such broadcast, it schedules a DelayedCheckTask when auto-check is on and a
 * network is active. Any exception clears updateChecked.
 */
package com.leo.analytics.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import com.leo.analytics.util.LogUtil;

class NetworkReceiver extends BroadcastReceiver {
    final UpdateManager manager;

    NetworkReceiver(UpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            //Network status change according to Intent
            if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                LogUtil.info(UpdateManager.TAG, "receive ConnectivityManager.CONNECTIVITY_ACTION");
                this.manager.connectivityManager = (ConnectivityManager)this.manager.context.getSystemService("connectivity");
                if(this.manager.connectivityManager != null) {
                    NetworkInfo activeNetworkInfo = this.manager.connectivityManager.getActiveNetworkInfo();
                    // The first connectivity broadcast after boot only clears isBootUp, so no
                    // check is scheduled for it.
                    if(this.manager.isBootUp) {
                        this.manager.isBootUp = false;
                    } else {
                        if(this.manager.autoCheck && activeNetworkInfo != null) {
                            LogUtil.debug(UpdateManager.TAG, "network turn to alive, auto-check update go");
                            (new Handler()).postDelayed(new DelayedCheckTask(this), 1000L);
                        }

                        // Type 1 is ConnectivityManager.TYPE_WIFI; on any other network
                        // updateChecked is cleared.
                        if(activeNetworkInfo.getType() != 1) {
                            LogUtil.debug(UpdateManager.TAG, "非WIFI情况下");
                            this.manager.updateChecked = false;
                        }
                    }
                }
            } else if(intent.getAction().equals(UpdateManager.CHECK_UPDATE_ALARM)) {
                this.manager.startCheckLoop();
            } else if(intent.getAction().equals(UpdateManager.remindTipAction)) {
                this.manager.handleRemindReceive();
            }

        } catch (Exception e) {
            LogUtil.info(UpdateManager.TAG, "Exception in mNetworkReceiver");
            LogUtil.debug(UpdateManager.TAG, "无网状态");
            this.manager.updateChecked = false;
        }
    }
}
