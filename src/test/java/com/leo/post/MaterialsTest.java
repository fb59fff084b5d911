package com.leo.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.leo.post.app.AppDirs;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.network.model.NetStickerModel;
import com.leo.post.model.StickerModel;
import com.leo.post.util.DownloadTask;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.post.util.PrefsUtils;
import com.leo.post.ui.activity.LoginTest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Material lists and files from the stand-in server, from the app's start (home). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MaterialsTest {

    @Before
    public void startServer() throws Exception {
        StandInServer.shared();
        // With the choreographer paused, frames run only as the main looper's clock is advanced,
        // which home and downloadSticker do in 50 ms steps.
        ShadowChoreographer.setPaused(true);
    }

    /** Later start: home, then the wait for the server's lists (and files) to arrive. */
    static HomeActivity home(File... files) throws Exception {
        PrefsUtils.putBoolean("SHOW_NAVIGATION", true);
        Intent next = AppStartTest.nextStarted(AppStartTest.launchLauncher());
        HomeActivity home = AppStartTest.startHome(next);
        // Up to 200 rounds of 50 ms looper time plus 50 ms real sleep, so work on other threads
        // also gets wall-clock time. It returns after the limit without failing, and leaves any
        // failure to the caller's assertions. With no files given, allFiles is true and only the
        // sticker list is awaited.
        for (int i = 0; i < 200 && (MaterialStore.Instance.getStickers().isEmpty() || !allFiles(files)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return home;
    }

    /**
     * True for an empty array; false as soon as one path is missing or is a directory.
     */
    static boolean allFiles(File... files) {
        for (File f : files) {
            if (!f.isFile()) return false;
        }
        return true;
    }

    @Test
    public void homeStoresTheListsAndFetchesFontsAndFiltersInTheBackground() throws Exception {
        File font = new File(AppDirs.fontDir, "f100.ttf");
        File filter = new File(AppDirs.filterDir, "Cool.zip");
        home(font, filter);
        assertTrue(font.isFile());
        assertTrue(filter.isFile());
        assertEquals(1, PostApplication.getDaoSession().getStickerModelDao().loadAll().size());
        assertEquals(2, PostApplication.getDaoSession().getTemplateModelDao().loadAll().size());
        assertEquals("st100", MaterialStore.Instance.getStickers().get(0).getId());
    }

    @Test
    public void aLaterStartReplacesTheListsWithTheServersChangedOnes() throws Exception {
        StandInServer server = StandInServer.shared();
        home();
        // The operator changes the lists: the sticker is replaced by another, a template is dropped.
        JsonObject lists = JsonParser.parseString(new String(Files.readAllBytes(server.editorLists.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        lists.getAsJsonArray("stickers").get(0).getAsJsonObject().addProperty("id", "st200");
        lists.getAsJsonArray("templates").remove(1);
        // The edited lists go to a temporary file and the server is pointed at it, so the default
        // editor.json is never changed.
        File changed = File.createTempFile("editor", ".json");
        Files.write(changed.toPath(), lists.toString().getBytes(StandardCharsets.UTF_8));
        server.editorLists = changed;
        try {
            home();
            // The first start already filled MaterialStore, so home's own loop ends at once on
            // this second start; only this wait covers the changed list arriving.
            LoginTest.waitFor(() -> "st200".equals(MaterialStore.Instance.getStickers().get(0).getId()));
        } finally {
            // Restored even when the wait fails, because the server instance is shared with later
            // tests.
            server.editorLists = new File(StandInServer.defaultDataDir(), "editor.json");
        }
        assertEquals("st200", PostApplication.getDaoSession().getStickerModelDao().loadAll().get(0).getId());
        // Counts come from the edited JSON, so the dropped template must be gone from both the
        // database and MaterialStore.
        assertEquals(lists.getAsJsonArray("stickers").size(), PostApplication.getDaoSession().getStickerModelDao().loadAll().size());
        assertEquals(lists.getAsJsonArray("templates").size(), PostApplication.getDaoSession().getTemplateModelDao().loadAll().size());
        assertEquals(lists.getAsJsonArray("templates").size(), MaterialStore.Instance.getTemplates().size());
    }

    /** Status reports of a sticker download, as StickerFragment receives them. */
    static int downloadSticker(StickerModel sticker) throws Exception {
        // An array so the anonymous listener can record the latest status for the loop below to
        // read.
        final int[] last = {0};
        // As StickerAdapter binds the row and StickerFragment.addSticker starts it on a tap.
        sticker.initDownUtil();
        sticker.startDown(new StickerModel.StickerDownListener() {
            @Override
            public void onDownload(int progress, int status, String id) {
                last[0] = status;
            }
        });
        // At most 100 rounds of 50 ms, about 5 s. On timeout it returns the last status seen, or 0
        // if no report came.
        for (int i = 0; i < 100 && (last[0] != DownloadTask.Status.SUCCESS && last[0] != DownloadTask.Status.FAILED); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        return last[0];
    }

    /** The studio's sticker tab is not reached from home here, so the model is driven as it drives it. */
    @Test
    public void aPickedStickerDownloadsAndUnzipsIntoItsHashFolder() throws Exception {
        home();
        StickerModel sticker = MaterialStore.Instance.getStickers().get(0);
        assertEquals(DownloadTask.Status.SUCCESS, downloadSticker(sticker));
        assertTrue(new File(AppDirs.stickerDir, "st100").isFile());
        // As the studio reads it when it adds the sticker.
        String path = sticker.getPath();
        // The unzipped sticker folder is named after the list's hash plus "_0", and it must hold
        // at least one entry.
        assertEquals(new File(AppDirs.stickerDir, sticker.getStickerModel().mHash + "_0").getPath(), new File(path).getPath());
        assertTrue(new File(path).list().length > 0);
    }

    @Test
    public void aFileWhoseMd5DiffersFromTheListIsRejected() throws Exception {
        home();
        NetStickerModel listed = MaterialStore.Instance.getStickers().get(0).getStickerModel();
        NetStickerModel changed = new NetStickerModel();
        changed.mId = "st-changed";
        changed.mUrl = listed.mUrl;
        // Same URL as the listed sticker but a different hash, so only the hash check separates
        // the two. The download must end FAILED and leave no file under the new id.
        changed.mHash = "0123456789abcdef0123456789abcdef";
        assertEquals(DownloadTask.Status.FAILED, downloadSticker(new StickerModel(changed.mId, changed)));
        assertFalse(new File(AppDirs.stickerDir, "st-changed").exists());
    }
}
