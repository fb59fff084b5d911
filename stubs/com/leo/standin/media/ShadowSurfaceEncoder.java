package com.leo.standin.media;

// The host's part for the phone's video encoder (android.media.MediaCodec, whose codecs are
// native): a Robolectric shadow, registered for all tests in robolectric.properties, for an
// encoder fed through its input Surface, the way the app's VideoRecorder uses it. Each frame the
// GL swaps onto that surface (see ShadowEncoderEgl) comes out as one output buffer stamped with
// the frame's presentation time (see ShadowEncoderEglExt). GL draws nothing on the JVM, so a
// frame's pixels are blank: the buffer holds them raw (RGBA, width x height), and the stand-in
// muxer (ShadowMp4Muxer) encodes them to H.264 as it writes the MP4. The output format comes
// first (INFO_OUTPUT_FORMAT_CHANGED), and signalEndOfInputStream ends the stream with an
// end-of-stream buffer, as a device codec does. Buffer-fed codecs are not offered.

import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCrypto;
import android.media.MediaFormat;
import android.view.Surface;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Implements(MediaCodec.class)
public class ShadowSurfaceEncoder {

    private static final Map<Surface, ShadowSurfaceEncoder> BY_SURFACE = new ConcurrentHashMap<>();

    private final Map<String, Object> format = new HashMap<>();
    private final ArrayDeque<Long> frames = new ArrayDeque<>();
    private Surface inputSurface;
    private ByteBuffer output;
    private boolean formatSent;
    private boolean endOfStream;
    private boolean endSent;
    private long lastTimeUs;

    /** A frame was presented on surface at timeNs (ShadowEncoderEgl calls this on a swap). */
    static void framePresented(Object surface, long timeNs) {
        ShadowSurfaceEncoder encoder = surface == null ? null : BY_SURFACE.get(surface);
        if (encoder != null) {
            synchronized (encoder) {
                encoder.frames.add(timeNs / 1000);
            }
        }
    }

    static boolean isInputSurface(Object surface) {
        return surface != null && BY_SURFACE.containsKey(surface);
    }

    @Implementation
    protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
            @ClassName("android.os.IHwBinder") Object descrambler, int flags) {
        if ((flags & MediaCodec.CONFIGURE_FLAG_ENCODE) == 0) {
            throw new IllegalStateException("only encoders are offered here");
        }
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], values[i]);
        }
    }

    @Implementation
    protected synchronized Surface createInputSurface() {
        if (inputSurface == null) {
            inputSurface = new Surface(new SurfaceTexture(0));
            BY_SURFACE.put(inputSurface, this);
        }
        return inputSurface;
    }

    @Implementation
    protected void native_start() {
        if (inputSurface == null) {
            throw new IllegalStateException("no input surface: only surface-fed encoders are offered here");
        }
    }

    @Implementation
    protected ByteBuffer[] getBuffers(boolean input) {
        return null;
    }

    @Implementation
    protected synchronized ByteBuffer getBuffer(boolean input, int index) {
        return input ? null : output;
    }

    @Implementation
    protected synchronized Map<String, Object> getFormatNative(boolean input) {
        Map<String, Object> map = new HashMap<>();
        map.put(MediaFormat.KEY_MIME, format.get(MediaFormat.KEY_MIME));
        map.put(MediaFormat.KEY_WIDTH, format.get(MediaFormat.KEY_WIDTH));
        map.put(MediaFormat.KEY_HEIGHT, format.get(MediaFormat.KEY_HEIGHT));
        if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
            map.put(MediaFormat.KEY_FRAME_RATE, format.get(MediaFormat.KEY_FRAME_RATE));
        }
        return map;
    }

    @Implementation
    protected synchronized int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
        if (!formatSent) {
            formatSent = true;
            return MediaCodec.INFO_OUTPUT_FORMAT_CHANGED;
        }
        if (!frames.isEmpty()) {
            lastTimeUs = frames.poll();
            int size = (Integer) format.get(MediaFormat.KEY_WIDTH) * (Integer) format.get(MediaFormat.KEY_HEIGHT) * 4;
            if (output == null || output.capacity() != size) {
                output = ByteBuffer.allocate(size);
            }
            output.clear();
            info.set(0, size, lastTimeUs, 0);
            return 0;
        }
        if (endOfStream && !endSent) {
            endSent = true;
            info.set(0, 0, lastTimeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return 0;
        }
        return MediaCodec.INFO_TRY_AGAIN_LATER;
    }

    @Implementation
    protected void releaseOutputBuffer(int index, boolean render, boolean updatePts, long timeNs) {
        // the one output buffer is filled again on the next dequeue
    }

    @Implementation
    protected synchronized void signalEndOfInputStream() {
        endOfStream = true;
    }

    @Implementation
    protected synchronized void native_release() {
        if (inputSurface != null) {
            BY_SURFACE.remove(inputSurface);
        }
        frames.clear();
        output = null;
    }
}
