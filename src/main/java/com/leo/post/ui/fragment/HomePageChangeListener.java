/*
 * Reacts to page selection in the three-page home pager. Each selection stores the page in
 * startPage, switches the camera fragment's camera and GIF mode, and sets or clears the pager's
 * touch rect. Pages 0 and 2 also record analytics events, depending on the click and navigating
 * flags.
 */
package com.leo.post.ui.fragment;

import android.support.v4.view.ViewPager;

import com.leo.post.app.Analytics;

final class HomePageChangeListener implements ViewPager.OnPageChangeListener {

	final HomeBaseFragment fragment; 
	
	HomePageChangeListener(HomeBaseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		switch (position) {
		case 0:
			fragment.startPage = 0;
			// When isClick reports true, the flag is reset through setIsClick instead of the event
			// being recorded.
			if (!fragment.cameraFragment.isClick()) {
				Analytics.recordSimpleEvent("z3318");
			}else {
				fragment.cameraFragment.setIsClick();
			}
			// While navigating is set, the event is skipped and the flag is reset to false.
			if(!fragment.navigating)
				Analytics.recordSimpleEvent("z0007");
			else {
                HomeBaseFragment.resetNavigating(fragment, false);
			}
			fragment.matterFragment.showEmoji(0);
			fragment.cameraFragment.managerGif(1);
			fragment.cameraFragment.cameraSwitch(false);
			fragment.pager.setTouchRect(null);
			break;
		case 1:
			Analytics.recordSimpleEvent("z3300");
			// The middle page is the one that gives the pager a touch rect; pages 0 and 2 pass
			// null.
			fragment.pager.setTouchRect(fragment.touchRect);
			fragment.startPage = 1;
			fragment.cameraFragment.cameraSwitch(true);
			fragment.cameraFragment.managerGif(2);
			break;
		case 2:
			fragment.startPage = 2;
			if (!fragment.cameraFragment.isClick()) {
				Analytics.recordSimpleEvent("z3319");
			}else {
				fragment.cameraFragment.setIsClick();
			}
			// Page 2 also resets the gallery scroll to its top.
			fragment.galleryFragment.scrollToTop();
			if(!fragment.navigating)
				Analytics.recordSimpleEvent("z0006");
			else 
				HomeBaseFragment.resetNavigating(fragment, false);
			fragment.cameraFragment.cameraSwitch(false);
			fragment.cameraFragment.managerGif(1);
			fragment.pager.setTouchRect(null);
			break;
		}
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {
		} else if (state == ViewPager.SCROLL_STATE_IDLE) {
			fragment.pager.getCurrentItem();
		}
	}
}
