/*
 * Runs one frame decode for an AnimatedBitmapSource on the thread that advance starts. It wraps
 * frameIndex into range, decodes that frame into the next reusable bitmap and stores the result in
 * currentFrame, which advance reads after joining the thread.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;

final class FrameDecodeTask implements Runnable {
    final AnimatedBitmapSource owner;


    FrameDecodeTask(final AnimatedBitmapSource owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        final long currentTimeMillis = System.currentTimeMillis();
        final AnimatedBitmapSource owner = this.owner;
        owner.frameIndex %= this.owner.frameCount;
        final Bitmap decodeFrame = this.owner.decodeFrame();
        final AnimatedBitmapSource owner2 = this.owner;
        owner2.currentFrame = decodeFrame;
    }
}
