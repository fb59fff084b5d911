/*
 * Plays a list of image files, read from assets or from file paths, as a looping animation at a
 * frame rate of 12 set through the parent class. prepare allocates two bitmaps of the same size,
 * each paired with its own decode options, and decodes the first frame. advance picks a frame from
 * elapsed time, waits for the previous background decode, shows its result and starts a
 * FrameDecodeTask for the chosen frame. Decodes alternate between the two bitmaps, so the frame on
 * display is not the bitmap being decoded into.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.view.Surface;

import com.leo.post.app.PostApplication;

import java.io.IOException;
import java.io.InputStream;

public final class AnimatedBitmapSource extends FileBitmapLoader {

    /**
     * Written by FrameDecodeTask on the decode thread; advance reads it only after joining that
     * thread.
     */
    Bitmap currentFrame = null;

    private Bitmap displayFrame = null;

    private Bitmap spareFrame = null;

    /**
     * Its parity picks the option set, and so the bitmap, for the next decode: call 0 fills the
     * first, call 1 the second, call 2 the first again.
     */
    private int frameCounter = 0;

    // Two option sets so decoding alternates between two reusable bitmaps.
    private Options[] alternatingOptions = new Options[2];

    private AnimatedBitmapSource(Surface surface) {
        super(null);
        setFrameRate(12);
    }

    public AnimatedBitmapSource() {
        this(null);
    }

    @Override
    public final void prepare() {
        // Only outWidth and outHeight are used here; both bitmaps are then made at that size in
        // ARGB_8888 so that each decode can reuse one through inBitmap.
        final Options sizeOptions = createDecodeOptions();
        bitmapWidth = sizeOptions.outWidth;
        bitmapHeight = sizeOptions.outHeight;

        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }

        bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);
        decodeOptions = new Options();
        decodeOptions.inBitmap = bitmap;
        decodeOptions.inTempStorage = new byte[16 * 1024];
        alternatingOptions[0] = decodeOptions;

        spareFrame = Bitmap.createBitmap(bitmapWidth, bitmapHeight,
                Bitmap.Config.ARGB_8888);

        final Options spareOptions = new Options();
        spareOptions.inBitmap = spareFrame;
        spareOptions.inTempStorage = new byte[16 * 1024];
        alternatingOptions[1] = spareOptions;

        // frameCount must be nonzero, or this modulo throws ArithmeticException.
        frameIndex %= frameCount;
        currentFrame = decodeFrame();
        displayFrame = this.currentFrame;
    }

    @Override
    protected final Bitmap decodeFrame() {
        final String path = paths.get(frameIndex);

        Bitmap decodeFile = null;
        final int i = frameCounter % 2;
        frameCounter += 1;
        if (fromAssets)
            try {
                final InputStream in = PostApplication
                        .getInstance().getAssets()
                        .open(path);
                try {
                    decodeFile = BitmapFactory.decodeStream(in, null,
                            alternatingOptions[i]);
                } finally {
                    in.close();
                }
            } catch (final IOException ex) {
                new RuntimeException(ex);
            }
        else {
            decodeFile = BitmapFactory.decodeFile(path,
                    alternatingOptions[i]);
        }
        return decodeFile;
    }

    @Override
    public final boolean advance() {
        boolean b = false;
        int target = -1;
        // The first call only starts the clock and reports a change without moving the index.
        if (lastFrameTime == 0L) {
            lastFrameTime = System.currentTimeMillis();
            b = true;
        } else {
            final long currentTimeMillis = System.currentTimeMillis();

            final long n = currentTimeMillis
                    - lastFrameTime;

            final long duration = getDuration();

            // Once a whole loop has elapsed, the clock restarts and playback returns to frame 0.
            if (n >= duration) {
                lastFrameTime = currentTimeMillis;
                target = 0;
                b = true;
            } else {
                // Maps elapsed time proportionally onto frames: 500 ms into a 1000 ms loop of 12
                // frames gives frame 6. Within a loop the index only moves forward.
                final int frameIndex = (int) (n * 1.0f / duration * frameCount);
                if (frameIndex > this.frameIndex) {
                    target = frameIndex;
                    b = true;
                }
            }
        }

        if (b) {
            // Waiting makes currentFrame a finished decode before it is shown, and keeps a single
            // decode running at a time, which the two alternating bitmaps require.
            if (decodeThread != null && decodeThread.isAlive()) {
                try {
                    decodeThread.join();
                } catch (final InterruptedException ex) {
                    ex.printStackTrace();
                }
            }
            if (target >= 0) {
                frameIndex = target;
            }

            final Bitmap currentFrame = this.currentFrame;
            // Shows the previous task's frame while the new task fills the other bitmap, so the
            // display trails the chosen index by one decode.
            displayFrame = currentFrame;
            decodeThread = new Thread(new FrameDecodeTask(this));
            decodeThread.start();
        }


        return b;
    }

    @Override
    public final void release() {
        super.release();

        if (this.spareFrame != null && !this.spareFrame.isRecycled()) {
            this.spareFrame.recycle();
        }
    }

    public final Bitmap getDisplayFrame() {
        return this.displayFrame;
    }

    public final void getSize(final int[] array) {
        array[0] = this.bitmapWidth;
        array[1] = this.bitmapHeight;
    }
}
