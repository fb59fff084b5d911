/*
 * Drives the home camera through touch events and clicks under Robolectric, then checks which
 * screen each control starts and what that intent carries. Each test begins with home(), which
 * launches HomeActivity, waits for the pager to create the camera page and hands the preview a
 * surface so the camera opens. Time moves only through run(): the main looper is paused, and run()
 * steps it in slices while app threads get real sleep. JpegCamera and OnePhotoStore supply the
 * captured picture and the media store's single row, so captures and gallery picks produce real
 * files. The public static helpers are shared with other test classes.
 */
package com.leo.post.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.ui.activity.ClipImageActivity;
import com.leo.post.ui.activity.EditPhotoActivity;
import com.leo.post.ui.activity.EditVideoActivity;
import com.leo.post.ui.activity.GalleryActivity;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** The home camera: what a tap on the shutter, the done button and the other controls lead to. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreenTest.JpegCamera.class)
public class CameraScreenTest {

    /** Robolectric's camera with a picture: it hands a small red JPEG to the jpeg callback. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Replaces Camera.takePicture: the shutter and raw callbacks are never called, and the
         * jpeg callback runs synchronously, before takePicture returns, with a 64x48 solid red
         * JPEG at quality 90 and a null Camera argument.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.RED);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), null);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Obtains the shared server before the activity launches, so requests the app makes at
        // start reach it and appear in its request log.
        StandInServer.shared();
        // With the choreographer paused, frame callbacks wait on the main looper's clock, so
        // layout, animation and pager scrolling advance only as run() idles the looper.
        ShadowChoreographer.setPaused(true);
        // A phone's two cameras: the back one (id 0) and the front one (id 1).
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            // facing equals the id because Camera.CameraInfo.CAMERA_FACING_BACK is 0 and
            // CAMERA_FACING_FRONT is 1; the sensor orientations are 90 for the back camera and 270
            // for the front.
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
        }
    }

    /**
     * Advances the paused main looper by millis in 50 ms steps, rounded up: run(120) idles three
     * steps, 150 ms in all, and run(0) does nothing. The 20 ms real sleep after each step gives
     * threads the app started time to post their results, which the next step then delivers.
     */
    public static void run(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** The camera page of the home pager. */
    public static CameraFragment camera(HomeActivity home) {
        // The cast assumes R.id.home_base holds a HomeBaseFragment; home() keeps this one
        // reference while it waits, relying on the same fragment getting its preview view later.
        return ((HomeBaseFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_base)).getCameraFragment();
    }

    public static HomeActivity home() throws InterruptedException {
        HomeActivity home = AppStartTest.launch(HomeActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        // The pager adds its pages at its first layout.
        CameraFragment camera = camera(home);
        // Gives the pager at most 20 × 50 ms of looper time to create the preview view.
        for (int i = 0; i < 20 && camera.previewView == null; i++) {
            run(50);
        }
        // The preview's surface, as the window hands it over on a device: the camera opens on it.
        camera.previewView.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        run(500);
        // Fails here if the camera did not open and start previewing within 500 ms of looper time.
        assertTrue(camera.previewView.isPreview());
        return home;
    }

    /** The next start of a screen of that class, passing over others (the update check's screen). */
    public static Intent started(Activity activity, Class<?> type) throws InterruptedException {
        // Checks at most five started intents in order, passing over any of another class; if none
        // of the five matches, fails with the simple name of the class that was expected.
        for (int i = 0; i < 5; i++) {
            Intent next = AppStartTest.nextStarted(activity);
            if (next.getComponent().getClassName().equals(type.getName())) {
                return next;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not started");
    }

    /** A finger drawn across the camera's bottom panel, from left to right (toTheRight) or back; the pager turns its page. */
    public static void swipe(HomeActivity home, boolean toTheRight) throws InterruptedException {
        View pager = home.findViewById(R.id.pager);
        // The finger runs 10 px above the pager's bottom edge, inside the camera's bottom panel.
        drag(home, toTheRight, pager.getHeight() - 10);
    }

    /** A finger drawn across the whole width of the home screen at that height. */
    static void drag(HomeActivity home, boolean toTheRight, int y) throws InterruptedException {
        View pager = home.findViewById(R.id.pager);
        // The finger starts a tenth of the width in from the side it leaves and moves a tenth per
        // step. For a width of 1000 moving right, it goes down at 100, moves through 200 to 900
        // and lifts at 900; moving left, it runs from 900 to 100.
        int from = toTheRight ? pager.getWidth() / 10 : pager.getWidth() * 9 / 10;
        int step = (toTheRight ? 1 : -1) * pager.getWidth() / 10;
        // Event times are 10 ms apart and the whole gesture lasts 90 ms, so the pager or preview
        // sees a fast fling.
        long t = SystemClock.uptimeMillis();
        home.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 8; i++) {
            home.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, from + step * i, y, 0));
        }
        home.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, from + step * 8, y, 0));
        // A second of looper time lets the pager settle or the filter change finish before callers
        // assert.
        run(1000);
    }

    /**
     * A quick click at (10, 10) in the view's own coordinates: down and up are 50 ms apart in
     * event time, well under a long press. Nothing advances the looper, so callers run()
     * afterwards.
     */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** From the home screen: a tap takes a photo and done starts the photo editor (needs JpegCamera). */
    public static Intent photoEditorIntent() throws Exception {
        HomeActivity home = home();
        tap(home.findViewById(R.id.take_photo_layout));
        View done = home.findViewById(R.id.done_iv);
        // Waits at most 60 × 100 ms for the done button to appear after the capture.
        for (int i = 0; i < 60 && !done.isShown(); i++) {
            run(100);
        }
        Screens.dump(home, "camera-photo-taken");
        assertTrue(done.isShown());
        done.performClick();
        return started(home, EditPhotoActivity.class);
    }

    @Test
    public void tapTakesAPhotoAndDoneOpensThePhotoEditor() throws Exception {
        Intent edit = photoEditorIntent();
        Uri photo = edit.getData();
        assertNotNull(photo);
        // The editor's data uri points to a file, and it must be non-empty, i.e. the JPEG from
        // JpegCamera was written out.
        assertTrue(new File(photo.getPath()).length() > 0);
        assertEquals(3, edit.getIntExtra("from", 0));
    }

    @Test
    public void longPressRecordsAVideoAndDoneOpensTheVideoEditor() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        View shutter = home.findViewById(R.id.take_photo_layout);
        long down = SystemClock.uptimeMillis();
        // A down with no up: after a second of looper time the hold counts as a long press and
        // recording must have started, with a video path set and not yet stopped.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, 10, 0));
        run(1000);
        assertTrue(camera.videoPath != null && !camera.recordingStopped);
        // Held for about three seconds; the recorder reports each frame (no camera frames reach it here).
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            // Thirty rounds of 100 ms real sleep plus 50 ms of looper time, each with a progress
            // report, give about three seconds of recording.
            camera.onRecordProgress(0);
            run(50);
        }
        // The up reuses the down's downTime so the view treats it as the end of the same gesture.
        shutter.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        View done = home.findViewById(R.id.done_iv);
        for (int i = 0; i < 60 && !done.isShown(); i++) {
            run(100);
        }
        Screens.dump(home, "camera-video-recorded");
        assertTrue(done.isShown());
        done.performClick();
        Intent edit = started(home, EditVideoActivity.class);
        // The video editor must receive the recording as a file uri built from the fragment's
        // videoPath.
        assertEquals(Uri.fromFile(new File(camera.videoPath)), edit.getData());
        assertEquals(3, edit.getIntExtra("from", 0));
    }

    @Test
    public void aSwipeOnThePreviewChangesTheFilter() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        // The preview starts on the first filter in the list.
        assertEquals(camera.filters.get(0).getMId(), camera.filterId);
        View preview = home.findViewById(R.id.preview_layout);
        // A swipe to the left moves on to the next filter; the pager keeps the camera page.
        drag(home, false, preview.getTop() + preview.getHeight() / 2);
        assertEquals(camera.filters.get(1).getMId(), camera.filterId);
        // Index 1 is the camera page; the gesture changed the filter and did not turn the page.
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void fullScreenShowsTheFullScreenTemplates() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        // Waits at most 4 s for at least two full-screen templates to arrive before the switch is
        // pressed.
        for (int i = 0; i < 40 && camera.fullscreenTemplates.size() < 2; i++) {
            run(100);
        }
        home.findViewById(R.id.full_square_icon).performClick();
        run(500);
        Screens.dump(home, "camera-full-screen");
        assertTrue(home.findViewById(R.id.full_square_icon).isSelected());
        // "Tall" is the name of the second template in the list.
        assertEquals("Tall", camera.templates.get(1).name);
        assertTrue(StandInServer.shared().requests.contains("GET /api/v1/template/categories?full_screen=true"));
    }

    @Test
    public void theCategoryMenuShowsTheServersTemplateCategories() throws Exception {
        HomeActivity home = home();
        RecyclerView categories = (RecyclerView) home.findViewById(R.id.recycler_category);
        // Waits at most 4 s for the category list to hold at least three entries.
        for (int i = 0; i < 40 && categories.getAdapter().getItemCount() < 3; i++) {
            run(100);
        }
        tap(home.findViewById(R.id.cateory_menu));
        run(500);
        Screens.dump(home, "camera-categories");
        // "None" and the two square categories of the stand-in server.
        assertEquals(Arrays.asList("None", "Mood", "City"), Screens.texts(categories));
        assertTrue(StandInServer.shared().requests.contains("GET /api/v1/template/categories?full_screen=false"));
    }

    @Test
    public void theTemplatePanelOpensAndATemplateIsPicked() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        home.findViewById(R.id.template).performClick();
        // Waits at most 4 s for the template panel to lay out its first row.
        for (int i = 0; i < 40 && camera.templateRecycler.getChildCount() == 0; i++) {
            run(100);
        }
        Screens.dump(home, "camera-templates");
        tap(camera.templateRecycler.getChildAt(0).findViewById(R.id.select_view));
        run(500);
        // Picking a row stores that row's template id as the selected one.
        assertEquals(camera.workItems.get(0).getId(), camera.selectedTemplateId);
    }

    @Test
    public void aTemplateWithAStickerDownloadsItWhenPickedThenApplies() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        home.findViewById(R.id.template).performClick();
        for (int i = 0; i < 40 && camera.templateRecycler.getChildCount() == 0; i++) {
            run(100);
        }
        int position = 0;
        // Linear search for t2; if it is absent, get() runs past the end and throws.
        while (!camera.workItems.get(position).getId().equals("t2")) {
            position++;
        }
        File sticker = new File(com.leo.post.app.AppDirs.stickerDir, "st100");
        // The sticker must not exist before the pick, so its presence afterwards proves the pick
        // downloaded it.
        assertTrue(!sticker.exists());
        // Child index equals the adapter position only while the list is unscrolled and that row
        // is laid out.
        tap(camera.templateRecycler.getChildAt(position).findViewById(R.id.select_view));
        // Waits at most 100 × 100 ms for the download to finish and the template to apply.
        for (int i = 0; i < 100 && camera.selectedWorkItem == null; i++) {
            run(100);
        }
        assertEquals("t2", camera.selectedWorkItem.getId());
        assertTrue(sticker.isFile());
    }

    @Test
    public void aSecondTemplateTakesTheFirstOnesStickerOutOfTheExport() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        home.findViewById(R.id.template).performClick();
        for (int i = 0; i < 40 && camera.templateRecycler.getChildCount() == 0; i++) {
            run(100);
        }
        // The list shows t1 (no sticker), then t2 (the server's sticker).
        assertEquals("t1", camera.workItems.get(0).getId());
        tap(camera.templateRecycler.getChildAt(1).findViewById(R.id.select_view));
        for (int i = 0; i < 100 && camera.selectedWorkItem == null; i++) {
            run(100);
        }
        // After t2 applies, the preview's export parameters carry its sticker.
        assertEquals("st100", camera.previewLayout.generateParameter().stickerItems.get(0).mId);
        tap(camera.templateRecycler.getChildAt(0).findViewById(R.id.select_view));
        // selectedWorkItem already holds t2 here, so the loop waits for it to switch to t1.
        for (int i = 0; i < 100 && !"t1".equals(camera.selectedWorkItem.getId()); i++) {
            run(100);
        }
        assertEquals("t1", camera.selectedWorkItem.getId());
        // Switching templates leaves no sticker in the export.
        assertEquals(0, camera.previewLayout.generateParameter().stickerItems.size());
    }

    @Test
    public void aPhotoInAnotherFilterLeavesTheTemplatesOwnFilter() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        home.findViewById(R.id.template).performClick();
        for (int i = 0; i < 40 && camera.templateRecycler.getChildCount() == 0; i++) {
            run(100);
        }
        // t1, the template without a sticker, is applied first.
        tap(camera.templateRecycler.getChildAt(0).findViewById(R.id.select_view));
        for (int i = 0; i < 100 && camera.selectedWorkItem == null; i++) {
            run(100);
        }
        View preview = home.findViewById(R.id.preview_layout);
        // Moves the live preview to the second filter while t1 is applied.
        drag(home, false, preview.getTop() + preview.getHeight() / 2);
        assertEquals(camera.filters.get(1).getMId(), camera.filterId);
        tap(home.findViewById(R.id.take_photo_layout));
        View done = home.findViewById(R.id.done_iv);
        for (int i = 0; i < 60 && !done.isShown(); i++) {
            run(100);
        }
        done.performClick();
        started(home, EditPhotoActivity.class);
        // The template's model keeps its own first filter, "normal", after a photo taken in
        // another filter.
        assertEquals("normal", camera.selectedWorkItem.getModel().mFilters.get(0).mId);
    }

    @Test
    public void aTemplateWithTwoFramesIsLoadedWithTheFirstOneItFetches() throws Exception {
        // A template with frames fr1 and fr2 is built by hand; only fr1 gets a file in the frame
        // directory.
        com.leo.network.model.WorkItemBean template = new com.leo.network.model.WorkItemBean();
        template.mFrames = new java.util.ArrayList<>();
        for (String id : new String[]{"fr1", "fr2"}) {
            com.leo.network.model.NetFrameModel frame = new com.leo.network.model.NetFrameModel();
            frame.mId = id;
            template.mFrames.add(frame);
        }
        new File(com.leo.post.app.AppDirs.frameDir).mkdirs();
        // createNewFile returns false if fr1 already exists, so this fails when the file is left
        // over from an earlier test.
        assertTrue(new File(com.leo.post.app.AppDirs.frameDir, "fr1").createNewFile());
        // Having just fr1 on disk is enough for the model to count as loaded.
        assertTrue(new com.leo.post.model.WorkItemModel("t9", "tc1", template).isLoaded());
    }

    @Test
    public void switchCameraTurnsTheFlashOff() throws Exception {
        HomeActivity home = home();
        CameraFragment camera = camera(home);
        View flash = home.findViewById(R.id.close_flashlight);
        // One click on the flash control turns the flash on.
        flash.performClick();
        assertTrue(camera.previewView.isFlashOn());
        home.findViewById(R.id.change_camera).performClick();
        run(300);
        // The camera has switched to the front lens.
        assertTrue(camera.previewView.isFacingFont());
        // The flash control is disabled after the switch.
        assertTrue(!flash.isEnabled());
    }

    @Test
    public void aSwipeToTheGalleryPageClipsAPhotoAndOpensTheCameraOnIt() throws Exception {
        storeOnePhoto();
        HomeActivity home = home();
        // Right to left across the bottom panel turns the pager to page 2, the gallery page.
        swipe(home, false);
        assertEquals(2, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        // The camera is released while the gallery page shows.
        assertTrue(!camera(home).previewView.isPreview());
        Intent clipped = clipTheStoredPhoto(home);
        Screens.dump(home, "home-gallery-page");

        Intent toCamera = started(home, CameraActivity.class);
        // The clip result sends the home screen on to CameraActivity with "from" set to 3.
        assertEquals(3, toCamera.getIntExtra("from", 0));
        CameraActivity camera = AppStartTest.launch(CameraActivity.class, toCamera);
        run(500);
        camera.findViewById(R.id.done_iv).performClick();
        Intent edit = started(camera, EditPhotoActivity.class);
        // The editor opened from CameraActivity receives the clipped image's uri, not the original
        // photo.
        assertEquals(clipped.getData(), edit.getData());
    }

    /**
     * On a screen showing the album (the stored photo only): the photo is tapped, clipped, and the
     * clip's result handed back to that screen; returns the result.
     */
    public static Intent clipTheStoredPhoto(Activity host) throws Exception {
        RecyclerView grid = (RecyclerView) host.findViewById(R.id.gallery_recyclerview);
        for (int i = 0; i < 40 && grid.getChildCount() == 0; i++) {
            run(100);
        }
        // Exactly one grid item, the one photo OnePhotoStore reports.
        assertEquals(1, grid.getChildCount());
        grid.getChildAt(0).performClick();
        Intent toClip = started(host, ClipImageActivity.class);
        // The clipper receives the file path of the stored photo as its "path" extra.
        assertEquals(OnePhotoStore.photo.getPath(), toClip.getStringExtra("path"));

        ClipImageActivity clip = AppStartTest.launch(ClipImageActivity.class, toClip);
        run(200);
        Screens.dump(clip, "clip-image");
        clip.findViewById(R.id.btn_select).performClick();
        // Selecting the clip finishes the clipper with a result.
        assertTrue(clip.isFinishing());
        Intent clipped = shadowOf(clip).getResultIntent();
        assertTrue(new File(clipped.getData().getPath()).length() > 0);
        // Delivers the clipper's result to the host as the answer to toClip, as the system would
        // once the clipper closes.
        shadowOf(host).receiveResult(toClip, Activity.RESULT_OK, clipped);
        return clipped;
    }

    /** The phone's photo store with one picture in it, as MediaStore's provider answers the gallery. */
    public static class OnePhotoStore extends ContentProvider {
        /**
         * Set by storeOnePhoto before the provider is registered; query reads it on every call.
         */
        static File photo;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Uri, selection, arguments and sort order are all ignored, and every query answers
            // with exactly one row.
            MatrixCursor cursor = new MatrixCursor(projection);
            // The gallery asks for name, path, id and bucket; a picker's caller for the path alone.
            cursor.addRow(projection.length == 1 ? new Object[]{photo.getPath()} : new Object[]{photo.getName(), photo.getPath(), 7L, 1L, "Camera"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every uri is reported as a JPEG image.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not stored: insert returns no uri and delete and update report zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** A blue photo in the phone's photo store; returns its content uri. */
    public static Uri storeOnePhoto() throws Exception {
        // An 80x60 solid blue JPEG at quality 90, written to the app's cache directory as
        // IMG_1.jpg.
        OnePhotoStore.photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "IMG_1.jpg");
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(OnePhotoStore.photo)) {
            picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Registered under MediaStore.AUTHORITY, so media queries through the content resolver
        // reach OnePhotoStore.
        Robolectric.setupContentProvider(OnePhotoStore.class, MediaStore.AUTHORITY);
        // The uri ends in 7, the same id the provider's row reports.
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
    }

    @Test
    public void aGalleryPhotoIsClippedAndOpensThePhotoEditor() throws Exception {
        storeOnePhoto();
        HomeActivity home = home();

        home.findViewById(R.id.goto_gallery).performClick();
        Intent toGallery = started(home, GalleryActivity.class);
        GalleryActivity gallery = AppStartTest.launch(GalleryActivity.class, toGallery);
        // The clip runs inside GalleryActivity, which hosts the same grid.
        Intent clipped = clipTheStoredPhoto(gallery);
        Screens.dump(gallery, "gallery");
        // The gallery finishes itself once it has the clip's result.
        assertTrue(gallery.isFinishing());
        // Passes the gallery's own result back to the home screen, which keeps the clipped image
        // for done.
        shadowOf(home).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        run(500);
        home.findViewById(R.id.done_iv).performClick();
        Intent edit = started(home, EditPhotoActivity.class);
        assertEquals(clipped.getData(), edit.getData());
    }
}
