/*
 * Runs the sign-in and sign-up screens under Robolectric against the server that
 * StandInServer.shared() returns, and holds static helpers that other tests reuse. A test
 * typically creates a user over plain HTTP, drives the pager pages of LoginActivity by typing and
 * clicking, then checks the next started activity, the latest toast, UserManager and the server's
 * request log. waitFor is the common way to let both the main looper and background threads
 * progress. setUp logs out before each test so no stored user carries over.
 */
package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.leo.network.model.UserModel;
import com.leo.network.response.RegisterResponse;
import com.google.gson.JsonParser;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Email sign-up, sign-in and a wrong password on the sign-in screen, as the home avatar opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginTest {

    /**
     * Set in setUp and shared by the tests; it is read for its request log.
     */
    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        // Frame callbacks then run only as the looper clock is advanced, which waitFor does in 50
        // ms steps.
        ShadowChoreographer.setPaused(true);
        // UserManager.Instance is static and can keep a user from an earlier test, so it is
        // cleared first.
        UserManager.Instance.logout();
    }

    /** Runs the main looper (and lets real threads work) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // At most 200 rounds: each miss advances the main looper 50 ms and sleeps 30 ms of real
        // time for other threads. That bounds the wait at 10 s of looper time and about 6 s of
        // wall time.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(30);
        }
        // A last check after the loop, so a condition that never holds fails the test instead of
        // returning quietly.
        assertTrue(condition.call());
    }

    /** A user the stand-in server knows, signed up (and named, when a nickname is given) as the app does; returns its reply. */
    public static JsonObject signUp(String email, String password, String nickname) throws Exception {
        // The JSON is built by string concatenation, so the email and password must not contain
        // quotes or backslashes.
        JsonObject user = post("/user/sign_up", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}");
        if (nickname != null) {
            // The rename is addressed by the id in the sign-up reply's data object; its own reply
            // is dropped.
            post("/user?id=" + user.getAsJsonObject("data").get("id").getAsString(), null, "{\"nickname\":\"" + nickname + "\"}");
        }
        return user;
    }

    /** Signs up (and names) a user on the stand-in server and stores its sign-in as the app does. */
    public static UserModel signedIn(String email, String password, String nickname) throws Exception {
        signUp(email, password, nickname);
        // The sign-in reply's data object is mapped by Gson onto RegisterResponse and held as a
        // UserModel.
        JsonObject data = post("/user/sign_in", null, "{\"email\":\"" + email + "\",\"password\":\"" + password + "\"}").getAsJsonObject("data");
        UserModel user = new Gson().fromJson(data, RegisterResponse.class);
        // Stores the user the way the app does after signing in, so later screens start logged in
        // without going through the login UI.
        UserManager.Instance.setUser(user);
        return user;
    }

    /**
     * Sends the body as UTF-8 in a POST to the shared server's base URL plus path. Scanner with
     * the \\A delimiter reads the whole reply as one token, which is parsed as a JSON object. An
     * HTTP error status makes getInputStream throw, and a reply that is not a JSON object also
     * fails the caller.
     */
    public static JsonObject post(String path, String uid, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(StandInServer.shared().getBaseUrl() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        OutputStream out = c.getOutputStream();
        out.write(body.getBytes(StandardCharsets.UTF_8));
        out.close();
        return JsonParser.parseString(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
    }

    /**
     * Waits until the fragment of that class has a laid-out view with a non-zero width, then
     * returns it. A page that never appears fails inside waitFor.
     */
    public static <T extends Fragment> T page(LoginActivity login, final Class<T> type) throws Exception {
        // A final copy that the anonymous Callable can capture.
        final LoginActivity activity = login;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The pager's smooth scroll does not run here: end it as a finished swipe would.
                ViewPager pager = (ViewPager) activity.findViewById(R.id.view_pager);
                pager.setCurrentItem(pager.getCurrentItem(), false);
                // The first find only guards against null, so getView() is never called on a
                // fragment that does not exist. A width of 0 means the page has not been laid out
                // yet.
                View page = find(activity, type) == null ? null : find(activity, type).getView();
                return page != null && page.getWidth() > 0;
            }
        });
        return find(login, type);
    }

    private static <T extends Fragment> T find(LoginActivity login, Class<T> type) {
        // Returns the first match in the support FragmentManager's list, or null if there is none.
        // If two fragments share a class, list order decides.
        for (Fragment f : login.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        return null;
    }

    /** Taps the field and types into it. */
    public static void type(Activity activity, View page, int id, String text) {
        EditText edit = (EditText) page.findViewById(id);
        // Focus is also set on the activity's shadow, so code that reads getCurrentFocus sees this
        // field as it would after a real tap.
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** The sign-in screen with the email page open and filled in; the OK button pressed. */
    static LoginActivity signIn(String email, String password) throws Exception {
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        Screens.dump(login, "login");
        // Each page() call waits for its fragment's view. The second one waits for the email page
        // that the login button brings in.
        page(login, com.leo.post.ui.fragment.LoginOrRegisterFragment.class).getView().findViewById(R.id.login_button).performClick();
        View page = page(login, com.leo.post.ui.fragment.LoginFragment.class).getView();
        type(login, page, R.id.acount_name, email);
        type(login, page, R.id.acount_password, password);
        page.findViewById(R.id.ok_button).performClick();
        Screens.dump(login, "login-email");
        return login;
    }

    @Test
    public void signInWithEmailOpensMe() throws Exception {
        signUp("ann@example.com", "secret1", "Ann");
        LoginActivity login = signIn("ann@example.com", "secret1");
        // nextStarted gives the intent the screen started after the OK tap.
        Intent next = AppStartTest.nextStarted(login);
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Ann", UserManager.Instance.getUser().getNickName());
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        signUp("bob@example.com", "secret1", "Bob");
        final LoginActivity login = signIn("bob@example.com", "secret2");
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The refusal only shows after the server replies, so the toast is polled.
                // invalid_email is the text expected for a wrong password.
                return login.getString(R.string.invalid_email).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertTrue(!UserManager.Instance.isLoggedIn());
        // No activity was started, so the user stays on the sign-in screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registerOpensProfileCompletion() throws Exception {
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        page(login, com.leo.post.ui.fragment.LoginOrRegisterFragment.class).getView().findViewById(R.id.sign_up_button).performClick();
        View page = page(login, com.leo.post.ui.fragment.RegisterFragment.class).getView();
        type(login, page, R.id.acount_name, "cat@example.com");
        type(login, page, R.id.acount_password, "secret1");
        type(login, page, R.id.acount_retype_password, "secret1");
        page.findViewById(R.id.ok_button).performClick();
        Screens.dump(login, "register");
        Intent next = AppStartTest.nextStarted(login);
        assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.requests.contains("POST /user/sign_up"));
        assertEquals(4, UserManager.Instance.getAvatars().size());
    }

    @Test
    public void signUpRefusesAnAddressWithoutADotAndTakesAShortDomain() throws Exception {
        // The shared server's log keeps requests from other tests, so the count is taken first.
        // The last assertion then needs exactly one new sign-up.
        int signUps = Collections.frequency(server.requests, "POST /user/sign_up");
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        page(login, com.leo.post.ui.fragment.LoginOrRegisterFragment.class).getView().findViewById(R.id.sign_up_button).performClick();
        View page = page(login, com.leo.post.ui.fragment.RegisterFragment.class).getView();
        type(login, page, R.id.acount_name, "ann@examplecom");
        type(login, page, R.id.acount_password, "secret1");
        type(login, page, R.id.acount_retype_password, "secret1");
        page.findViewById(R.id.ok_button).performClick();
        // The address without a dot is refused before any request, so the toast is read without
        // waiting; the final count confirms no request went out.
        assertEquals(login.getString(R.string.email_error), ShadowToast.getTextOfLatestToast());
        // Only the email is retyped; both password fields keep "secret1".
        type(login, page, R.id.acount_name, "a@b.co");
        page.findViewById(R.id.ok_button).performClick();
        assertEquals(UserInfoActivity.class.getName(), AppStartTest.nextStarted(login).getComponent().getClassName());
        assertEquals(signUps + 1, Collections.frequency(server.requests, "POST /user/sign_up"));
    }
}
