/*
 * Click handler for the email login button. It trims the typed email and checks it against an
 * address pattern. A valid address is saved, the button is put into a disabled loading state, the
 * keyboard is hidden and LoginFragment.login runs with the trimmed password. An address that fails
 * the pattern only shows an error toast, and the button stays usable.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.PrefsUtils;

final class EmailLoginClickListener implements View.OnClickListener {
    final LoginFragment fragment;

    EmailLoginClickListener(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        AnalyticsUtils.trackLoginRegister("lgn_lgn_email");
        String email = fragment.emailEdit.getText().toString().trim();
        if (email.matches("^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$")) {
            // Saved before the request is sent, so it stays stored even if the login later fails.
            PrefsUtils.putString("email",email);
            fragment.loginButton.setStatus(LoadingButton.LoadingStatus.STATUS_LOADING);
            fragment.loginButton.setEnabled(false);
            // The keyboard is hidden before the request when the activity currently has a
            // focused view.
            InputMethodManager inputMethodManager = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            View focus = fragment.getActivity().getCurrentFocus();
            if (focus != null) {
                inputMethodManager.hideSoftInputFromWindow(
                        focus.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
            // The password is trimmed and sent without any check here.
            LoginFragment.login(fragment, email, fragment.passwordEdit.getText().toString().trim());
        } else {
            fragment.showToast(R.string.email_error);
        }
    }
}
