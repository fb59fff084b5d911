/*
 * Handles the reply to a password-reset email request. On both success and error it first passes
 * the event to BaseSubscriber. It then re-enables the submit button and returns it to idle,
 * undoing the loading state set on submit, and finally shows a result dialog. Only an ok reply
 * passes true as the dialog's last argument; a non-ok reply and an error both pass false.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;

final class ForgetPswdResultSubscriber extends BaseSubscriber {
    final ForgetPswdActivity activity;

    ForgetPswdResultSubscriber(ForgetPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onNext(Object okJson) {
        OkJson json = (OkJson) okJson;
        super.onNext(json);
        this.activity.getPswdButton.setEnabled(true);
        this.activity.getPswdButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        // Each of the two reply outcomes records its own tracking event before its dialog opens.
        if (json.ok) {
            AnalyticsUtils.trackLoginRegister("lgn_fgtpsw_email_true");
            this.activity.showResultDialog(this.activity.getString(R.string.email_sended), this.activity.getString(R.string.check_email), true);
        } else {
            AnalyticsUtils.trackLoginRegister("lgn_fgtpsw_email_false");
            this.activity.showResultDialog(this.activity.getString(R.string.notice), this.activity.getString(R.string.check_email_des), false);
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        this.activity.getPswdButton.setEnabled(true);
        this.activity.getPswdButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        // The error dialog uses different title text from the non-ok reply but the same
        // description.
        this.activity.showResultDialog(this.activity.getString(R.string.check_email), this.activity.getString(R.string.check_email_des), false);
    }
}
