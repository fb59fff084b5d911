package com.leo.post.ui.widget;

import android.animation.AnimatorSet;

/**
 * Written for this project (the class was missing). When the set ends, removes every listener from
 * it, as SelectViewRestoreAnimListener does.
 */
final class SelectViewRestoreSelectAnimListener extends SelectViewRestoreAnimListener {

    SelectViewRestoreSelectAnimListener(SelectView view, AnimatorSet animatorSet) {
        super(view, animatorSet);
    }
}
