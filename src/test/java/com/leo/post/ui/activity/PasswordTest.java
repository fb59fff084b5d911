/*
 * Covers two password flows against the shared server: a reset mail requested from the
 * forgot-password screen reached through email sign-in, and a password change made from Settings.
 * Each test creates its user through LoginTest's HTTP helpers. It moves from screen to screen by
 * launching each started intent with AppStartTest.launch, then checks either the dialog shown or
 * the server's answer to fresh sign-ins. setUp logs out first so no stored user leaks in from an
 * earlier test.
 */
package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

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
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Forgot password from the email sign-in page; change password from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PasswordTest {

    @Before
    public void setUp() throws Exception {
        // Called only so the shared server exists before the test; the return value is not kept.
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
        UserManager.Instance.logout();
    }

    @Test
    public void forgotPasswordSendsTheResetMail() throws Exception {
        LoginTest.signUp("dan@example.com", "secret1", "Dan");
        LoginActivity login = AppStartTest.launch(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        LoginTest.page(login, com.leo.post.ui.fragment.LoginOrRegisterFragment.class).getView().findViewById(R.id.login_button).performClick();
        LoginTest.page(login, com.leo.post.ui.fragment.LoginFragment.class).getView().findViewById(R.id.forgot_pswd).performClick();
        // Robolectric records started intents but does not open them, so the forgot-password
        // intent is launched by hand.
        ForgetPswdActivity forget = AppStartTest.launch(ForgetPswdActivity.class, AppStartTest.nextStarted(login));
        View root = forget.getWindow().getDecorView();
        // The field sits in the activity's own layout, so the decor view is the root that is
        // searched.
        LoginTest.type(forget, root, R.id.forget_account, "dan@example.com");
        forget.findViewById(R.id.forget_get_pswd).performClick();
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The dialog comes only after the reset request returns, so the wait checks both
                // that a dialog exists and that it is showing.
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).contains(forget.getString(R.string.check_email)));
        // The query carries the email URL-encoded ('@' becomes %40), so the logged request line
        // must match that form.
        assertTrue(StandInServer.shared().requests.contains("POST /user/password/reset?email=dan%40example.com"));
    }

    @Test
    public void changePasswordFromSettings() throws Exception {
        // Signs up, signs in over HTTP and stores the user, so Settings opens already logged in.
        LoginTest.signedIn("eve@example.com", "secret1", "Eve");
        SettingsActivity settings = AppStartTest.launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        settings.findViewById(R.id.change_password_content).performClick();
        final ChangePasswordActivity change = AppStartTest.launch(ChangePasswordActivity.class, AppStartTest.nextStarted(settings));
        View root = change.getWindow().getDecorView();
        LoginTest.type(change, root, R.id.old_password, "secret1");
        LoginTest.type(change, root, R.id.new_password, "secret9");
        LoginTest.type(change, root, R.id.retype_password, "secret9");
        Screens.dump(change, "change-password");
        change.findViewById(R.id.btn_reset).performClick();
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The change screen finishing is the signal that its request has completed.
                return change.isFinishing();
            }
        });
        // The new password signs in now; the old one no longer does.
        assertEquals(true, LoginTest.post("/user/sign_in", null, "{\"email\":\"eve@example.com\",\"password\":\"secret9\"}").get("ok").getAsBoolean());
        // Each sign-in reply carries "ok" at its top level; the old password must now get false.
        assertEquals(false, LoginTest.post("/user/sign_in", null, "{\"email\":\"eve@example.com\",\"password\":\"secret1\"}").get("ok").getAsBoolean());
    }
}
