/*
 * Lets the user ask for a password reset by email. onCreate wires the email field, the clear
 * button and the submit button to listener classes, and each listener is given this activity.
 * sendResetEmail sends the request on an IO thread and hands the reply to
 * ForgetPswdResultSubscriber on the main thread. The subscription is handed to BaseActivity's
 * addSubscription, and showResultDialog shows the outcome.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.leo.network.RequestClient;
import com.leo.post.R;
import com.leo.post.ui.dialog.ConfirmDialog;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Forgot-password screen, opened from the login page: the user enters the account's email and the
 * server mails a reset link (POST /user/password/reset?email=). The result is shown in a dialog;
 * after a sent mail, closing the dialog also closes the screen.
 */
public class ForgetPswdActivity extends BaseActivity {

    EditText accountEditText;
    LoadingButton getPswdButton;
    View clearButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pswd);
        setTitleText(R.string.reset_password);
        setLeftIcon(R.mipmap.back_blue);
        accountEditText = (EditText) findViewById(R.id.forget_account);
        clearButton = findViewById(R.id.forget_clear);
        getPswdButton = (LoadingButton) findViewById(R.id.forget_get_pswd);
        getPswdButton.setBtnText(getString(R.string.reset_password));
        // Nothing is typed yet, so submit starts idle and disabled and the clear button starts
        // hidden. ForgetPswdEmailWatcher is given the activity so it can react to typing.
        getPswdButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
        getPswdButton.setEnabled(false);
        clearButton.setVisibility(View.GONE);
        accountEditText.addTextChangedListener(new ForgetPswdEmailWatcher(this));
        clearButton.setOnClickListener(new ForgetPswdClearListener(this));
        getPswdButton.setOnClickListener(new ForgetPswdSubmitListener(this));
    }

    final void sendResetEmail(String email) {
        AnalyticsUtils.trackLoginRegister("lgn_fgtpsw_email");
        String encoded;
        try {
            encoded = URLEncoder.encode(email, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this fallback to the raw address is not
            // expected to run.
            encoded = email;
        }
        // The request runs on the IO scheduler, and the subscriber's callbacks come on the main
        // thread, where they may touch views.
        addSubscription(RequestClient.Instance.getPosttoServiceApi().resetPswd(encoded)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ForgetPswdResultSubscriber(this)));
    }

    final void showResultDialog(String title, String message, boolean finishOnClose) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setConfirmText(getString(R.string.ok));
        // The listener gets the dialog itself so it can dismiss it, plus the flag that decides
        // whether the screen closes too.
        dialog.setConfirmClickListener(new ForgetPswdDialogListener(this, finishOnClose, dialog));
        // Outside taps do not close the dialog, so it ends through the confirm button or the key
        // listener.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new ForgetPswdKeyListener(this));
        dialog.show();
    }
}
