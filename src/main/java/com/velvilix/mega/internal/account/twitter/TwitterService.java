/*
 * Runs Twitter sign-in in stages. onLoginStarted replaces any live earlier activity, checks the
 * configured consumer key and secret, and requests an OAuth token; TwitterRequestTokenCallback
 * then picks either the native SDK login or the web page. The package-private fields let those
 * callbacks reach the activity and helpers. Activity results go to TwitterLoginHandler for the SDK
 * button.
 */
package com.velvilix.mega.internal.account.twitter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.AccountLoginRequests;
import com.velvilix.mega.internal.account.BaseAccountService;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Logger;

public final class TwitterService extends BaseAccountService {

    TwitterLoginHandler loginHandler;
    TwitterAuthHelper helper;
    LeoMegaLoginActivity activity;

    public TwitterService(Context context, LoginHandler loginHandler) {
        super(context, loginHandler);
        this.loginHandler = new TwitterLoginHandler(this);
        this.helper = new TwitterAuthHelper(this);
    }

    @Override
    public final LeoMegaManager.SnsType getSnsType() {
        return LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_TWITTER;
    }

    @Override
    public final String getServiceName() {
        return "twitter";
    }

    /**
     * Probes for an SDK class by name; a ClassNotFoundException means the SDK is absent, which is
     * logged as an error and returned as false.
     */
    public static boolean isTwitterSdkIntegrated() {
        boolean isIntegrated = true;
        try {
            Class.forName("com.twitter.sdk.android.core.TwitterAuthConfig");
        } catch (ClassNotFoundException e) {
            isIntegrated = false;
            Logger.log(Log.ERROR, "LeoMegaTwitterService", "don't integrate twitter sdk", null);
        }
        return isIntegrated;
    }

    @Override
    public final void onLoginStarted(LeoMegaLoginActivity loginActivity) {
        // Each service keeps one login activity: a still-open earlier one is finished before the
        // new one is stored.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }

        activity = loginActivity;

        String consumerKey = ConfigManager.getInstance(getContext()).getTwitterAppId();
        String consumerSecret = ConfigManager.getInstance(getContext()).getTwitterAppSecret();

        // Both values are required. If either is empty, the login ends with an error and the
        // return skips the token request.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            onLoginError("twitter appid or secret cannot be null");
            return;
        }

        AccountLoginRequests.requestOAuthToken(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_TWITTER, "twitter", new TwitterRequestTokenCallback(this, consumerKey, consumerSecret));
    }

    @Override
    public final void cancelLogin() {
        onLoginCancel();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the SDK path uses activity results; before any SDK login the handler has no button
        // and ignores them.
        loginHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final LeoMegaLoginActivity getActivity() {
        return activity;
    }
}
