package com.leo.post.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.ui.activity.LoginActivity;
import com.leo.post.ui.activity.LoginTest;
import com.leo.post.ui.activity.MeActivity;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowWebView;

import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.time.Duration;

/** Sign-in through outside services: the sign-in SDK's web view, its stand-in pages and the WeChat reply. */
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

    /** Waits until something is started from the application context (as the SDK starts its screen). */
    static Intent nextStartedByApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("nothing started");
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
        URI page = URI.create(pageUrl);
        HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/sns/" + service + "/authorize?" + page.getRawQuery()).openConnection();
        c.setInstanceFollowRedirects(false);
        assertEquals(302, c.getResponseCode());
        return c.getHeaderField("Location");
    }

    /** Taps the service's button on the first sign-in page and goes through its web sign-in; returns the screen. */
    static LoginActivity signInWith(int button, String service) throws Exception {
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginTest.page(login, LoginOrRegisterFragment.class).getView().findViewById(button).performClick();
        Intent auth = nextStartedByApp();
        android.app.Activity web = AppStartTest.launch(
                com.velvilix.mega.internal.account.LeoMegaLoginActivity.class, auth);
        WebView view = findWebView(web.getWindow().getDecorView());
        for (int i = 0; i < 100 && shadowOf(view).getLastLoadedUrl() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        String redirect = signInPage(shadowOf(view).getLastLoadedUrl(), service);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, redirect));
        return login;
    }

    @Test
    public void facebookSignInOpensMe() throws Exception {
        LoginActivity login = signInWith(R.id.facebook_login_iv, "facebook");
        assertEquals(MeActivity.class.getName(), AppStartTest.nextStarted(login).getComponent().getClassName());
        assertTrue(server.requests.contains("POST /productaccount/1.0/code/login"));
        assertTrue(UserManager.Instance.isLoggedIn());
    }
}
