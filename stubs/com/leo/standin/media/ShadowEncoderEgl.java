/*
 * Fakes EGL on the JVM, where nothing is drawn; unlike a device's EGL, most calls here succeed
 * without checking the handles they get.
 */
package com.leo.standin.media;

// The host's part for EGL (android.opengl.EGL14, native): a Robolectric shadow, registered for all
// tests in robolectric.properties, in place of Robolectric's own EGL14 shadow. Like that one it
// fakes a display, configs, contexts and surfaces (GL draws nothing on the JVM); in addition each
// surface gets its own handle, and a window surface made on a video encoder's input Surface
// (ShadowSurfaceEncoder) hands each swap to that encoder as a frame, stamped with the time set by
// eglPresentationTimeANDROID (ShadowEncoderEglExt), as a device's EGL does.

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

@Implements(EGL14.class)
public class ShadowEncoderEgl {

    private static final long HANDLE = 43;
    private static final AtomicLong NEXT_SURFACE = new AtomicLong(100);
    private static final Map<EGLSurface, Object> WINDOWS = new ConcurrentHashMap<>();
    static final Map<EGLSurface, Long> TIMES = new ConcurrentHashMap<>();

    private static <T> T make(Class<T> type, long handle) {
        return ReflectionHelpers.callConstructor(type, ReflectionHelpers.ClassParameter.from(long.class, handle));
    }

    @Implementation
    protected static EGLDisplay eglGetDisplay(int id) {
        return make(EGLDisplay.class, HANDLE);
    }

    @Implementation
    protected static boolean eglInitialize(EGLDisplay display, int[] major, int majorOffset, int[] minor, int minorOffset) {
        // Unlike EGL14, which writes the version into major and minor, this stub leaves both
        // arrays untouched.
        return true;
    }

    @Implementation
    protected static boolean eglChooseConfig(EGLDisplay display, int[] attribs, int attribsOffset, EGLConfig[] configs,
            int configsOffset, int size, int[] count, int countOffset) {
        if (configs != null) {
            configs[configsOffset] = make(EGLConfig.class, HANDLE);
        }
        // The attribute list is ignored and one config is always reported, whereas EGL returns
        // only matching configs.
        count[countOffset] = 1;
        return true;
    }

    @Implementation
    protected static EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share, int[] attribs,
            int offset) {
        for (int i = offset; attribs != null && i + 1 < attribs.length && attribs[i] != EGL14.EGL_NONE; i += 2) {
            if (attribs[i] == EGL14.EGL_CONTEXT_CLIENT_VERSION) {
                return attribs[i + 1] == 2 || attribs[i + 1] == 3 ? make(EGLContext.class, attribs[i + 1]) : EGL14.EGL_NO_CONTEXT;
            }
        }
        return EGL14.EGL_NO_CONTEXT;
    }

    @Implementation
    protected static boolean eglQueryContext(EGLDisplay display, EGLContext context, int attribute, int[] value,
            int offset) {
        value[offset] = attribute == EGL14.EGL_CONTEXT_CLIENT_VERSION ? (int) context.getNativeHandle() : 0;
        return true;
    }

    @Implementation
    protected static EGLContext eglGetCurrentContext() {
        // Always a version-3 context, even when none is current, where EGL gives EGL_NO_CONTEXT.
        return make(EGLContext.class, 3);
    }

    @Implementation
    protected static EGLSurface eglCreatePbufferSurface(EGLDisplay display, EGLConfig config, int[] attribs, int offset) {
        return make(EGLSurface.class, NEXT_SURFACE.getAndIncrement());
    }

    @Implementation
    protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window,
            int[] attribs, int offset) {
        EGLSurface surface = make(EGLSurface.class, NEXT_SURFACE.getAndIncrement());
        if (ShadowSurfaceEncoder.isInputSurface(window)) {
            WINDOWS.put(surface, window);
        }
        return surface;
    }

    @Implementation
    protected static boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
        return true;
    }

    @Implementation
    protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
        Object window = surface == null ? null : WINDOWS.get(surface);
        if (window != null) {
            Long time = TIMES.get(surface);
            ShadowSurfaceEncoder.framePresented(window, time != null ? time : System.nanoTime());
        }
        return true;
    }

    @Implementation
    protected static boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
        if (surface != null) {
            WINDOWS.remove(surface);
            TIMES.remove(surface);
        }
        return true;
    }

    @Implementation
    protected static int eglGetError() {
        // Never returns an error code, unlike EGL.
        return EGL14.EGL_SUCCESS;
    }
}
