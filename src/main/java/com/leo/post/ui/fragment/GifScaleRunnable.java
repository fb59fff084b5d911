/*
 * Enlarges the gif view in one child of the mood recycler to 1.1 times its size, and does nothing
 * if that child or its gif view is missing.
 */
package com.leo.post.ui.fragment;

import android.view.View;

import com.leo.post.R;

final class GifScaleRunnable implements Runnable {

    final MatterFragment fragment;
    final int position;

    GifScaleRunnable(MatterFragment fragment,int position){
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void run() {
        View child = fragment.moodRecycler.getChildAt(position);
        // No attached view at this index, so there is nothing to scale.
        if (child == null) {
            return;
        }
        View childView = child.findViewById(R.id.gif_view);
        if (childView != null) {
            childView.setScaleX(1.1f);
            childView.setScaleY(1.1f);
        }
    }
}
