/*
 * Carries a one-way cancellation flag that one thread sets and upload threads poll.
 */
package com.leo.post.upload;

public class CancelToken {
	private static final String logTag = CancelToken.class.getSimpleName();
	
	private volatile boolean cancelled = false;
	
	public synchronized final void cancel() {
		cancelled = true;
	}
	
	public final boolean isCancelled() {
		return cancelled;
	}
}
