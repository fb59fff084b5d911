/*
 * Content observer that reloads the fragment's photos on every change it is notified of, with
 * callbacks delivered through the given Handler.
 */
package com.leo.post.ui.fragment;

import android.database.ContentObserver;
import android.os.Handler;

final class GalleryContentObserver extends ContentObserver {

	final GalleryFragment fragment;
	
	GalleryContentObserver(GalleryFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);

		fragment.loadPhotos();
	}
}
