/*
 * Signs a user in, opens MeActivity and follows that user's works list: a first page of ten, a
 * second page after a pull up at the bottom, then deleting the top work through its confirm
 * dialog. Counts come from WorksApi, so the final check compares the server's own total before and
 * after the delete.
 */
package com.leo.post.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.activity.LoginTest;
import com.leo.post.ui.activity.MeActivity;
import com.leo.post.ui.activity.UploadTest;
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

import java.time.Duration;
import java.util.concurrent.Callable;

/** The signed-in user's works on the Me screen: first page, the next on a pull up, deleting one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeWorksTest {

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    /**
     * Counts the works in WorksApi whose user_id equals userId.
     */
    static int ownWorks(String userId) throws Exception {
        int n = 0;
        for (JsonObject w : WorksApi.works()) {
            n += w.get("user_id").getAsString().equals(userId) ? 1 : 0;
        }
        return n;
    }

    static void items(final MeFragment me, final int count) throws Exception {
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Done only when the list holds exactly count items and the fragment no longer
                // needs a reload.
                return me.adapter.getItems().size() == count && !me.needsReload;
            }
        });
    }

    @Test
    public void ownWorksPageAndOneIsDeleted() throws Exception {
        UploadTest.signIn("u-lin", "Lin");
        int total = ownWorks("u-lin");
        MeActivity activity = AppStartTest.launch(MeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MeActivity.class));
        final MeFragment me = (MeFragment) activity.getSupportFragmentManager().findFragmentById(R.id.me_fragment);
        // The first page holds ten works.
        items(me, 10);
        Screens.dump(activity, "me-works");

        me.recyclerView.scrollToPosition(me.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // With the last row showing, a pull up on the refresh layout requests the next page.
        WorksFeedTest.drag(me.refreshLayout, 400, 50);
        // The second page brings the list to at most 20 works; if the user has 14, the list stops
        // at 14.
        items(me, Math.min(20, total));

        me.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The top work's id is kept so the wait below can tell when it has left the list.
        final String id = me.adapter.getItems().get(0).getId();
        WorksFeedTest.row(me.recyclerView).findViewById(R.id.delete).performClick();
        // The delete goes through only after the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm).performClick();
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !me.adapter.getItems().get(0).getId().equals(id);
            }
        });
        // The server itself has one work fewer for the user, so the delete reached it.
        assertEquals(total - 1, ownWorks("u-lin"));
        assertTrue(StandInServer.shared().requests.contains("DELETE /works?id=" + id));
    }
}
