/*
 * Singleton that presents the app-update flow, either as system notifications or by launching
 * UpdateActivity, and implements the update manager's UI callbacks. The manager drives it through
 * onNewState, onProgress and onBusy. onNewState stores the state, then either posts a
 * notification, starts the activity directly, or goes through showUi, which forwards to a
 * registered UpdateActivity when that activity is on top. Each notification carries broadcast
 * PendingIntents whose actions UpdateReceiver handles, calling back into relaunchActivity and the
 * manager. setManager must run before anything is shown or cancelled, because it creates the
 * notification manager and the progress notification.
 */
package com.leo.post.app.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import com.leo.analytics.update.IUIHelper;
import com.leo.analytics.update.UpdateManager;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.util.AppLogger;

import java.lang.reflect.Field;

@SuppressLint("Instantiatable")
public final class UpdateNotifier implements IUIHelper {
    /**
     * Fixed notification IDs. Posting again with the same ID replaces the visible notification,
     * and cancel with it removes it, so progress, the update offer and a download failure can each
     * be removed on their own.
     */
    static final int DOWNLOAD_NOTIFICATION_ID = 1001;
    static final int UPDATE_NOTIFICATION_ID = 1002;
    static final int DOWNLOAD_NOTIFICATION_FAILED = 1003;
    static final String NOTIFICATION_CHANNEL = "leosdk_update";

    /**
     * Broadcast actions placed in the notifications' PendingIntents. UpdateReceiver compares each
     * incoming action with these constants to decide what a tap or a swipe-away does.
     */
    final static String UPDATE_CLICK = "com.leo.post.update";
    final static String UPDATE_CANCEL = "com.leo.post.update.cancel";

    final static String DOWNLOAD_CLICK = "com.leo.post.download";
    final static String DOWNLOAD_CANCEL = "com.leo.post.download.cancel";

    final static String DOWNLOAD_CLICK_FAILED = "com.leo.post.download.failed";
    final static String DOWNLOAD_CANCEL_FAILED = "com.leo.post.download.failed.dismiss";

    private static UpdateNotifier instance = null;
    private final static String TAG = "UIHelper";
    private Context context = null;
    /**
     * These are package-visible so UpdateReceiver can reach the manager, the listener and the
     * notification manager directly.
     */
    UpdateManager manager = null;
    /**
     * The screen that receives state and progress callbacks. It is null when none is registered,
     * and every use in this class checks for that.
     */
    UpdateListener listener = null;
    NotificationManager notificationManager = null;

    private Notification alertNotification = null;
    private Notification progressNotification = null;

    /**
     * The last state accepted by onNewState. onBusy and relaunchActivityWithRemind replay it, and
     * the getters expose it to the manager.
     */
    private int layoutType = 0, layoutParam = 0;
    /**
     * The last download percentage computed in onProgress, from 0 to 100.
     */
    private int progress = 0;

    /**
     * Lazy creation under a class lock, so concurrent first calls build one instance and register
     * the receivers once. Only the application context is kept, so the singleton never holds the
     * caller's activity.
     */
    public static synchronized UpdateNotifier getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateNotifier(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The same receiver is registered with six filters, one per action. Because the constructor
     * runs once, each action is registered only once.
     */
    private UpdateNotifier(Context context) {
        this.context = context;
        IntentFilter updateClickFilter = new IntentFilter();
        updateClickFilter.addAction(UPDATE_CLICK);
        this.context.registerReceiver(receiver, updateClickFilter);

        IntentFilter updateCancelFilter = new IntentFilter();
        updateCancelFilter.addAction(UPDATE_CANCEL);
        this.context.registerReceiver(receiver, updateCancelFilter);

        IntentFilter downloadClickFilter = new IntentFilter();
        downloadClickFilter.addAction(DOWNLOAD_CLICK);
        this.context.registerReceiver(receiver, downloadClickFilter);

        IntentFilter downloadCancelFilter = new IntentFilter();
        downloadCancelFilter.addAction(DOWNLOAD_CANCEL);
        this.context.registerReceiver(receiver, downloadCancelFilter);

        IntentFilter downloadClickFailedFilter = new IntentFilter();
        downloadClickFailedFilter.addAction(DOWNLOAD_CLICK_FAILED);
        this.context.registerReceiver(receiver, downloadClickFailedFilter);

        IntentFilter downloadCancelFailedFilter = new IntentFilter();
        downloadCancelFailedFilter.addAction(DOWNLOAD_CANCEL_FAILED);
        this.context.registerReceiver(receiver, downloadCancelFailedFilter);

    }

    /**
     * Stores the manager and builds the reusable progress notification. Tapping that notification
     * broadcasts DOWNLOAD_CLICK, which UpdateReceiver turns into relaunchActivity with type 2.
     * notificationManager is assigned only here, which is why every show and cancel method depends
     * on this call.
     */
    @Override
    public void setManager(UpdateManager um) {
        manager = um;
        notificationManager = ((NotificationManager) (context.getSystemService("notification")));
        String appName = context.getString(R.string.app_name);
        CharSequence startText = context.getString(R.string.downloading,
                appName);

        Intent cancelIntent = new Intent(DOWNLOAD_CLICK);
        PendingIntent cancelPendingIntent = PendingIntent.getBroadcast(context, 0, cancelIntent, 0);

        long when = System.currentTimeMillis();
        progressNotification = new Notification(R.mipmap.postto_icon,
                startText, when);
        progressNotification.setLatestEventInfo(context, appName,
                startText, cancelPendingIntent);
        setNotificationIcon(progressNotification, R.mipmap.postto_icon);
        // FLAG_AUTO_CANCEL makes the notification disappear once the user taps it.
        progressNotification.flags = (0x8 | Notification.FLAG_AUTO_CANCEL);

    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    /**
     * Clears the listener only when the given activity is the registered one, so a newer screen
     * that has already registered keeps receiving callbacks.
     */
    public void clearListener(Activity act) {
        if (act.equals(listener))
            listener = null;
    }

    /**
     * Posts again under DOWNLOAD_NOTIFICATION_ID, replacing the previous percentage; for example,
     * a progress of 42 shows the text 42%. The tap intent set in setManager is carried over.
     */
    public void showDownloadProgress(int progress) {
        AppLogger.debug(TAG, "sendDownloadNotification called ");
        String appName = context.getString(R.string.app_name);
        CharSequence title = context.getString(R.string.downloading, appName);
        CharSequence text = progress + "%";

        progressNotification.setLatestEventInfo(
                context, title,
                text, progressNotification.contentIntent);
        setNotificationIcon(progressNotification, R.mipmap.postto_icon);
        notificationManager.notify(DOWNLOAD_NOTIFICATION_ID, inChannel(progressNotification));
    }

    public void cancelProgressNotification() {
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
    }

    public void cancelUpdateAvailableNotification() {
        notificationManager.cancel(UPDATE_NOTIFICATION_ID);
    }

    /**
     * Tapping the failure notice broadcasts DOWNLOAD_CLICK_FAILED, which reopens the screen with
     * type 8. Swiping it away broadcasts DOWNLOAD_CANCEL_FAILED, which cancels the download.
     */
    protected void showDownloadFailedNotification() {
        String appName = context.getString(R.string.app_name);
        String startText = context.getString(R.string.download_error);

        Intent cancelIntent = new Intent(DOWNLOAD_CLICK_FAILED);
        PendingIntent retryIntent = PendingIntent.getBroadcast(context, 0,
                cancelIntent, 0);

        alertNotification = new Notification(R.mipmap.postto_icon,
                startText, System.currentTimeMillis());
        cancelIntent = new Intent(DOWNLOAD_CANCEL_FAILED);
        PendingIntent cnacleIntent = PendingIntent.getBroadcast(context, 0,
                cancelIntent, 0);

        alertNotification.deleteIntent = cnacleIntent;
        CharSequence text = context.getString(R.string.version_found,
                manager.getVersion());
        alertNotification.setLatestEventInfo(context, appName,
                startText, retryIntent);
        setNotificationIcon(alertNotification, R.mipmap.postto_icon);
        alertNotification.flags = (0x8 | Notification.FLAG_AUTO_CANCEL);

        // The progress notification is removed before the failure one is posted, so a stale
        // percentage does not stay beside the failure notice.
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        notificationManager.notify(DOWNLOAD_NOTIFICATION_FAILED, inChannel(alertNotification));
    }

    /**
     * Removes both the progress and the failure notifications. relaunchActivity and onNewState
     * call it before opening the screen for type 8.
     */
    public void cancelDownloadFailedNotification() {
        AppLogger.verbose(TAG, "cancelDownloadFailedNotification called ...........");
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_ID);
        notificationManager.cancel(DOWNLOAD_NOTIFICATION_FAILED);
    }

    @Override
    public void onNewState(int layoutType, int layoutParam) {
        AppLogger.debug(TAG, "onNewState, type=" + layoutType + "; param=" + layoutParam);
        // When an automatic check (one not started by the user) offers the version already
        // installed, going by a case-insensitive comparison of version names, the manager is told
        // to cancel. The method then returns before the state is stored, so nothing is shown.
        if (layoutType == 4) {
            if (!manager.isFromUser()) {
                String currentVersionName = PostApplication.getVersionName(context);
                String newVersionName = manager.getVersion();
                AppLogger.debug(TAG, "currentVersionName=" + currentVersionName + "; newVersionName=" + newVersionName);
                if (currentVersionName.equalsIgnoreCase(newVersionName)) {
                    AppLogger.debug(TAG, "ignore this auto-check update");
                    manager.onCancelUpdate();
                    return;
                }
            }
        }
        this.layoutType = layoutType;
        this.layoutParam = layoutParam;
        /**
         * if it is UPDATE_AVAILABLE and the activity is in background,
         * just show notification
         */
        if (layoutType == 4 && !PostApplication.getInstance().isAppInForeground() && !manager.isFromUser()) {
            showUpdateNotification();
        } else {
            // Params 3 and 1 open UpdateActivity directly, whether or not it is already on top,
            // while every other param goes through showUi. NEW_TASK is needed because the activity
            // is started from the application context.
            if (layoutParam == 3 || layoutParam == 1) {
                Intent intent = new Intent();
                intent.setClass(context, UpdateActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("_layout_type_", this.layoutType);
                intent.putExtra("_layout_param_", this.layoutParam);
                // getInstance returns this same singleton here. When the stored type is 8, the
                // failure notifications are removed before the screen opens.
                if (getLayoutType() == 8) {
                    getInstance(context).cancelDownloadFailedNotification();
                }
                context.startActivity(intent);
            } else {
                showUi(layoutType, layoutParam);
            }
        }
    }

    /**
     * For automatic checks the manager records a reminder before the offer is posted. Tapping the
     * offer broadcasts UPDATE_CLICK, which reopens the screen with type 4. Swiping it away
     * broadcasts UPDATE_CANCEL, which cancels the update.
     */
    private void showUpdateNotification() {
        if (!manager.isFromUser()) {
            AppLogger.debug(TAG, "sendUpdateNotification");
            manager.recordRemind();
        }
        String appName = context.getString(R.string.app_name);
        CharSequence title = context.getString(R.string.update_available,
                appName);
        CharSequence text = context.getString(R.string.version_found,
                manager.getVersion());

        Intent yesIntent = new Intent(UPDATE_CLICK);
        Intent noIntent = new Intent(UPDATE_CANCEL);


        alertNotification = new Notification(R.mipmap.postto_icon,
                title, System.currentTimeMillis());
        PendingIntent yesPendingIntent = PendingIntent.getBroadcast(context, 0,
                yesIntent, 0);
        PendingIntent noPendingIntent = PendingIntent.getBroadcast(context, 0,
                noIntent, 0);
        alertNotification.deleteIntent = noPendingIntent;
        alertNotification.setLatestEventInfo(context, title,
                text, yesPendingIntent);

        setNotificationIcon(alertNotification, R.mipmap.postto_icon);
        alertNotification.flags = (0x8 | Notification.FLAG_AUTO_CANCEL);

        notificationManager.notify(UPDATE_NOTIFICATION_ID, inChannel(alertNotification));

    }

    /**
     * Replays the stored type and param. In both calls from showUi these equal the arguments
     * showUi received.
     */
    private void relaunchActivityWithRemind() {
        AppLogger.debug(TAG, "checkShowRemindNotification");
        relaunchActivity(layoutType, layoutParam, true);
    }

    /**
     * True only when the app is in the foreground, the listener is an UpdateActivity, and the name
     * of the current activity equals that listener's class name.
     */
    @SuppressLint("NewApi")
    private boolean isUpdateActivityOnTop() {
        boolean ret = false;
        if (PostApplication.getInstance().isAppInForeground() && listener != null && listener instanceof UpdateActivity) {
            UpdateActivity activity = (UpdateActivity) listener;
            String lastActivityName = PostApplication.getInstance().getCurrentActivityName();
            AppLogger.debug(TAG, "lastActivityName = " + lastActivityName);
            ret = lastActivityName.equals(activity.getClass().getName());
        }
        return ret;
    }

    public int getProgress() {
        return progress;
    }

    public int getCompleteSize() {
        return manager.getCurrentCompleteSzie();
    }

    public int getTotalSize() {
        return manager.getTotalSize();
    }

    /**
     * At 100% the progress notification is removed and the listener gets state 100, 0 instead of a
     * progress call. Below 100% the listener receives onProgress after the notification has been
     * updated or removed.
     */
    @Override
    public void onProgress(int xfer, int total) {
        // The product is computed in long so that xfer * 100 cannot overflow int once xfer passes
        // 21,474,836. For example, 512 of 2048 gives 25, and a total of 0 gives 0 instead of
        // dividing by zero.
        progress = total == 0 ? 0 : (int) (((long) xfer) * 100l / (long) total);
        if (progress == 100) {
            cancelProgressNotification();
            if (listener != null) {
                listener.onStateChanged(100,
                        0);
            }
        } else {
            // The notification is shown only while the update screen is not in front. When it is
            // in front, any existing notification is removed, since the screen receives onProgress
            // directly.
            if (!isUpdateActivityOnTop()) {
                AppLogger.debug(TAG, "sendDownloadNotification in onProgress of UIHelper");
                showDownloadProgress(progress);
                if (listener != null) {
                    listener.onNotificationShown();
                }
            } else { // cancel the notification
                cancelProgressNotification();
            }
            if (listener != null) {
                listener.onProgress(xfer, total);
            }
        }
    }

    /**
     * If the update screen is on top, the state goes to it, except that type 0 on a user-started
     * check relaunches the activity. A user-started check with no screen on top also relaunches
     * it. An automatic check in the background only posts a notification, for type 4 or 8; any
     * other type shows nothing.
     */
    private void showUi(int layoutType, int layoutParam) {
        AppLogger.debug(TAG, "showUI, type=" + layoutType + "; param=" + layoutParam + "; listener=" + listener);
        if (isUpdateActivityOnTop() && listener != null) {
            AppLogger.debug(TAG, "activity on top");
            if (layoutType == 0 && manager.isFromUser()) {
                relaunchActivityWithRemind();
            } else {
                listener.onStateChanged(layoutType, layoutParam);
            }
        } else if (manager.isFromUser()) {
            relaunchActivityWithRemind();
        } else {
            switch (layoutType) {
                case 4:
                    showUpdateNotification();
                    break;
                case 8:
                    showDownloadFailedNotification();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * A reminder is recorded only for automatic checks and only when asked; UpdateReceiver always
     * passes false.
     */
    final void relaunchActivity(int type, int param, boolean shouldRecordRemind) {
        AppLogger.debug(TAG, "relaunchActivity type=" + type + "; param=" + param);

        if (!manager.isFromUser() && shouldRecordRemind) {
            AppLogger.debug(TAG, "relaunchActivity");
            manager.recordRemind();
        }

        Intent intent = new Intent();
        intent.setClass(context, UpdateActivity.class);
        // CLEAR_TOP with SINGLE_TOP makes an UpdateActivity that is already on top receive the new
        // intent instead of a second copy being stacked. NEW_TASK is required because the start
        // comes from the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("_layout_type_", type);
        intent.putExtra("_layout_param_", param);
        if (type == 8) {
            cancelDownloadFailedNotification();
        }
        context.startActivity(intent);
    }

    /**
     * Instance field initializers run before the constructor body, so the receiver already exists
     * when the constructor registers it.
     */
    BroadcastReceiver receiver = new UpdateReceiver(this);

    @Override
    public final int getLayoutType() {
        return layoutType;
    }

    @Override
    public final int getLayoutParam() {
        return layoutParam;
    }

    /**
     * Shows the last stored state again through showUi.
     */
    @Override
    public void onBusy() {
        showUi(this.layoutType, this.layoutParam);
    }

    @Override
    public void onUpdateChannel(int channel) {

    }

    /**
     * From Android 8 a notification shows only in a channel: the update channel is made once and
     * the notification is moved into it.
     */
    private Notification inChannel(Notification n) {
        // Below API 26 notification channels do not exist, so the notification is posted
        // unchanged.
        if (Build.VERSION.SDK_INT < 26) {
            return n;
        }
        // The channel is created only when it is missing, so repeated posts reuse it;
        // IMPORTANCE_LOW posts without sound.
        if (notificationManager.getNotificationChannel(NOTIFICATION_CHANNEL) == null) {
            notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        }
        // build returns a new Notification, so the stored progress and alert notifications never
        // carry the channel id and are converted again on every post.
        return Notification.Builder.recoverBuilder(context, n).setChannelId(NOTIFICATION_CHANNEL).build();
    }

    /**
     * Looks up the platform's internal view id named icon by reflection and sets the app icon on
     * the notification's content view, if it has one. Any failure, such as a missing class or
     * field, is printed and ignored, leaving the notification as it was.
     */
    private static void setNotificationIcon(Notification n, int resId) {
        int iconId = 0;
        Class<?> c;
        try {
            c = Class.forName("com.android.internal.R$id");
            Field field = c.getField("icon");
            field.setAccessible(true);
            iconId = field.getInt(null);
            if (iconId > 0 && n.contentView != null) {
                n.contentView.setImageViewResource(iconId, R.mipmap.postto_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
