/*
 * Focus listener that checks a change-password field when it loses focus. The old and new password
 * fields warn with a toast if they hold 1 to 5 characters. The retype field warns if its text
 * differs from the new password.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.widget.EditText;

import com.leo.post.R;
import com.leo.post.util.ToastUtils;

final class PasswordFocusListener implements View.OnFocusChangeListener {
    private final ChangePasswordActivity activity;

    PasswordFocusListener(ChangePasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            if (v != activity.newPasswordView && v != activity.oldPasswordView) {
                if (v == activity.retypePasswordView) {
                    String newPwd = activity.newPasswordView.getText().toString();
                    String retypePwd = activity.retypePasswordView.getText().toString();
                    if (!newPwd.equals(retypePwd)) {
                        ToastUtils.showToast(activity, R.string.password_diff);
                    }
                }
            } else {
                EditText et = (EditText) v;
                int len = et.getText().length();
                // An empty field is not flagged here; PasswordTextWatcher keeps the reset button
                // disabled while any field is empty.
                if (len < 6 && len > 0) {
                    ToastUtils.showToast(activity, R.string.password_length_error);
                }
            }
        }
    }
}
