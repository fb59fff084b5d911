/*
 * Shows the update engine's state as a screen and keeps it in step with the engine. onCreate binds
 * the views and fetches the shared UpdateNotifier and its engine, registers itself as listener,
 * then reads the intent extras and draws the state. Later states and download progress arrive
 * through the UpdateListener callbacks, which may come from any thread and are posted to the UI
 * thread. layoutType and layoutParam are the state everything shares: readExtras, onStateChanged
 * and onProgress write them, and showState rebuilds the whole screen from them.
 */
package com.leo.post.app.update;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.leo.analytics.update.UpdateManager;
import com.leo.post.R;
import com.leo.post.util.AppLogger;

/**
 * The update screen. It shows one state of the update engine at a time, as given by the extras
 * "_layout_type_" (0 checking, 2 downloading, 3 up to date, 4 update available, 5 check failed,
 * 7 no network, 8 download failed; 100 closes it) and "_layout_param_" (the release type: 1
 * normal, 2 suggested, 3 forced), and then follows the states UpdateNotifier passes on. The
 * buttons hand the user's choice to the engine through the click listeners of this package.
 */
public class UpdateActivity extends Activity implements UpdateListener {

    /**
     * Log tag for every message this screen writes.
     */
    static String TAG = UpdateActivity.class.getSimpleName();

    /**
     * While true, onStateChanged and onProgress drop the engine's updates; onNewIntent resets it
     * to false so a reopened screen follows the engine again.
     */
    boolean isCancelled = false;
    UpdateNotifier notifier;
    UpdateManager updateManager;
    int layoutType;
    int layoutParam;
    /** The download's progress in percent. */
    int progress;

    private ImageView checkingView;
    private TextView titleView;
    private TextView messageView;
    private ProgressBar progressBar;
    private TextView progressText;
    private Button positiveButton;
    private Button negativeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update);
        checkingView = (ImageView) findViewById(R.id.update_checking_anim);
        titleView = (TextView) findViewById(R.id.update_title);
        messageView = (TextView) findViewById(R.id.update_message);
        progressBar = (ProgressBar) findViewById(R.id.update_progress);
        progressText = (TextView) findViewById(R.id.update_progress_text);
        positiveButton = (Button) findViewById(R.id.update_positive);
        negativeButton = (Button) findViewById(R.id.update_negative);

        // The notifier is shared, so its engine may already be running before this screen opens.
        notifier = UpdateNotifier.getInstance(this);
        updateManager = notifier.manager;
        // Without an engine there is nothing to show, so the screen closes before registering a
        // listener; onDestroy still calls clearListener because the notifier is set.
        if (updateManager == null) {
            AppLogger.error(TAG, "update engine not started");
            finish();
            return;
        }
        // The listener is registered before the first showState, so a state change that arrives
        // meanwhile is posted after it and drawn last.
        notifier.setListener(this);
        readExtras(getIntent());
        showState();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes getIntent return the newest intent, not the one that first opened the screen.
        setIntent(intent);
        isCancelled = false;
        readExtras(intent);
        showState();
    }

    @Override
    protected void onDestroy() {
        stopChecking();
        if (notifier != null) {
            notifier.clearListener(this);
        }
        super.onDestroy();
    }

    private void readExtras(Intent intent) {
        // A missing extra falls back to the notifier's current value, so the screen can be opened
        // with no extras at all.
        layoutType = intent.getIntExtra("_layout_type_", notifier.getLayoutType());
        layoutParam = intent.getIntExtra("_layout_param_", notifier.getLayoutParam());
        AppLogger.debug(TAG, "type=" + layoutType + "; param=" + layoutParam);
    }

    @Override
    public void onStateChanged(final int type, final int param) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates that arrive after the user cancelled or while the screen closes are
                // dropped.
                if (isCancelled || isFinishing()) {
                    return;
                }
                layoutType = type;
                layoutParam = param;
                showState();
            }
        });
    }

    @Override
    public void onProgress(final int done, final int total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Computed in long so large sizes cannot overflow: done 30,000,000 of 60,000,000
                // gives 3,000,000,000 in long (past int's limit) and then 50. A total of 0 gives 0
                // instead of dividing by zero. It is stored before the cancel check, so a later
                // showState still shows the latest percent.
                progress = total == 0 ? 0 : (int) (((long) done) * 100L / (long) total);
                if (isCancelled || isFinishing()) {
                    return;
                }
                // Progress that arrives in any other state switches the screen to the download
                // layout; in the download layout only the bar and its text change.
                if (layoutType != 2) {
                    layoutType = 2;
                    showState();
                } else {
                    showProgress();
                }
            }
        });
    }

    @Override
    public void onNotificationShown() {
        AppLogger.debug(TAG, "download notification shown");
    }

    /**
     * Everything a state may turn on is reset first, so nothing from the previous state stays
     * visible.
     */
    private void showState() {
        stopChecking();
        checkingView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        progressText.setVisibility(View.GONE);
        messageView.setText("");
        titleView.setText(getString(R.string.app_name));
        switch (layoutType) {
            case 0: {
                checkingView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.leo_update_checking);
                Drawable drawable = checkingView.getDrawable();
                // If the image holds no AnimationDrawable, a new empty one is started instead, so
                // the cancel listener always gets an animation to stop.
                AnimationDrawable animation = drawable instanceof AnimationDrawable ? (AnimationDrawable) drawable : new AnimationDrawable();
                animation.start();
                setButtons(0, null, R.string.cancel, new CancelCheckClickListener(this, animation));
                break;
            }
            case 2:
                titleView.setText(getString(R.string.downloading, getString(R.string.app_name)));
                progressBar.setVisibility(View.VISIBLE);
                progressText.setVisibility(View.VISIBLE);
                showProgress();
                // A forced release (3) offers exit instead of stopping the download.
                if (layoutParam == 3) {
                    setButtons(R.string.leo_update_hide, new HideWindowClickListener(this),
                            R.string.leo_update_exit, new CancelAndExitClickListener(this));
                } else {
                    setButtons(R.string.leo_update_hide, new HideWindowClickListener(this),
                            R.string.leo_update_stop, new StopDownloadClickListener(this));
                }
                break;
            case 3:
                messageView.setText(R.string.leo_update_latest);
                setButtons(R.string.ok, new CloseClickListener(this), 0, null);
                break;
            case 4:
                titleView.setText(getString(R.string.version_found, updateManager.getVersion()));
                String feature = updateManager.getFeatureString();
                // The release notes are shown only when the text is non-empty and not the literal
                // "null"; without them, a forced release shows the forced message instead.
                if (feature != null && feature.length() > 0 && !"null".equals(feature)) {
                    messageView.setText(updateManager.getFeature());
                } else if (layoutParam == 3) {
                    messageView.setText(R.string.leo_update_forced);
                }
                if (layoutParam == 3) {
                    setButtons(R.string.leo_update_now, new StartDownloadClickListener(this),
                            R.string.leo_update_exit, new CancelAndExitClickListener(this));
                } else {
                    setButtons(R.string.leo_update_now, new ConfirmDownloadClickListener(this),
                            R.string.leo_update_later, new CancelUpdateClickListener(this));
                }
                break;
            case 5:
                messageView.setText(R.string.leo_update_check_failed);
                setButtons(R.string.leo_update_retry, new ActionClickListener(this),
                        R.string.leo_update_close, new DismissClickListener(this));
                break;
            case 7:
                messageView.setText(R.string.leo_update_no_network);
                setButtons(R.string.leo_update_retry, new ActionClickListener(this),
                        R.string.leo_update_close, new FinishClickListener(this));
                break;
            case 8:
                messageView.setText(R.string.download_error);
                setButtons(R.string.leo_update_retry, new RetryDownloadClickListener(this),
                        layoutParam == 3 ? R.string.leo_update_exit : R.string.cancel, new CancelDownloadClickListener(this));
                break;
            case 100:
                finish();
                break;
            // Any type not handled above closes the screen after logging it.
            default:
                AppLogger.debug(TAG, "unknown type " + layoutType);
                finish();
                break;
        }
    }

    private void showProgress() {
        progressBar.setProgress(progress);
        progressText.setText(progress + "%");
    }

    /**
     * A text of 0 hides that button.
     */
    private void setButtons(int positiveText, View.OnClickListener positive, int negativeText, View.OnClickListener negative) {
        setButton(positiveButton, positiveText, positive);
        setButton(negativeButton, negativeText, negative);
    }

    /**
     * A text of 0 also clears the listener, so a hidden button keeps no action from an earlier
     * state.
     */
    private static void setButton(Button button, int text, View.OnClickListener listener) {
        if (text == 0) {
            button.setVisibility(View.GONE);
            button.setOnClickListener(null);
        } else {
            button.setVisibility(View.VISIBLE);
            button.setText(text);
            button.setOnClickListener(listener);
        }
    }

    /**
     * Stops the checking animation whenever the state changes and when the screen is destroyed.
     */
    private void stopChecking() {
        if (checkingView != null && checkingView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) checkingView.getDrawable()).stop();
        }
    }
}
