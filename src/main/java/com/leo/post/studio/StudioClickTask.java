/*
 * Reports a single tap on the layout's currently edited text to the layout's studio click
 * listener.
 */
package com.leo.post.studio;

final class StudioClickTask implements Runnable {
	final StudioLayout.GestureListener holder;
	
	StudioClickTask(StudioLayout.GestureListener holder) {
		this.holder = holder;
	}
	
	@Override
	public final void run() {
		holder.layout.mOnStudioClickListener.onTextSingleTap(holder.layout.mBeEditText);
	}
}
