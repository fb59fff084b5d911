package com.leo.post.ui.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Written for this project (the class was missing): the press-scale touch handling of
 * ScaleTextView, like ScaleButtonTouchListener. Down shrinks the view; up scales it back and then
 * clicks; cancel scales it back without clicking.
 */
final class ScaleTextViewTouchListener implements View.OnTouchListener {
    final ScaleTextView textView;

    ScaleTextViewTouchListener(ScaleTextView textView) {
        this.textView = textView;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                textView.zoomOut(view);
                break;
            case MotionEvent.ACTION_UP:
                textView.zoomIn(view, new ScaleTextViewZoomEndCallback(this, view));
                break;
            case MotionEvent.ACTION_CANCEL:
                textView.zoomIn(view, null);
                break;
        }
        return true;
    }
}
