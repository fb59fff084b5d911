package com.leo.standin.media;

// The host's part for the phone's MP4 muxer (android.media.MediaMuxer, native): a Robolectric
// shadow, registered for all tests in robolectric.properties, that writes a real MP4 with
// Debian's ffmpeg. Its one video track takes the raw RGBA frames of ShadowSurfaceEncoder, which
// stands in for the encoder; ffmpeg encodes them to H.264 (libx264) at the track's frame rate,
// each frame held until the next one's presentation time, so the file lasts as long as the
// recording. stop() waits for ffmpeg and fails as a device muxer does when the file can't be made.

import android.media.MediaFormat;
import android.media.MediaMuxer;

import dalvik.system.CloseGuard;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

@Implements(MediaMuxer.class)
public class ShadowMp4Muxer {

    private static final Map<Long, Mp4> MUXERS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    @RealObject
    private MediaMuxer realMuxer;

    /** One file being written: the track's size and rate, the ffmpeg process and the held frame. */
    static final class Mp4 {
        final String path;
        int width;
        int height;
        int frameRate = 30;
        boolean hasTrack;
        Process ffmpeg;
        OutputStream frames;
        byte[] held;
        long firstUs = -1;
        long written;

        Mp4(String path) {
            this.path = path;
        }

        /** The next frame, at timeUs: the held one fills the frame slots up to it. */
        void add(ByteBuffer data, int offset, int size, long timeUs) throws IOException {
            if (firstUs < 0) {
                firstUs = timeUs;
            }
            long slots = (timeUs - firstUs) * frameRate / 1000000L;
            while (held != null && written < slots) {
                write();
            }
            held = new byte[size];
            ByteBuffer frame = data.duplicate();
            frame.position(offset);
            frame.get(held, 0, size);
        }

        void write() throws IOException {
            frames.write(held);
            written++;
        }
    }

    @Implementation
    protected void __constructor__(String path, int format) throws IOException {
        if (path == null) {
            throw new IllegalArgumentException("path must not be null");
        }
        if (format != MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4) {
            throw new IllegalArgumentException("only MP4 is offered here");
        }
        long id = NEXT.getAndIncrement();
        MUXERS.put(id, new Mp4(path));
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mCloseGuard", CloseGuard.get());
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mLastTrackIndex", -1);
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mNativeObject", id);
        ReflectionHelpers.setField(MediaMuxer.class, realMuxer, "mState", 0);
    }

    @Implementation
    protected static int nativeAddTrack(long id, String[] keys, Object[] values) {
        Mp4 mp4 = MUXERS.get(id);
        String mime = null;
        for (int i = 0; i < keys.length; i++) {
            if (MediaFormat.KEY_MIME.equals(keys[i])) {
                mime = (String) values[i];
            } else if (MediaFormat.KEY_WIDTH.equals(keys[i])) {
                mp4.width = (Integer) values[i];
            } else if (MediaFormat.KEY_HEIGHT.equals(keys[i])) {
                mp4.height = (Integer) values[i];
            } else if (MediaFormat.KEY_FRAME_RATE.equals(keys[i])) {
                mp4.frameRate = ((Number) values[i]).intValue();
            }
        }
        if (mp4.hasTrack || !MediaFormat.MIMETYPE_VIDEO_AVC.equals(mime) || mp4.width <= 0 || mp4.height <= 0) {
            throw new IllegalArgumentException("one H.264 video track is offered here");
        }
        mp4.hasTrack = true;
        return 0;
    }

    @Implementation
    protected static void nativeStart(long id) {
        Mp4 mp4 = MUXERS.get(id);
        try {
            mp4.ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error",
                    "-f", "rawvideo", "-pix_fmt", "rgba", "-s", mp4.width + "x" + mp4.height, "-r", String.valueOf(mp4.frameRate),
                    "-i", "-", "-c:v", "libx264", "-preset", "ultrafast", "-pix_fmt", "yuv420p", "-f", "mp4", mp4.path)
                    .redirectErrorStream(true)
                    .redirectOutput(ProcessBuilder.Redirect.INHERIT)
                    .start();
        } catch (IOException e) {
            throw new IllegalStateException("no ffmpeg to write " + mp4.path, e);
        }
        mp4.frames = mp4.ffmpeg.getOutputStream();
    }

    @Implementation
    protected static void nativeWriteSampleData(long id, int track, ByteBuffer data, int offset, int size, long timeUs,
            int flags) {
        try {
            MUXERS.get(id).add(data, offset, size, timeUs);
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg stopped taking frames", e);
        }
    }

    @Implementation
    protected static void nativeStop(long id) {
        Mp4 mp4 = MUXERS.get(id);
        try {
            if (mp4.held != null) {
                mp4.write();
            }
            mp4.frames.close();
        } catch (IOException e) {
            throw new IllegalStateException("ffmpeg stopped taking frames", e);
        }
        boolean done;
        try {
            done = mp4.ffmpeg.waitFor(60, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            done = false;
        }
        if (!done || mp4.ffmpeg.exitValue() != 0 || mp4.written == 0) {
            throw new IllegalStateException("ffmpeg could not write " + mp4.path);
        }
    }

    @Implementation
    protected static void nativeRelease(long id) {
        Mp4 mp4 = MUXERS.remove(id);
        if (mp4 != null && mp4.ffmpeg != null && mp4.ffmpeg.isAlive()) {
            mp4.ffmpeg.destroy();
        }
    }
}
