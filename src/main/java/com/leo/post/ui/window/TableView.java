/*
 * RecyclerView that keeps a weak set of GIF views and pauses their animations while the list
 * scrolls. init() attaches a ScrollListener. Any change to a non-idle state stops every visible
 * GifDrawable and starts a loop of ScrollIdleTask checks every 100 ms, each of which stops them
 * again until the state is idle. The change to idle starts them all.
 */
package com.leo.post.ui.window;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.leo.post.app.PostApplication;

import java.util.Set;
import java.util.WeakHashMap;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TableView extends RecyclerView {
    public TableView(Context context) {
        super(context);
        init();
    }

    public TableView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TableView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    final class ScrollListener extends RecyclerView.OnScrollListener {
        /**
         * Written on each scroll-state change and read by ScrollIdleTask to end its loop.
         */
        volatile boolean idle;

        @Override
        public final void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            idle = newState == SCROLL_STATE_IDLE;
            if (idle) {
                updateGifPlayback(true);
            } else {
                // Dragging and settling each start their own check loop; each loop ends at its
                // first check after the list goes idle.
                scheduleGifRefresh();
            }
        }

        // Pauses the GIFs and checks again every 100 ms until scrolling stops.
        final void scheduleGifRefresh() {
            updateGifPlayback(false);
            PostApplication.mainHandler.postDelayed(new ScrollIdleTask(this), 100);
        }

        private void updateGifPlayback(boolean play) {
            Set<GifImageView> gifImageViews = TableView.this.mGifViewSet.keySet();
            if (gifImageViews != null) {
                for (GifImageView gifImageView : gifImageViews) {
                    // Hidden views are skipped, as are non-GIF drawables such as the colour
                    // placeholders FrameAdapter sets.
                    if (gifImageView != null && gifImageView.getVisibility() == View.VISIBLE) {
                        Drawable drawable = gifImageView.getDrawable();
                        if (drawable != null && drawable instanceof GifDrawable) {
                            GifDrawable gifDrawable = (GifDrawable) drawable;
                            if (gifDrawable != null) {
                                if (play) {
                                    gifDrawable.start();
                                } else {
                                    gifDrawable.stop();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * WeakHashMap keys let views that are no longer referenced elsewhere drop out; the values are
     * unused.
     */
    public WeakHashMap<GifImageView, Object> mGifViewSet = new WeakHashMap<>();

    public void init() {
        addOnScrollListener(new ScrollListener());
    }

    public void addGifView(GifImageView gifView) {
        mGifViewSet.put(gifView, null);
    }
}
