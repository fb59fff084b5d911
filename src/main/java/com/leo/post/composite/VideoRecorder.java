/*
 * Encodes frames drawn onto the encoder's input Surface as H.264 and writes them into an MP4
 * through MediaMuxer. Callers must go in order: set the output path, then prepare, then draw each
 * frame on getInputSurface followed by onFrameWritten, and finish with stopRecorder (or drop the
 * recording with release). All these calls share the encoder, muxer, track index and started flag,
 * and are synchronized so that drawing and finishing threads do not interleave them. Each drain
 * writes whatever encoded output is ready; the muxer only starts once the encoder reports its real
 * output format.
 */
package com.leo.post.composite;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Encodes the studio canvas to an H.264 MP4 (MediaCodec fed through its input Surface, written
 * by MediaMuxer). OverlayDrawer draws the frames; this class starts the encoder, drains it after
 * each frame and finishes the file. A handler, when set, hears 257 (started), 258 (progress, arg1
 * percent), 259 (all frames written; its owner then calls stopRecorder) and 260 (failed).
 */
public final class VideoRecorder {

    public static final int MSG_START = 257;
    public static final int MSG_PROGRESS = 258;
    public static final int MSG_COMPLETED = 259;
    public static final int MSG_FAILED = 260;
    private static final String TAG = "VideoRecorder";
    private static final String MIME = "video/avc";
    private static final int FRAME_RATE = 25;

    private final int width;
    private final int height;
    private String outputPath = null;
    private Handler handler = null;
    private MediaCodec encoder = null;
    private MediaMuxer muxer = null;
    private Surface inputSurface = null;
    private MediaCodec.BufferInfo bufferInfo = null;
    private int trackIndex = -1;
    private boolean muxerStarted = false;
    private int frameCount = 0;
    private boolean finished = false;

    /** Sizes are rounded down to even numbers (at least 2), as the encoder needs. */
    public VideoRecorder(int width, int height) {
        // Clearing the low bit rounds odd sizes down, so 641 becomes 640, and the max turns 0 or 1
        // into 2.
        this.width = Math.max(2, width & ~1);
        this.height = Math.max(2, height & ~1);
    }

    public void setOutputPath(String outputPath) {
        this.outputPath = outputPath;
    }

    public String getOutputPath() {
        return outputPath;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFrameCount() {
        return frameCount;
    }

    private void notify(int what, int arg) {
        if (handler != null) {
            handler.sendMessage(handler.obtainMessage(what, arg, 0));
        }
    }

    /** Starts encoder and muxer; on failure reports 260 and returns false. */
    public synchronized boolean prepare() {
        // A second prepare while an encoder exists returns true without resetting the frame count
        // or the finished flag.
        if (encoder != null) {
            return true;
        }
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            // This gives four bits per pixel per second, so 1280x720 asks for 3,686,400 bit/s.
            format.setInteger(MediaFormat.KEY_BIT_RATE, width * height * 4);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE);
            // One key frame per second, which is every 25 frames at FRAME_RATE.
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            encoder = MediaCodec.createEncoderByType(MIME);
            encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // MediaCodec allows the input surface to be created only between configure and start.
            inputSurface = encoder.createInputSurface();
            encoder.start();
            // A null or unwritable path throws here after the encoder has already started; the
            // catch below frees it.
            muxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            bufferInfo = new MediaCodec.BufferInfo();
            trackIndex = -1;
            muxerStarted = false;
            frameCount = 0;
            finished = false;
            notify(MSG_START, 0);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "prepare failed", e);
            // Leaves encoder null, so a later prepare tries again from scratch.
            releaseCodec();
            notify(MSG_FAILED, 0);
            return false;
        }
    }

    public synchronized Surface getInputSurface() {
        return inputSurface;
    }

    /** Called after each frame was drawn to the input surface; percent 0..100 is reported. */
    public synchronized void onFrameWritten(int percent) {
        // Frames before prepare, or after the 100% report, are ignored.
        if (encoder == null || finished) {
            return;
        }
        frameCount++;
        // Non-blocking drain: only output that is already ready is written now, and the rest is
        // collected on later frames or at stopRecorder.
        drain(false);
        notify(MSG_PROGRESS, Math.max(0, Math.min(100, percent)));
        // The clamp only affects the report; the raw value is tested here, so 150 also completes.
        if (percent >= 100) {
            finished = true;
            notify(MSG_COMPLETED, 0);
        }
    }

    public synchronized boolean isFinished() {
        return finished;
    }

    private void drain(boolean endOfStream) {
        if (endOfStream) {
            encoder.signalEndOfInputStream();
        }
        while (true) {
            // The timeout is in microseconds: 10 ms per wait while finishing, and no wait per
            // frame.
            int index = encoder.dequeueOutputBuffer(bufferInfo, endOfStream ? 10000 : 0);
            if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                if (!endOfStream) {
                    break;
                }
                // While finishing, the loop keeps waiting until the buffer flagged END_OF_STREAM
                // arrives.
                continue;
            } else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (!muxerStarted) {
                    // The track can be added only once the encoder reports its actual format, and
                    // the muxer must be started before any sample is written.
                    trackIndex = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                }
            } else if (index >= 0) {
                ByteBuffer data = encoder.getOutputBuffer(index);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // Codec-config buffers are not written as samples, because the format passed
                    // to addTrack already carries them.
                    bufferInfo.size = 0;
                }
                // Samples that arrive before the muxer has started are dropped.
                if (bufferInfo.size != 0 && muxerStarted && data != null) {
                    data.position(bufferInfo.offset);
                    // Restricts the buffer to the valid bytes, for example offset 0 and size 4000
                    // gives position 0 and limit 4000.
                    data.limit(bufferInfo.offset + bufferInfo.size);
                    muxer.writeSampleData(trackIndex, data, bufferInfo);
                }
                // Every dequeued buffer must be returned, written or not, or the encoder runs out
                // of output buffers.
                encoder.releaseOutputBuffer(index, false);
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    break;
                }
            } else if (index < 0 && index != MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                break;
            }
        }
    }

    /** Finishes the file. Returns true when a playable file with frames was written. */
    public synchronized boolean stopRecorder() {
        if (encoder == null) {
            return false;
        }
        boolean ok = false;
        try {
            drain(true);
            // A file counts as usable only if the muxer started and at least one frame was
            // reported.
            ok = muxerStarted && frameCount > 0;
        } catch (RuntimeException e) {
            Log.e(TAG, "stop failed", e);
        }
        try {
            if (muxerStarted) {
                muxer.stop();
            }
        } catch (RuntimeException e) {
            // If the muxer cannot finish the file, it is reported as unusable even when draining
            // went fine.
            ok = false;
        }
        // Runs on every path, so encoder is null afterwards and a second stopRecorder returns
        // false.
        releaseCodec();
        return ok;
    }

    /** Drops the recording without finishing it. */
    public synchronized void release() {
        releaseCodec();
    }

    private void releaseCodec() {
        if (encoder != null) {
            try {
                encoder.stop();
            } catch (RuntimeException ignored) {
                // never started
            }
            // Release runs even if stop threw, so the codec is always freed.
            encoder.release();
            encoder = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (muxer != null) {
            try {
                muxer.release();
            } catch (RuntimeException ignored) {
                // not started
            }
            muxer = null;
        }
        // Reset so that a later prepare begins with fresh muxer state.
        muxerStarted = false;
    }
}
