package com.leo.post.ui.widget;

import android.view.MotionEvent;
import android.view.View;

final class ScaleButtonTouchListener implements View.OnTouchListener {
	final ScaleButton button;
	
	ScaleButtonTouchListener(ScaleButton button) {
		super();
		this.button = button;
	}
	
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		// Masking drops pointer-index bits so the cases match.
		int action = event.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			button.zoomOut(view);
			break;
		case MotionEvent.ACTION_UP:
			button.zoomIn(view, new ScaleButtonZoomEndCallback(this, view));
			break;
		case MotionEvent.ACTION_CANCEL:
			button.zoomIn(view, null);
			break;
		}
		// True for every action, so the view consumes the whole gesture, moves included.
		return true;
	}
}
