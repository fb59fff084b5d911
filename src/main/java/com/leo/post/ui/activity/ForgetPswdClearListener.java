/*
 * Clear button handler for the password-reset screen that empties the account field.
 */
package com.leo.post.ui.activity;

import android.view.View;

final class ForgetPswdClearListener implements View.OnClickListener {
    final ForgetPswdActivity activity;

    ForgetPswdClearListener(ForgetPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.accountEditText.setText("");
    }
}
