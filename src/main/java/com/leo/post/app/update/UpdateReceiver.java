/*
 * Turns taps and swipe-aways on the update notifications into actions. Each broadcast action set
 * in UpdateNotifier's PendingIntents is matched here. A tap reopens UpdateActivity through
 * relaunchActivity with no reminder recorded. A dismissal cancels the update or download through
 * the manager and, if a screen is registered, passes it state 100, 0.
 */
package com.leo.post.app.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.leo.post.util.AppLogger;

final class UpdateReceiver extends BroadcastReceiver {
    final UpdateNotifier helper;

    UpdateReceiver(UpdateNotifier notifier) {
        this.helper = notifier;
    }

    @Override
    public final void onReceive(Context paramContext, Intent intent) {
        String action = intent.getAction();
        AppLogger.debug("UIHelper", "onReceive action =" + action);
        try {
            // Removes the update offer and opens the screen with type 4, using the manager's
            // release type as the param.
            if (action.equals(UpdateNotifier.UPDATE_CLICK)) {
                helper.notificationManager.cancel(UpdateNotifier.UPDATE_NOTIFICATION_ID);
                AppLogger.debug("UIHelper", "recevie UPDATE_NOTIFICATION_ID");
                helper.relaunchActivity(4,
                        helper.manager.getReleaseType(), false);
            } else if (action.equals(UpdateNotifier.UPDATE_CANCEL)) {
                helper.manager.onCancelUpdate();
                if (helper.listener != null) {
                    helper.listener.onStateChanged(100, 0);
                }
            } else if (action.equals(UpdateNotifier.DOWNLOAD_CLICK)) {
                AppLogger.debug("UIHelper", "recevie UPDATE_NOTIFICATION_ID");
                // A tap on the progress notification reopens the screen with type 2 and the
                // manager's release type.
                helper.relaunchActivity(2,
                        helper.manager.getReleaseType(), false);
            } else if (action.equals(UpdateNotifier.DOWNLOAD_CANCEL)) {
                helper.manager.onCancelDownload();
                if (helper.listener != null) {
                    helper.listener.onStateChanged(100, 0);
                }
            } else if (action.equals(UpdateNotifier.DOWNLOAD_CLICK_FAILED)) {
                helper.relaunchActivity(8, 0,
                        false);
            } else if (action.equals(UpdateNotifier.DOWNLOAD_CANCEL_FAILED)) {
                helper.manager.onCancelDownload();
                if (helper.listener != null) {
                    helper.listener.onStateChanged(100, 0);
                }
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
