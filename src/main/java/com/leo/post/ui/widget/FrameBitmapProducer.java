/*
 * Decodes the bitmap for frame i by cycling through the view's mAnimList resource ids, and stops
 * producing after three full passes.
 */
package com.leo.post.ui.widget;

import android.graphics.BitmapFactory;

import com.leo.post.model.Container;

final class FrameBitmapProducer extends Container.Producer {
	
	final AnimationView animationView;

	FrameBitmapProducer(AnimationView animationView, Container container) {
		super(container);
		this.animationView = animationView;
	}

	@Override
	public final Object produce(int i) {
		int count = i / animationView.mAnimList.length;
		// With 10 frames, i = 30 gives count 3, so stop runs and FrameStopTask is posted, yet
		// frame 0 is still decoded and returned.
		if (count >= 3) {
			stop();
			animationView.getHandler().post(new FrameStopTask(this));
		}
		int index = i % animationView.mAnimList.length;
		return BitmapFactory.decodeResource(animationView.getResources(),
				animationView.mAnimList[index]);
	}
}
