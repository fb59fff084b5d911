/*
 * Shows a small non-focusable popup built from a given layout, either at a gravity within the
 * anchor's window or at exact coordinates, with optional automatic dismissal. Timed variants post
 * ToastDismissRunnable to a Handler 2000 ms after the call, and ToastDismissListener removes that
 * pending task whenever the window is dismissed. An early dismiss therefore never leaves it behind
 * to close a later showing. The icon and message setters look up fixed view ids in the layout and
 * do nothing when the layout lacks them.
 */
package com.leo.post.ui.popup;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leo.post.R;

public class ToastPopup {
    private static final String tag = ToastPopup.class.getSimpleName();
    PopupWindow popupWindow;
    private int layoutRes;
    Runnable dismissRunnable = new ToastDismissRunnable(this);
    private Runnable showRunnable = new PopupShowRunnable(this);
    View anchor;
    int gravity;
    Handler handler;
    private View contentView;
    private Context context;

    public ToastPopup(View anchor, @LayoutRes int layoutResId, int gravity, Context context) {
        this.anchor = anchor;
        layoutRes = layoutResId;
        this.gravity = gravity;
        this.context = context;
        // The Handler binds to the looper of the constructing thread, so the popup must be created
        // on a thread that has one, normally the main thread.
        handler = new Handler();
        contentView = LayoutInflater.from(this.context).inflate(layoutRes, null);
        // -2 is WRAP_CONTENT, so the window sizes to its content; focusable is then turned off so
        // focus and keys stay with the window beneath.
        popupWindow = new PopupWindow(contentView, -2, -2, true);
        popupWindow.setFocusable(false);
        popupWindow.setOnDismissListener(new ToastDismissListener(this));
    }

    public final void show() {
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
    }

    /**
     * Both delays count from this call, so the dismiss fires 2000 ms after the call rather than
     * 2000 ms after the show at 100 ms.
     */
    public final void showWithDelay() {
        handler.postDelayed(showRunnable, 100L);
        handler.postDelayed(dismissRunnable, 2000L);
    }

    public final void showAutoDismiss() {
        popupWindow.showAtLocation(anchor, gravity, 0, 0);
        handler.postDelayed(dismissRunnable, 2000L);
    }

    /**
     * Does nothing when already showing, so a repeat call does not move the window.
     */
    public final void showAt(int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
        }
    }

    /**
     * The dismiss is scheduled only when this call actually showed the window.
     */
    public final void showAtAutoDismiss(int x, int y) {
        if (!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            handler.postDelayed(dismissRunnable, 2000L);
        }
    }

    public final void setIconRes(@DrawableRes int drawableResId) {
        ImageView icon = (ImageView) contentView.findViewById(R.id.toast_iv);
        if (icon != null) {
            icon.setImageResource(drawableResId);
        }
    }

    /**
     * Only an AnimationDrawable is started; other drawables and a layout without the image view
     * are ignored.
     */
    public final void startIconAnimation() {
        ImageView icon = (ImageView) contentView.findViewById(R.id.toast_iv);
        if (icon != null) {
            Drawable drawable = icon.getDrawable();
            if (drawable != null && drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    public final void setMessage(@StringRes int messageResId) {
        TextView message = (TextView) contentView.findViewById(R.id.toast_tv);
        if (message != null) {
            message.setText(messageResId);
        }
    }

    public final int getContentWidth() {
        // measure(0, 0) passes two UNSPECIFIED specs and so yields the content's natural size; a
        // caller can centre it with x = (parentWidth - getContentWidth()) / 2 before calling
        // showAt.
        contentView.measure(0, 0);
        return contentView.getMeasuredWidth();
    }

    public final int getContentHeight() {
        contentView.measure(0, 0);
        return contentView.getMeasuredHeight();
    }

    public final void dismiss() {
        // Safe to call when the window is not showing; then nothing happens.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public final boolean isShowing() {
        return popupWindow.isShowing();
    }

    public final void enableTouchDismiss() {
        contentView.setOnTouchListener(new PopupTouchListener(this));
    }
}
