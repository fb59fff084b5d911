/*
 * Handles the end of the Facebook web auth page by reading the code query parameter from the
 * intercepted URL, then either logging in with it or reporting an error.
 */
package com.velvilix.mega.internal.account.facebook;

import android.text.TextUtils;

import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.utils.Utils;

final class FacebookWebViewCallback implements LeoMegaAuthWebView.AuthCallback {

    final FacebookAuthHandler helper;

    FacebookWebViewCallback(FacebookAuthHandler helper) {
        this.helper = helper;
    }

    @Override
    public final boolean onUrlIntercept(String url) {
        String returnedCode = Utils.getQueryParameter(url, "code");
        if (TextUtils.isEmpty(returnedCode)) {
            helper.service.onLoginError("facebook code is null");
        } else {
            helper.service.loginWithAuthCode(returnedCode);
        }

        // Returns true for every URL handed in, whether or not a code was found.
        return true;
    }

    @Override
    public final void onAuthError(String error) {
        // Web-view errors pass through to the service unchanged.
        helper.service.onLoginError(error);
    }
}
