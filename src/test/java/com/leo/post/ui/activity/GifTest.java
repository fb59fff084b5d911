/*
 * Checks that tapping the template button on the home camera fills the template list with
 * GifImageView tiles, and that the first tile plays an animated GIF. The test borrows
 * CameraScreenTest's setup and home activity, then polls with LoginTest.waitFor until the first
 * tile holds a GifDrawable. It then checks that drawable's source tag, frame count, width, the
 * colour of its centre pixel and that it is playing.
 */
package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v7.widget.RecyclerView;

import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.fragment.CameraScreenTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/** GIF previews: the home camera's template tiles play the GIFs the server lists for them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GifTest {

    @Test
    public void templateTilesPlayTheirGifs() throws Exception {
        // JUnit only calls a @Before method for the class that declares it, so CameraScreenTest's
        // setUp is run here by hand, before home().
        new CameraScreenTest().setUp();
        HomeActivity home = CameraScreenTest.home();
        home.findViewById(R.id.template).performClick();
        final RecyclerView tiles = (RecyclerView) home.findViewById(R.id.template_recycler);
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The count check comes first, so tile() never calls getChildAt(0) on an empty
                // list, where it would get null. The drawable check matters because a tile can be
                // on screen before its GIF is set.
                return tiles.getChildCount() > 0 && tile(tiles).getDrawable() instanceof GifDrawable;
            }
        });
        Screens.dump(home, "camera-template-gifs");
        GifImageView view = tile(tiles);
        GifDrawable gif = (GifDrawable) view.getDrawable();
        // The first square template's GIF (home/tpl_sunny.gif): 3 yellow frames of 16x16.
        assertTrue(view.getTag().toString().endsWith("home/tpl_sunny.gif"));
        assertEquals(3, gif.getNumberOfFrames());
        assertEquals(16, gif.getIntrinsicWidth());
        // (8, 8) is the centre pixel of a 16x16 frame, read from whichever frame is current.
        assertEquals(Color.rgb(0xfc, 0xd8, 0x00), gif.getCurrentFrame().getPixel(8, 8));
        assertTrue(gif.isPlaying());
    }

    /**
     * Reads the first child on screen; callers must make sure there is at least one.
     */
    static GifImageView tile(RecyclerView tiles) {
        return (GifImageView) tiles.getChildAt(0).findViewById(R.id.template_item_iv);
    }
}
