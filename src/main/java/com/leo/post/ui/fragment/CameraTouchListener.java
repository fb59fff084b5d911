/*
 * Touch handler for the capture control. While takingPhoto is set and recordingStopped is not, a
 * finger-up or cancel stops video recording and the record view, whose callback then picks the
 * next step. Every other event goes to the fragment's gesture detector.
 */
package com.leo.post.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import com.leo.post.util.AppLogger;

final class CameraTouchListener implements View.OnTouchListener {

	final CameraFragment fragment;
	
	CameraTouchListener(CameraFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		
		long newTime = System.currentTimeMillis();
		// The static start time is set once, on the first touch while it is still zero.
		if (CameraFragment.takePhotoStart == 0L) {
			CameraFragment.takePhotoStart = newTime;
		}
		
		AppLogger.info(CameraFragment.TAG, "onTouch():" + newTime);
		
		// Masking with 0xff keeps the action code and drops the pointer index bits.
		if(!fragment.takingPhoto || !(((event.getAction() & 0xff) == MotionEvent.ACTION_UP) || ((event.getAction() & 0xff) == MotionEvent.ACTION_CANCEL)) || fragment.recordingStopped) {
			if(!fragment.takingPhoto && (event.getAction() & 0xff) != MotionEvent.ACTION_CANCEL) {
				event.getAction();
			}
			
			AppLogger.error(CameraFragment.TAG, "cancel = " + ((event.getAction() & 0xff) == MotionEvent.ACTION_CANCEL) + " action = " + (event.getAction() & 0xff));
			
			consumed = fragment.gestureDetector.onTouchEvent(event);
		}
		else {
			// Finger lifted while recording: stop the recording
			fragment.takingPhoto = false;
			fragment.stopRecordingVideo();
			// The callback is given this listener so it can reach the fragment.
			fragment.recordView.stopRecord(new RecordFinishCallback(this));
			
			consumed = true;
		}

		return consumed;
	}
}
