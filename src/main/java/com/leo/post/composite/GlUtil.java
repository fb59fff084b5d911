/*
 * Static helpers for GLES 2.0 work: they build direct float buffers for a full-screen quad whose
 * vertices interleave position and texture coordinates, make an identity matrix, compile and link
 * shader programs, and turn a pending GL or EGL error into a logged exception. createProgram uses
 * compileShader for both stages. A failed compile yields shader 0, and a failed link is logged and
 * returns 0, so callers must test the result for 0. GL and EGL calls here act on the context
 * current on the calling thread, so that thread must own it.
 */
package com.leo.post.composite;

import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public final class GlUtil {
    private static final String TAG = "GlUtil";

    //each vertex holds x, y, z, u, v
    static public FloatBuffer createDefaultVertexBuffer() {
        // 0--2
        // |  |
        // 1--3
        ByteBuffer buffer = ByteBuffer.allocateDirect(4*5*4);
        // GL reads the raw memory, so the floats must be in the platform's byte order; the 80
        // bytes hold 4 vertices of 5 floats of 4 bytes.
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = buffer.asFloatBuffer();
        // Vertices run top-left, bottom-left, top-right, bottom-right, which suits a triangle
        // strip; here v is 1 on the top edge and 0 on the bottom edge.
        float[] verties = new float[]{-1f, 1f, 0f, 0f, 1f, -1f, -1f, 0f, 0f, 0f, 1f, 1f, 0f, 1f, 1f, 1f, -1f, 0f, 1f, 0f};
        result.put(verties);
        // put() leaves the position at the end, so it is rewound so that GL reads from the first
        // float.
        result.position(0);
        return result;
    }

    static public FloatBuffer createFlippedVertexBuffer() {
        // 1-- 3
        // |  |
        // 0-- 2
        ByteBuffer buffer = ByteBuffer.allocateDirect(4*5*4);
        buffer.order(ByteOrder.nativeOrder());
        FloatBuffer result = buffer.asFloatBuffer();
        // The positions match the default buffer, but v is inverted (0 on top, 1 on the bottom),
        // so a sampled texture appears vertically flipped.
        float[] verties = new float[]{-1f, 1f, 0f, 0f, 0f, -1f, -1f, 0f, 0f, 1f, 1f, 1f, 0f, 1f, 0f, 1f, -1f, 0f, 1f, 1f};
        result.put(verties);
        result.position(0);
        return result;
    }

    /**
     * A 16-float column-major 4x4 identity, in the layout android.opengl.Matrix and
     * glUniformMatrix4fv use.
     */
    public static float[] createIdentityMatrix() {
        float[] matrix = new float[16];
        Matrix.setIdentityM(matrix, 0);
        return matrix;
    }

    public static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragShader = compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragShader);
        GLES20.glLinkProgram(program);
        // The shaders can be deleted once linked, because GL only flags attached shaders and frees
        // them with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragShader);

        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        // On link failure the info log is printed before the program is deleted, since the log is
        // gone afterwards.
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program:");
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    private static int compileShader(int shaderType, String source) {
        // Null or empty source returns 0 without calling GL at all.
        if (!TextUtils.isEmpty(source)) {
            int shader = GLES20.glCreateShader(shaderType);
            GLES20.glShaderSource(shader, source);
            GLES20.glCompileShader(shader);

            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);

            // A failed compile logs the shader's info log, deletes the shader and returns 0, which
            // createProgram then attaches and links as is.
            if (compileStatus[0] == GLES20.GL_FALSE) {
                Log.e(TAG, "Could not compile shader(TYPE=" + shaderType + "):");
                GLES20.glGetShaderInfoLog(shader);
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }

            return shader;
        } else {
            return 0;
        }
    }

    /**
     * Reads one GL error flag only; for example error 1280 becomes the message "op: glGetError:
     * 0x500" and a RuntimeException.
     */
    public static void checkGlError(String op) {
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR) {
            String msg = op + ": glGetError: 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException("glGetError encountered " + msg);
        }
    }

    /**
     * Same pattern as checkGlError, but for the last EGL call on this thread, where EGL_SUCCESS
     * means no error.
     */
    static public void checkEglError(String op) {
        int error = EGL14.eglGetError();
        if ((error) != EGL14.EGL_SUCCESS) {
            String msg = op + ": eglGetError: 0x" + Integer.toHexString(error);
            Log.e(TAG, msg);
            throw new RuntimeException("eglGetError encountered " + msg);
        }
    }
}
