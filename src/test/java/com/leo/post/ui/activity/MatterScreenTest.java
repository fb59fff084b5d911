package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.fragment.CameraScreenTest;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The mood page left of the home camera: the sentence's backgrounds from the server, the next page as the list reaches its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatterScreenTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    /** From the home camera, a swipe to the right opens the mood page. */
    static HomeActivity moodPage() throws Exception {
        HomeActivity home = CameraScreenTest.home();
        CameraScreenTest.swipe(home, true);
        assertEquals(0, ((ViewPager) home.findViewById(R.id.pager)).getCurrentItem());
        return home;
    }

    /** From the mood page: the first background tile chosen, then next; returns the studio's start. */
    static Intent chooseABackground(HomeActivity home) throws Exception {
        RecyclerView pictures = (RecyclerView) home.findViewById(R.id.pic_recycler);
        View go = home.findViewById(R.id.next_iv);
        // A tile can be chosen once its clip has come down from the server.
        for (int i = 0; i < 60 && !go.isEnabled(); i++) {
            CameraScreenTest.run(100);
            if (pictures.getChildCount() > 0) {
                pictures.getChildAt(0).findViewById(R.id.video_view).performClick();
            }
        }
        // The next button answers a finger (it grows and shrinks back first).
        CameraScreenTest.tap(go);
        return CameraScreenTest.started(home, VideoStudioActivity.class);
    }

    @Test
    public void aSwipeOpensTheMoodPageWhoseChosenBackgroundGoesToTheVideoStudio() throws Exception {
        HomeActivity home = moodPage();
        RecyclerView pictures = (RecyclerView) home.findViewById(R.id.pic_recycler);
        // Four come with the sentence; the last one shown asks for the other two.
        StudioScreenTest.waitForItems(pictures, 6);
        Screens.dump(home, "mood-page");
        List<String> next = server.received.get("/sentence/next");
        assertEquals(1, next.size());
        assertTrue(next.get(0).contains("\"page\":\"2\""));
        assertTrue(server.received.get("/sentence").get(0).contains("\"sentence\""));

        Intent toStudio = chooseABackground(home);
        assertEquals(1, toStudio.getIntExtra("from", 0));
        assertTrue(toStudio.getStringExtra("background_id").startsWith("m"));
        // The chosen background's clip, as it came down for the tile.
        assertTrue(new File(toStudio.getStringExtra("path")).length() > 0);
    }

    /** Offline, the mood page says so and offers a retry, which loads the sentence's backgrounds once back online. */
    @Test
    public void offlineTheMoodPageOffersARetryThatLoadsTheBackgrounds() throws Exception {
        HomeActivity home = CameraScreenTest.home();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        CameraScreenTest.swipe(home, true);
        assertEquals(home.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertTrue(home.findViewById(R.id.try_again_view).isShown());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        home.findViewById(R.id.try_again).performClick();
        StudioScreenTest.waitForItems((RecyclerView) home.findViewById(R.id.pic_recycler), 6);
        assertTrue(!home.findViewById(R.id.try_again_view).isShown());
    }
}
