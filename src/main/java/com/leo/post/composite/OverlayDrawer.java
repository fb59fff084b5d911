/*
 * Sends the studio's composed texture to a video recorder as a stream of frames. setUp runs lazily
 * on the first draw and creates an EGL window surface on the recorder's input surface in the
 * current display and context, plus the copy program. Each draw switches rendering to that
 * surface, draws one textured quad, stamps and swaps it, then puts back the surfaces that were
 * current before. Once setUp fails, every later draw returns false without trying again. Every
 * method uses the current EGL display and context, so all of them belong on the thread that holds
 * the studio's GL context.
 */
package com.leo.post.composite;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

import java.nio.FloatBuffer;

/**
 * Copies the studio's composed frame (a GL texture) into a VideoRecorder on the GL thread: the
 * recorder's input surface becomes a second EGL window surface of the current context; each
 * draw() makes it current, draws the texture, stamps the frame time, swaps, then returns to the
 * view's surface and tells the recorder how far the recording is.
 */
public final class OverlayDrawer {

    /**
     * EGL attribute that asks for a config whose surfaces a video encoder can take as input.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;
    private static final String FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    private static final String VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = position;\n"
            + "  textureCoordinate = inputTextureCoordinate.xy;\n"
            + "}\n";

    private final int textureId;
    private final VideoRecorder recorder;
    /**
     * EGL_NO_SURFACE means setUp has not yet succeeded.
     */
    private EGLSurface encoderSurface = EGL14.EGL_NO_SURFACE;
    private int program = 0;
    private final FloatBuffer quad = GlUtil.createDefaultVertexBuffer();
    /**
     * Once set, setUp and draw return false at once, and prepare is never called again.
     */
    private boolean failed = false;

    public OverlayDrawer(int textureId, VideoRecorder recorder) {
        this.textureId = textureId;
        this.recorder = recorder;
    }

    public VideoRecorder getRecorder() {
        return recorder;
    }

    private boolean setUp() {
        if (failed) {
            return false;
        }
        if (encoderSurface != EGL14.EGL_NO_SURFACE) {
            return true;
        }
        // The recorder must be prepared before it has an input surface to draw on.
        if (recorder == null || !recorder.prepare()) {
            failed = true;
            return false;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        // RGBA with 8 bits per channel, OpenGL ES 2 and recordable.
        int[] attribs = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        Surface surface = recorder.getInputSurface();
        // A count of 0 means no config matched.
        if (surface == null || !EGL14.eglChooseConfig(display, attribs, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            failed = true;
            return false;
        }
        // The surface is made in the current display, so the current context and its textures,
        // including textureId, can draw into it.
        encoderSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
        if (encoderSurface == null || encoderSurface == EGL14.EGL_NO_SURFACE) {
            encoderSurface = EGL14.EGL_NO_SURFACE;
            failed = true;
            return false;
        }
        // Built once the surface exists, in the current context, and kept until release.
        program = GlUtil.createProgram(VERTEX, FRAGMENT);
        return true;
    }

    /**
     * Writes one frame stamped at timeMs; percent (0..100) is how much of the recording is done.
     * Returns false when the recorder could not be used.
     */
    public boolean draw(long timeMs, int percent) {
        if (!setUp()) {
            return false;
        }
        EGLDisplay display = EGL14.eglGetCurrentDisplay();
        EGLContext context = EGL14.eglGetCurrentContext();
        // The view's draw and read surfaces are saved so they can be made current again at the end
        // of draw.
        EGLSurface drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(display, encoderSurface, encoderSurface, context);
        // The viewport follows the recorder's size, not the view's size.
        GLES20.glViewport(0, 0, recorder.getWidth(), recorder.getHeight());
        GLES20.glUseProgram(program);
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        quad.position(0);
        // The buffer interleaves 5 floats per vertex: 3 for position, then 2 for the texture
        // coordinate, a stride of 5 × 4 = 20 bytes; position(3) points at the first coordinate.
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(3);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        // Four vertices as a triangle strip make the quad the texture is drawn on.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // Milliseconds to nanoseconds: a frame at 40 ms is stamped 40,000,000 ns.
        EGLExt.eglPresentationTimeANDROID(display, encoderSurface, timeMs * 1000000L);
        EGL14.eglSwapBuffers(display, encoderSurface);
        // Without this, the studio's next frame would be drawn into the recording instead of the
        // view.
        EGL14.eglMakeCurrent(display, drawSurface, readSurface, context);
        // Reported only after the frame has been swapped to the recorder.
        recorder.onFrameWritten(percent);
        return true;
    }

    /** Drops the EGL surface (the recorder is released by its owner). */
    public void release() {
        // Uses the current display, so it must run on the GL thread while that display is current.
        if (encoderSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(EGL14.eglGetCurrentDisplay(), encoderSurface);
            encoderSurface = EGL14.EGL_NO_SURFACE;
        }
        if (program != 0) {
            GLES20.glDeleteProgram(program);
            program = 0;
        }
    }
}
