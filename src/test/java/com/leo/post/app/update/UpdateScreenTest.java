package com.leo.post.app.update;

import static com.leo.analytics.SdkSingletons.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.TextView;

import com.leo.analytics.LeoAgent;
import com.leo.post.R;
import com.leo.post.ui.activity.SettingsActivity;
import com.leo.post.ui.activity.SettingsTest;
import com.leo.standin.StandInServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * A user taps "check for update" in Settings (opened from the Me screen): the update screen shows
 * the checking state, then the stand-in server's release with its notes; "Update now" downloads
 * its APK, resuming a partial download.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateScreenTest {

    static StandInServer server;
    static final File SERVED = new File(StandInServer.defaultDataDir(), "files/apk/postto-2.0.apk");
    Intent checking;
    Intent available;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** Taps Settings' update row and opens the update screen the app starts with the result. */
    UpdateActivity checkAndOpenUpdateScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsTest.openSettings().findViewById(R.id.update_content).performClick();
        waitFor("update screen", () -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                int type = started.getIntExtra("_layout_type_", -1);
                if (type == 0) {
                    checking = started;
                } else if (type == 4) {
                    available = started;
                }
            }
            return available != null;
        });
        assertNotNull("checking screen", checking);
        assertEquals(UpdateActivity.class.getName(), available.getComponent().getClassName());
        return Robolectric.buildActivity(UpdateActivity.class, available).setup().get();
    }

    /** Taps "Update now" and returns the APK download the server then served ("path from-to/length"). */
    String updateNow(UpdateActivity activity) throws Exception {
        int before = server.downloads.size();
        activity.findViewById(R.id.update_positive).performClick();
        waitFor("APK download", () -> apkDownload(before) != null);
        return apkDownload(before);
    }

    static String apkDownload(int from) {
        synchronized (server.downloads) {
            for (String d : server.downloads.subList(from, server.downloads.size())) {
                if (d.startsWith("/files/apk/")) {
                    return d;
                }
            }
        }
        return null;
    }

    @Test
    public void checkShowsTheNewVersionAndUpdateNowDownloadsIt() throws Exception {
        UpdateActivity activity = checkAndOpenUpdateScreen();
        assertEquals("New version 2.0 found", ((TextView) activity.findViewById(R.id.update_title)).getText().toString());
        assertEquals("Faster saving", ((TextView) activity.findViewById(R.id.update_message)).getText().toString().trim());
        assertEquals("Update now", ((Button) activity.findViewById(R.id.update_positive)).getText().toString());

        assertEquals("/files/apk/postto-2.0.apk 0-" + (SERVED.length() - 1) + "/" + SERVED.length(), updateNow(activity));
        // The downloaded package passes the SDK's check and goes to the installer.
        Application app = RuntimeEnvironment.getApplication();
        Intent[] install = new Intent[1];
        waitFor("install intent", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && Intent.ACTION_VIEW.equals(install[0].getAction()));
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals("com.leo.post.leosdk.files", install[0].getData().getAuthority());
        File saved = new File(Environment.getExternalStorageDirectory(), ".leosdk/update/postto_2.0.apk");
        assertArrayEquals(Files.readAllBytes(SERVED.toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void updateNowResumesAPartialDownload() throws Exception {
        UpdateActivity activity = checkAndOpenUpdateScreen();
        // the first 40 bytes are there from an earlier, broken-off download
        File dir = new File(Environment.getExternalStorageDirectory(), ".leosdk/update");
        dir.mkdirs();
        FileOutputStream out = new FileOutputStream(new File(dir, "postto_2.0.apk"));
        out.write(Arrays.copyOf(Files.readAllBytes(SERVED.toPath()), 40));
        out.close();
        activity.getSharedPreferences("update_configuration", 0).edit().putInt("last_download_size", 40).commit();

        assertEquals("/files/apk/postto-2.0.apk 40-" + (SERVED.length() - 1) + "/" + SERVED.length(), updateNow(activity));
    }

    @Test
    public void aCompleteDownloadOfAnotherPackageIsFetchedAgain() throws Exception {
        UpdateActivity activity = checkAndOpenUpdateScreen();
        // a whole package of another app, as large as the release, lies where the release goes
        File dir = new File(Environment.getExternalStorageDirectory(), ".leosdk/update");
        dir.mkdirs();
        // read from the sources: the test resources are filtered on their way to the class path
        Files.copy(new File("src/test/resources/com/leo/post/app/update/other-package.apk").toPath(), new File(dir, "postto_2.0.apk").toPath());
        activity.getSharedPreferences("update_configuration", 0).edit().putInt("last_download_size", (int) SERVED.length()).commit();

        assertEquals("/files/apk/postto-2.0.apk 0-" + (SERVED.length() - 1) + "/" + SERVED.length(), updateNow(activity));
    }

    @Test
    public void aCheckAnsweredWithoutAnUpdateResultShowsTheFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SettingsActivity settings = SettingsTest.openSettings();
        // The check goes to a server address that answers 200 with its own reply, which has no update code or data.
        LeoAgent.getUpdateManager().setTestURL(server.getBaseUrl() + "/editor");
        settings.findViewById(R.id.update_content).performClick();
        Intent[] failed = new Intent[1];
        waitFor("check-failed screen", () -> {
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                if (started.getIntExtra("_layout_type_", -1) == 5) {
                    failed[0] = started;
                }
            }
            return failed[0] != null;
        });
        UpdateActivity activity = Robolectric.buildActivity(UpdateActivity.class, failed[0]).setup().get();
        assertEquals(activity.getString(R.string.leo_update_check_failed),
                ((TextView) activity.findViewById(R.id.update_message)).getText().toString());
    }
}
