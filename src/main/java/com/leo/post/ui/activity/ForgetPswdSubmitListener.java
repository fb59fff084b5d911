/*
 * Submit handler for the password-reset screen. With no network it only shows an error toast.
 * Otherwise it puts the button into loading, checks the account against an email pattern, and
 * either sends the reset email or returns the button to idle with an email error toast.
 */
package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;

final class ForgetPswdSubmitListener implements View.OnClickListener {
    final ForgetPswdActivity activity;

    ForgetPswdSubmitListener(ForgetPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (NetworkUtils.isNetworkAvailable(this.activity.getApplicationContext())) {
            this.activity.getPswdButton.setStatus(LoadingButton.LoadingStatus.STATUS_LOADING);
            String account = this.activity.accountEditText.getText()
                    .toString();
            // The pattern requires a letter-or-digit local part, an @, one to 63 dot-ended domain
            // labels and a final label. On a match the button is left in the loading state here.
            if (account.matches("^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$")) {
                this.activity.sendResetEmail(account);
                return;
            }
            this.activity.getPswdButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
            ToastUtils.showToast(this.activity, R.string.email_error);
            return;
        }
        ToastUtils.showToast(this.activity, R.string.network_error);
    }
}
