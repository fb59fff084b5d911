/*
 * Drives the image side of a banner transition and reschedules the rotation. When the current
 * holder is not backgroundView, the image at url loads into backgroundView as the animation
 * starts, and the old holder is hidden when it ends. When backgroundView already is the holder,
 * the image loads only at the end.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.view.View;

import com.leo.post.model.BannerModel;

final class BannerShowAnimatorListener implements Animator.AnimatorListener {

	final Home2Fragment fragment; 
	final String url;
	final BannerModel model;
	
	BannerShowAnimatorListener(Home2Fragment fragment, String url, BannerModel model) {
		this.fragment = fragment;
		this.url = url;
		this.model = model;
	}

	@Override
	public final void onAnimationStart(Animator arg0) {
		if(fragment.videoHolder != fragment.backgroundView){
			com.bumptech.glide.Glide.with(fragment).load(url).into(fragment.backgroundView);
		}
	}

	@Override
	public final void onAnimationEnd(Animator arg0) {
		if(fragment.videoHolder != fragment.backgroundView){
			fragment.videoHolder.setVisibility(View.GONE);
		}else{
			com.bumptech.glide.Glide.with(fragment).load(url).into(fragment.backgroundView);
		}
		// Pending message 0 is cleared before a new one is queued after this banner's duration, so
		// one advance is outstanding at a time.
		if (fragment.loopHandler != null){
			fragment.loopHandler.removeMessages(0);
			fragment.loopHandler.sendEmptyMessageDelayed(0, model.getMDuration());
		}
	}

	@Override
	public final void onAnimationCancel(Animator arg0) {
		
	}

	@Override
	public final void onAnimationRepeat(Animator arg0) {
		
	}
}
