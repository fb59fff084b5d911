package com.leo.post.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.widget.GridView;

import com.leo.post.AppStartTest;
import com.leo.post.R;
import com.leo.post.Screens;
import com.leo.post.ui.fragment.SnsLoginTest;
import com.leo.standin.StandInServer;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

import pl.droidsonroids.gif.GifDrawable;

/** The share screen after an upload: a target app gets the video or its GIF; WeChat emoji needs the WeChat app. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    File video;

    @Before
    public void setUp() throws Exception {
        StandInServer.shared();
        ShadowChoreographer.setPaused(true);
        video = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "work-" + System.nanoTime() + ".mp4");
        Files.copy(new File(StandInServer.defaultDataDir(), "files/works/w1.mp4").toPath(), video.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** An installed app that takes shared videos, as the package manager lists it. */
    public static void install(String packageName, String activity) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = activity;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("video/*"), info);
    }

    /** The share screen as the studio opens it once the upload is done; the grid item at position tapped. */
    ShareActivity tap(int position) throws Exception {
        ShareActivity share = AppStartTest.launch(ShareActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", video.getPath()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Screens.dump(share, "share");
        GridView grid = (GridView) share.findViewById(R.id.recycler);
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
        return share;
    }

    public static Intent chosen(Activity share, String type) {
        Intent chooser = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        return send;
    }

    @Test
    public void videoGoesToTheChosenApp() throws Exception {
        install("com.instagram.android", "com.instagram.android.activity.ShareHandlerActivity");
        ShareActivity share = tap(0);
        Intent send = chosen(share, "video/*");
        assertEquals("com.instagram.android.activity.ShareHandlerActivity", send.getComponent().getClassName());
        assertEquals(Uri.fromFile(video), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Progress shows while FFmpeg turns the video into a GIF (half its size), then it goes out as image/gif. */
    @Test
    public void gifIsMadeAndGoesToTheChosenApp() throws Exception {
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        // The clip's first frame as the platform's decoder reads it: 64x64.
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        ShareActivity share = converted(tap(2));
        File gif = new File(video.getPath().replace(".mp4", ".gif"));
        Intent send = chosen(share, "image/gif");
        assertEquals(Uri.fromFile(gif), send.getParcelableExtra(Intent.EXTRA_STREAM));
        GifDrawable drawable = new GifDrawable(gif);
        assertEquals(32, drawable.getIntrinsicWidth());
        assertTrue(drawable.getNumberOfFrames() > 1);
    }

    /** A damaged video: FFmpeg fails, the progress goes, a toast tells it and nothing is shared. */
    @Test
    public void damagedVideoGivesNoGif() throws Exception {
        install("com.twitter.android", "com.twitter.android.composer.ComposerActivity");
        Files.write(video.toPath(), Arrays.copyOf(Files.readAllBytes(video.toPath()), 200));
        ShareActivity share = converted(tap(2));
        assertEquals(share.getString(R.string.fail_to_gif), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(share).getNextStartedActivityForResult());
    }

    /** The conversion's progress is up after the tap; returns once it is gone. */
    static ShareActivity converted(final ShareActivity share) throws Exception {
        assertTrue(share.progressView.isShown());
        LoginTest.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !share.progressView.isShown();
            }
        });
        return share;
    }

    /** WeChat installed: the video becomes a GIF, and WeChat gets it as an emoji for a chat. */
    @Test
    public void gifGoesToWeChatAsAnEmoji() throws Exception {
        SnsLoginTest.installWeChat();
        ShadowMediaMetadataRetriever.addFrame(video.getPath(), 1, Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888));
        converted(tap(3));
        Intent toWeChat = SnsLoginTest.started(MMessageActV2.MM_MSG_ENTRY_CLASS_NAME);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.fromBundle(toWeChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(video.getPath().replace(".mp4", ".gif"), ((WXEmojiObject) req.message.mediaObject).emojiPath);
    }

    @Test
    public void wechatEmojiNeedsWeChat() throws Exception {
        ShareActivity share = tap(3);
        assertEquals(share.getString(R.string.no_install), ShadowToast.getTextOfLatestToast());
        // Once: the emoji share does not ask for a video target first.
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
