package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.leo.network.model.WorkTextItem;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.app.AppDirs;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.StudioLayout;
import com.leo.post.studio.effect.filter.VideoStudioLayout;
import com.leo.post.ui.widget.EditTextLayout;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

/** Text on the studios: the text editor screen, the photo editor's in-screen editor, the animated effects. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {EditTextTest.SoftKeyboard.class, CameraScreenTest.JpegCamera.class})
public class EditTextTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        // Frames then run only as the looper's clock is advanced.
        ShadowChoreographer.setPaused(true);
    }

    /** The soft keyboard as a device shows it: it covers the window's bottom 40%, and the window lays out again. */
    @Implements(className = "com.android.internal.policy.DecorView", isInAndroidSdk = false)
    public static class SoftKeyboard extends ShadowViewGroup {
        /**
         * Static, so one value serves every window; 0 means no keyboard.
         */
        static int height;

        @Implementation
        protected void getWindowVisibleDisplayFrame(Rect outRect) {
            // The default display's size minus the keyboard height. For example, a 1000 px decor
            // gives a height of 400, so a display 1920 rows tall reports a visible bottom of 1520.
            ShadowDisplay.getDefaultDisplay().getRectSize(outRect);
            outRect.bottom -= height;
        }

        static void on(final Activity activity) {
            // Reset so that a keyboard left up by an earlier screen or test does not shrink this
            // window.
            height = 0;
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            // Down as the screen opens: the one before took its keyboard along.
            imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            // Each visibility change sets the height from the decor's current height, then
            // dispatches a global layout so that listeners reading getWindowVisibleDisplayFrame
            // see the new frame at once.
            shadowOf(imm).setSoftInputVisibilityHandler(new ShadowInputMethodManager.SoftInputVisibilityChangeHandler() {
                @Override
                public void handleSoftInputVisibilityChange(boolean visible) {
                    View decor = activity.getWindow().getDecorView();
                    // Integer arithmetic: a 1000 px decor gives 400, and a 1001 px decor also
                    // gives 400.
                    height = visible ? decor.getHeight() * 2 / 5 : 0;
                    decor.getViewTreeObserver().dispatchOnGlobalLayout();
                }
            });
        }

        /**
         * Reads the shadow's record of the last show or hide request, not the window's frame.
         */
        static boolean shown(Activity activity) {
            return shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible();
        }
    }

    /** The video studio on a background chosen on the home pager's mood page. */
    static VideoStudioActivity openVideoStudio() throws Exception {
        // moodPage and chooseABackground supply the intent that the home pager would send.
        Intent intent = MatterScreenTest.chooseABackground(MatterScreenTest.moodPage());
        VideoStudioActivity studio = AppStartTest.launch(VideoStudioActivity.class, intent);
        CameraScreenTest.run(500);
        return studio;
    }

    /** The studio's paragraph button opens the text editor; it opens with the keyboard up. */
    static EditTextActivity openEditor(VideoStudioActivity studio) throws Exception {
        studio.findViewById(R.id.edit_paragraph_iv).performClick();
        // The editor is launched from the intent the studio actually started, so its extras are
        // the studio's own.
        Intent toEditor = CameraScreenTest.started(studio, EditTextActivity.class);
        EditTextActivity editor = AppStartTest.launch(EditTextActivity.class, toEditor);
        // Installed right after launch and before any time runs, so the keyboard request the
        // editor makes as it opens reaches the handler.
        SoftKeyboard.on(editor);
        CameraScreenTest.run(500);
        assertTrue(SoftKeyboard.shown(editor));
        return editor;
    }

    /** Confirms the editor and hands its result to the studio. */
    static void confirm(VideoStudioActivity studio, EditTextActivity editor) throws Exception {
        editor.findViewById(R.id.text_confirm_iv).performClick();
        assertTrue(editor.isFinishing());
        // The two activities were built separately, so the editor's result is handed to the studio
        // here, together with the intent that started the editor.
        shadowOf(studio).receiveResult(editor.getIntent(), Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        CameraScreenTest.run(300);
    }

    @Test
    public void typedTextWithAnimationStyleAndServerFontShowsOnTheStudio() throws Exception {
        VideoStudioActivity studio = openVideoStudio();
        // Home fetched the fonts; this one is gone again, so the editor fetches it when its wheel opens.
        final File font = new File(AppDirs.fontDir, "f101.ttf");
        // Home's background fetch must finish first; otherwise it could recreate the file after
        // the delete and throw off the request count.
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return font.isFile();
            }
        });
        font.delete();
        // Requests for this font so far; opening the font tab must add exactly one.
        int fetched = Collections.frequency(StandInServer.shared().requests, "GET /files/font/f101.ttf");
        EditTextActivity editor = openEditor(studio);
        LoginTest.type(editor, editor.getWindow().getDecorView(), R.id.edit_tv, "Hello studio");

        // The animation tab swaps the keyboard for its panel; "Fall" is picked.
        editor.findViewById(R.id.text_anim_iv).performClick();
        CameraScreenTest.run(300);
        assertFalse(SoftKeyboard.shown(editor));
        RecyclerView animations = (RecyclerView) editor.findViewById(R.id.recycler);
        assertTrue(animations.isShown());
        // The label is checked before position 4 is tapped, so a reordered animation list fails
        // here instead of picking the wrong effect.
        assertEquals("Fall", editor.textNames[4]);
        animations.getChildAt(4).performClick();
        CameraScreenTest.run(300);
        Screens.dump(editor, "text-editor-animation");

        // Style: left aligned, no shadow, 60% opaque, red.
        editor.findViewById(R.id.text_style_iv).performClick();
        editor.findViewById(R.id.iv_align_left).performClick();
        // The assertions below expect the shadow to be off after this single tap.
        editor.findViewById(R.id.iv_shadow).performClick();
        ((SeekBar) editor.findViewById(R.id.font_alpha_sb)).setProgress(60);
        RecyclerView colors = (RecyclerView) editor.findViewById(R.id.color_recycler);
        // Run before the click so the colour list is laid out and child 2 exists.
        CameraScreenTest.run(300);
        colors.getChildAt(2).performClick();
        Screens.dump(editor, "text-editor-style");

        // Font: the server's two fonts on the wheel; the second one, once downloaded, is picked.
        editor.findViewById(R.id.text_font_iv).performClick();
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return font.isFile();
            }
        });
        CameraScreenTest.run(300);
        assertEquals(fetched + 1, Collections.frequency(StandInServer.shared().requests, "GET /files/font/f101.ttf"));
        // The wheel lists the server's font names; tapping row 1 picks the second font, whose id
        // is f101.
        assertEquals(Arrays.asList("mono-oblique", "mono-bold-oblique"), Screens.texts(editor.wheelView));
        editor.wheelView.performItemClick(editor.wheelView.getChildAt(1), 1, 1);
        CameraScreenTest.run(1000);
        Screens.dump(editor, "text-editor-font");
        assertEquals("f101", editor.style.getTypefaceId());

        confirm(studio, editor);
        VideoStudioLayout layout = (VideoStudioLayout) studio.findViewById(R.id.studio_layout);
        // The layout counts 12 characters, while the stored text below ends in a newline that this
        // length does not include.
        assertEquals("Hello studio".length(), layout.getTextsLength());
        WorkTextItem text = layout.generateParameter().workTextItems.get(0);
        assertEquals("Hello studio\n", text.mText);
        assertEquals("fall", text.mAnimation);
        assertEquals("f101", text.mFont);
        assertEquals("left", text.mAlign);
        assertEquals("false", text.mShadow);
        assertEquals(60, text.mOpacity, 0);
        assertEquals("#e53935", text.mColor);
    }

    /** The studio's texts share 120 characters: the editor keeps 120 of 130 typed, and then takes no more. */
    @Test
    public void textsStopAtTheCharacterBudget() throws Exception {
        VideoStudioActivity studio = openVideoStudio();
        EditTextActivity editor = openEditor(studio);
        char[] typed = new char[130];
        Arrays.fill(typed, 'a');
        LoginTest.type(editor, editor.getWindow().getDecorView(), R.id.edit_tv, new String(typed));
        // Of the 130 characters typed, only 120 are kept.
        assertEquals(120, editor.editText.getText().length());
        confirm(studio, editor);

        editor = openEditor(studio);
        LoginTest.type(editor, editor.getWindow().getDecorView(), R.id.edit_tv, "more");
        // The first text used the whole 120-character budget, so none of "more" is accepted.
        assertEquals(0, editor.editText.getText().length());
    }

    /** A tap on the studio's text reopens the editor on its animations; the change replaces the text's. */
    @Test
    public void aTapOnTheTextReopensItInTheEditor() throws Exception {
        VideoStudioActivity studio = openVideoStudio();
        EditTextActivity editor = openEditor(studio);
        LoginTest.type(editor, editor.getWindow().getDecorView(), R.id.edit_tv, "Tap me");
        confirm(studio, editor);

        // Drawn once on the canvas, then tapped in its middle.
        VideoStudioLayout layout = (VideoStudioLayout) studio.findViewById(R.id.studio_layout);
        // The first operation is the text just added, read by field name from the layout.
        EffectText text = (EffectText) ReflectionHelpers.<List<?>>getField(layout, "mOperations").get(0);
        frame(text);
        RectF bounds = text.getBounds();
        long now = SystemClock.uptimeMillis();
        // Same point and 50 ms apart, so the layout sees a tap rather than a move.
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bounds.centerX(), bounds.centerY(), 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, bounds.centerX(), bounds.centerY(), 0));
        Intent again = CameraScreenTest.started(studio, EditTextActivity.class);
        // The extra carries the existing text without the trailing newline that mText holds.
        assertEquals("Tap me", again.getStringExtra("extra_edit_text"));

        editor = AppStartTest.launch(EditTextActivity.class, again);
        SoftKeyboard.on(editor);
        CameraScreenTest.run(500);
        RecyclerView animations = (RecyclerView) editor.findViewById(R.id.recycler);
        assertTrue(animations.isShown());
        // Reopened from a tap, the editor shows its animation list and keeps the keyboard down,
        // unlike a fresh open.
        assertFalse(SoftKeyboard.shown(editor));
        assertEquals("Blink", editor.textNames[3]);
        animations.getChildAt(3).performClick();
        confirm(studio, editor);
        List<WorkTextItem> texts = layout.generateParameter().workTextItems;
        // Still one text: the edit replaced the first one instead of adding a second.
        assertEquals(1, texts.size());
        assertEquals("Tap me\n", texts.get(0).mText);
        assertEquals("blink", texts.get(0).mAnimation);
    }

    // Depth-first: the view itself is checked first, and the first match in child order wins.
    // Returns null when nothing matches.
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The photo editor's own text panel: typed, animated, coloured, in a server font, then on the picture. */
    @Test
    public void photoEditorTextPanelAddsTheTextToThePicture() throws Exception {
        // Runs the camera test's own setUp, because the photo editor is started through that
        // test's intent.
        new CameraScreenTest().setUp();
        EditPhotoActivity studio = AppStartTest.launch(EditPhotoActivity.class, CameraScreenTest.photoEditorIntent());
        SoftKeyboard.on(studio);
        ((GLStudioView) studio.findViewById(R.id.gl_view)).onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        CameraScreenTest.run(500);
        studio.findViewById(R.id.text_tv).performClick();
        CameraScreenTest.run(300);
        final EditTextLayout panel = (EditTextLayout) studio.findViewById(R.id.add_text_layout);
        assertTrue(panel.isShown());
        LoginTest.type(studio, panel, R.id.edit_tv, "Photo words");

        panel.findViewById(R.id.text_anim_iv).performClick();
        CameraScreenTest.run(300);
        RecyclerView effects = (RecyclerView) panel.findViewById(R.id.effect_recycler);
        assertEquals("Hanabi", studio.getResources().getStringArray(R.array.text_name)[7]);
        // A RecyclerView binds only rows near the visible range, so position 7 is scrolled to and
        // laid out first; otherwise its holder lookup can return null.
        effects.scrollToPosition(7);
        CameraScreenTest.run(300);
        effects.findViewHolderForAdapterPosition(7).itemView.performClick();

        panel.findViewById(R.id.text_style_iv).performClick();
        panel.findViewById(R.id.iv_align_right).performClick();
        GridView colors = (GridView) panel.findViewById(R.id.color_recycler);
        CameraScreenTest.run(300);
        // Colour 6 of the grid, which the assertions below expect as "#1e88e5".
        colors.performItemClick(colors.getChildAt(6), 6, 6);

        panel.findViewById(R.id.text_font_iv).performClick();
        final ViewGroup wheelPlace = (ViewGroup) panel.findViewById(R.id.font_wheel);
        // The panel adds its wheel as a single ListView child. Waiting for two laid-out rows means
        // both server fonts are listed before a row is tapped.
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return wheelPlace.getChildCount() == 1 && ((ListView) wheelPlace.getChildAt(0)).getChildCount() == 2;
            }
        });
        ListView wheel = (ListView) wheelPlace.getChildAt(0);
        assertEquals(Arrays.asList("mono-oblique", "mono-bold-oblique"), Screens.texts(wheel));
        wheel.performItemClick(wheel.getChildAt(1), 1, 1);
        CameraScreenTest.run(1000);
        Screens.dump(studio, "photo-text-panel");

        panel.findViewById(R.id.text_confirm_tv).performClick();
        CameraScreenTest.run(300);
        assertFalse(panel.isShown());
        // Found by type, searching the whole window from the decor view.
        StudioLayout picture = find(studio.getWindow().getDecorView(), StudioLayout.class);
        WorkTextItem text = picture.generateParameter().workTextItems.get(0);
        assertEquals("Photo words\n", text.mText);
        assertEquals("hanabi", text.mAnimation);
        assertEquals("f101", text.mFont);
        assertEquals("right", text.mAlign);
        assertEquals("#1e88e5", text.mColor);

        // The picture's length is the text's 2.4 s cycle, and the text is drawn through all of it
        // (not cut at the first second).
        List<?> items = ReflectionHelpers.getField(picture, "mOperations");
        EffectText added = (EffectText) items.get(0);
        // Both the reported duration and the field read by name must be 2400 ms.
        assertEquals(2400, added.getDuration());
        assertEquals(2400L, (long) ReflectionHelpers.<Long>getField(added, "animDuration"));
    }

    /** What the text draws on a clear canvas now. */
    static int[] frame(EffectText text) {
        // A fresh ARGB bitmap starts fully transparent, so any pixel with alpha was drawn by the
        // text.
        Bitmap bitmap = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
        text.render(new Canvas(bitmap));
        int[] pixels = new int[320 * 320];
        bitmap.getPixels(pixels, 0, 320, 0, 0, 320, 320);
        return pixels;
    }

    // Counts pixels with non-zero alpha; on frame's output this is the area the text covered.
    static int ink(int[] pixels) {
        int count = 0;
        for (int p : pixels) {
            if (Color.alpha(p) > 0) {
                count++;
            }
        }
        return count;
    }

    /** Each animation of the editor draws its text on the studio's canvas and moves it as time goes on. */
    @Test
    public void everyAnimationDrawsAndMovesItsText() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String[] names = context.getResources().getStringArray(R.array.text_name);
        // Starts at 1, so names[0] is not checked.
        for (int i = 1; i < names.length; i++) {
            // As the studio makes it of the editor's result.
            EffectText text = new EffectText(context);
            text.setText("Hi studio\nagain");
            text.setLines(Arrays.asList("Hi studio\n", "again"));
            TextStyle style = new TextStyle();
            style.setColor(Color.WHITE);
            style.setAlignment(Paint.Align.CENTER);
            style.setTextSize(40);
            text.setStyle(style);
            text.setEffectType(names[i]);
            Set<Integer> frames = new HashSet<>();
            int drawn = 0;
            // Nine frames, 100 ms of real time apart, about 0.8 s in all; the looper clock is not
            // advanced here.
            for (int t = 0; t < 9; t++) {
                int[] pixels = frame(text);
                // Frames are told apart by the hash of their pixels, and two or more distinct
                // hashes count as movement.
                frames.add(Arrays.hashCode(pixels));
                // Keeps the most ink seen in any frame, so a text that is blank at some moments
                // still passes if one frame shows it.
                drawn = Math.max(drawn, ink(pixels));
                Thread.sleep(100);
            }
            assertTrue(names[i] + " draws", drawn > 0);
            assertTrue(names[i] + " moves", frames.size() > 1);
        }
    }
}
