/*
 * Click handler for the change-password reset button. With a network connection and matching new
 * and retype fields, it sends the old and new passwords for the current user to the
 * modify-password API on the IO scheduler. The result is delivered on the main thread to
 * ModifyPasswordSubscriber, and the button shows its loading state. A mismatch clears both
 * new-password fields and returns focus to the first; no network only shows a toast.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.widget.Toast;

import com.leo.network.RequestClient;
import com.leo.network.param.ModifyPasswordParam;
import com.leo.post.R;
import com.leo.post.model.HeaderFactory;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.UserManager;

import java.util.Map;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

final class SubmitPasswordClickListener implements View.OnClickListener {
    /**
     * Package-private so ModifyPasswordSubscriber can finish the activity and reset its button
     * through this listener.
     */
    final ChangePasswordActivity activity;

    SubmitPasswordClickListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsUtils.trackSettings("stg_reset_psw");
        if (NetworkUtils.isNetworkAvailable(activity)) {
            if (activity.newPasswordView.getText().toString().equals(activity.retypePasswordView.getText().toString())) {
                String oldPass = activity.oldPasswordView.getText().toString();
                String newPass = activity.newPasswordView.getText().toString();
                AppLogger.verbose(ChangePasswordActivity.TAG, "modify password request");
                ModifyPasswordParam param = new ModifyPasswordParam();
                param.newPassword = newPass;
                param.oldPassword = oldPass;
                Map<String, String> headerMap = HeaderFactory.create();
                RequestClient.Instance.getPosttoServiceApi()
                        .modifyPswd(headerMap, UserManager.Instance.getUser().getId(), param)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new ModifyPasswordSubscriber(SubmitPasswordClickListener.this));
                // Set before any result arrives, because observeOn posts results to the main
                // thread after this click handler returns; the subscriber then sets the button
                // back to idle.
                activity.resetButton.setStatus(LoadingButton.LoadingStatus.STATUS_LOADING);
            } else {
                Toast.makeText(activity, R.string.password_diff, Toast.LENGTH_SHORT).show();
                activity.newPasswordView.setText("");
                activity.retypePasswordView.setText("");
                // Makes the new-password field focusable, also in touch mode, before focus is
                // requested.
                activity.newPasswordView.setFocusable(true);
                activity.newPasswordView.setFocusableInTouchMode(true);
                activity.newPasswordView.requestFocus();
            }
        } else {
            Toast.makeText(activity, R.string.network_error, Toast.LENGTH_SHORT).show();
        }
    }
}
