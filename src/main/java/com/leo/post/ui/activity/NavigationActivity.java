/*
 * Shows the first-run guide: swipeable preview pictures over a looping video. The pictures come
 * from the array the splash filled, or are decoded on demand. Every MediaPlayer call runs on a
 * dedicated HandlerThread through posted runnables. The player is created once the TextureView's
 * surface exists and is published to the main thread through a volatile field. Lifecycle callbacks
 * post pause, resume and release to that thread, so player calls stay in the order they were
 * posted.
 */
package com.leo.post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.PrefsUtils;

/**
 * First-run guide, opened by the splash while SHOW_NAVIGATION is unset: pages over the four
 * preview pictures the splash decoded (SplashActivity.previewBitmaps) in front of a looping clip
 * that a MediaPlayer plays on its own thread. The start button marks the guide shown and opens
 * HomeActivity.
 */
public class NavigationActivity extends Activity implements View.OnClickListener, TextureView.SurfaceTextureListener {

    /**
     * Drawable ids in page order, where each index is also the slot in
     * SplashActivity.previewBitmaps. That array must therefore have at least four entries.
     */
    static final int[] PREVIEW_IMAGES = {R.drawable.navigation_image_first, R.drawable.navigation_image_second,
            R.drawable.navigation_image_third, R.drawable.navigation_image_fourth};

    /**
     * Written on the player thread by setMediaPlayer and read on the main thread in onPause and
     * onResume, hence volatile.
     */
    volatile MediaPlayer mediaPlayer;
    private PlayerThread playerThread;
    private ViewPager pager;
    private View startButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        ((TextureView) findViewById(R.id.navigation_video)).setSurfaceTextureListener(this);
        pager = (ViewPager) findViewById(R.id.navigation_pager);
        // The adapter's constructor registers itself on pager, so pager must be assigned before
        // this call.
        pager.setAdapter(new PreviewAdapter());
        startButton = findViewById(R.id.navigation_start);
        startButton.setOnClickListener(this);
        playerThread = new PlayerThread(this);
        // getLooper waits until the started thread has its looper, so start must come first. The
        // handler exists before any lifecycle callback posts to it.
        playerThread.start();
        playerThread.handler = new Handler(playerThread.getLooper());
    }

    final void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.navigation_start) {
            // With the flag stored true, the splash goes straight to HomeActivity next time.
            PrefsUtils.putBoolean("SHOW_NAVIGATION", true);
            startActivity(new Intent(this, HomeActivity.class));
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read once into a local, because the player thread may set the field between the null
        // check and the use.
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            // Posted rather than called, so the pause runs on the player thread in order with
            // display and release.
            playerThread.handler.post(new PlayerPauseRunnable(player, false));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MediaPlayer player = mediaPlayer;
        if (player != null) {
            playerThread.handler.post(new PlayerPauseRunnable(player, true));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The release is queued behind any pending display or pause work on the player thread.
        playerThread.handler.post(new NavigationReleaseRunnable(playerThread));
        // The pictures were decoded for this guide only.
        for (int i = 0; i < SplashActivity.previewBitmaps.length; i++) {
            SplashActivity.previewBitmaps[i] = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The new Surface is owned by display from here on: it is either kept and released later,
        // or released at once on failure or when finishing.
        playerThread.handler.post(new PlayerDisplayRunnable(playerThread, new Surface(surface)));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Thread that owns the guide's MediaPlayer; every player call is posted to its handler.
     */
    static final class PlayerThread extends HandlerThread {
        final NavigationActivity activity;
        Handler handler;

        PlayerThread(NavigationActivity activity) {
            super("NavigationPlayer");
            this.activity = activity;
        }

        private Surface displaySurface;

        final void display(Surface surface) {
            // If the screen is already closing, no player is built and the surface is freed.
            if (activity.isFinishing()) {
                surface.release();
                return;
            }
            MediaPlayer current = activity.mediaPlayer;
            // When the texture is recreated and a player already runs, the player only switches to
            // the new surface. keepSurface then frees the old one.
            if (current != null) {
                try {
                    current.setSurface(surface);
                } catch (IllegalStateException e) {
                    // Released meanwhile.
                }
                keepSurface(surface);
                return;
            }
            MediaPlayer player = new MediaPlayer();
            try {
                // Loads the clip from the app's raw resources through an android.resource URI.
                player.setDataSource(activity, Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.navigation_video));
                player.setSurface(surface);
                player.setLooping(true);
                player.setOnErrorListener(new NavigationErrorListener(this));
                // prepare is synchronous, so it blocks only this player thread, not the UI.
                player.prepare();
                player.start();
                // Published only after start succeeds, so until then onPause and onResume see null
                // and post nothing.
                activity.setMediaPlayer(player);
                keepSurface(surface);
            } catch (Exception e) {
                // On any failure both the player and the surface are released. mediaPlayer stays
                // null, so the next available surface tries again.
                AppLogger.error("STARTTIME", "NavigationActivity display() failed: " + e);
                player.release();
                surface.release();
            }
        }

        private void keepSurface(Surface surface) {
            // The previous surface is released unless the same object is passed again; releasing
            // it twice would free the surface in use.
            if (displaySurface != null && displaySurface != surface) {
                displaySurface.release();
            }
            displaySurface = surface;
        }

        @Override
        public boolean quit() {
            // Runs on this thread from NavigationReleaseRunnable, after the player is released.
            if (displaySurface != null) {
                displaySurface.release();
                displaySurface = null;
            }
            return super.quit();
        }
    }

    static final class PlayerDisplayRunnable implements Runnable {
        final PlayerThread thread;
        final Surface surface;

        PlayerDisplayRunnable(PlayerThread thread, Surface surface) {
            this.thread = thread;
            this.surface = surface;
        }

        @Override
        public void run() {
            thread.display(surface);
        }
    }

    static final class PlayerPauseRunnable implements Runnable {
        final MediaPlayer player;
        final boolean play;

        PlayerPauseRunnable(MediaPlayer player, boolean play) {
            this.player = player;
            this.play = play;
        }

        @Override
        public void run() {
            try {
                if (play) {
                    player.start();
                } else if (player.isPlaying()) {
                    player.pause();
                }
            } catch (IllegalStateException e) {
                // Released meanwhile.
            }
        }
    }

    /**
     * One page per preview picture; a picture the splash did not decode is decoded here. The start
     * button shows on the last page.
     */
    final class PreviewAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {

        PreviewAdapter() {
            pager.addOnPageChangeListener(this);
        }

        @Override
        public int getCount() {
            return PREVIEW_IMAGES.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page's ImageView is itself the key object that instantiateItem returns.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Bitmap bitmap = SplashActivity.previewBitmaps[position];
            if (bitmap == null) {
                bitmap = BitmapFactory.decodeResource(getResources(), PREVIEW_IMAGES[position]);
                // Decoded pictures are stored back, so revisiting the page reuses them until
                // onDestroy clears the array.
                SplashActivity.previewBitmaps[position] = bitmap;
            }
            ImageView image = new ImageView(NavigationActivity.this);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // With four pictures, only position 3 shows the button. INVISIBLE keeps its layout
            // space, so the pages do not shift.
            startButton.setVisibility(position == getCount() - 1 ? View.VISIBLE : View.INVISIBLE);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
