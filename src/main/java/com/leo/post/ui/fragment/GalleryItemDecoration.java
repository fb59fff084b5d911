/*
 * Spacing for a three-column grid. Each cell gets dividerWidth on the sides facing its neighbours,
 * nothing on the outer left or right edge, and dividerWidth below. Rows after the first also get
 * it above.
 */
package com.leo.post.ui.fragment;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

final class GalleryItemDecoration extends RecyclerView.ItemDecoration {

	final GalleryFragment fragment;	
	
	GalleryItemDecoration(GalleryFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void getItemOffsets(Rect outRect, View view,
			RecyclerView parent, RecyclerView.State state) {
		int pos = parent.getChildAdapterPosition(view);
        // The first row has no top gap, and position 1, the middle cell, gets space on both sides.
        if (pos <= 2) {
            if (pos == 0) {
                outRect.set(0, 0, fragment.dividerWidth, fragment.dividerWidth);
            } else if (pos == 1) {
                outRect.set(fragment.dividerWidth, 0, fragment.dividerWidth, fragment.dividerWidth);
            } else if (pos == 2) {
                outRect.set(fragment.dividerWidth, 0, 0, fragment.dividerWidth);
            }
        } else if (pos > 2 && pos < parent.getAdapter().getItemCount()) {
            // The column is pos % 3: position 7 gives 7 % 3 = 1, the middle column, so it gets
            // space on all four sides.
            if (pos % 3 == 0) {
                outRect.set(0, fragment.dividerWidth, fragment.dividerWidth, fragment.dividerWidth);
            } else if (pos % 3 == 1) {
                outRect.set(fragment.dividerWidth, fragment.dividerWidth, fragment.dividerWidth, fragment.dividerWidth);
            } else if (pos % 3 == 2) {
                outRect.set(fragment.dividerWidth, fragment.dividerWidth, 0, fragment.dividerWidth);
            }
        }
	}
}
