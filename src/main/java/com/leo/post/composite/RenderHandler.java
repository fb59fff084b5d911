/*
 * Runs GLTextureView's render-thread work on the looper it is built with, so every GL and EGL call
 * below happens on that thread. Each message code picks one step: surface created, surface
 * resized, draw-and-swap, GL setup, or teardown. Messages are dropped while the view has no
 * renderer. Teardown can first capture the last frame for a listener, then tells the renderer,
 * destroys GL and quits the looper.
 */
package com.leo.post.composite;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class RenderHandler extends Handler {
    final GLTextureView view;

    RenderHandler(GLTextureView view, Looper looper) {
        super(looper);
        this.view = view;
    }

    @Override
    public final void handleMessage(Message msg) {
        // All messages, GL setup included, are ignored while mRenderer is null.
        if (((GLTextureView) this.view).mRenderer != null) {
            switch (msg.what) {
                case 16:
                    ((GLTextureView) this.view).mRenderer.onSurfaceCreated();
                    break;
                case 17:
                    // The two integer arguments go unchanged to onSurfaceChanged.
                    int arg1 = msg.arg1;
                    int arg2 = msg.arg2;
                    ((GLTextureView) this.view).mRenderer.onSurfaceChanged(arg1, arg2);
                    break;
                case 18:
                    //in continuous mode the next frame is scheduled before drawing this one
                    if (this.view.mRenderMode == 1) {
                        // Removing any queued draw first keeps at most one pending; the 16 ms
                        // delay paces continuous mode to about 60 frames a second.
                        this.view.mRenderHandler.removeMessages(18);
                        this.view.mRenderHandler.sendEmptyMessageDelayed(18, 16);
                    }

                    ((GLTextureView) this.view).mRenderer.onDrawFrame();
                    // Swapping after drawing presents the frame just drawn on the view's EGL
                    // surface.
                    EGL14.eglSwapBuffers(this.view.mEglDisplay, this.view.mEglSurface);
                    break;
                case 32:
                    this.view.initGL();
                    break;
                case 33:
                    if (this.view.mOnFrameCacheListener != null) {
                        this.view.mHadFrameCache = true;
                        // The frame is read before onSurfaceDestroyed and destoryGL, while the
                        // surface still exists; frame and listener are held in locals so the
                        // lambda posted to the UI thread does not read the view's fields later.
                        final Bitmap frame = this.view.getFrame();
                        final GLTextureView.OnFrameCacheListener listener = this.view.mOnFrameCacheListener;
                        this.view.post(() -> listener.onFrameCache(frame));
                    }

                    ((GLTextureView) this.view).mRenderer.onSurfaceDestroyed();
                    this.view.destoryGL();
                    // quitSafely lets messages already due finish, then the looper ends; the field
                    // is cleared so it is not reused.
                    this.view.mLooper.quitSafely();
                    this.view.mLooper = null;
            }
        }

    }
}
