package com.leo.post.ui.widget;

import android.animation.AnimatorSet;

/**
 * Written for this project (the class was missing). When the set ends, removes every listener from
 * it, as SelectViewRestoreAnimListener does.
 */
final class SelectViewZoomOutListener extends SelectViewRestoreAnimListener {

    SelectViewZoomOutListener(SelectView view, AnimatorSet animatorSet) {
        super(view, animatorSet);
    }
}
