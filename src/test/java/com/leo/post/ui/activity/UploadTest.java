package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.leo.network.model.UserModel;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.ui.fragment.WorksFeedTest;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;
import com.leo.standin.WorksApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Publishing a finished video from the video studio: the recording, the signed work post, the
 * chunked upload, then the share screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UploadTest {

    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    /** Signs a user in as the sign-in flow leaves it: the user and its session in the app's UserManager. */
    public static UserModel signIn(String id, String nickname) {
        String[] session = WorksApi.openSession(id, nickname, "");
        UserModel user = new UserModel();
        user.setId(id);
        user.setNickName(nickname);
        user.setSid(session[0]);
        user.setSidSeq(session[1]);
        UserManager.Instance.setUser(user);
        return user;
    }

    /** The video studio on a clip, as the camera opens it, after home has loaded the editor's materials. */
    static EditVideoActivity openStudio() throws Exception {
        AppStartTest.launch(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MaterialStore.Instance.getFilters().isEmpty();
            }
        });
        File clip = new File(StandInServer.defaultDataDir(), "files/works/w2.mp4");
        // The phone's player: the clip plays for two seconds.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(2000, 0);
            }
        });
        frame(clip.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class).setData(Uri.fromFile(clip));
        EditVideoActivity studio = AppStartTest.launch(EditVideoActivity.class, intent);
        VideoStudioTest.surface((GLVideoStudioView) studio.findViewById(R.id.gl_view));
        return studio;
    }

    /** Finish: the studio records its edit to a video at its path (readable: with a frame for the thumbnail), then posts it. */
    static void record(EditVideoActivity studio, boolean readable) throws Exception {
        // Finish records only once the player has given the clip's length (the studio is not empty).
        final GLVideoStudioView gl = (GLVideoStudioView) studio.findViewById(R.id.gl_view);
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !gl.isEmpty();
            }
        });
        studio.findViewById(R.id.finish_iv).performClick();
        if (readable) {
            frame(studio.videoPath);
        }
    }

    static void frame(String path) {
        Bitmap frame = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLUE);
        ShadowMediaMetadataRetriever.addFrame(path, 1000 * 1000, frame);
    }

    @Test
    public void finishedVideoIsUploadedThenShared() throws Exception {
        signIn("u-upload", "Ada");
        int refused = WorksApi.badSignatures.size() + WorksApi.unverified.size();
        EditVideoActivity studio = openStudio();
        record(studio, true);

        Intent share = CameraScreenTest.started(studio, ShareActivity.class);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals(studio.videoPath, share.getStringExtra("path"));
        // Saved to the gallery: the media scanner was given the video.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(studio.videoPath));
        JsonObject work = WorksApi.works().get(0);
        assertEquals("u-upload", work.get("user_id").getAsString());
        assertEquals(new File(studio.videoPath).length(), work.get("length").getAsLong());
        // The signature was checked with the user's session.
        assertEquals(refused, WorksApi.badSignatures.size() + WorksApi.unverified.size());
        // Closing the share screen opens the works list, the new work first.
        assertEquals(work.get("id").getAsString(), WorksFeedTest.firstWorkAfter(share));
    }

    /** No thumbnail can be read from the video: the server refuses the work, and re-upload goes through once it can. */
    @Test
    public void failedUploadOffersReupload() throws Exception {
        signIn("u-retry", "Bo");
        EditVideoActivity studio = openStudio();
        record(studio, false);
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(studio.getString(R.string.upload_failed), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());

        frame(studio.videoPath);
        dialog.findViewById(R.id.dialog_confirm).performClick();
        Intent share = CameraScreenTest.started(studio, ShareActivity.class);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("u-retry", WorksApi.works().get(0).get("user_id").getAsString());
    }

    /** Logged out, publishing asks for sign-in first; once signed in, the upload goes on. */
    @Test
    public void loggedOutSignsInFirst() throws Exception {
        if (UserManager.Instance.isLoggedIn()) {
            UserManager.Instance.logout();
        }
        EditVideoActivity studio = openStudio();
        record(studio, true);
        Intent login = CameraScreenTest.started(studio, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

        signIn("u-later", "Di");
        // Signed in, the recording gets its ".mp4"; the thumbnail is read from it there.
        frame(studio.videoPath + ".mp4");
        shadowOf(studio).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent share = CameraScreenTest.started(studio, ShareActivity.class);
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("u-later", WorksApi.works().get(0).get("user_id").getAsString());
    }

    /** A session the server does not accept (the signature fails): the user is signed out and asked to sign in. */
    @Test
    public void rejectedSessionAsksForSignIn() throws Exception {
        signIn("u-stale", "Cy").setSid("stale");
        EditVideoActivity studio = openStudio();
        record(studio, true);

        Intent next = CameraScreenTest.started(studio, LoginActivity.class);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(studio.videoPath, next.getStringExtra("video_path"));
        assertFalse(UserManager.Instance.isLoggedIn());
        assertTrue(WorksApi.badSignatures.contains("POST /api/v1/works"));
    }
}
