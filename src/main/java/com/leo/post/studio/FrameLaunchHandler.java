/*
 * Runs on the launcher's looper thread. Message 4098 reschedules itself and calls the frame
 * listener, giving about 40 ticks a second; 4100 ends the looper.
 */
package com.leo.post.studio;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class FrameLaunchHandler extends Handler {
	final FrameLauncher owner;

	FrameLaunchHandler(FrameLauncher launcher, Looper looper) {
		super(looper);
		owner = launcher;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 4098:
			// enqueue messages
			owner.handler.removeMessages(4098);
			// 1000 * (1 / 40) gives a delay of 25 ms.
			owner.handler.sendEmptyMessageDelayed(4098, (long) (1000 * (1.0f / 40.0f)));
			if (owner.listener != null) {
				owner.listener.onFrame();
			}
			break;
		case 4100:
			// quit safely
			owner.looper.quitSafely();
			owner.looper = null;
			break;
		default:
			break;
		}
	}
}
