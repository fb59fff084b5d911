/*
 * Any touch on the watched view hides the frame editor's tap hint and stops its animation. It
 * returns false so the view still handles the touch normally.
 */
package com.leo.post.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class FrameEditTouchListener implements View.OnTouchListener {
    final FrameEditActivity activity;

    FrameEditTouchListener(FrameEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        this.activity.toastLayout.setVisibility(View.GONE);
        this.activity.tapAnim.stop();
        return false;
    }
}
