package com.leo.post.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.app.AppDirs;
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.StudioRenderer;
import com.leo.post.ui.dialog.ConfirmDialog;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.ui.window.ClickGuard;
import com.leo.post.util.UserManager;
import com.leo.standin.StandInServer;
import com.leo.standin.WorksApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager10;
import org.robolectric.shadows.ShadowArscAssetManager14;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The photo studio on a photo taken on the home camera: filters, stickers, frames, quitting and posting. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CameraScreenTest.JpegCamera.class, PhotoStudioTest.AssetDirs.class})
public class PhotoStudioTest {

    /**
     * Robolectric's asset manager with a device's listing: list("filter") names the folders in it
     * ("mono"), where Robolectric gives every file path below it ("mono/shader/mono.fsh").
     */
    @Implements(value = AssetManager.class, minSdk = 34)
    public static class AssetDirs extends ShadowArscAssetManager14 {
        /**
         * Folds Robolectric's deep listing into top-level names. For example,
         * "mono/shader/mono.fsh" and "mono/icon.png" both become "mono". The LinkedHashSet keeps
         * it once and in the order first seen.
         */
        @Implementation
        protected static String[] nativeList(long ptr, String path) throws IOException {
            String[] files = ShadowArscAssetManager10.nativeList(ptr, path);
            // A null listing is passed on as null, not turned into an empty array.
            if (files == null) {
                return null;
            }
            Set<String> names = new LinkedHashSet<String>();
            for (String file : files) {
                // An entry without a slash is kept whole, since split then returns the full string
                // as element 0.
                names.add(file.split("/")[0]);
            }
            return names.toArray(new String[0]);
        }
    }

    @Before
    public void setUp() throws Exception {
        // The home camera's set-up: the stand-in server and the phone's two cameras.
        new CameraScreenTest().setUp();
    }

    /** The photo editor on a photo taken on the home camera, its picture surface handed over as a device's window does. */
    static EditPhotoActivity openStudio() throws Exception {
        // Launched with the same intent the camera screen builds for a taken photo, so the editor
        // works on that JPEG.
        EditPhotoActivity studio = AppStartTest.launch(EditPhotoActivity.class, CameraScreenTest.photoEditorIntent());
        // The surface and its 320 x 320 size are handed over by hand. The following run lets the
        // view's start-up work proceed before a test reads its state.
        gl(studio).onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        CameraScreenTest.run(300);
        return studio;
    }

    static GLStudioView gl(Activity activity) {
        // The cast fails if gl_view is not a GLStudioView, and the result is null in an activity
        // without that id.
        return (GLStudioView) activity.findViewById(R.id.gl_view);
    }

    /** A finger down at one point, moved in steps and lifted at another, on the activity's window. */
    static void swipe(Activity activity, float x0, float y0, float x1, float y1) {
        // Every event shares the down time t. The four moves land at a quarter, half, three
        // quarters and all of the way. Traced for 300 to 20: x is 230, 160, 90, then 20, and the
        // finger lifts at t + 100.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 4; i++) {
            activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4, 0));
        }
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** A tap on the n-th tile of the open edit window's grid (a SelectView acts once its spring-back ends). */
    static void pickTile(Activity activity, int recycler, int n) throws Exception {
        // Zeroed before each tap, so a click time left in this static field by an earlier pick or
        // test has no effect on this one.
        ClickGuard.lastClickTime = 0;
        RecyclerView grid = (RecyclerView) activity.findViewById(recycler);
        // getChildAt counts the grid's laid-out children, not adapter positions. An n past them
        // gives null and a NullPointerException here.
        CameraScreenTest.tap(grid.getChildAt(n).findViewById(R.id.select_view));
        CameraScreenTest.run(500);
    }

    // Returns the first attached row whose texts include the given text. Rows scrolled out of the
    // list are not searched.
    static View child(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Screens.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not shown");
    }

    @Test
    public void aSwipeOrATapOnTheStripChangesTheFilter() throws Exception {
        EditPhotoActivity studio = openStudio();
        // A freshly opened studio starts on the filter called Normal.
        assertEquals("Normal", gl(studio).getFilterName());
        // A swipe to the left over the picture moves on to the next filter.
        swipe(studio, 300, 250, 20, 250);
        CameraScreenTest.run(500);
        assertEquals("Mono", gl(studio).getFilterName());

        studio.findViewById(R.id.filter_iv).performClick();
        CameraScreenTest.run(500);
        RecyclerView strip = (RecyclerView) studio.findViewById(R.id.recycler_filter);
        Screens.dump(studio, "photo-studio-filters");
        child(strip, "Warm").performClick();
        CameraScreenTest.run(500);
        assertEquals("Warm", gl(studio).getFilterName());
        // Closed again, the strip leaves the picture to swipes: to the right goes back one.
        studio.findViewById(R.id.filter_iv).performClick();
        CameraScreenTest.run(500);
        swipe(studio, 20, 250, 300, 250);
        CameraScreenTest.run(500);
        assertEquals("Mono", gl(studio).getFilterName());
    }

    @Test
    public void aStickerIsDownloadedAndPlacedUpToFive() throws Exception {
        EditPhotoActivity studio = openStudio();
        for (int placed = 1; placed <= 6; placed++) {
            studio.findViewById(R.id.sticker_tv).performClick();
            CameraScreenTest.run(500);
            pickTile(studio, R.id.edit_window_effect_recyclerview, 1);
            // Expected count after this round: rounds 1 to 5 give 1 to 5, and round 6 still gives
            // 5. It is final so the lambda below can capture it.
            final int shown = Math.min(5, placed);
            // Also waits for the edit window to close, so the next round's click opens it afresh.
            LoginTest.waitFor(() -> gl(studio).getStickerCount() == shown && !studio.windowShowing);
            if (placed == 1) {
                Screens.dump(studio, "photo-studio-sticker");
                // The server logs each request as method and path. This entry shows the sticker
                // came over the network on its first use.
                assertTrue(StandInServer.shared().requests.contains("GET /files/sticker/st100.zip"));
                assertTrue(new File(AppDirs.stickerDir, "st100").isFile());
                // It is on the picture, and in what is posted.
                assertEquals("st100", studio.createUploadParameter().stickerItems.get(0).mId);
            }
        }
        // The sixth is refused with a toast.
        assertEquals(5, gl(studio).getStickerCount());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        // The "none" tile takes them all off the picture, and out of what is posted.
        studio.findViewById(R.id.sticker_tv).performClick();
        CameraScreenTest.run(500);
        // Tile 0 is the none tile.
        pickTile(studio, R.id.edit_window_effect_recyclerview, 0);
        LoginTest.waitFor(() -> gl(studio).getStickerCount() == 0);
        assertTrue(studio.createUploadParameter().stickerItems.isEmpty());
    }

    /** Two fingers on a view, centred on (cx, cy): spread from 180 to 270 px apart while they turn a quarter of a turn. */
    static void pinch(View view, float cx, float cy) {
        // The events share a down time and carry these two pointer ids, 0 and 1.
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
        }
        // Eleven steps from 0 to 10. At step 0, half is 90 and the angle is 0: the fingers sit at
        // (cx-90, cy) and (cx+90, cy), 180 px apart. At step 10, half is 135 and the angle is a
        // quarter of a turn: they sit at (cx, cy-135) and (cx, cy+135), 270 px apart. That is a
        // scale of 1.5 and a turn of 90 degrees.
        for (int step = 0; step <= 10; step++) {
            double angle = Math.PI / 2 * step / 10;
            float half = 90 + 45 * step / 10f;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[2];
            for (int i = 0; i < 2; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = cx + (float) ((i == 0 ? -half : half) * Math.cos(angle));
                at[i].y = cy + (float) ((i == 0 ? -half : half) * Math.sin(angle));
                at[i].pressure = 1;
                at[i].size = 1;
            }
            if (step == 0) {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
                // The second finger goes down 5 ms after the first, with pointer index 1 packed
                // into the action.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            } else {
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * step, MotionEvent.ACTION_MOVE, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            if (step == 10) {
                // Pointer 1 lifts first, then the last finger ends the gesture. That last event
                // carries one pointer, read from the first entry of the coordinates.
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
                view.dispatchTouchEvent(MotionEvent.obtain(t, t + 230, MotionEvent.ACTION_UP, 1, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
            }
        }
    }

    @Test
    public void aFrameIsDownloadedPlacedInTheFrameEditorAndApplied() throws Exception {
        EditPhotoActivity studio = openStudio();
        studio.findViewById(R.id.frame_tv).performClick();
        CameraScreenTest.run(500);
        Screens.dump(studio, "photo-studio-frames");
        // Tile 1 is fr100. Picking it both fetches the frame and starts the frame editor.
        pickTile(studio, R.id.edit_frame_recycler, 1);
        Intent toEditor = CameraScreenTest.started(studio, FrameEditActivity.class);
        assertEquals("fr100", toEditor.getStringExtra("extra_frame_id"));
        assertTrue(new File(AppDirs.frameDir, "fr100").isFile());

        FrameEditActivity editor = AppStartTest.launch(FrameEditActivity.class, toEditor);
        // The editor's GL view needs its own surface, just as the studio's does.
        gl(editor).onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        CameraScreenTest.run(300);
        Screens.dump(editor, "frame-edit");
        // The photo is dragged 40 px right and 30 px down, then pinched wider and turned.
        View layout = (View) gl(editor).getParent();
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 160, 0));
        for (int i = 1; i <= 8; i++) {
            // Eight moves of 5 px and 3.75 px end at (200, 190), a drag of +40, +30 from (160,
            // 160).
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 160 + 5 * i, 160 + 3.75f * i, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 200, 190, 0));
        pinch(layout, 160, 160);
        editor.findViewById(R.id.done_tv).performClick();
        assertTrue(editor.isFinishing());
        Intent placed = shadowOf(editor).getResultIntent();
        // The array holds x, y, scale and angle, in that order, as the assertions below read it.
        float[] move = placed.getFloatArrayExtra("extra_traslate");
        // The offset may differ by up to 1 px. The pinch's 270 / 180 = 1.5 scale must come out
        // above 1.2, and its turn at 90 degrees within 1.
        assertArrayEquals(new float[]{40, 30}, new float[]{move[0], move[1]}, 1);
        assertTrue(move[2] > 1.2f);
        assertEquals(90, move[3], 1);

        shadowOf(studio).receiveResult(toEditor, Activity.RESULT_OK, placed);
        StudioRenderer picture = gl(studio).getRenderStudio();
        // Once the studio receives the result, its renderer holds exactly the values the editor
        // returned, with a tolerance of 0.
        assertArrayEquals(move, new float[]{picture.getTranslate()[0], picture.getTranslate()[1], picture.getScaleFactor(), picture.getRotationAngle()}, 0);
        assertEquals("fr100", gl(studio).getDynamicPhotoFrameId());

        // Picked again, it comes from disk and the editor starts where it was left.
        int downloads = Collections.frequency(StandInServer.shared().requests, "GET /files/frame/fr100.zip");
        studio.findViewById(R.id.frame_tv).performClick();
        CameraScreenTest.run(500);
        pickTile(studio, R.id.edit_frame_recycler, 1);
        Intent again = CameraScreenTest.started(studio, FrameEditActivity.class);
        // The second editor start carries the placement left by the first.
        assertArrayEquals(move, again.getFloatArrayExtra("extra_traslate"), 0);
        assertEquals(downloads, Collections.frequency(StandInServer.shared().requests, "GET /files/frame/fr100.zip"));
    }

    static ConfirmDialog quitDialog(EditPhotoActivity studio) {
        // Takes the dialog shown most recently. It must be a ConfirmDialog that is showing, with
        // the quit-without-save message.
        ConfirmDialog dialog = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(studio.getString(R.string.quit_without_save), ((TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        return dialog;
    }

    @Test
    public void closingAsksFirstStayKeepsTheStudioQuitLeaves() throws Exception {
        EditPhotoActivity studio = openStudio();
        studio.findViewById(R.id.close_iv).performClick();
        ConfirmDialog dialog = quitDialog(studio);
        Screens.dump(studio, "photo-studio-quit");
        // In this dialog the confirm button keeps the user in the studio.
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertTrue(!dialog.isShowing() && !studio.isFinishing());

        studio.onBackPressed();
        // The cancel button is the one that leaves, finishing the activity.
        quitDialog(studio).findViewById(R.id.dialog_cancel).performClick();
        assertTrue(studio.isFinishing());
    }

    @Test
    public void postingRecordsThePictureThenSignsInUploadsAndShares() throws Exception {
        // Signed out first, so that posting has to pass through the login screen.
        if (UserManager.Instance.isLoggedIn()) {
            UserManager.Instance.logout();
        }
        EditPhotoActivity studio = openStudio();
        studio.findViewById(R.id.finish_iv).performClick();
        LoginTest.waitFor(() -> studio.loadingView.isShown());
        // The recorder encodes at least three seconds of the picture. Where the host has no
        // encoder stand-in, the test plays its part: the video at the studio's path, then its callback.
        Intent login = null;
        // Up to 250 rounds of 100 ms, about 25 seconds of run time. Each round takes the next
        // started activity off the queue and keeps it only if it is the login screen.
        for (int i = 0; i < 250 && login == null; i++) {
            CameraScreenTest.run(100);
            Intent next = shadowOf(studio).getNextStartedActivity();
            login = next != null && next.getComponent().getClassName().equals(LoginActivity.class.getName()) ? next : null;
        }
        if (login == null) {
            // Stands in for the encoder: a sample video is copied to the studio's output path,
            // then the studio is told recording ended.
            Files.copy(new File(StandInServer.defaultDataDir(), "files/works/w2.mp4").toPath(), new File(studio.videoPath).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            studio.onRecordCompleted();
            login = CameraScreenTest.started(studio, LoginActivity.class);
        }

        UploadTest.signIn("u-photo", "Pia");
        // The phone's media retriever reads the thumbnail from the video, once it is named .mp4.
        UploadTest.frame(studio.videoPath + ".mp4");
        // An OK result from login carries the upload on to the share screen.
        shadowOf(studio).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent share = CameraScreenTest.started(studio, ShareActivity.class);
        assertEquals(studio.videoPath, share.getStringExtra("path"));
        JsonObject work = WorksApi.works().get(0);
        assertEquals("u-photo", work.get("user_id").getAsString());
        // The uploaded work's recorded length must equal the size in bytes of the video on disk.
        assertEquals(new File(studio.videoPath).length(), work.get("length").getAsLong());
    }
}
