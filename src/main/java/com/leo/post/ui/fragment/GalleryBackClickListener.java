/*
 * Back button handler that finishes the whole host activity rather than popping the fragment.
 */
package com.leo.post.ui.fragment;

import android.view.View;

final class GalleryBackClickListener implements View.OnClickListener {

	final GalleryFragment fragment;
	
	GalleryBackClickListener(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		fragment.getActivity().finish();
	}
}
