/*
 * Routes social sign-in through a lazily created singleton that builds one account service each
 * for Facebook, Weibo and Twitter, giving each a back reference to this handler. tryLogin refuses
 * to start while any service still has an unfinished login activity; otherwise it launches
 * LeoMegaLoginActivity for the requested type. Weixin bypasses the activity: its auth code goes
 * straight to AccountLoginRequests, and WeixinLoginCallback reports the result.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;
import android.util.Log;

import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.internal.account.facebook.FacebookService;
import com.velvilix.mega.internal.account.twitter.TwitterService;
import com.velvilix.mega.internal.account.weibo.WeiboService;
import com.velvilix.mega.internal.utils.Logger;

import java.util.HashMap;
import java.util.Map;

public class LoginHandler {

    private Context appContext;
    /**
     * volatile is needed so that double-checked locking in getInstance hands other threads a fully
     * constructed handler.
     */
    private static volatile LoginHandler instance;
    private Map<LeoMegaManager.SnsType, BaseAccountService> handlers = new HashMap<LeoMegaManager.SnsType, BaseAccountService>();

    private LoginHandler(Context context) {
        appContext = context.getApplicationContext();
        handlers.put(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_FACEBOOK, new FacebookService(context, this));
        handlers.put(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_WEIBO, new WeiboService(context, this));
        handlers.put(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_TWITTER, new TwitterService(context, this));
    }

    public static LoginHandler getInstance(Context context) {
        if (instance == null) {
            synchronized (LoginHandler.class) {
                // double check
                if (instance == null) {
                    // Only the first caller's context is used; later calls ignore their argument.
                    instance = new LoginHandler(context);
                }
            }
        }
        return instance;
    }

    public final BaseAccountService getService(LeoMegaManager.SnsType snsType) {
        // Returns null for a null type and for any type without a map entry, such as Weixin.
        return snsType == null ? null : this.handlers.get(snsType);
    }

    public final boolean tryLogin(LeoMegaManager.SnsType snsType) {
        boolean isLogging = false;
        for (BaseAccountService service : handlers.values()) {
            LeoMegaLoginActivity loginActivity = service.getActivity();
            // The value is overwritten on each pass, so the break is what keeps a true result once
            // a live activity is found.
            isLogging = loginActivity != null && !loginActivity.isFinishing();
            if (isLogging) {
                Logger.log(Log.DEBUG, "LeoMegaLoginHandler", service.getSnsType() + " is logging", null);
                break;
            }
        }

        if (isLogging) {
            return false;
        }

        LeoMegaLoginActivity.start(appContext, snsType);
        return true;
    }

    public final void loginWeixin(String code) {
        LeoMegaManager.SnsType snsType = LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_WEIXIN;
        AccountLoginRequests.loginWithAuthCode(snsType, "weixin", code, new WeixinLoginCallback(this, snsType));
    }
}
