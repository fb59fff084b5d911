/*
 * Process-wide entry point for login. It keeps one LoginListener and hands login requests to
 * LoginHandler. LeoMegaCallbacks reads the listener from here to report results.
 */
package com.velvilix.mega;

import android.content.Context;

import com.velvilix.mega.internal.account.LoginHandler;

public class LeoMegaManager {
    private static volatile LeoMegaManager instance;
    private LoginListener listener = null;
    private AccountMarker marker = null;
    private Context context;

    private LeoMegaManager(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context is used;
     * later contexts are ignored.
     */
    public static LeoMegaManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LeoMegaManager.class) {
                if (instance == null) {
                    instance = new LeoMegaManager(context);
                }
            }
        }
        return instance;
    }

    public final LoginListener getListener() {
        return listener;
    }

    /**
     * Replaces any earlier listener. Passing null silences results, because LeoMegaCallbacks skips
     * a null listener.
     */
    public final void setListener(LoginListener listener) {
        this.listener = listener;
    }

    /**
     * Returns whatever LoginHandler.tryLogin reports for the given type.
     */
    public final boolean loginWithAccount(SnsType snsType) {
        return LoginHandler.getInstance(context).tryLogin(snsType);
    }

    public final void wxLogin(String arg_account) {
        LoginHandler.getInstance(context).loginWeixin(arg_account);
    }

    public interface LoginListener {
        void onLoginStart();

        void onLoginSuccess(AccountProxy accountProxy);

        void onLoginFailure(AccountProxy accountProxy);
    }

    public interface AccountMarker {
    }

    public enum SnsType {
        LEO_MEGA_SNS_TYPE_LEO,
        LEO_MEGA_SNS_TYPE_FACEBOOK,
        LEO_MEGA_SNS_TYPE_TWITTER,
        LEO_MEGA_SNS_TYPE_WEIXIN,
        LEO_MEGA_SNS_TYPE_WEIBO
    }
}
