/*
 * Robolectric tests of the settings screen, each reached through openSettings, which signs in a
 * fresh user, opens the Me screen, taps its settings button and launches the activity that tap
 * started. setUp leaves every test signed out with frame callbacks paused, so a test moves the
 * screens on only by clicking or advancing the main looper. The tests cover the cache size shown
 * and then cleared after the confirm dialog, the help page loading its bundled FAQ asset, and the
 * gender icon for a user with no gender.
 */
package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;
import com.leo.stat.StatServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

/** Settings as the Me screen opens it: clearing the cache (its tap's event reaching the stat server) and the help page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
        // Logging out drops any user an earlier test left behind, so openSettings always starts
        // from a signed-out app.
        UserManager.Instance.logout();
    }

    /** Signs a new user in, opens the Me screen and taps its settings button. */
    public static SettingsActivity openSettings() throws Exception {
        ShadowChoreographer.setPaused(true);
        // The nanosecond timestamp makes each call's address new, so every call signs in a
        // separate new user.
        LoginTest.signedIn("ivy" + System.nanoTime() + "@example.com", "secret1", "Ivy");
        MeActivity me = AppStartTest.launch(MeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeActivity.class).putExtra("from", 1));
        me.findViewById(R.id.settings_iv).performClick();
        // nextStarted hands back the intent the settings click fired; launching it gives the
        // settings screen.
        return AppStartTest.launch(SettingsActivity.class, AppStartTest.nextStarted(me));
    }

    @Test
    public void clearCacheShowsTheSizeAndDeletesTheFiles() throws Exception {
        File cached = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "thumb.jpg");
        // 3 * 1024 * 1024 bytes is 3 MiB, which the screen shows as "3M"; the file is written
        // before the screen opens because the size is read when it appears.
        Files.write(cached.toPath(), new byte[3 * 1024 * 1024]);
        SettingsActivity settings = openSettings();
        TextView size = (TextView) settings.findViewById(R.id.tv_cache_size);
        assertEquals("3M", size.getText().toString());
        settings.findViewById(R.id.clear_cache_content).performClick();
        // Nothing is deleted by the first click alone; clearing happens only after the dialog's
        // confirm button.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        Screens.dump(settings, "settings-cache");
        assertEquals("0M", size.getText().toString());
        assertFalse(cached.exists());
        // The tap's event goes up with the stat SDK's start-up upload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        // Polls until the shared server holds a package that carries the "stg_cache_clean" event.
        LoginTest.waitFor(() -> StatServiceTest.packageWith(StandInServer.shared(), "stg_cache_clean") != null);
    }

    @Test
    public void aboutOpensTheFaqPage() throws Exception {
        SettingsActivity settings = openSettings();
        settings.findViewById(R.id.about_content).performClick();
        HelpActivity help = AppStartTest.launch(HelpActivity.class, AppStartTest.nextStarted(settings));
        Screens.dump(help, "help");
        assertTrue(Screens.texts(help.getWindow().getDecorView()).contains(help.getString(R.string.setting_help)));
        // The help page loads its FAQ from the app's bundled assets and not from the network.
        assertEquals("file:///android_asset/faq.html", shadowOf((WebView) help.findViewById(R.id.wv)).getLastLoadedUrl());
        // The "\\A" delimiter makes next() return the whole asset as a single string.
        assertTrue(new Scanner(help.getAssets().open("faq.html"), "UTF-8").useDelimiter("\\A").next().contains("How do I share my work?"));
    }

    @Test
    public void userWithoutGenderKeepsTheScreensIconAfterTheUserAnswer() throws Exception {
        SettingsActivity settings = openSettings();
        // The new user never set a gender: the server answers an empty one.
        ProfileTest.filled(0);
        // The profile answer must leave the screen open.
        assertFalse(settings.isFinishing());
        // onCreate shows the female icon for any gender other than "M".
        ImageView gender = (ImageView) settings.findViewById(R.id.img_setting_gender);
        // getCreatedFromResId shows which resource the icon was inflated from.
        assertEquals(R.mipmap.icon_female, shadowOf(gender.getDrawable()).getCreatedFromResId());
    }
}
