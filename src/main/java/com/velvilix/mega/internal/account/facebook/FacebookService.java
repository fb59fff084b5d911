/*
 * Runs Facebook sign-in through a web page. When the login activity starts, the service replaces
 * any earlier live activity, reads the app id and hands off to FacebookLoginFlow, or reports an
 * error if the id is empty. startAuthWebView builds the authorize URL from the app id and the
 * configured redirect URI, then loads it with a FacebookWebViewCallback that turns the returned
 * code into a login. getActivity exposes the current activity so LoginHandler can tell that a
 * login is in progress.
 */
package com.velvilix.mega.internal.account.facebook;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.BaseAccountService;
import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Logger;
import com.velvilix.mega.internal.utils.Utils;

public final class FacebookService extends BaseAccountService {

    private FacebookAuthHandler authHelper;
    private FacebookLoginFlow loginFlow;
    private LeoMegaLoginActivity activity;

    public FacebookService(Context context, LoginHandler loginHandler) {
        super(context, loginHandler);
        this.loginFlow = new FacebookLoginFlow(this);
        this.authHelper = new FacebookAuthHandler(this);
    }

    @Override
    public final LeoMegaManager.SnsType getSnsType() {
        return LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_FACEBOOK;
    }

    @Override
    public final String getServiceName() {
        return "facebook";
    }

    @Override
    public final void onLoginStarted(LeoMegaLoginActivity loginActivity) {
        // Each service keeps one login activity: a still-open earlier one is finished before the
        // new one is stored.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

        activity = loginActivity;

        String appId = ConfigManager.getInstance(getContext()).getAppIdValue();
        if (Utils.isEmpty(appId)) {
            onLoginError("facebook appid is null");
        } else {
            // Always logs the literal true, because no SDK check is made here.
            Logger.log(Log.INFO, "LeoMegaFacebookService", "hasSnsSdkIntegration = " + true, null);
            loginFlow.startAuthWebView(loginActivity, appId);
        }
    }

    @Override
    public final void cancelLogin() {
        // Cancelling goes to the base-class handling and leaves the stored activity in place.
        onLoginCancel();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        loginFlow.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final LeoMegaLoginActivity getActivity() {
        return activity;
    }

    /**
     * load auth web view
     */
    public final void startAuthWebView(LeoMegaLoginActivity loginActivity, String appId) {
        String authUrl = ApiUrls.getFacebookAuthUrl(appId, ConfigManager.getInstance(getContext()).getFacebookRedirectUri());
        // The callback is built around authHelper so that the code or error it receives reaches
        // this service.
        LeoMegaAuthWebView.loadAuthWebView(loginActivity, authUrl, "https://.facebook.com", new FacebookWebViewCallback(authHelper));
    }
}
