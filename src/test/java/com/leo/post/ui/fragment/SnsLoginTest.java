package com.leo.post.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.ui.activity.LoginActivity;
import com.leo.post.ui.activity.LoginTest;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.post.util.UserManager;
import com.leo.post.wxapi.WXEntryActivity;
import com.leo.standin.StandInServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.velvilix.mega.internal.ConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Sign-in through outside services: the sign-in SDK's web view and the services' stand-in pages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnsLoginTest {

    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
        UserManager.Instance.logout();
    }

    /** Waits until the screen is started (from any context: the SDK starts its own), passing over others (an update offer). */
    static Intent started(Class<?> screen) throws Exception {
        return started(screen.getName());
    }

    public static Intent started(String screen) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(screen)) {
                return next;
            }
            Thread.sleep(next == null ? 50 : 0);
        }
        throw new AssertionError(screen + " not started");
    }

    static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The outside service's page as the stand-in serves it (the person signs in there): its
     * redirect, which the web view is then sent to.
     */
    static String signInPage(String pageUrl, String service) throws Exception {
        String query = pageUrl.substring(pageUrl.indexOf('?') + 1).replace(" ", "%20");
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/sns/" + service + "/authorize?" + query).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Taps the service's button on the first sign-in page, once the sign-in settings are in. */
    static LoginActivity tapOnSignIn(int button) throws Exception {
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // The sign-in settings that the SDK loads from the server five seconds after the app starts.
        com.leo.analytics.SdkSingletons.waitFor("the sign-in settings",
                () -> !TextUtils.isEmpty(ConfigManager.getInstance(RuntimeEnvironment.getApplication()).getAppIdValue()));
        LoginTest.page(login, LoginOrRegisterFragment.class).getView().findViewById(button).performClick();
        return login;
    }

    /** Taps the service's button on the first sign-in page and goes through its web sign-in; returns the screen. */
    static LoginActivity signInWith(int button, String service) throws Exception {
        LoginActivity login = tapOnSignIn(button);
        Intent auth = started(com.velvilix.mega.internal.account.LeoMegaLoginActivity.class);
        android.app.Activity web = AppStartTest.launch(
                com.velvilix.mega.internal.account.LeoMegaLoginActivity.class, auth);
        WebView view = null;
        for (int i = 0; i < 200 && (view == null || shadowOf(view).getLastLoadedUrl() == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            view = findWebView(web.getWindow().getDecorView());
        }
        String redirect = signInPage(shadowOf(view).getLastLoadedUrl(), service);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect));
        return login;
    }

    @Test
    public void facebookSignInOpensHome() throws Exception {
        signInWith(R.id.facebook_login_iv, "facebook");
        started(HomeActivity.class);
        assertTrue(server.requests.contains("POST /productaccount/1.0/code/login"));
        assertTrue(UserManager.Instance.isLoggedIn());
    }

    /** The WeChat app on the phone: its package, signed with the certificate that the WeChat SDK checks. */
    public static void installWeChat() throws Exception {
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void weChatSignInOpensHome() throws Exception {
        installWeChat();
        tapOnSignIn(R.id.wechat_login_iv);
        // WeChat gets the sign-in request; the person signs in there (the stand-in's WeChat page gives the code).
        Intent ask = started(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        SendAuth.Req req = new SendAuth.Req(ask.getExtras());
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.state = req.state;
        resp.code = Uri.parse(signInPage("?redirect_uri=" + server.getBaseUrl() + "/sns/weixin/callback", "weixin")).getQueryParameter("code");
        // WeChat answers through the same channel, as the WeChat app.
        MMessageActV2.Args answer = new MMessageActV2.Args();
        answer.targetPkgName = RuntimeEnvironment.getApplication().getPackageName();
        answer.content = ask.getStringExtra("_mmessage_content");
        answer.bundle = new Bundle();
        resp.toBundle(answer.bundle);
        answer.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        }, answer);
        AppStartTest.launch(WXEntryActivity.class, started(WXEntryActivity.class));
        started(HomeActivity.class);
        assertTrue(server.requests.contains("POST /productaccount/1.0/code/login"));
        assertTrue(UserManager.Instance.isLoggedIn());
    }

    @Test
    public void twitterSignInOpensHome() throws Exception {
        signInWith(R.id.twitter_login_iv, "twitter");
        started(HomeActivity.class);
        assertTrue(server.requests.contains("POST /productaccount/1.0/oauth1/reqtoken/login"));
        assertTrue(UserManager.Instance.isLoggedIn());
    }
}
