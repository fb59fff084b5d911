/*
 * Owns a background HandlerThread whose handler drives the frame tick. startLoop posts the first
 * tick, stopLoop removes queued ticks, and quit stops ticks before asking the looper thread to
 * quit safely.
 */
package com.leo.post.studio;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class FrameLauncher {

	private HandlerThread thread = new HandlerThread("for_frame_launch");
	Looper looper;
	Handler handler;
	
	/**
	 * Read on the looper thread at each tick, so it may be swapped while ticking.
	 */
	public FrameListener listener = null;
	
	public FrameLauncher() {
		thread.start();
		looper = thread.getLooper();
		handler = new FrameLaunchHandler(this, looper);
	}
	
	public final void startLoop() {
		handler.sendEmptyMessage(4098);
	}
	
	public final void stopLoop() {
		handler.removeMessages(4098);
	}

	public final void quit() {
		stopLoop();
		// The quit is handled on the looper thread itself, after messages already queued ahead of
		// it.
		handler.sendEmptyMessage(4100);
	}
	
	
	public static interface FrameListener {
		public void onFrame();
	}
}
