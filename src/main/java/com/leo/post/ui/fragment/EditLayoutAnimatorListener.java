/*
 * Listens to the animation that moves the title bar, bottom panel and gallery button. At the start
 * it puts the three views on hardware layers. At the end it switches them back to software layers,
 * resizes the preview for the mode chosen by fullSquareIcon, refreshes the category and filter
 * lists (plus the template list when the icon is selected), and finally calls managerGif(2).
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.leo.post.R;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.ImageLoader;

final class EditLayoutAnimatorListener extends AnimatorListenerAdapter {
    final CameraFragment fragment;

    EditLayoutAnimatorListener(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        // Replaces the hardware layers set in onAnimationStart once the views have stopped moving.
        fragment.titleBackground.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fragment.bottomLayout.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        fragment.galleryButton.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (!fragment.fullSquareIcon.isSelected()) {
            // Square mode: preview is as tall as the screen is wide.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) fragment.previewLayout
                    .getLayoutParams();
            // Example: on a screen 1080 pixels wide, the preview becomes 1080 by 1080 and is
            // pushed down by edit_top_height. requestLayout on the root view then applies the new
            // size.
            params.width = DisplayUtil.getScreenWidth();
            params.height = params.width;
            params.topMargin = fragment.getResources().getDimensionPixelSize(R.dimen.edit_top_height);
            fragment.getView().requestLayout();
        }
        // This is the opposite case from the block above. Only when the icon is selected does the
        // template list refresh and the category icon load from pendingPath, which
        // FullscreenTemplateSubscriber sets.
        if (fragment.fullSquareIcon.isSelected()) {
            fragment.templateAdapter.notifyDataSetChanged();
            ImageLoader.Instance.loadWithPlaceholder(fragment.pendingPath, fragment.categoryIcon, fragment.getResources()
                    .getDrawable(R.mipmap.home_classify_load));
        }
        fragment.categoryAdapter.notifyDataSetChanged();
        fragment.filterAdapter.notifyDataSetChanged();
        fragment.managerGif(2);
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        fragment.titleBackground.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        fragment.bottomLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        fragment.galleryButton.setLayerType(View.LAYER_TYPE_HARDWARE, null);
    }
}
