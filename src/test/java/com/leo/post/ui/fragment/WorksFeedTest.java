package com.leo.post.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.leo.network.model.WorkItemBean;
import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.model.RemixModel;
import com.leo.post.ui.banner.WorkItemHolder;
import com.leo.post.ui.activity.CameraActivity;
import com.leo.post.ui.activity.GalleryActivity;
import com.leo.post.ui.activity.EditPhotoActivity;
import com.leo.post.ui.activity.LoginTest;
import com.leo.post.ui.activity.ShareActivity;
import com.leo.post.ui.activity.ShareTest;
import com.leo.post.ui.activity.UploadTest;
import com.leo.post.ui.activity.WorksActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.Callable;

/** The works feed (WorksActivity's HomeFragment): first page, more on a pull up, reload on a pull down, deleting an own work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraScreenTest.JpegCamera.class)
public class WorksFeedTest {

    static StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.shared();
        ShadowChoreographer.setPaused(true);
    }

    static HomeFragment openFeed() throws Exception {
        return openFeed(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", "/none.mp4"));
    }

    /** The id of the first work in the feed that the share screen (as that intent starts it) opens. */
    public static String firstWorkAfter(Intent toShare) throws Exception {
        return openFeed(toShare).adapter.getItems().get(0).getId();
    }

    /** The feed as the share screen's close button opens it, once its first page is shown. */
    static HomeFragment openFeed(Intent toShare) throws Exception {
        ShareActivity share = AppStartTest.launch(ShareActivity.class, toShare);
        share.findViewById(R.id.close_tv).performClick();
        Intent next = AppStartTest.nextStarted(share);
        assertEquals(WorksActivity.class.getName(), next.getComponent().getClassName());
        WorksActivity works = AppStartTest.launch(WorksActivity.class, next);
        final HomeFragment feed = (HomeFragment) works.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        items(feed, 10);
        Screens.dump(works, "works");
        return feed;
    }

    static void items(final HomeFragment feed, final int count) throws Exception {
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feed.adapter.getItems().size() == count && !feed.needRefresh;
            }
        });
    }

    /** The list's first work row (the one after the banner, if any). */
    static View row(RecyclerView list) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(R.id.delete) != null) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no work row shown");
    }

    /** The view of that id in the newest window shown (a popup's), or null. */
    static View shown(int id) throws Exception {
        Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
        List<View> windows = ReflectionHelpers.getField(global, "mViews");
        for (int i = windows.size() - 1; i >= 0; i--) {
            View found = windows.get(i).findViewById(id);
            if (found != null && found.isShown()) {
                return found;
            }
        }
        return null;
    }

    /** A finger drag on the view from one height to another. */
    static void drag(View view, float fromY, float toY) {
        // The layout takes no drag while its last animation runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 100, toY, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    @Test
    public void feedPagesAndRefreshes() throws Exception {
        final HomeFragment feed = openFeed();
        assertEquals(WorksApi.works().get(0).get("id").getAsString(), feed.adapter.getItems().get(0).getId());
        // The server's banners head the feed.
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return feed.adapter.getHeaderItem() != null;
            }
        });
        assertEquals("b1", feed.adapter.getHeaderItem().getBanners().get(0).getMId());
        assertTrue(server.requests.contains("GET /home/banner"));

        feed.recyclerView.scrollToPosition(feed.adapter.getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(feed.refreshLayout, 400, 50);
        items(feed, Math.min(20, WorksApi.works().size()));
        assertTrue(server.requests.contains("GET /api/v1/works?page_size=10&page=2"));

        feed.recyclerView.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        drag(feed.refreshLayout, 50, 450);
        items(feed, 10);
    }

    @Test
    public void ownWorkIsDeleted() throws Exception {
        JsonObject newest = WorksApi.works().get(0);
        final String id = newest.get("id").getAsString();
        UploadTest.signIn(newest.get("user_id").getAsString(), newest.get("user_nickname").getAsString());
        final HomeFragment feed = openFeed();
        row(feed.recyclerView).findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_confirm).performClick();

        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (WorkItemBean w : feed.adapter.getItems()) {
                    if (w.getId().equals(id)) {
                        return false;
                    }
                }
                return true;
            }
        });
        assertFalse(WorksApi.works().contains(newest));
    }

    @Test
    public void workIsSharedFromTheFeed() throws Exception {
        ShareTest.install("com.instagram.android", "com.instagram.android.activity.ShareHandlerActivity");
        HomeFragment feed = openFeed();
        final View share = row(feed.recyclerView).findViewById(R.id.share);
        // The work's video downloads first; until then sharing says it is loading.
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() throws Exception {
                share.performClick();
                return shown(R.id.share_grid) != null;
            }
        });
        GridView grid = (GridView) shown(R.id.share_grid);
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent send = ShareTest.chosen(feed.getActivity(), "video/*");
        assertEquals("com.instagram.android.activity.ShareHandlerActivity", send.getComponent().getClassName());
    }

    /** The "use" button of that work's row, paging the feed until the work is listed. */
    static View useOf(final HomeFragment feed, String id) throws Exception {
        // Works uploaded earlier in the run stand above it: a pull up brings the next page.
        int at = -1;
        while (at < 0) {
            for (int i = 0; i < feed.adapter.getItems().size(); i++) {
                if (id.equals(feed.adapter.getItems().get(i).getId())) {
                    at = i;
                }
            }
            if (at < 0) {
                final int shown = feed.adapter.getItems().size();
                feed.recyclerView.scrollToPosition(feed.adapter.getItemCount() - 1);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                drag(feed.refreshLayout, 400, 50);
                LoginTest.waitFor(new Callable<Boolean>() {
                    public Boolean call() {
                        return feed.adapter.getItems().size() > shown;
                    }
                });
            }
        }
        // The banner heads the list.
        feed.recyclerView.scrollToPosition(at + 1);
        CameraScreenTest.run(200);
        View use = null;
        for (int i = 0; i < feed.recyclerView.getChildCount() && use == null; i++) {
            Object holder = feed.recyclerView.getChildViewHolder(feed.recyclerView.getChildAt(i));
            if (holder instanceof WorkItemHolder && id.equals(ReflectionHelpers.getField(holder, "itemId"))) {
                use = feed.recyclerView.getChildAt(i).findViewById(R.id.use);
            }
        }
        return use;
    }

    /** A work that is not a studio one: "use" fetches what it is made of and opens the camera with its look; a photo from its album goes to the editor with it. */
    @Test
    public void aWorkIsRemixedInTheCameraThenAnAlbumPhotoInThePhotoEditor() throws Exception {
        new CameraScreenTest().setUp();
        CameraScreenTest.storeOnePhoto();
        final HomeFragment feed = openFeed();
        View use = useOf(feed, "seed-02");
        use.performClick();
        Intent toCamera = CameraScreenTest.started(feed.getActivity(), CameraActivity.class);
        assertEquals("seed-02", new Gson().fromJson(toCamera.getStringExtra("remix_model"), RemixModel.class).getWorkItem().getId());

        CameraActivity remix = AppStartTest.launch(CameraActivity.class, toCamera);
        CameraFragment camera = (CameraFragment) remix.getSupportFragmentManager().findFragmentById(R.id.camera_fragment);
        camera.previewView.onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 320);
        CameraScreenTest.run(500);
        Screens.dump(remix, "remix-camera");
        // The camera is in remix mode: its hint shows and the filter list is put away.
        assertEquals(2, camera.entryMode);
        assertTrue(remix.findViewById(R.id.remix_tip).isShown());
        // Its album: a clipped photo goes to the photo editor with the work's look.
        remix.findViewById(R.id.goto_gallery).performClick();
        Intent toGallery = CameraScreenTest.started(remix, GalleryActivity.class);
        GalleryActivity gallery = AppStartTest.launch(GalleryActivity.class, toGallery);
        CameraScreenTest.clipTheStoredPhoto(gallery);
        Intent edit = CameraScreenTest.started(gallery, EditPhotoActivity.class);
        assertEquals(2, edit.getIntExtra("from", 0));
        assertEquals(toCamera.getStringExtra("remix_model"), edit.getStringExtra("remix_model"));
    }

    /** "use" offline only says so; on a studio work it says such works are not supported; neither downloads nor opens anything. */
    @Test
    public void useOfflineOrOnAStudioWorkSaysWhyAndOpensNothing() throws Exception {
        HomeFragment feed = openFeed();
        View use = useOf(feed, "seed-05");
        ConnectivityManager connectivity = (ConnectivityManager) feed.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        use.performClick();
        assertEquals(feed.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        use.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(feed.getString(R.string.not_support_this), ((android.widget.TextView) dialog.findViewById(R.id.dialog_message)).getText().toString());
        dialog.findViewById(R.id.dialog_confirm).performClick();
        assertFalse(dialog.isShowing());
        CameraScreenTest.run(500);
        assertEquals(null, shadowOf(feed.getActivity()).getNextStartedActivity());
    }

    /** A work stored without a size, scrolled into a row that a sized work left, gets the row layout's own height. */
    @Test
    public void workWithoutSizeGetsTheRowsOwnHeightInARecycledRow() throws Exception {
        // The server keeps it below the first sized works, as a client that sends no size leaves it.
        List<JsonObject> stored = ReflectionHelpers.getStaticField(WorksApi.class, "WORKS");
        JsonObject plain = WorksApi.works().get(0).deepCopy();
        plain.addProperty("id", "no-size");
        plain.remove("size");
        stored.add(5, plain);
        try {
            HomeFragment feed = openFeed();
            View row = null;
            for (int step = 0; step < 40 && row == null; step++) {
                feed.recyclerView.scrollBy(0, 100);
                CameraScreenTest.run(50);
                for (int i = 0; i < feed.recyclerView.getChildCount(); i++) {
                    Object holder = feed.recyclerView.getChildViewHolder(feed.recyclerView.getChildAt(i));
                    if (holder instanceof WorkItemHolder && "no-size".equals(ReflectionHelpers.getField(holder, "itemId"))) {
                        row = feed.recyclerView.getChildAt(i);
                    }
                }
            }
            View layout = LayoutInflater.from(feed.getActivity()).inflate(R.layout.item_work, null);
            assertEquals(layout.findViewById(R.id.content_layout).getLayoutParams().height,
                    row.findViewById(R.id.content_layout).getLayoutParams().height);
        } finally {
            stored.remove(plain);
        }
    }
}
