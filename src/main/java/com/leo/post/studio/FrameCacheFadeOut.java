/*
 * Fades the frame_cache image in the layout to transparent over 200 ms after a 500 ms delay, then
 * removes it through FrameCacheRemover; does nothing if no such view exists.
 */
package com.leo.post.studio;

import android.widget.FrameLayout;
import android.widget.ImageView;

import com.leo.post.R;

public final class FrameCacheFadeOut implements Runnable {
    final FrameLayout layout;
    
    public FrameCacheFadeOut(FrameLayout layout) {
        this.layout = layout;
    }
    
    @Override
    public final void run() {
        ImageView frameCache = (ImageView) layout.findViewById(R.id.frame_cache);
        if (frameCache != null) {
            frameCache.animate().alpha(0)
                .setDuration(200)
                .setStartDelay(500)
                .withEndAction(new FrameCacheRemover(this, frameCache))
                .start();
        }
    }
}
