package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTextItem;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.app.MaterialStore;
import com.leo.post.model.RemixModel;
import com.leo.post.studio.FrameScriptPlayer;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.standin.StandInServer;
import com.leo.standin.WorksApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The video editor on a clip, opened after home has loaded the editor's materials: what its filter
 * strip and its sticker, frame and effect panels hand to the video, and the edit recorded to an MP4
 * (the host's encoder and muxer are stand-ins in com.leo.standin.media) and posted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {PhotoStudioTest.AssetDirs.class})
public class VideoStudioTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    static EditVideoActivity studioOnScreen() throws Exception {
        // Choices of an earlier edit outlive it in statics; the files they name went with its app.
        SelectedFrameState.clearAll();
        EditVideoActivity studio = UploadTest.openStudio();
        // The frames of the server's editor list, as home stores them.
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !MaterialStore.Instance.getFrames().isEmpty();
            }
        });
        return studio;
    }

    /** The window hands the laid-out GL view its surface, as on a device. */
    static void surface(GLVideoStudioView gl) throws Exception {
        CameraScreenTest.run(300);
        gl.onSurfaceTextureAvailable(new SurfaceTexture(0), gl.getWidth(), gl.getHeight());
        CameraScreenTest.run(500);
    }

    /** What ffprobe reads of a video: codec, width, height, duration (s) and frame count. */
    static String[] probe(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=codec_name,width,height,duration,nb_frames", "-of", "csv=p=0", path).start();
        return new String(probe.getInputStream().readAllBytes()).trim().split(",");
    }

    @Test
    public void finishRecordsTheEditedVideoToAnMp4AndPostsIt() throws Exception {
        UploadTest.signIn("u-record", "Rae");
        EditVideoActivity studio = studioOnScreen();
        UploadTest.record(studio, true);
        Intent share = CameraScreenTest.started(studio, ShareActivity.class);
        assertEquals(studio.videoPath, share.getStringExtra("path"));
        // The two-second clip's edit, as the GL view shows it (320 px square), in H.264 at 25 fps.
        String[] video = probe(studio.videoPath);
        assertEquals("h264", video[0]);
        assertEquals("320", video[1]);
        assertEquals("320", video[2]);
        assertEquals(2.0, Double.parseDouble(video[3]), 0.2);
        assertEquals(new File(studio.videoPath).length(), WorksApi.works().get(0).get("length").getAsLong());
    }

    @Test
    public void aChosenFrameIsPlacedThenPlaysItsScriptOverTheVideo() throws Exception {
        EditVideoActivity studio = studioOnScreen();
        studio.findViewById(R.id.frame_tv).performClick();
        CameraScreenTest.run(1500);
        // Tile 0 is "no frame"; the server's frame comes down on a tap, then opens the frame editor.
        PhotoStudioTest.pickTile(studio, R.id.edit_frame_recycler, 1);
        Intent toEditor = CameraScreenTest.started(studio, FrameEditActivity.class);
        assertEquals("fr100", toEditor.getStringExtra("extra_frame_id"));
        assertTrue(toEditor.getBooleanExtra("extra_is_video", false));

        FrameEditActivity editor = AppStartTest.launch(FrameEditActivity.class, toEditor);
        CameraScreenTest.run(500);
        editor.findViewById(R.id.done_tv).performClick();
        Intent placed = shadowOf(editor).getResultIntent();
        assertEquals(4, placed.getFloatArrayExtra("extra_traslate").length);
        shadowOf(studio).receiveResult(toEditor, Activity.RESULT_OK, placed);
        CameraScreenTest.run(500);
        // The video's renderer plays the frame's 24 pictures with its script.
        GLVideoStudioView gl = (GLVideoStudioView) studio.findViewById(R.id.gl_view);
        assertEquals("fr100", gl.getDynamicPhotoFrameId());
        assertEquals(24, new File(gl.getRenderStudio().getClipDir()).list().length);
        // It plays them as a two-second cycle: the script moves the frame right by 0.02 of the width
        // in the first second and back in the next.
        assertEquals(2000, gl.getRenderStudio().getClipDuration());
        FrameScriptPlayer player = ReflectionHelpers.getField(gl.getRenderStudio(), "framePlayer");
        float peak = 0;
        float x = 0;
        for (long end = System.currentTimeMillis() + 1800; System.currentTimeMillis() < end; ) {
            CameraScreenTest.run(50);
            x = player.getState().translateX;
            peak = Math.max(peak, x);
        }
        assertTrue(peak > 0.015f && x < peak);
    }

    @Test
    public void aSwipedFilterAndAStickerChosenInThePanelGoToTheVideo() throws Exception {
        EditVideoActivity studio = studioOnScreen();
        GLVideoStudioView gl = (GLVideoStudioView) studio.findViewById(R.id.gl_view);
        assertEquals("Normal", gl.getFilterName());
        // A swipe to the left over the video moves on to the next filter.
        PhotoStudioTest.swipe(studio, 300, 250, 20, 250);
        CameraScreenTest.run(500);
        assertEquals("Mono", gl.getFilterName());

        studio.findViewById(R.id.sticker_tv).performClick();
        CameraScreenTest.run(1500);
        // Tile 0 clears the stickers; the server's sticker comes down on a tap and goes on the video.
        PhotoStudioTest.pickTile(studio, R.id.edit_window_effect_recyclerview, 1);
        CameraScreenTest.run(2000);
        assertEquals(1, gl.getStickerCount());
    }

    @Test
    public void anEffectDrawnWithItsStrengthGoesToTheVideo() throws Exception {
        EditVideoActivity studio = studioOnScreen();
        studio.findViewById(R.id.effect_tv).performClick();
        CameraScreenTest.run(1500);
        PhotoStudioTest.pickTile(studio, R.id.edit_window_effect_recyclerview, 1);
        Intent toEditor = CameraScreenTest.started(studio, EditEffectActivity.class);
        assertEquals("mosaic", toEditor.getStringExtra("effect_id"));

        // The effect editor: the strength bar at 30, then a stroke over the picture where the effect goes.
        EditEffectActivity editor = AppStartTest.launch(EditEffectActivity.class, toEditor);
        surface((GLVideoStudioView) editor.findViewById(R.id.gl_video_view));
        ((SeekBar) editor.findViewById(R.id.strength_sb)).setProgress(30);
        long t = SystemClock.uptimeMillis();
        editor.effectLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 60, 60, 0));
        for (int i = 1; i <= 5; i++) {
            editor.effectLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 60 + 30 * i, 60 + 20 * i, 0));
        }
        editor.effectLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 210, 160, 0));
        editor.findViewById(R.id.done_tv).performClick();
        shadowOf(studio).receiveResult(toEditor, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        CameraScreenTest.run(500);

        GLVideoStudioView gl = (GLVideoStudioView) studio.findViewById(R.id.gl_view);
        assertEquals("mosaic", gl.getDynamicEffectId());
        assertEquals(0.3f, gl.getDynamicPrecent(), 0.001f);
        assertFalse(gl.getTrackPoint().isEmpty());
    }

    @Test
    public void aRemixedWorksTextKeepsItsOpacityInWhatIsPosted() throws Exception {
        studioOnScreen();
        // The work's one text, at opacity 60 (percent), as the feed's remix hands it on.
        WorkTextItem text = new WorkTextItem();
        text.mText = "Hello";
        text.mOpacity = 60;
        text.mColor = "#ffffff";
        text.mAlign = "center";
        text.mShadow = "false";
        text.mFont = "f100";
        text.mFontSize = "24";
        text.mAnimation = "Typing";
        text.mPosition = new float[]{0.2f, 0.3f};
        WorkItemBean work = new WorkItemBean();
        work.mCanvas = "#202030";
        work.mTexts = Collections.singletonList(text);
        // The editor as the remix camera opens it on its recorded clip.
        Intent remix = new Intent(RuntimeEnvironment.getApplication(), EditVideoActivity.class).putExtra("from", 1)
                .putExtra("remix_model", new Gson().toJson(new RemixModel(work)))
                .putExtra("path", new File(StandInServer.defaultDataDir(), "files/works/w2.mp4").getPath());
        EditVideoActivity studio = AppStartTest.launch(EditVideoActivity.class, remix);
        surface((GLVideoStudioView) studio.findViewById(R.id.gl_view));
        assertEquals(1, studio.createUploadParameter().workTextItems.size());
        assertEquals(60, studio.createUploadParameter().workTextItems.get(0).mOpacity, 0);
    }
}
