package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.leo.post.AppStartTest;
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

import java.util.List;

/** The material page: the sentence's backgrounds from the server, the next page as the list reaches its end. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatterScreenTest {

    StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void sentenceMaterialsLoadThenTheNextPage() throws Exception {
        MatterActivity matter = AppStartTest.launch(MatterActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MatterActivity.class));
        RecyclerView pictures = (RecyclerView) matter.findViewById(R.id.pic_recycler);
        // Four come with the sentence; the last one shown asks for the other two.
        StudioScreenTest.waitForItems(pictures, 6);
        Screens.dump(matter, "matter");
        List<String> next = server.received.get("/sentence/next");
        assertEquals(1, next.size());
        assertTrue(next.get(0).contains("\"page\":\"2\""));
        String token = server.received.get("/sentence").get(0);
        assertTrue(token.contains("\"sentence\""));
    }
}
