package com.leo.post.ui.fragment;

import android.view.View;

final class GalleryScrollToTopListener implements View.OnClickListener {

	final GalleryFragment fragment;
	
	GalleryScrollToTopListener(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// Scrolls back to the first photo with animation instead of jumping.
		fragment.recyclerView.smoothScrollToPosition(0);
	}
}
