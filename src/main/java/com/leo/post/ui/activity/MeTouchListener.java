/*
 * Gives a touched view press feedback on the profile screen, scaling it up on press and down on
 * release or cancel.
 */
package com.leo.post.ui.activity;

import android.view.MotionEvent;
import android.view.View;

final class MeTouchListener implements View.OnTouchListener {
    final MeActivity activity;

    MeTouchListener(MeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking with 255 keeps only the action code: 0 is down, 1 is up and 3 is cancel. Only up
        // attaches the end listener that navigates home.
        switch (event.getAction() & 255) {
            case 0:
                MeActivity.scaleUp(this.activity, v);
                break;
            case 1:
                MeActivity.scaleDown(this.activity, v, new MeAnimatorEndListener(this));
                break;
            case 3:
                MeActivity.scaleDown(this.activity, v, null);
                break;
        }
        // Returns true for every event, so the view's own click handling never sees the touch.
        return true;
    }
}
