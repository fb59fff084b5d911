/*
 * Runnable that MattWindow posts 500 ms after init; its run only calls Container.test() and does
 * not use the stored window.
 */
package com.leo.post.ui.window.play;

import com.leo.post.model.Container;

final class MattInitTask implements Runnable {

    final MattWindow window;

    MattInitTask(MattWindow window)
    {
        this.window = window;
    }

    @Override
    public final void run() {
        Container.test();
    }

}
