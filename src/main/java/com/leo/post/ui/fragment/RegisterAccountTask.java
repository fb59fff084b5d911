/*
 * Reads the device accounts off the main thread and pre-fills the register email field with the
 * first account name that matches the email pattern.
 */
package com.leo.post.ui.fragment;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.os.AsyncTask;
import android.text.TextUtils;

final class RegisterAccountTask extends AsyncTask {

  final RegisterFragment fragment;

  RegisterAccountTask(RegisterFragment fragment) {
    this.fragment = fragment;
  }

  @Override protected final Object doInBackground(Object[] params) {
    String email = null;
    Account[] accounts = AccountManager.get(fragment.getActivity()).getAccounts();
    // Accounts are scanned in the order AccountManager returns them; the loop stops at the first
    // match and null is returned when none matches.
    for (Account account : accounts) {
      if (account.name != null && account.name.matches("^[a-z0-9A-Z]+([._\\\\-]*[a-z0-9A-Z])*@([a-z0-9A-Z]([-a-z0-9A-Z]*[a-z0-9A-Z])?\\.){1,63}[a-z0-9A-Z]+$")) {
        email = account.name;
        break;
      }
    }
    return email;
  }

  @Override protected final void onPostExecute(Object obj) {
    String email = (String) obj;
    super.onPostExecute(email);
    if (!TextUtils.isEmpty(email)) {
      fragment.emailEdit.setText(email);
      // Places the cursor after the last character so typing continues the address.
      fragment.emailEdit.setSelection(email.length());
    }
  }
}
