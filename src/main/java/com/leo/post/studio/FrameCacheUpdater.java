/*
 * Shows a bitmap in the layout's frame_cache image view, creating a full-size view on first use
 * and afterwards only swapping the bitmap.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.leo.post.R;

public final class FrameCacheUpdater implements Runnable {
	final Bitmap bitmap;
	final FrameLayout layout;

	public FrameCacheUpdater(FrameLayout layout, Bitmap bitmap) {
		this.layout = layout;
		this.bitmap = bitmap;
	}

	@Override
	public final void run() {
		ImageView frameCache;
		frameCache = (ImageView) this.layout.findViewById(R.id.frame_cache);
		if (frameCache == null) {
			frameCache = new ImageView(this.layout.getContext());
			frameCache.setId(R.id.frame_cache);
			frameCache.setScaleType(ScaleType.MATRIX);
			
			// The image matrix flips vertically: scaling y by -1 and then moving down by the
			// bitmap height maps row 0 to y = height, e.g. 1000 for a 1000-high bitmap. It is set
			// only at creation, so later bitmaps are placed with the first height.
			Matrix mat = new Matrix(frameCache.getMatrix());
			mat.postScale(1, -1);
			mat.postTranslate(0, bitmap.getHeight());
			frameCache.setImageMatrix(mat);
			
			this.layout.addView(frameCache, new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.MATCH_PARENT));
		}
		frameCache.setImageBitmap(bitmap);
	}
}
