/*
 * Glide target that asks for the resource at its original size and passes the loaded object, cast
 * to File, to onFileReady, which subclasses override. The cast assumes the request loads files.
 */
package com.leo.post.ui.target;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BaseTarget;
import com.bumptech.glide.request.target.SizeReadyCallback;

import java.io.File;

public class CacheFileTarget extends BaseTarget {
	private boolean ready = false;

	@Override
	public final void getSize(SizeReadyCallback sizeReadyCallback) {
		// Integer.MIN_VALUE requests the original size
		sizeReadyCallback.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}

	@Override
	public final void onResourceReady(Object resource, GlideAnimation glideAnimation) {
		File file = (File)resource;
		if ( !ready ){
			onFileReady(file, glideAnimation);
		}
	}

	public void onFileReady(File file, GlideAnimation<? super File> glideAnimation) {

	}

}
