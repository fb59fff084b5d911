package com.leo.post;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.view.Surface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNativeSurface;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Robolectric's native-graphics Surface, plus what a device's Surface on a SurfaceTexture does
 * for software drawing: lockCanvas gives a canvas to draw the next buffer (Robolectric makes no
 * such Surface valid). The buffer would feed a GL texture, and GL draws nothing here, so a
 * one-pixel buffer stands in for it.
 * Registered for every test in robolectric.properties: a Surface made under it may be finalized
 * in a later test, and its handle must still be released here.
 */
@Implements(value = Surface.class, minSdk = 26, isInAndroidSdk = false)
public class CanvasSurface extends ShadowNativeSurface {
    private static final AtomicLong next = new AtomicLong(1L << 40);
    private static final Map<Long, Bitmap> buffers = new ConcurrentHashMap<Long, Bitmap>();

    @Implementation
    protected static long nativeCreateFromSurfaceTexture(SurfaceTexture texture) {
        long handle = next.getAndIncrement();
        buffers.put(handle, Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        return handle;
    }

    @Implementation
    protected static long nativeLockCanvas(long handle, Canvas canvas, Rect dirty) {
        if (!buffers.containsKey(handle)) {
            return ShadowNativeSurface.nativeLockCanvas(handle, canvas, dirty);
        }
        canvas.setBitmap(buffers.get(handle));
        return handle;
    }

    @Implementation
    protected void unlockCanvasAndPost(Canvas canvas) {
        Surface surface = ReflectionHelpers.getField(this, "realSurface");
        long locked = ReflectionHelpers.getField(surface, "mLockedObject");
        if (buffers.containsKey(locked)) {
            ReflectionHelpers.setField(surface, "mLockedObject", 0L);
        } else {
            super.unlockCanvasAndPost(canvas);
        }
    }

    @Implementation
    protected static boolean nativeIsValid(long handle) {
        return buffers.containsKey(handle) || ShadowNativeSurface.nativeIsValid(handle);
    }

    @Implementation
    protected static void nativeRelease(long handle) {
        if (!buffers.containsKey(handle)) {
            ShadowNativeSurface.nativeRelease(handle);
        }
    }
}
