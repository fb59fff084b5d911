package com.leo.post;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.leo.post.app.MaterialStore;
import com.leo.post.model.FontModel;
import com.leo.post.ui.activity.HomeActivity;
import com.leo.post.ui.activity.NavigationActivity;
import com.leo.post.ui.activity.SplashActivity;
import com.leo.post.util.PrefsUtils;
import com.leo.standin.StandInServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import java.util.List;

/**
 * The app's start as its host runs it: the Application, then the launcher activity, against the
 * stand-in server. It is also the README's start command; each screen's text goes to the console
 * and a PNG of it to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.shared();
    }

    /** Frames run only as the clock moves on, so that the home screen's endless animations end an idle. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** Runs the main looper and waits (on real threads too) until the activity starts another one. */
    public static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError(activity.getClass().getSimpleName() + " started nothing");
    }

    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        controller.create().start().postCreate(null).resume().visible();
        return controller.get();
    }

    /** The launcher activity that the manifest names, started as a launcher starts it. */
    static SplashActivity launchLauncher() {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        assertEquals(1, found.size());
        assertEquals(SplashActivity.class.getName(), found.get(0).activityInfo.name);
        main.setClassName(app, found.get(0).activityInfo.name);
        return launch(SplashActivity.class, main);
    }

    static HomeActivity startHome(Intent intent) throws Exception {
        HomeActivity home = launch(HomeActivity.class, intent);
        Screens.dump(home, "3-home");
        return home;
    }

    @Test
    public void firstStartShowsNavigationThenHome() throws Exception {
        // The flag as a new install has it (statics outlive a test under Robolectric).
        PrefsUtils.putBoolean("SHOW_NAVIGATION", false);
        SplashActivity splash = launchLauncher();
        Screens.dump(splash, "1-splash");
        Intent next = nextStarted(splash);
        assertEquals(NavigationActivity.class.getName(), next.getComponent().getClassName());

        NavigationActivity navigation = launch(NavigationActivity.class, next);
        Screens.dump(navigation, "2-navigation");
        // Swipe to the last page, where the start button shows.
        ViewPager pager = (ViewPager) navigation.findViewById(R.id.navigation_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        View start = navigation.findViewById(R.id.navigation_start);
        Screens.dump(navigation, "2-navigation-last");
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        next = nextStarted(navigation);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        startHome(next);
    }

    @Test
    public void laterStartGoesStraightHomeAndAppliesTheServersMaterials() throws Exception {
        PrefsUtils.putBoolean("SHOW_NAVIGATION", true);
        SplashActivity splash = launchLauncher();
        Intent next = nextStarted(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        startHome(next);

        List<FontModel> fonts = null;
        for (int i = 0; i < 100 && (fonts == null || fonts.isEmpty()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            fonts = MaterialStore.Instance.getFonts();
        }
        assertNotNull(fonts);
        assertEquals(2, fonts.size());
        assertEquals("f100", fonts.get(0).getFont_id());
        assertTrue(server.requests.contains("GET /editor"));
        // The sign-in SDK's and the analytics SDK's start-up calls reached the server too.
        for (int i = 0; i < 100 && (server.configChecks.isEmpty() || !server.requests.contains("POST /app/1.0/configuration")); i++) {
            Thread.sleep(50);
        }
        assertTrue(server.requests.contains("POST /auth/1.0/servicetoken"));
        assertTrue(server.requests.contains("POST /app/1.0/configuration"));
        assertTrue(!server.configChecks.isEmpty());
    }
}
