package com.leo.post.ui.widget;

/**
 * Written for this project (the class was missing): starts the next colour step of a ShadeView;
 * posted by ShadeAnimSetListener when a step ends.
 */
final class ShadeRedrawTask implements Runnable {
    final ShadeView view;

    ShadeRedrawTask(ShadeView view) {
        this.view = view;
    }

    @Override
    public final void run() {
        view.startAnim();
    }
}
