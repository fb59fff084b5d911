package com.leo.post.ui.target;

import com.bumptech.glide.f.b.h;

import java.io.File;

/**
 * Delivers the loaded resource as a File; onFileReady is the hook subclasses override to use it.
 */
public class CacheFileTarget extends com.bumptech.glide.f.b.a_2 {
	private boolean ready = false;

	@Override
	public final void a(h sizeReadyCallback) {
		// Integer.MIN_VALUE requests the original size
		sizeReadyCallback.a(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public final void a(Object resource, com.bumptech.glide.f.a.c_2 glideAnimation) {
		File file = (File)resource;
		if ( !ready ){
			onFileReady(file, glideAnimation);
		}
	}

	/**
	 * Empty by default, so a loaded file is ignored unless a subclass overrides this.
	 */
	public void onFileReady(File file, com.bumptech.glide.f.a.c_2<? super File> glideAnimation) {

	}

}
