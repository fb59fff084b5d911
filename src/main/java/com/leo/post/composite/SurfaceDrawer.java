package com.leo.post.composite;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.view.Surface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Draws the studio's Canvas layers (texts, stickers, watermark: CompositeListeners) each frame on
 * a Surface whose SurfaceTexture feeds an external (OES) GL texture, which the studio renderer
 * lays over the picture. Sources are drawn in the order they were added; invisible ones are
 * skipped. render(Canvas) does the drawing and works on any Canvas; draw() and release() belong
 * on the GL thread.
 */
public final class SurfaceDrawer {

    /** A layer drawn on the overlay each frame. */
    public interface CompositeListener {
        void render(Canvas canvas);

        boolean isVisible();
    }

    private final List<CompositeListener> sources;
    private int width;
    private int height;
    private final int[] textureId = new int[]{0};
    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;
    private final float[] transformMatrix = GlUtil.createIdentityMatrix();

    public SurfaceDrawer(int width, int height) {
        this(width, height, new CopyOnWriteArrayList<CompositeListener>());
    }

    /** Draws the given live list of sources. */
    public SurfaceDrawer(int width, int height, List<? extends CompositeListener> sources) {
        this.width = width;
        this.height = height;
        this.sources = (List<CompositeListener>) sources;
    }

    public void addSource(CompositeListener source) {
        if (source != null && !sources.contains(source)) {
            sources.add(source);
        }
    }

    public void removeSource(CompositeListener source) {
        sources.remove(source);
    }

    public void clear() {
        sources.clear();
    }

    public List<CompositeListener> getSources() {
        return sources;
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        if (surfaceTexture != null) {
            surfaceTexture.setDefaultBufferSize(Math.max(1, width), Math.max(1, height));
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Clears the canvas and draws every visible source on it. */
    public void render(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        for (CompositeListener source : sources) {
            if (source.isVisible()) {
                int count = canvas.save();
                source.render(canvas);
                canvas.restoreToCount(count);
            }
        }
    }

    /**
     * Draws the sources onto the overlay surface and latches it into the texture. Returns false
     * when there is nothing to draw (no sources or no size).
     */
    public boolean draw() {
        if (sources.isEmpty() || width <= 0 || height <= 0) {
            return false;
        }
        if (surfaceTexture == null) {
            GLES20.glGenTextures(1, textureId, 0);
            GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textureId[0]);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            surfaceTexture = new SurfaceTexture(textureId[0]);
            surfaceTexture.setDefaultBufferSize(width, height);
            surface = new Surface(surfaceTexture);
        }
        Canvas canvas;
        try {
            canvas = surface.lockCanvas(null);
        } catch (RuntimeException e) {
            return false;
        }
        if (canvas == null) {
            return false;
        }
        try {
            render(canvas);
        } finally {
            surface.unlockCanvasAndPost(canvas);
        }
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        return true;
    }

    public int getTextureId() {
        return textureId[0];
    }

    public float[] getTransformMatrix() {
        return transformMatrix;
    }

    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
            GLES20.glDeleteTextures(1, textureId, 0);
            textureId[0] = 0;
        }
    }
}
