/*
 * Text watcher that recomputes the change-password form from all three fields on every change,
 * whichever field fired. The reset button is enabled only when the old, new and retype fields all
 * have text. Each field's clear icon is visible exactly when that field is non-empty.
 */
package com.leo.post.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class PasswordTextWatcher implements TextWatcher {
    private final ChangePasswordActivity activity;

    PasswordTextWatcher(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads all three views instead of using s, so the same instance can watch every field and
        // still give one consistent result.
        String oldPassword = activity.oldPasswordView.getText().toString();
        String newPassword = activity.newPasswordView.getText().toString();
        String retypePassword = activity.retypePasswordView.getText().toString();
        if (TextUtils.isEmpty(oldPassword) || TextUtils.isEmpty(newPassword)
                || TextUtils.isEmpty(retypePassword)) {
            activity.resetButton.setEnabled(false);
        } else {
            activity.resetButton.setEnabled(true);
        }
        // Length and match checks are not made here; they happen on focus loss and on submit.
        if (TextUtils.isEmpty(oldPassword)) {
            activity.clearOldPasswordIcon.setVisibility(View.GONE);
        } else {
            activity.clearOldPasswordIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(newPassword)) {
            activity.clearNewPasswordIcon.setVisibility(View.GONE);
        } else {
            activity.clearNewPasswordIcon.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(retypePassword)) {
            activity.clearRetypePasswordIcon.setVisibility(View.GONE);
        } else {
            activity.clearRetypePasswordIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}
