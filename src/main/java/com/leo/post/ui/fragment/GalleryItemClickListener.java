/*
 * Click handler for a gallery cell that passes the photo's path to the fragment's startClipImage.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.model.PhotoModel;

final class GalleryItemClickListener implements View.OnClickListener {

	final GalleryFragment.PhotoHolder holder;
	final GalleryFragment fragment;
	
	GalleryItemClickListener(GalleryFragment.PhotoHolder holder, GalleryFragment fragment) {
		this.holder = holder;
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The position is read at click time and can be NO_POSITION (-1) or beyond a shrunken
		// list, hence the bounds check.
		int pos = holder.getAdapterPosition();
        if (pos < fragment.photos.size() && pos >= 0) {
                PhotoModel model = (PhotoModel) fragment.photos.get(pos);
                GalleryFragment.startClipImage(fragment, model.getPath());
        }
	}
}
