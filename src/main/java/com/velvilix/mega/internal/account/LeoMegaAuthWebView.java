/*
 * Full-screen WebView for a third-party authorization page hosted by LeoMegaLoginActivity.
 * loadAuthWebView builds a white RelativeLayout holding the web view and a centered spinner and
 * installs it as the activity's content. It registers both views with the activity for teardown,
 * then configures the view and loads the URL. Navigations to the API's own host are offered to the
 * AuthCallback to intercept. Before loading, the cookies of a chosen domain are overwritten and
 * session cookies dropped; releaseWebView writes the saved values back before destroying the view.
 */
package com.velvilix.mega.internal.account;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.velvilix.mega.internal.ApiUrls;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

public class LeoMegaAuthWebView extends WebView {

    /**
     * Supplied by the login channel: it decides which redirects to the API host end the web flow,
     * and it hears about a missing URL.
     */
    public interface AuthCallback {

        /**
         * 授权页面的url跳转拦截
         * @param uri url地址
         * @return true 拦截跳转  false不拦截跳转
         */
        boolean onUrlIntercept(String uri);

        /**
         *   授权页面出错
         * @param message 错误信息
         */
        void onAuthError(String message);

    }

    public static LeoMegaAuthWebView loadAuthWebView(
            LeoMegaLoginActivity activity, String url,
            String clearCookieDomain, AuthCallback callback) {

        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        RelativeLayout rl = new RelativeLayout(activity);
        rl.setLayoutParams(rlParams);
        rl.setBackgroundColor(Color.WHITE);

        LeoMegaAuthWebView webView = new LeoMegaAuthWebView(activity);
        rl.addView(webView, rlParams);

        // loading bar
        ProgressBar progressBar = new ProgressBar(activity, null,
                android.R.attr.progressBarStyle);
        RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        pbParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rl.addView(progressBar, pbParams);

        // setAuthViews is needed so that onDestroy can later remove this layout and release the
        // web view, which restores cookies.
        activity.setContentView(rl);
        activity.setAuthViews(rl, webView);
        // The client and settings are installed before the first load.
        webView.initAuthWebView();

        // Must come before loadAuthUrl, because an empty URL reports through this callback; with
        // no callback set, the error is dropped.
        webView.setCallback(callback);
        webView.loadAuthUrl(url, clearCookieDomain, progressBar);
        return webView;
    }

    public LeoMegaAuthWebView(Activity activity) {
        super(activity);
    }

    public LeoMegaAuthWebView(Activity activity, AttributeSet attrs) {
        super(activity, attrs);
    }

    public LeoMegaAuthWebView(Activity activity, AttributeSet attrs, int defStyle) {
        super(activity, attrs, defStyle);
    }

    /**
     * JavaScript and DOM storage are enabled for the auth page, while saving form data and
     * passwords is off. From API 19, cached content is preferred over the network.
     */
    public void initAuthWebView() {
        setWebViewClient(new AuthWebViewClient());
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 19) {
            getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
        getSettings().setDomStorageEnabled(true);
        getSettings().setSaveFormData(false);
        getSettings().setSavePassword(false);
    }

    /**
     * An empty URL reports an error and leaves cookies untouched. Otherwise the domain and spinner
     * are stored first, because clearCookie reads the domain and the page client hides the
     * spinner.
     */
    public void loadAuthUrl(String url, String clearCookieDomain, ProgressBar progressBar) {
        if (TextUtils.isEmpty(url)) {
            if (null != mAuthCallback) {
                mAuthCallback.onAuthError("auth url is null");
            }
            return;
        }

        mClearCookieDomain = clearCookieDomain;
        mProgressBar = progressBar;
        clearCookie();
        loadUrl(url);
    }

    /**
     * restoreCookie runs first, while the saved fields are still held; destroy runs last, and the
     * view must not be used after it.
     */
    public void releaseWebView() {
        restoreCookie();
        stopLoading();
        removeAllViews();
        destroy();
    }

    public void setCallback(AuthCallback callback) {
        mAuthCallback = callback;
    }

    private void showLoadingDialog() {
    }

    private void hideLoadingDialog() {
        // Nulling the field turns later page-finished or error events into no-ops once the spinner
        // is hidden.
        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.GONE);
            mProgressBar = null;
        }
    }

    /**
     * Only URLs whose host equals the host of the base API URL reach the callback. Null, malformed
     * or foreign URLs return false and load normally.
     */
    public boolean shouldOverrideUrlLoading(String url) {
        boolean intercept = false;
        if (null != url && null != mAuthCallback) {
            URL newUrl;
            try {
                newUrl = new URL(url);
            } catch (MalformedURLException e) {
                return intercept;
            }

            String newHost = newUrl.getHost();
            String baseHost;
            try {
                // The base host is recomputed from ApiUrls on each navigation, and the comparison
                // ignores case, so hosts that differ only in letter case still match.
                baseHost = new URL(ApiUrls.getBaseUrl()).getHost();
            } catch (MalformedURLException e) {
                return intercept;
            }
            if (!TextUtils.isEmpty(newHost) && newHost.equalsIgnoreCase(baseHost)) {
                intercept = mAuthCallback.onUrlIntercept(url);
            }
        }
        return intercept;
    }

    private void clearCookie() {
        // Does nothing without a domain, or when the domain has no name=value cookies. Each name
        // found is overwritten with the value -1. Session cookies are then removed and the store
        // is persisted, using flush from Lollipop and CookieSyncManager before it.
        if (!TextUtils.isEmpty(mClearCookieDomain)) {
            CookieManager cm = CookieManager.getInstance();
            String sCookie = cm.getCookie(mClearCookieDomain);
            Vector<String[]> cookieFields = getCookieFieldsByUrl(sCookie);
            if (null != cookieFields && !cookieFields.isEmpty()) {
                int size = cookieFields.size();
                for (int i = 0; i < size; i++) {
                    String[] aCookie = cookieFields.get(i);
                    String aCookiePair = aCookie[0] + "=" + "-1";
                    cm.setCookie(mClearCookieDomain, aCookiePair);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cm.removeSessionCookies(null);
                    cm.flush();
                } else {
                    cm.removeSessionCookie();
                    CookieSyncManager.createInstance(getContext()).sync();
                }
                // Set only when something was overwritten, so otherwise restoreCookie has nothing
                // to undo.
                mCookieToRestore = cookieFields;
            }
        }
    }

    /**
     * Writes back each saved entry. A bare "a=" splits to ["a",""] and is restored with its empty
     * value. The list is cleared so a second release does nothing.
     */
    private void restoreCookie() {
        if (!TextUtils.isEmpty(mClearCookieDomain) && null != mCookieToRestore) {
            CookieManager cm = CookieManager.getInstance();
            int size = mCookieToRestore.size();
            for (int i = 0; i < size; i++) {
                String[] aCookie = mCookieToRestore.get(i);
                if (aCookie.length > 1) {
                    String aCookiePair = aCookie[0] + "=" + aCookie[1];
                    cm.setCookie(mClearCookieDomain, aCookiePair);
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cm.flush();
            } else {
                CookieSyncManager.createInstance(getContext()).sync();
            }
            mCookieToRestore = null;
        }
    }

    /**
     * Splits a cookie string such as a=1; b=x=y; c into trimmed parts and keeps only those
     * containing '=', split at the first one, giving [a,1] and [b,x=y] while c is dropped. Returns
     * null rather than an empty list when the input is null, empty or has no pairs, and the caller
     * checks for this.
     */
    private Vector<String[]> getCookieFieldsByUrl(String rawCookie) {
        Vector<String[]> ret = null;
        if (rawCookie != null && rawCookie.length() != 0) {
            // get all raw cookie pairs
            String[] rawCookies = rawCookie.split(";");
            int size = rawCookies.length;
            for (int i = 0; i < size; i++) {
                rawCookies[i] = rawCookies[i].trim();
            }

            Vector<String[]> cookieFields = new Vector<String[]>();
            for (int i = 0; i < size; i++) {
                if (rawCookies != null && rawCookies.length != 0) {
                    if (rawCookies[i].contains("=")) {
                        // make cookie pair to key value
                        String[] aCookieFields = rawCookies[i].split("=", 2);
                        cookieFields.add(aCookieFields);
                    }
                }
            }
            if (!cookieFields.isEmpty()) {
                ret = cookieFields;
            }
        }
        return ret;

    }

    /**
     * Routes page events back to the outer view. Page starts call the loading hook, finishes and
     * errors hide the spinner, and URL overrides go to the host check.
     */
    private final class AuthWebViewClient extends WebViewClient {

        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            showLoadingDialog();
        }

        @Override
        public final void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            hideLoadingDialog();
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // The cast holds because this private client is created only by initAuthWebView on a
            // LeoMegaAuthWebView.
            return ((LeoMegaAuthWebView) view).shouldOverrideUrlLoading(url);
        }

        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            hideLoadingDialog();
        }

        @Override
        public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The super call keeps WebViewClient's default handling of the certificate error; only
            // the spinner is hidden here.
            super.onReceivedSslError(view, handler, error);
            hideLoadingDialog();
        }
    }

    private ProgressBar mProgressBar;
    private AuthCallback mAuthCallback;
    //clear cookie support
    private String mClearCookieDomain;
    /**
     * Name/value pairs overwritten by clearCookie; null when there is nothing to restore.
     */
    private Vector<String[]> mCookieToRestore;
}
