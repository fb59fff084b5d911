package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.Gson;
import com.leo.network.response.RegisterResponse;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/** Profile completion after sign-up; the Me screen's header; log-out and a nickname edit from Settings. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
        UserManager.Instance.logout();
    }

    /** Signs up as RegisterSubscriber leaves it (the new user and the server's default avatars) and opens the profile screen. */
    static UserInfoActivity signedUp(String email) throws Exception {
        RegisterResponse reply = new Gson().fromJson(LoginTest.signUp(email, "secret1", null)
                .getAsJsonObject("data"), RegisterResponse.class);
        UserManager.Instance.setUser(reply);
        UserManager.Instance.setAvatars(reply.getAvatarModels());
        return AppStartTest.launch(UserInfoActivity.class, new Intent(RuntimeEnvironment.getApplication(), UserInfoActivity.class));
    }

    /** Types the name, picks female and an age group on the profile screen. */
    static void fillIn(UserInfoActivity info, String name) {
        LoginTest.type(info, info.getWindow().getDecorView(), R.id.your_name, name);
        info.findViewById(R.id.female_radio).performClick();
        info.findViewById(R.id.birthday_layout).performClick();
        // The age list opens in a window of its own.
        View age = null;
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(info.getSystemService(Context.WINDOW_SERVICE))).getViews()) {
            age = age != null ? age : window.findViewById(R.id.sec_age);
        }
        age.performClick();
    }

    @Test
    public void completeProfileAfterSignUp() throws Exception {
        UserInfoActivity info = signedUp("fay@example.com");
        fillIn(info, "Fay");
        Screens.dump(info, "profile");
        info.findViewById(R.id.ok_button).performClick();
        Intent next = AppStartTest.nextStarted(info);
        assertEquals(MeActivity.class.getName(), next.getComponent().getClassName());
        // What the server stored, as its reply put it in the app.
        assertEquals("Fay", UserManager.Instance.getUser().getNickName());
        assertEquals("F", UserManager.Instance.getUser().getGender());
        assertTrue(UserManager.Instance.getUser().getAvatar().endsWith(".png"));
        assertFalse(UserManager.Instance.getUser().getBirthday().isEmpty());
    }

    @Test
    public void meShowsTheUserAndSettingsLogsOut() throws Exception {
        LoginTest.signedIn("gus@example.com", "secret1", "Gus");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MeActivity.class).putExtra("from", 1);
        final MeActivity me = AppStartTest.launch(MeActivity.class, intent);
        Screens.dump(me, "me");
        assertTrue(Screens.texts(me.getWindow().getDecorView()).contains("Gus"));
        final int asked = userInfoRequests();
        me.findViewById(R.id.settings_iv).performClick();
        SettingsActivity settings = AppStartTest.launch(SettingsActivity.class, AppStartTest.nextStarted(me));
        filled(asked);
        settings.findViewById(R.id.right_tv).performClick();
        assertEquals(LoginActivity.class.getName(), AppStartTest.nextStarted(settings).getComponent().getClassName());
        assertFalse(UserManager.Instance.isLoggedIn());
        LoginTest.waitFor(new java.util.concurrent.Callable<Boolean>() {
            public Boolean call() {
                return me.isFinishing();
            }
        });
    }

    @Test
    public void editNicknameFromSettings() throws Exception {
        final String id = LoginTest.signedIn("hal@example.com", "secret1", "Hal").getId();
        final int asked = userInfoRequests();
        SettingsActivity settings = AppStartTest.launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        filled(asked);
        settings.findViewById(R.id.name_content).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        LoginTest.type(settings, dialog.getWindow().getDecorView(), R.id.dialog_input, "Hally");
        dialog.findViewById(R.id.dialog_confirm).performClick();
        LoginTest.waitFor(() -> onServer("/user?id=" + id).contains("\"nickname\":\"Hally\""));
        Screens.dump(settings, "settings-name");
        assertTrue(Screens.texts(settings.getWindow().getDecorView()).contains("Hally"));
    }

    /** The screen has asked for a photo: one is picked from the phone's photos and clipped; returns the clipped file. */
    static java.io.File pickAndClipPhoto(Activity screen) throws Exception {
        Uri photo = CameraScreenTest.storeOnePhoto();
        shadowOf(screen).receiveResult(AppStartTest.nextStarted(screen), Activity.RESULT_OK, new Intent().setData(photo));
        Intent toClip = AppStartTest.nextStarted(screen);
        ClipImageActivity clip = AppStartTest.launch(ClipImageActivity.class, toClip);
        CameraScreenTest.run(200);
        clip.findViewById(R.id.btn_select).performClick();
        Intent clipped = shadowOf(clip).getResultIntent();
        shadowOf(screen).receiveResult(toClip, Activity.RESULT_OK, clipped);
        return new java.io.File(clipped.getData().getPath());
    }

    /** Waits until the server's record of the user points at an uploaded picture; checks it is the file. */
    static void uploadedAvatarIs(String id, java.io.File photo) throws Exception {
        LoginTest.waitFor(() -> onServer("/user?id=" + id).contains("/uploads/"));
        String avatar = new com.google.gson.JsonParser().parse(onServer("/user?id=" + id)).getAsJsonObject()
                .getAsJsonObject("data").get("avatar").getAsString();
        assertEquals(photo.length(), onServer(avatar.substring(avatar.indexOf("/uploads/"))).length());
    }

    @Test
    public void ownAvatarPhotoFromSettingsIsUploaded() throws Exception {
        final String id = LoginTest.signedIn("ivy@example.com", "secret1", "Ivy").getId();
        final int asked = userInfoRequests();
        SettingsActivity settings = AppStartTest.launch(SettingsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        filled(asked);
        settings.findViewById(R.id.header_content).performClick();
        uploadedAvatarIs(id, pickAndClipPhoto(settings));
    }

    @Test
    public void completeProfileWithAnOwnPhotoUploadsIt() throws Exception {
        UserInfoActivity info = signedUp("joy@example.com");
        // A tap on the add slot after the preset avatars brings it to the front and asks for a photo.
        int slot = info.avatarGallery.getSelectedItemPosition() + 2;
        info.avatarGallery.setSelection(slot);
        info.avatarGallery.performItemClick(null, slot, slot);
        java.io.File photo = pickAndClipPhoto(info);
        fillIn(info, "Joy");
        info.findViewById(R.id.ok_button).performClick();
        uploadedAvatarIs(UserManager.Instance.getUser().getId(), photo);
    }

    /** What the stand-in server answers at the path. */
    static String onServer(String path) throws Exception {
        return new java.util.Scanner(new java.net.URL(StandInServer.shared().getBaseUrl() + path).openStream(), "ISO-8859-1")
                .useDelimiter("\\A").next();
    }

    /** How often the server has been asked for the signed-in user. */
    static int userInfoRequests() throws Exception {
        return java.util.Collections.frequency(StandInServer.shared().requests, "GET /user?id=" + UserManager.Instance.getUser().getId());
    }

    /** Settings asks the server for the user on opening: waits until that answer is in, as a user sees the screen filled. */
    static void filled(final int asked) throws Exception {
        LoginTest.waitFor(() -> userInfoRequests() > asked);
        for (int i = 0; i < 10; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(30);
        }
    }
}
