/*
 * Passes recording events to the renderer's recordListener on the given looper's thread and logs
 * each one. 257 is start, 258 is progress with the value in arg1, 259 stops the recorder and
 * reports completion, and 260 is failure.
 */
package com.leo.post.studio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.leo.post.util.AppLogger;

final class RecordHandler extends Handler {

	final CameraStudioRenderer owner;

	RecordHandler(CameraStudioRenderer renderer, Looper looper) {
		super(looper);
		this.owner = renderer;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 257:
			if (owner.recordListener != null) {
				owner.recordListener.onRecordStart();
			}
			AppLogger.info(CameraStudioRenderer.TAG, "start record");
			break;
		case 258:
			if (owner.recordListener != null) {
				// The progress value arrives in the message's arg1.
				owner.recordListener.onRecordProgress(msg.arg1);
			}
			AppLogger.info(CameraStudioRenderer.TAG, "progress:" + msg.arg1);
			break;
		case 259:
			// stopRecorder runs even when no listener is set; completion is reported only when it
			// returns true.
			boolean result = owner.recorder.stopRecorder();
			if (result && owner.recordListener != null) {
				owner.recordListener.onRecordCompleted();
			}
			AppLogger.info(CameraStudioRenderer.TAG, "record completed");
			break;
		case 260:
			if (owner.recordListener != null) {
				owner.recordListener.onFailed();
			}
			AppLogger.info(CameraStudioRenderer.TAG, "failed record");
			break;
		default:
			break;
		}
	}
}
