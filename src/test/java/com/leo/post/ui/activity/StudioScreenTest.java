/*
 * Robolectric tests of the studio screen, opened from the home mood page's last tile as a remix.
 * openFromTheMoodPage clicks that tile, checks the started intent's is_remix flag and launches it.
 * waitForItems then polls a recycler until its adapter reports an expected count. One test checks
 * the categories and materials the server lists and the request a category tap makes. The other
 * picks a material once its clip is ready and follows the intent into the video studio, where the
 * clip becomes the background.
 */
package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.post.studio.effect.filter.VideoStudioLayout;
import com.leo.post.ui.fragment.MatterFragment;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.Arrays;

/** The studio: the server's material categories, and a category's materials on a tap. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StudioScreenTest {

    /**
     * Kept so a test can check the requests the server has received.
     */
    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    static RecyclerView waitForItems(RecyclerView list, int count) throws InterruptedException {
        // A missing adapter counts as not ready. The loop gives up after 60 rounds of run(100),
        // and the assertion below then reports the count actually reached.
        for (int i = 0; i < 60 && (list.getAdapter() == null || list.getAdapter().getItemCount() != count); i++) {
            CameraScreenTest.run(100);
        }
        assertEquals(count, list.getAdapter().getItemCount());
        return list;
    }

    /** The mood page's last tile opens the studio, as a remix of nothing yet. */
    static StudioActivity openFromTheMoodPage() throws Exception {
        HomeActivity home = MatterScreenTest.moodPage();
        ((GridView) home.findViewById(R.id.mood_title_recycler)).performItemClick(null, MatterFragment.mMoods.length - 1, 0);
        Intent toStudio = CameraScreenTest.started(home, StudioActivity.class);
        assertTrue(toStudio.getBooleanExtra("is_remix", false));
        return AppStartTest.launch(StudioActivity.class, toStudio);
    }

    @Test
    public void categoriesAndTheirMaterialsComeFromTheServer() throws Exception {
        StudioActivity studio = openFromTheMoodPage();
        // The server lists 2 categories, and the first category's 4 materials show when the studio
        // opens.
        RecyclerView categories = waitForItems((RecyclerView) studio.findViewById(R.id.categories_recycler), 2);
        RecyclerView materials = waitForItems((RecyclerView) studio.findViewById(R.id.recycler_view), 4);
        // Gives the lists time to lay out their rows, since getChildAt below reads only rows
        // already attached.
        CameraScreenTest.run(300);
        Screens.dump(studio, "studio");
        assertTrue(Screens.texts(categories).contains("Night"));

        // Child 1 is the second category row, the one named "Night".
        TextView night = (TextView) categories.getChildAt(1).findViewById(R.id.category_name);
        assertEquals("Night", night.getText().toString());
        night.performClick();
        // After the tap the materials list is reloaded and holds that category's 2 items.
        waitForItems(materials, 2);
        assertTrue(server.requests.contains("GET /studio/category_materials?id=sc2"));
    }

    @Test
    public void aChosenMaterialOpensTheVideoStudioOnIt() throws Exception {
        StudioActivity studio = openFromTheMoodPage();
        RecyclerView materials = waitForItems((RecyclerView) studio.findViewById(R.id.recycler_view), 4);
        View use = studio.findViewById(R.id.right_tv);
        // A tile can be chosen once its clip has come down from the server.
        for (int i = 0; i < 60 && !use.isEnabled(); i++) {
            CameraScreenTest.run(100);
            if (materials.getChildCount() > 0) {
                // The tap is repeated each round, since a tap has no effect until the tile's clip
                // is down; the loop ends once the button enables or after 60 rounds.
                materials.getChildAt(0).performClick();
            }
        }
        assertTrue(use.isEnabled());
        use.performClick();
        Intent toVideoStudio = CameraScreenTest.started(studio, VideoStudioActivity.class);
        assertEquals(1, toVideoStudio.getIntExtra("from", 0));
        String chosen = toVideoStudio.getStringExtra("background_id");
        // The id is any of the four materials, not one in particular, because the test does not
        // fix which tile sits at child 0.
        assertTrue(Arrays.asList("m1", "m2", "m3", "m4").contains(chosen));

        // No remix came with it: the studio opens on the chosen clip as its background.
        VideoStudioActivity videoStudio = AppStartTest.launch(VideoStudioActivity.class, toVideoStudio);
        CameraScreenTest.run(500);
        Screens.dump(videoStudio, "video-studio-on-material");
        // Both checks together show the chosen material's id arrived as the video studio's
        // background.
        assertTrue(videoStudio.hasBackground);
        assertEquals(chosen, ((VideoStudioLayout) videoStudio.findViewById(R.id.studio_layout)).generateParameter().backgroundId);
    }
}
