package com.leo.standin.gif;

// The host's part for the GIF library's native decoder: a Robolectric shadow of
// pl.droidsonroids.gif.GifInfoHandle (registered for all tests in robolectric.properties). Its
// static initializer loads a native library that can't run on the JVM, so it is skipped here, and
// the native methods the app reaches decode for real with javax.imageio's GIF reader, composite
// frames (offsets, transparency, disposal) and write the current frame's ARGB into the Bitmap.
// GifTextureView/GL methods are not shadowed (the app doesn't use them).

import android.graphics.Bitmap;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {
    // GifError codes of the library.
    private static final int OPEN_FAILED = 101, READ_FAILED = 102, NOT_GIF_FILE = 103;

    private static final Map<Long, Gif> GIFS = new ConcurrentHashMap<>();
    private static final AtomicLong NEXT_PTR = new AtomicLong(1);

    @Implementation
    protected static void __staticInitializer__() {
        // no native library to load
    }

    // ---- opening ----

    @Implementation
    protected static long openFileDescriptor(FileDescriptor fd, long offset, boolean closeOriginal) throws IOException {
        FileInputStream in = new FileInputStream(fd);
        try {
            FileChannel channel = in.getChannel();
            try {
                channel.position(offset);
            } catch (IOException e) {
                throw gifError(OPEN_FAILED, e.getMessage());
            }
            return open(new MemoryCacheImageInputStream(Channels.newInputStream(channel)));
        } finally {
            if (closeOriginal) {
                in.close();
            }
        }
    }

    @Implementation
    protected static long openFile(String path) throws IOException {
        ImageInputStream in;
        try {
            in = new FileImageInputStream(new File(path));
        } catch (IOException e) {
            throw gifError(OPEN_FAILED, e.getMessage());
        }
        try {
            return open(in);
        } finally {
            in.close();
        }
    }

    @Implementation
    protected static long openByteArray(byte[] bytes) throws IOException {
        return open(new MemoryCacheImageInputStream(new ByteArrayInputStream(bytes)));
    }

    @Implementation
    protected static long openDirectByteBuffer(ByteBuffer buffer) throws IOException {
        ByteBuffer copy = buffer.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        return openByteArray(bytes);
    }

    @Implementation
    protected static long openStream(InputStream stream) throws IOException {
        return open(new MemoryCacheImageInputStream(stream));
    }

    private static long open(ImageInputStream in) throws IOException {
        Gif gif = new Gif();
        byte[] magic = new byte[3];
        if (in.read(magic) != 3 || magic[0] != 'G' || magic[1] != 'I' || magic[2] != 'F') {
            throw gifError(NOT_GIF_FILE, null);
        }
        try {
            in.seek(0);
            Iterator<ImageReader> readers = ImageIO.getImageReadersByFormatName("gif");
            ImageReader reader = readers.next();
            try {
                reader.setInput(in, false, false);
                int count = reader.getNumImages(true);
                Node screen = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
                gif.width = intAttr(screen, "logicalScreenWidth", 0);
                gif.height = intAttr(screen, "logicalScreenHeight", 0);
                gif.loopCount = 1; // no NETSCAPE2.0 block: play once
                for (int i = 0; i < count; i++) {
                    Frame frame = new Frame();
                    BufferedImage image = reader.read(i);
                    frame.w = image.getWidth();
                    frame.h = image.getHeight();
                    frame.argb = image.getRGB(0, 0, frame.w, frame.h, null, 0, frame.w);
                    IIOMetadata meta = reader.getImageMetadata(i);
                    Node root = meta.getAsTree("javax_imageio_gif_image_1.0");
                    Node desc = child(root, "ImageDescriptor");
                    frame.x = intAttr(desc, "imageLeftPosition", 0);
                    frame.y = intAttr(desc, "imageTopPosition", 0);
                    Node control = child(root, "GraphicControlExtension");
                    frame.disposal = control == null ? "none" : attr(control, "disposalMethod");
                    frame.transparent = control != null && "TRUE".equalsIgnoreCase(attr(control, "transparentColorFlag"));
                    int delay = control == null ? 0 : intAttr(control, "delayTime", 0) * 10;
                    frame.delay = delay <= 10 ? 100 : delay; // browsers' rule for 0/10 ms delays
                    readExtensions(gif, root);
                    gif.frames.add(frame);
                    if (i == 0 && (gif.width <= 0 || gif.height <= 0)) {
                        gif.width = frame.x + frame.w;
                        gif.height = frame.y + frame.h;
                    }
                }
                gif.sourceLength = in.getStreamPosition();
            } finally {
                reader.dispose();
            }
        } catch (IOException | RuntimeException e) {
            throw gifError(READ_FAILED, String.valueOf(e.getMessage()));
        }
        if (gif.frames.isEmpty() || gif.width <= 0 || gif.height <= 0) {
            throw gifError(READ_FAILED, "no frames");
        }
        gif.canvas = new int[gif.width * gif.height];
        long ptr = NEXT_PTR.getAndIncrement();
        GIFS.put(ptr, gif);
        return ptr;
    }

    private static void readExtensions(Gif gif, Node root) {
        Node apps = child(root, "ApplicationExtensions");
        for (Node n = apps == null ? null : apps.getFirstChild(); n != null; n = n.getNextSibling()) {
            Object data = n instanceof javax.imageio.metadata.IIOMetadataNode
                    ? ((javax.imageio.metadata.IIOMetadataNode) n).getUserObject() : null;
            if ("NETSCAPE".equals(attr(n, "applicationID")) && data instanceof byte[] && ((byte[]) data).length >= 3) {
                byte[] b = (byte[]) data;
                gif.loopCount = (b[1] & 0xff) | (b[2] & 0xff) << 8;
            }
        }
        Node comments = child(root, "CommentExtensions");
        for (Node n = comments == null ? null : comments.getFirstChild(); n != null; n = n.getNextSibling()) {
            gif.comment = gif.comment == null ? attr(n, "value") : gif.comment + attr(n, "value");
        }
    }

    // ---- playback ----

    @Implementation
    protected static long renderFrame(long ptr, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return -1;
        }
        synchronized (gif) {
            if (gif.completed) {
                return -1;
            }
            gif.show(gif.next, bitmap);
            int n = gif.frames.size();
            if (gif.current == n - 1) {
                gif.loop++;
                if (gif.loopCount != 0 && gif.loop >= gif.loopCount) {
                    gif.completed = true;
                }
            }
            return n == 1 || gif.completed ? -1 : gif.scaled(gif.current);
        }
    }

    @Implementation
    protected static boolean reset(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return false;
        }
        synchronized (gif) {
            if (gif.current == 0 && gif.loop == 0) {
                return false;
            }
            gif.next = 0;
            gif.loop = 0;
            gif.completed = false;
            gif.remainder = -1;
            return true;
        }
    }

    @Implementation
    protected static void saveRemainder(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif != null) {
            synchronized (gif) {
                gif.remainder = Math.max(0, gif.deadline - SystemClock.uptimeMillis());
            }
        }
    }

    @Implementation
    protected static long restoreRemainder(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return -1;
        }
        synchronized (gif) {
            long remainder = gif.remainder;
            if (remainder < 0 || gif.completed) {
                return -1;
            }
            gif.remainder = -1;
            gif.deadline = SystemClock.uptimeMillis() + remainder;
            return remainder;
        }
    }

    @Implementation
    protected static void seekToFrame(long ptr, int index, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif != null) {
            synchronized (gif) {
                gif.show(Math.max(0, Math.min(index, gif.frames.size() - 1)), bitmap);
            }
        }
    }

    @Implementation
    protected static void seekToTime(long ptr, int millis, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return;
        }
        synchronized (gif) {
            int index = 0;
            int start = 0;
            while (index < gif.frames.size() - 1 && start + gif.frames.get(index).delay <= millis) {
                start += gif.frames.get(index++).delay;
            }
            gif.show(index, bitmap);
            gif.deadline -= Math.max(0, millis - start);
        }
    }

    @Implementation
    protected static long[] getSavedState(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return null;
        }
        synchronized (gif) {
            return new long[] {gif.current, gif.loop, Math.max(0, gif.deadline - SystemClock.uptimeMillis())};
        }
    }

    @Implementation
    protected static int restoreSavedState(long ptr, long[] state, Bitmap bitmap) {
        Gif gif = GIFS.get(ptr);
        if (gif == null || state == null || state.length < 3 || state[0] < 0 || state[0] >= gif.frames.size()) {
            return -1;
        }
        synchronized (gif) {
            gif.show((int) state[0], bitmap);
            gif.loop = (int) state[1];
            gif.deadline = SystemClock.uptimeMillis() + state[2];
            return (int) state[2];
        }
    }

    @Implementation
    protected static void free(long ptr) {
        GIFS.remove(ptr);
    }

    // ---- queries ----

    @Implementation
    protected static int getWidth(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.width;
    }

    @Implementation
    protected static int getHeight(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.height;
    }

    @Implementation
    protected static int getNumberOfFrames(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.frames.size();
    }

    @Implementation
    protected static int getFrameDuration(long ptr, int index) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.frames.get(index).delay;
    }

    @Implementation
    protected static int getDuration(long ptr) {
        Gif gif = GIFS.get(ptr);
        int sum = 0;
        for (int i = 0; gif != null && i < gif.frames.size(); i++) {
            sum += gif.frames.get(i).delay;
        }
        return sum;
    }

    @Implementation
    protected static int getCurrentPosition(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return 0;
        }
        synchronized (gif) {
            int start = 0;
            for (int i = 0; i < gif.current; i++) {
                start += gif.frames.get(i).delay;
            }
            if (gif.current < 0) {
                return 0;
            }
            long left = gif.remainder >= 0 ? gif.remainder : Math.max(0, gif.deadline - SystemClock.uptimeMillis());
            return start + Math.max(0, gif.frames.get(gif.current).delay - (int) (left * gif.speed));
        }
    }

    @Implementation
    protected static int getCurrentFrameIndex(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? -1 : Math.max(0, gif.current);
    }

    @Implementation
    protected static int getCurrentLoop(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.loop;
    }

    @Implementation
    protected static boolean isAnimationCompleted(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif != null && gif.completed;
    }

    @Implementation
    protected static int getLoopCount(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : gif.loopCount;
    }

    @Implementation
    protected static void setLoopCount(long ptr, char loopCount) {
        Gif gif = GIFS.get(ptr);
        if (gif != null) {
            gif.loopCount = loopCount;
        }
    }

    @Implementation
    protected static void setSpeedFactor(long ptr, float factor) {
        Gif gif = GIFS.get(ptr);
        if (gif != null) {
            gif.speed = factor;
        }
    }

    @Implementation
    protected static void setOptions(long ptr, char sampleSize, boolean isOpaque) {
        Gif gif = GIFS.get(ptr);
        if (gif != null && isOpaque) {
            gif.opaque = true; // subsampling is not done here
        }
    }

    @Implementation
    protected static boolean isOpaque(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return false;
        }
        if (gif.opaque) {
            return true;
        }
        for (Frame f : gif.frames) {
            if (f.transparent || f.x > 0 || f.y > 0 || f.x + f.w < gif.width || f.y + f.h < gif.height
                    || "restoreToBackgroundColor".equals(f.disposal)) {
                return false;
            }
        }
        return true;
    }

    @Implementation
    protected static String getComment(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? null : gif.comment;
    }

    @Implementation
    protected static long getSourceLength(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? -1 : gif.sourceLength;
    }

    @Implementation
    protected static long getAllocationByteCount(long ptr) {
        Gif gif = GIFS.get(ptr);
        if (gif == null) {
            return 0;
        }
        long bytes = 4L * gif.canvas.length;
        for (Frame f : gif.frames) {
            bytes += 4L * f.argb.length;
        }
        return bytes;
    }

    @Implementation
    protected static long getMetadataByteCount(long ptr) {
        Gif gif = GIFS.get(ptr);
        return gif == null ? 0 : 64L * gif.frames.size();
    }

    @Implementation
    protected static int getNativeErrorCode(long ptr) {
        return 0;
    }

    // ---- decoding state ----

    static final class Frame {
        int x, y, w, h, delay;
        int[] argb;
        String disposal;
        boolean transparent;
    }

    static final class Gif {
        final List<Frame> frames = new ArrayList<>();
        int width, height, loopCount;
        String comment;
        long sourceLength;
        int[] canvas;
        int[] beforeLast; // canvas before the last drawn frame, for "restoreToPrevious"
        int drawn = -1;    // last frame composited into canvas
        int current = -1;  // frame shown now
        int next;          // frame renderFrame shows next
        int loop;
        boolean completed, opaque;
        float speed = 1f;
        long deadline, remainder = -1;

        long scaled(int index) {
            return Math.max(1, (long) (frames.get(index).delay / speed));
        }

        /** Composites frames up to index, writes the canvas into the bitmap and makes it current. */
        void show(int index, Bitmap bitmap) {
            if (index <= drawn) {
                java.util.Arrays.fill(canvas, 0);
                drawn = -1;
            }
            while (drawn < index) {
                if (drawn >= 0) {
                    dispose(frames.get(drawn));
                }
                Frame f = frames.get(++drawn);
                beforeLast = "restoreToPrevious".equals(f.disposal) ? canvas.clone() : null;
                draw(f);
            }
            current = index;
            next = (index + 1) % frames.size();
            deadline = SystemClock.uptimeMillis() + scaled(index);
            remainder = -1;
            if (bitmap != null && !bitmap.isRecycled()) {
                int w = Math.min(width, bitmap.getWidth());
                int h = Math.min(height, bitmap.getHeight());
                bitmap.setPixels(canvas, 0, width, 0, 0, w, h);
            }
        }

        private void dispose(Frame f) {
            if ("restoreToBackgroundColor".equals(f.disposal)) {
                for (int y = Math.max(0, f.y); y < Math.min(height, f.y + f.h); y++) {
                    for (int x = Math.max(0, f.x); x < Math.min(width, f.x + f.w); x++) {
                        canvas[y * width + x] = 0;
                    }
                }
            } else if ("restoreToPrevious".equals(f.disposal) && beforeLast != null) {
                System.arraycopy(beforeLast, 0, canvas, 0, canvas.length);
            }
        }

        private void draw(Frame f) {
            for (int y = 0; y < f.h; y++) {
                int cy = f.y + y;
                if (cy < 0 || cy >= height) {
                    continue;
                }
                for (int x = 0; x < f.w; x++) {
                    int cx = f.x + x;
                    int p = f.argb[y * f.w + x];
                    if (cx >= 0 && cx < width && (p >>> 24) != 0) {
                        canvas[cy * width + cx] = p;
                    }
                }
            }
        }
    }

    // ---- helpers ----

    private static IOException gifError(int code, String message) {
        try {
            java.lang.reflect.Constructor<?> c = Class.forName("pl.droidsonroids.gif.GifIOException")
                    .getDeclaredConstructor(int.class, String.class);
            c.setAccessible(true);
            return (IOException) c.newInstance(code, message);
        } catch (ReflectiveOperationException e) {
            return new IOException("GifError " + code + ": " + message);
        }
    }

    private static Node child(Node parent, String name) {
        for (Node n = parent == null ? null : parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (name.equals(n.getNodeName())) {
                return n;
            }
        }
        return null;
    }

    private static String attr(Node node, String name) {
        Node a = node == null || node.getAttributes() == null ? null : node.getAttributes().getNamedItem(name);
        return a == null ? null : a.getNodeValue();
    }

    private static int intAttr(Node node, String name, int fallback) {
        String v = attr(node, name);
        try {
            return v == null ? fallback : Integer.parseInt(v);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
