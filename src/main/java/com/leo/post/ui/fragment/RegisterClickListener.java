/*
 * Validates the register form on click and, if it passes, locks the form and starts registration.
 * Checks run in a fixed order of network, email pattern, password length and matching retype, and
 * the first failure shows its toast and stops. The button's loading status is set before the email
 * check and reset to idle on each failure after that point.
 */
package com.leo.post.ui.fragment;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.NetworkUtils;

final class RegisterClickListener implements View.OnClickListener {

  final RegisterFragment fragment;

  RegisterClickListener(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View v) {
    AnalyticsUtils.trackLoginRegister("lgn_reg_ok_click");
    final String email = fragment.emailEdit.getText().toString().trim();
    // The network check comes before the loading status is set, so an offline tap leaves the
    // button unchanged.
    if (!NetworkUtils.isNetworkAvailable(fragment.getActivity())) {
      fragment.showToast(R.string.network_error);
      return;
    }
    fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_LOADING);
    if (!email.matches("^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$")) {
      fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
      fragment.showToast(R.string.email_error);
      return;
    }
    // The email is trimmed but the password is used exactly as typed, spaces included.
    final String password = fragment.passwordEdit.getText().toString();
    // Only the length is checked: "abcdef" passes with 6 characters, while "abc12" fails with 5.
    if (password.length()<6) {
      fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
      fragment.showToast(R.string.password_length_error);
      return;
    }
    if (!password.equals(fragment.retypePasswordEdit.getText().toString())) {
      fragment.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_IDLE);
      AnalyticsUtils.trackLoginRegister("lgn_reg_email_psw_diff");
      fragment.showToast(R.string.password_error);
      return;
    }

    // The button and inputs are disabled before register runs so the form cannot be resubmitted;
    // RegisterSubscriber enables them again on failure.
    fragment.okButton.setEnabled(false);
    RegisterFragment.setInputEnabled(fragment, false);

    ((InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
        .hideSoftInputFromWindow(v.getWindowToken(),
            InputMethodManager.HIDE_NOT_ALWAYS);
    RegisterFragment.register(fragment, email, password);
  }
}
