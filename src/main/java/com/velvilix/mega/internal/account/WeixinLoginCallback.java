/*
 * Reports the outcome of a Weixin auth-code login straight to LeoMegaCallbacks, logging each
 * result at info level together with the SNS type.
 */
package com.velvilix.mega.internal.account;

import android.util.Log;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.LeoMegaCallbacks;
import com.velvilix.mega.internal.utils.Logger;

final class WeixinLoginCallback implements AccountLoginRequests.LoginCallback {

    final LoginHandler handler;
    final LeoMegaManager.SnsType snsType;

    WeixinLoginCallback(LoginHandler loginHandler, LeoMegaManager.SnsType snsType) {
        this.handler = loginHandler;
        this.snsType = snsType;
    }

    @Override
    public final void onSuccess(AccountProxy accountProxy) {
        Logger.log(Log.INFO, "LeoMegaLoginHandler", "loginSuccess: " + this.snsType, null);
        LeoMegaCallbacks.onLoginSuccess(accountProxy);
    }

    @Override
    public final void onError(String message) {
        Logger.log(Log.INFO, "LeoMegaLoginHandler", "loginError: " + this.snsType + ", " + message, null);
        // No account comes back on failure, so a new AccountProxy is built from the SNS type alone
        // and passed along with the message.
        LeoMegaCallbacks.onLoginFailure(new AccountProxy(this.snsType), message);
    }

}
