package com.leo.post.ui.widget;

/**
 * Written for this project (the class was missing). When the rebound animation ends, reports the
 * press to the view's SelectListener, as SelectViewRestoreListener does.
 */
final class SelectViewRestoreSelectListener extends SelectViewRestoreListener {

    SelectViewRestoreSelectListener(SelectView view) {
        super(view);
    }
}
