/*
 * Runs when the record view finishes stopping. Any recorded progress moves the camera fragment to
 * its next step, with the recorded video set as the preview source when the file exists. Zero
 * progress returns to camera mode and shows the least_time toast.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.leo.post.R;
import com.leo.post.ui.widget.RecordView;
import com.leo.post.util.ToastUtils;

import java.io.File;

final class RecordFinishCallback implements RecordView.RecordCallback {

	final CameraTouchListener listener; 
	
	RecordFinishCallback(CameraTouchListener listener) {
		this.listener = listener;
	}

	@Override
	public final void onComplete() {
		if (listener.fragment.recordView.getProgress() > 0) {
			listener.fragment.sourceType = 259;
			if (!TextUtils.isEmpty(listener.fragment.videoPath) && new File(listener.fragment.videoPath).exists()){
		    	listener.fragment.previewView.setNeedToCutVideoDuration(true);
		        listener.fragment.previewView.setSourcePath(listener.fragment.videoPath);
			}
		    listener.fragment.showNextStep();
		} else {
			listener.fragment.animateToCameraMode();
			ToastUtils.showToast(listener.fragment.getActivity(), R.string.least_time);
		}
		// The callback is removed on both branches, after the step or mode change.
		listener.fragment.recordView.removeCallback();
	}
}
