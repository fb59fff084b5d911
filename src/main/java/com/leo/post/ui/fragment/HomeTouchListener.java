/*
 * Press feedback for the home entry buttons. Down scales the view down; up scales it back, passing
 * GotoMoodListener or GotoPhotoListener to scaleUp for the mood or photo button. Cancel scales
 * back with no listener.
 */
package com.leo.post.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.leo.post.R;
import com.leo.post.util.AppLogger;

final class HomeTouchListener implements View.OnTouchListener {

	final Home2Fragment fragment; 
	
	HomeTouchListener(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			Home2Fragment.scaleDown(fragment, v);
			break;
		case MotionEvent.ACTION_MOVE:
			AppLogger.debug(Home2Fragment.TAG, "x = " + event.getX());
			break;
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.goto_mood_iv) {
				
				Home2Fragment.scaleUp(fragment, v, new GotoMoodListener(this));
			} else if (v.getId() ==  R.id.goto_photo_iv) {
				Home2Fragment.scaleUp(fragment, v, new GotoPhotoListener(this));
			}
			
			break;
		case MotionEvent.ACTION_CANCEL:
			Home2Fragment.scaleUp(fragment, v, null);
			break;
		}
		// Every event returns true, so the view keeps receiving the gesture after ACTION_DOWN
		// through ACTION_UP.
		return true;
	}
}
