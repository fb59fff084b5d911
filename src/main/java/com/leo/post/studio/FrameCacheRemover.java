/*
 * End action for FrameCacheFadeOut that removes the faded image view from that task's layout.
 */
package com.leo.post.studio;

import android.widget.ImageView;

final class FrameCacheRemover implements Runnable {
    final FrameCacheFadeOut fadeOut;
    final ImageView view;
    
    FrameCacheRemover(FrameCacheFadeOut fadeOut, ImageView view) {
        this.fadeOut = fadeOut;
        this.view = view;
    }
    
    @Override
    public final void run() {
        fadeOut.layout.removeView(view);
    }
}
