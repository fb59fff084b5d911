/*
 * Bottom panel that holds one content view at a time. show() puts the view in the inner container,
 * sets the panel's height and slides it up over 250 ms. dismiss() slides it down by its own
 * height, and then HideRunnable hides it and empties the container. The two listener classes turn
 * animation events into AnimationCallback calls, and mDismissAnim lets a later show() stop a
 * slide-out that is still running.
 */
package com.leo.post.ui.window;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.leo.post.R;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;

import java.lang.ref.WeakReference;

public class EditWindow extends FrameLayout {
    /**
     * Held weakly, so getContent() returns null once the view has been collected; while shown, the
     * container still holds it.
     */
    private WeakReference<View> mContent;
    private ObjectAnimator mDismissAnim;
    /**
     * Half the screen height, computed once when the class loads; a screen 1920 px tall gives 960.
     */
    private static final int HEIGHT_DEFAULT = DisplayUtil.getScreenHeight() / 2;
    FrameLayout mContainer;
    public static final long DURATION = 250;

    public EditWindow(Context context) {
        super(context);
        init(context);
    }

    public EditWindow(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.edit_window, this);
        mContainer = (FrameLayout) findViewById(R.id.edit_window_container);

    }

    public void show(View content) {
        show(content, null, HEIGHT_DEFAULT);
    }

    public void show(View content, int height) {
        show(content, null, height);
    }


    /**
     * A height of zero or less falls back to HEIGHT_DEFAULT for the layout. The slide starts at
     * translationY = the panel's height and ends at 0, so the panel rises from below its resting
     * place.
     */
    public void show(View content, AnimationCallback callback, int height) {
        AppLogger.info("EditWindow", "EditWindow.show()");
        // Listeners are removed before cancel() so the stale slide-out cannot reach HideRunnable
        // and hide the window that is being shown now.
        if (mDismissAnim != null) {
            mDismissAnim.removeAllListeners();
            mDismissAnim.cancel();
            mDismissAnim = null;
        }
        mContent = new WeakReference<>(content);
        if (mContainer.getChildCount() > 0) {
            mContainer.removeAllViews();
        }
        mContainer.addView(content);
        // The window must already have FrameLayout-style layout params, so it has to sit in a
        // parent that supplies them.
        LayoutParams lp = (LayoutParams) getLayoutParams();
        lp.height = height > 0 ? height : HEIGHT_DEFAULT;
        setLayoutParams(lp);
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "translationY", lp.height, 0);
        outAnim.addListener(new ShowAnimatorListener(this, callback));
        outAnim.setDuration(250);
        outAnim.start();
    }

    public void dismiss(boolean animate) {
        dismiss(animate, null);
    }


    public void dismiss(boolean animate, AnimationCallback callback) {
        Runnable hideRunnable = new HideRunnable(this);
        // Without animation the window is hidden at once; no slide-out follows that could hide a
        // window shown again in the meantime.
        if (!animate) {
            hideRunnable.run();
            return;
        }
        AppLogger.info("EditWindow", "EditWindow.dismiss()");
        // Runs from 0 to the current height, the reverse of the show slide.
        ObjectAnimator outAnim = ObjectAnimator.ofFloat(this, "translationY", 0, getHeight());
        outAnim.setDuration(250);
        outAnim.addListener(new DismissAnimatorListener(this, callback, hideRunnable));
        mDismissAnim = outAnim;
        outAnim.start();
    }

    public View getContent() {
        return mContent == null ? null : mContent.get();
    }

}
