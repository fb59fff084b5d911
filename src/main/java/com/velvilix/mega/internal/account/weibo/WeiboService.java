/*
 * Runs a Weibo sign-in as a web page: onLoginStarted records the login activity, checks the
 * configured app id and redirect uri, builds the authorization url and loads it in
 * LeoMegaAuthWebView. The web view's callback then either passes the intercepted code to
 * loginWithAuthCode or ends the attempt through onLoginError, as do a missing configuration and a
 * page error. The recorded activity is what getActivity returns and what the next start finishes.
 */
package com.velvilix.mega.internal.account.weibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.ConfigManager;
import com.velvilix.mega.internal.account.BaseAccountService;
import com.velvilix.mega.internal.account.LeoMegaAuthWebView;
import com.velvilix.mega.internal.account.LeoMegaLoginActivity;
import com.velvilix.mega.internal.account.LoginHandler;
import com.velvilix.mega.internal.utils.Utils;

/**
 * Written for this project (the class was missing): Weibo sign-in, done like FacebookService's
 * web flow. The authorization page for the configured app id redirects to the configured
 * redirect uri with a "code", which is exchanged for a login at the sign-in server.
 */
public final class WeiboService extends BaseAccountService {

    /**
     * The login screen of the current attempt; replaced at each start and returned by getActivity.
     */
    private LeoMegaLoginActivity activity;

    public WeiboService(Context context, LoginHandler loginHandler) {
        super(context, loginHandler);
    }

    @Override
    public final LeoMegaManager.SnsType getSnsType() {
        return LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_WEIBO;
    }

    @Override
    public final String getServiceName() {
        return "weibo";
    }

    @Override
    public final void onLoginStarted(LeoMegaLoginActivity loginActivity) {
        // A new start while an earlier login screen is still open finishes that screen first, so
        // the two attempts do not both stay on screen.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        activity = loginActivity;

        // Checked before any page loads: if either value is null or empty, the attempt ends with
        // an error and no web view opens, though activity already points to the new screen.
        String appId = ConfigManager.getInstance(getContext()).getWeiboAppId();
        String redirectUri = ConfigManager.getInstance(getContext()).getWeiboRedirectUri();
        if (Utils.isEmpty(appId) || Utils.isEmpty(redirectUri)) {
            onLoginError("weibo appid or redirect uri is null");
            return;
        }
        String authUrl = ApiUrls.getWeiboAuthUrl(appId, redirectUri);
        LeoMegaAuthWebView.loadAuthWebView(loginActivity, authUrl, "https://.weibo.cn", new LeoMegaAuthWebView.AuthCallback() {
            @Override
            public boolean onUrlIntercept(String url) {
                // Utils returns null for an unparsable url or one without a code, so those cases
                // take the error branch as well.
                String code = Utils.getQueryParameter(url, "code");
                if (TextUtils.isEmpty(code)) {
                    onLoginError("weibo code is null");
                } else {
                    loginWithAuthCode(code);
                }
                return true;
            }

            @Override
            public void onAuthError(String error) {
                onLoginError(error);
            }
        });
    }

    @Override
    public final void cancelLogin() {
        // Cancelling only reports through onLoginCancel; it neither finishes the activity nor
        // clears the field.
        onLoginCancel();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The web flow reports through its callback, not through activity results.
    }

    @Override
    public final LeoMegaLoginActivity getActivity() {
        return activity;
    }
}
