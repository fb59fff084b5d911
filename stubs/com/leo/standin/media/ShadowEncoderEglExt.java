package com.leo.standin.media;

// The host's part for EGLExt.eglPresentationTimeANDROID: keeps the time set on a surface, which
// ShadowEncoderEgl hands to the encoder with the next swap. Registered in robolectric.properties.

import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(EGLExt.class)
public class ShadowEncoderEglExt {

    @Implementation
    protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long timeNs) {
        if (surface == null) {
            return false;
        }
        ShadowEncoderEgl.TIMES.put(surface, timeNs);
        return true;
    }
}
