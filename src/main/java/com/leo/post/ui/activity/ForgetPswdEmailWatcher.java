/*
 * Keeps the password-reset controls in step with the typed account. After each edit, the trimmed
 * text decides whether the submit button is enabled and the clear button is shown.
 */
package com.leo.post.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

final class ForgetPswdEmailWatcher implements TextWatcher {
    final ForgetPswdActivity activity;

    ForgetPswdEmailWatcher(ForgetPswdActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Trimmed, so input of only spaces counts as empty: submit is disabled and the clear
        // button is hidden.
        String email = s.toString().trim();
        if (!TextUtils.isEmpty(email)) {
            // Any non-blank text enables submit; the email format is checked only when the button
            // is pressed.
            activity.getPswdButton.setEnabled(true);
            activity.clearButton.setVisibility(View.VISIBLE);
        } else {
            activity.getPswdButton.setEnabled(false);
            activity.clearButton.setVisibility(View.GONE);
        }
    }
}
