/*
 * Sets the exposure area on the first pre-draw that has children after each reset of the scrolled
 * flag.
 */
package com.leo.post.ui.fragment;

import android.view.ViewTreeObserver;

import com.leo.post.util.DisplayUtil;

final class MatterPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final MatterFragment fragment;
    MatterPreDrawListener(MatterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        if (!fragment.scrolled && fragment.picRecycler.getChildCount() > 0) {
            fragment.scrolled = true;
            int width = fragment.picRecycler.getWidth();
            int height = fragment.picRecycler.getHeight();
            if (!fragment.fullScreen) {
                // For example, if dpToPx gives 720 px and the recycler's top is 120 px, the height
                // is 600 px.
                height = DisplayUtil.dpToPx(fragment.getActivity(), 240) - fragment.picRecycler.getTop();
            }
            fragment.exposureHelper.setExposureArea(width, height);
        }
        // Returning true lets the draw go ahead.
        return true;
    }
}
