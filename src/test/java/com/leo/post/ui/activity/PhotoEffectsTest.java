package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.app.AppDirs;
import com.leo.post.model.ListPackage;
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.OverlayEffect;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.HeartbeatEffect;
import com.leo.post.studio.effect.highlight.MosaicEffect;
import com.leo.post.ui.dialog.MattGuideDialog;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

/**
 * The photo editor's effects and matting, from a photo taken on the home camera: a picked effect
 * or matte downloads from the stand-in server, its editor (EditEffectActivity, CutPhotoActivity)
 * places it, and the studio's renderer gets it with its parameters. The GL views get their
 * surface as a window hands it over, so the renderer builds its effect chain (GL calls are no-ops).
 * Also the full-screen crop of a gallery photo.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreenTest.JpegCamera.class)
public class PhotoEffectsTest {

    @Before
    public void setUp() throws Exception {
        new CameraScreenTest().setUp();
        // Statics outlive a test: the editor's picks and the matting guide's "shown once".
        SelectedFrameState.clearAll();
        AppDirs.shareReady = false;
    }

    /** The photo editor on a photo taken on the home camera, its picture on screen. */
    static EditPhotoActivity editor() throws Exception {
        EditPhotoActivity editor = AppStartTest.launch(EditPhotoActivity.class, CameraScreenTest.photoEditorIntent());
        surface((GLStudioView) editor.findViewById(R.id.gl_view));
        return editor;
    }

    /** The GL view's surface, as the window hands it over once laid out. */
    static void surface(GLStudioView view) throws InterruptedException {
        CameraScreenTest.run(300);
        view.onSurfaceTextureAvailable(new SurfaceTexture(0), view.getWidth(), view.getHeight());
        CameraScreenTest.run(300);
    }

    /** A press on a SelectView cell: it reports once its rebound ends. */
    static void press(View view) throws InterruptedException {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        CameraScreenTest.run(300);
    }

    /** A finger drawn over the view from (x0, y) to (x1, y). */
    static void stroke(View view, float x0, float x1, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 10, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** The first effect of that class on the studio's chain, once the render thread put it there. */
    static <T> T onChain(final GLStudioView view, final Class<T> type) throws Exception {
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return find(view, type) != null;
            }
        });
        return find(view, type);
    }

    static <T> T find(GLStudioView view, Class<T> type) {
        for (Effect e = view.getRenderStudio().getEffect(); e != null; e = e instanceof EffectDecorator ? ((EffectDecorator) e).getNext() : null) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
        }
        return null;
    }

    @Test
    public void anEffectIsDownloadedDrawnInItsEditorAndApplied() throws Exception {
        EditPhotoActivity editor = editor();
        editor.findViewById(R.id.effect_tv).performClick();
        CameraScreenTest.run(500);
        Screens.dump(editor, "photo-effects");
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.edit_window_effect_recyclerview);
        // "normal", then the server's mosaic, whose mask is not on the phone yet.
        assertEquals(2, grid.getChildCount());
        press(grid.getChildAt(1).findViewById(R.id.select_view));
        Intent toEffect = CameraScreenTest.started(editor, EditEffectActivity.class);
        assertEquals("mosaic", toEffect.getStringExtra("effect_id"));
        assertTrue(StandInServer.shared().requests.contains("GET /files/effect/mosaic.zip"));
        assertTrue(new File(AppDirs.effectDir, "mosaic_0/mosaic_000.png").isFile());

        EditEffectActivity effect = AppStartTest.launch(EditEffectActivity.class, toEffect);
        GLStudioView canvas = (GLStudioView) effect.findViewById(R.id.gl_photo_view);
        surface(canvas);
        Screens.dump(effect, "edit-effect");
        // The photo blurred behind the canvas, and the tip for a drawn effect.
        assertNotNull(effect.bitmap);
        assertEquals(effect.getString(R.string.draw_effect_zone_tip), ((TextView) effect.findViewById(R.id.tip_text)).getText().toString());
        // The first touch puts the tip away and draws; a second stroke, then the strength.
        stroke(effect.getWindow().getDecorView(), 60, 200, 120);
        stroke(effect.getWindow().getDecorView(), 60, 200, 200);
        ((SeekBar) effect.findViewById(R.id.strength_sb)).setProgress(80);
        assertEquals(View.GONE, effect.tipLayout.getVisibility());
        Screens.dump(effect, "edit-effect-drawn");
        effect.findViewById(R.id.done_tv).performClick();
        Intent placed = shadowOf(effect).getResultIntent();
        ArrayList<ListPackage<PointF>> tracks = placed.getParcelableArrayListExtra("point");
        assertEquals(2, tracks.size());
        assertEquals(0.8f, placed.getFloatExtra("strength", 0), 0.001f);

        shadowOf(editor).receiveResult(toEffect, Activity.RESULT_OK, placed);
        GLStudioView studio = (GLStudioView) editor.findViewById(R.id.gl_view);
        MosaicEffect mosaic = onChain(studio, MosaicEffect.class);
        assertEquals(tracks, mosaic.getPaths());
        assertEquals(1, mosaic.getMaskCount());
        CameraScreenTest.run(300);
        assertEquals(0.8f, mosaic.getStrength(), 0.001f);
        assertEquals(0.8f, studio.getDynamicPrecent(), 0.001f);
        assertEquals("mosaic", SelectedFrameState.getFrameName());
    }

    /** A point effect from the motion list: the editor asks for a tap and hands the point on. */
    @Test
    public void aPointEffectStartsWhereTheUserTaps() throws Exception {
        EditPhotoActivity editor = editor();
        editor.findViewById(R.id.motion_tv).performClick();
        CameraScreenTest.run(500);
        RecyclerView grid = (RecyclerView) editor.findViewById(R.id.edit_window_effect_recyclerview);
        press(grid.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.select_view));
        Intent toEffect = CameraScreenTest.started(editor, EditEffectActivity.class);
        assertEquals("heartbeat", toEffect.getStringExtra("effect_id"));

        EditEffectActivity effect = AppStartTest.launch(EditEffectActivity.class, toEffect);
        surface((GLStudioView) effect.findViewById(R.id.gl_photo_view));
        assertEquals(effect.getString(R.string.draw_effect_point_tip), ((TextView) effect.findViewById(R.id.tip_text)).getText().toString());
        stroke(effect.getWindow().getDecorView(), 80, 80, 100);
        effect.findViewById(R.id.done_tv).performClick();
        PointF point = shadowOf(effect).getResultIntent().getParcelableExtra("point");
        assertNotNull(point);

        shadowOf(editor).receiveResult(toEffect, Activity.RESULT_OK, shadowOf(effect).getResultIntent());
        HeartbeatEffect heartbeat = onChain((GLStudioView) editor.findViewById(R.id.gl_view), HeartbeatEffect.class);
        assertEquals(point, heartbeat.getPoint());
    }

    /** A drag of the bar's thumb to that share of its length, as a finger does it. */
    static void drag(SeekBar bar, float share) {
        long t = SystemClock.uptimeMillis();
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    }

    static int alpha(Bitmap region, int x, int y) {
        return Color.alpha(region.getPixel(x, y));
    }

    @Test
    public void aMatteIsDownloadedAndItsRegionPaintedInTheCutEditor() throws Exception {
        EditPhotoActivity editor = editor();
        GLStudioView studio = (GLStudioView) editor.findViewById(R.id.gl_view);
        editor.findViewById(R.id.matt_iv).performClick();
        CameraScreenTest.run(500);
        Screens.dump(editor, "photo-matt");
        RecyclerView matters = (RecyclerView) editor.findViewById(R.id.edit_window_matt_matterzone);
        matters.getChildAt(0).performClick();
        // The server's matte downloads, unpacks and goes on the picture with the default play method.
        OverlayEffect overlay = onChain(studio, OverlayEffect.class);
        assertTrue(new File(overlay.getPath(), "mt100_000.png").isFile());
        assertEquals("alphaMix", overlay.getMethod());

        // A method that mixes in a region: the guide shows once, then the cut editor opens.
        RecyclerView methods = (RecyclerView) editor.findViewById(R.id.edit_window_matt_methodzone);
        Thread.sleep(600); // the windows drop taps closer than half a second
        press(methods.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.select_view));
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof MattGuideDialog && guide.isShowing());
        guide.findViewById(R.id.guide_button).performClick();
        Intent toCut = CameraScreenTest.started(editor, CutPhotoActivity.class);
        assertTrue(AppDirs.shareReady);

        CutPhotoActivity cut = AppStartTest.launch(CutPhotoActivity.class, toCut);
        CameraScreenTest.run(600);
        View paint = cut.findViewById(R.id.paint_view);
        Bitmap live = cut.paintView.getRegionBitmap();
        int y = paint.getHeight() / 2;
        int ry = live.getHeight() / 2;
        stroke(paint, 40, 280, y);
        assertTrue(alpha(live, 100, ry) > 0);
        cut.findViewById(R.id.reset_iv).performClick();
        assertEquals(0, alpha(live, 100, ry));
        // The widest brush paints a band; the rubber takes the right half of it away.
        drag((SeekBar) cut.findViewById(R.id.strength_sb), 1f);
        stroke(paint, 40, 280, y);
        cut.findViewById(R.id.rubber_iv).performClick();
        stroke(paint, 170, 300, y);
        Screens.dump(cut, "cut-photo-painted");
        cut.findViewById(R.id.confirm_tv).performClick();
        Intent cutOut = shadowOf(cut).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(cut).getResultCode());
        File regionFile = new File(cut.getExternalCacheDir(), "region");
        assertEquals(regionFile.getPath(), cutOut.getStringExtra("path"));
        Bitmap region = BitmapFactory.decodeFile(regionFile.getPath());
        int band = 0;
        for (int row = 0; row < region.getHeight(); row++) {
            band += alpha(region, 100, row) > 0 ? 1 : 0;
        }
        assertTrue("band " + band, band >= cut.getResources().getDimensionPixelSize(R.dimen.big_paint_size));
        assertEquals(0, alpha(region, 230, ry));

        shadowOf(editor).receiveResult(toCut, Activity.RESULT_OK, cutOut);
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                OverlayEffect mixed = find(studio, OverlayEffect.class);
                return "zoneDoubleXposure".equals(mixed.getMethod()) && mixed.hasRegion();
            }
        });
        assertEquals("zoneDoubleXposure", studio.getMattingMethod());
    }

    /** The full-screen shape (3): the camera's gallery test covers the square crop (2). */
    @Test
    public void aFullScreenGalleryPhotoIsClippedToTheScreensShape() throws Exception {
        CameraScreenTest.storeOnePhoto();
        HomeActivity home = CameraScreenTest.home();
        home.findViewById(R.id.full_square_icon).performClick();
        home.findViewById(R.id.goto_gallery).performClick();
        Intent toGallery = CameraScreenTest.started(home, GalleryActivity.class);
        GalleryActivity gallery = AppStartTest.launch(GalleryActivity.class, toGallery);
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.gallery_recyclerview);
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                CameraScreenTest.run(100);
                return grid.getChildCount() > 0;
            }
        });
        grid.getChildAt(0).performClick();
        Intent toClip = CameraScreenTest.started(gallery, ClipImageActivity.class);
        assertEquals(3, toClip.getIntExtra("extra_shape_type", 0));

        ClipImageActivity clip = AppStartTest.launch(ClipImageActivity.class, toClip);
        CameraScreenTest.run(200);
        Screens.dump(clip, "clip-full-screen");
        assertEquals(View.VISIBLE, clip.findViewById(R.id.full_shade_bg).getVisibility());
        clip.findViewById(R.id.btn_select).performClick();
        Intent clipped = shadowOf(clip).getResultIntent();
        // The window is the whole screen: the crop has its portrait shape, not the square one.
        View window = clip.findViewById(R.id.clipViewLayout1);
        Bitmap cropped = BitmapFactory.decodeFile(clipped.getData().getPath());
        assertEquals((float) window.getHeight() / window.getWidth(), (float) cropped.getHeight() / cropped.getWidth(), 0.05f);

        shadowOf(gallery).receiveResult(toClip, Activity.RESULT_OK, clipped);
        shadowOf(home).receiveResult(toGallery, Activity.RESULT_OK, shadowOf(gallery).getResultIntent());
        CameraScreenTest.run(500);
        home.findViewById(R.id.done_iv).performClick();
        Intent edit = CameraScreenTest.started(home, EditPhotoActivity.class);
        assertEquals(clipped.getData(), edit.getData());
        assertTrue(edit.getBooleanExtra("extra_screen", false));
    }
}
