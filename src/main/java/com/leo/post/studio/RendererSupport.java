package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import com.leo.network.model.NetStickerModel;
import com.leo.post.composite.GLTextureView;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What the studio renderers (PhotoStudioRenderer, VideoStudioRenderer, CameraStudioRenderer) share: the
 * render looper, with the tasks posted before it exists queued until it is there, and their GL
 * set-up of textures, players and effect chains.
 */
final class RendererSupport {

    private Handler handler = null;
    private final List<Runnable> queued = new ArrayList<>();

    /** The render looper is there: the tasks queued so far go to it. */
    void onAvailable(Looper looper) {
        synchronized (queued) {
            handler = new Handler(looper);
            for (Runnable r : queued) {
                handler.post(r);
            }
            queued.clear();
        }
    }

    void onUnavailable() {
        synchronized (queued) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            handler = null;
        }
    }

    /** Runs r on the render looper, or as soon as there is one. */
    void post(Runnable r) {
        synchronized (queued) {
            if (handler != null) {
                handler.post(r);
            } else {
                queued.add(r);
            }
        }
    }

    /** The render looper's handler; null while there is none. */
    Handler getHandler() {
        return handler;
    }

    /** Drops the work posted or queued. */
    void clear() {
        Handler h = handler;
        if (h != null) {
            h.removeCallbacksAndMessages(null);
        }
        synchronized (queued) {
            queued.clear();
        }
    }

    /** GL thread: a new external (OES) texture in ids[0], linear filtered, for a SurfaceTexture. */
    static void genExternalTexture(int[] ids) {
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
    }

    /**
     * GL thread: uploads bitmap to the 2D texture ids[0] (made first while it is 0), linear
     * filtered, both wraps GL_CLAMP_TO_EDGE (GLES 2 samples a photo of any size only so).
     */
    static void uploadTexture(int[] ids, Bitmap bitmap) {
        if (ids[0] == 0) {
            GLES20.glGenTextures(1, ids, 0);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
    }

    /** GL thread: releases the effects of a chain, from the top one down to its source. */
    static void releaseChain(Effect top) {
        Effect e = top;
        while (e != null) {
            Effect next = e instanceof EffectDecorator ? ((EffectDecorator) e).getNext() : null;
            e.release();
            e = next;
        }
    }

    /** A player started on path into texture; null (logged under tag) when it cannot play it. */
    static MediaPlayer startPlayer(String tag, String path, SurfaceTexture texture, boolean looping) {
        MediaPlayer player = new MediaPlayer();
        Surface surface = new Surface(texture);
        try {
            player.setDataSource(path);
            player.setSurface(surface);
            player.setLooping(looping);
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            Log.w(tag, "cannot play " + path, e);
            player.release();
            surface.release();
            return null;
        }
        surface.release();
        return player;
    }

    /**
     * A sticker of the frames at path (a folder or "assets:" path) centred in an area of width by
     * height; null if they cannot be read.
     */
    static StickerItem centredSticker(NetStickerModel model, String path, float width, float height) {
        AnimatedBitmapSource source = new AnimatedBitmapSource();
        if (!source.load(path)) {
            return null;
        }
        source.prepare();
        StickerItem item = new StickerItem(model, source);
        int[] size = new int[2];
        source.getSize(size);
        item.setPosition((width - size[0]) / 2f, (height - size[1]) / 2f);
        return item;
    }

    static int countStickers(List<TimedSource> timeline) {
        int count = 0;
        for (TimedSource source : timeline) {
            if (source instanceof StickerItem) {
                count++;
            }
        }
        return count;
    }

    /** Asks the view for the next frame. */
    static final class RedrawRunnable implements Runnable {
        final GLTextureView view;

        RedrawRunnable(GLTextureView view) {
            this.view = view;
        }

        @Override
        public void run() {
            view.requestRender();
        }
    }
}
