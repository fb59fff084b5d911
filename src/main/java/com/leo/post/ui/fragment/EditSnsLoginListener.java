/*
 * Receives LeoMegaManager social login results for the edit flow. A success becomes a server login
 * through EditLoginOrRegisterFragment.login, passing the SDK session id and the product account
 * id. Start and failure only post a loading-hiding runnable to the UI thread, and failures also
 * record one analytics tag for each supported network.
 */
package com.leo.post.ui.fragment;

import android.support.v4.app.FragmentActivity;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMegaManager;
import com.leo.post.util.AnalyticsUtils;

/**
 * Social login callbacks for EditLoginOrRegisterFragment. Each network maps to a short tag and a
 * number passed to login.
 */
final class EditSnsLoginListener implements LeoMegaManager.LoginListener {
    final EditLoginOrRegisterFragment fragment;

    EditSnsLoginListener(EditLoginOrRegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLoginSuccess(AccountProxy accountProxy) {
        // getAccountInfo is dereferenced here for logging and again in every login call, so it has
        // to be non-null on success.
        fragment.logd(accountProxy.getAccountInfo().toString());
        // Only Facebook, WeChat and Twitter lead to a server login; any other type is skipped
        // without tracking and without touching the loading view.
        switch (accountProxy.getSnsType()) {
            case LEO_MEGA_SNS_TYPE_FACEBOOK:
                AnalyticsUtils.trackLoginRegister("lgn_fb_suc");
                // The numeric codes do not follow the case order: Facebook is 1, Twitter 2 and
                // WeChat 3.
                EditLoginOrRegisterFragment.login(fragment, "fb", accountProxy.getSessionId(),
                        accountProxy.getAccountInfo().getProductAccountId(), 1);
                break;
            case LEO_MEGA_SNS_TYPE_WEIXIN:
                AnalyticsUtils.trackLoginRegister("lgn_wechat_suc");
                EditLoginOrRegisterFragment.login(fragment, "wx", accountProxy.getSessionId(),
                        accountProxy.getAccountInfo().getProductAccountId(), 3);
                break;
            case LEO_MEGA_SNS_TYPE_TWITTER:
                AnalyticsUtils.trackLoginRegister("lgn_tw_suc");
                EditLoginOrRegisterFragment.login(fragment, "tw", accountProxy.getSessionId(),
                        accountProxy.getAccountInfo().getProductAccountId(), 2);
                break;
        }


    }

    @Override
    public final void onLoginStart() {
        // Hiding is posted to the UI thread. As in onLoginFailure, it is skipped when the
        // fragment is detached.
        FragmentActivity activity = fragment.getActivity();
        if (activity != null){
            activity.runOnUiThread(new EditSnsHideLoadingRunnable(this));
        }
    }

    @Override
    public final void onLoginFailure(AccountProxy accountProxy) {
        FragmentActivity activity = fragment.getActivity();
        // getActivity returns null once the fragment is detached, and the check keeps
        // runOnUiThread off that null.
        if (activity != null){
            activity.runOnUiThread(new EditSnsFailHideLoadingRunnable(this));
        }
        // Types not listed, and a failure with no type (the SDK's screen started without one),
        // record nothing.
        if (accountProxy.getSnsType() == null) {
            return;
        }
        // Each failure tag mirrors its success tag, with fail in place of suc.
        switch (accountProxy.getSnsType()) {
            case LEO_MEGA_SNS_TYPE_FACEBOOK:
                AnalyticsUtils.trackLoginRegister("lgn_fb_fail");
                break;
            case LEO_MEGA_SNS_TYPE_WEIXIN:
                AnalyticsUtils.trackLoginRegister("lgn_wechat_fail");
                break;
            case LEO_MEGA_SNS_TYPE_TWITTER:
                AnalyticsUtils.trackLoginRegister("lgn_tw_fail");
                break;
        }
    }
}
