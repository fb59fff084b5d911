/*
 * Composes one studio frame at a time: the effect chain's texture is placed in a box worked out
 * from the view size, the picture's aspect ratio and the picture-frame margins, moved, scaled and
 * turned by the user's gestures and the dynamic frame's scripted motion, and then covered by the
 * dynamic frame's image sequence and the overlay. All of this is drawn into an offscreen
 * framebuffer texture, which is then drawn to the current surface. Geometry and touch state are
 * guarded by this object's lock, so UI-thread setters and GL-thread draws can interleave. Clip
 * changes are only recorded by setClips; draw builds the player on the GL thread. releaseGL resets
 * the GL state so that the next draw recreates it.
 */
package com.leo.post.studio;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.Surface;

import com.leo.network.model.FrameScriptModel;
import com.leo.post.composite.GlUtil;
import com.leo.post.composite.SurfaceDrawer;
import com.leo.post.model.ListPackage;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.PointPathEffect;
import com.leo.post.studio.effect.highlight.PointTouchEffect;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws the studio picture: the effect chain's texture placed in the picture-frame box with the
 * user's move/scale/rotation (plus the dynamic frame's scripted motion), the dynamic frame's image
 * sequence and the text/sticker overlay on top, into an output texture (getOutput(), which the
 * recorder reads) that is then shown on the view. As a TouchHandler it is the picture itself:
 * dragging moves it, pinching scales and turns it. Touch events fed to onTouchEvent (the effect
 * editor) pick the effect point and draw effect tracks, in picture fractions.
 * Geometry is plain Java; draw() and the GL setters run on the GL thread.
 */
public class StudioRenderer implements TouchHandler {

    /**
     * Samples an ordinary 2D texture; it is used for the effect chain's output and for the
     * composed output texture.
     */
    private static final String TEXTURE_FRAGMENT = "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Samples an external (OES) texture, which is what a SurfaceTexture fills; it is used for the
     * dynamic frame and the overlay.
     */
    private static final String OES_FRAGMENT = "#extension GL_OES_EGL_image_external : require\n"
            + "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform samplerExternalOES inputImageTexture;\n"
            + "void main() {\n"
            + "  gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n"
            + "}\n";
    /**
     * Shared by both programs: uMVPMatrix places the quad and uTexMatrix maps its coordinates.
     * Either one is the identity where no placement or remapping is needed.
     */
    private static final String MATRIX_VERTEX = "attribute vec4 position;\n"
            + "attribute vec4 inputTextureCoordinate;\n"
            + "uniform mat4 uMVPMatrix;\n"
            + "uniform mat4 uTexMatrix;\n"
            + "varying vec2 textureCoordinate;\n"
            + "void main() {\n"
            + "  gl_Position = uMVPMatrix * position;\n"
            + "  textureCoordinate = (uTexMatrix * inputTextureCoordinate).xy;\n"
            + "}\n";

    /**
     * Top of the decorator chain; its size gives the picture's aspect ratio and its texture is
     * what gets placed in the box.
     */
    private Effect effect = null;
    private final PictureFrame pictureFrame = new PictureFrame();
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Picture rectangle in view pixels (y down) before the user's transform; it is empty while the
     * view size is unknown.
     */
    private final RectF box = new RectF();
    private float translateX = 0f;
    private float translateY = 0f;
    private float scale = 1f;
    private float rotation = 0f;
    /**
     * Translation at the end of the last gesture; release() moves the picture back here.
     */
    private float savedX = 0f;
    private float savedY = 0f;
    private int backgroundColor = Color.BLACK;
    /**
     * Effect-editor state in picture fractions (0..1).
     */
    private PointF touchPoint = null;
    private final ArrayList<ListPackage<PointF>> touchPaths = new ArrayList<>();
    /**
     * Track that ACTION_MOVE events extend; it is null between an up or cancel and the next down.
     */
    private ListPackage<PointF> currentPath = null;

    private SurfaceDrawer overlay = null;
    /**
     * Written on any thread, then read and cleared by updateClips on the GL thread.
     */
    private String clipDir = null;
    private List<FrameScriptModel> clips = null;
    private boolean clipsChanged = false;
    private FrameScriptPlayer framePlayer = null;
    private SurfaceTexture frameTexture = null;
    private Surface frameSurface = null;
    private final int[] frameTextureId = new int[]{0};
    /**
     * SurfaceTexture transform for the frame texture, refreshed each time a new image is latched.
     */
    private final float[] frameTexMatrix = GlUtil.createIdentityMatrix();

    private boolean glReady = false;
    private int textureProgram = 0;
    private int oesProgram = 0;
    private final int[] outputFramebuffer = new int[]{0};
    private final int[] outputTexture = new int[]{0};
    /**
     * Size the output texture's storage was allocated at; 0 forces ensureGL to reallocate it.
     */
    private int outputWidth = 0;
    private int outputHeight = 0;
    /**
     * Interleaved vertices of 5 floats (3 position, 2 texture coordinate), which matches the
     * 20-byte stride and the offsets 0 and 3 used in drawQuad.
     */
    private final FloatBuffer quad = GlUtil.createDefaultVertexBuffer();
    private final float[] identity = GlUtil.createIdentityMatrix();

    public StudioRenderer() {
    }

    public synchronized void setEffect(Effect effect) {
        this.effect = effect;
        // The box depends on the picture's aspect ratio, so a new chain must reposition it.
        onSizeChanged();
    }

    public synchronized Effect getEffect() {
        return effect;
    }

    public void setOverlay(SurfaceDrawer overlay) {
        this.overlay = overlay;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public synchronized void setViewSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        onSizeChanged();
    }

    /** Recomputes the picture box from the view size, the picture's size and the frame margins. */
    public synchronized void onSizeChanged() {
        // With no effect the size stays {0, 0}, and computeBox then falls back to the view's
        // aspect ratio.
        int[] size = new int[2];
        if (effect != null) {
            effect.getSize(size);
        }
        computeBox(size[0], size[1]);
        if (framePlayer != null) {
            framePlayer.setSize(viewWidth, viewHeight);
        }
    }

    /**
     * Margins are fractions of the view width; PictureFrame.RELATIVE_VIDEO_SIZE on a side means
     * "follow the picture's aspect ratio". An all-auto frame fills the view (centre crop).
     */
    private void computeBox(int pictureWidth, int pictureHeight) {
        float w = viewWidth;
        float h = viewHeight;
        if (w <= 0 || h <= 0) {
            box.setEmpty();
            return;
        }
        // Picture aspect ratio, width over height; for example 1440x1080 gives 1.333.
        float aspect = pictureWidth > 0 && pictureHeight > 0 ? (float) pictureWidth / pictureHeight : w / h;
        RectF m = pictureFrame.getLayout();
        float auto = PictureFrame.RELATIVE_VIDEO_SIZE;
        // Centre crop: the box fills the view on one axis and overflows it on the other. With a
        // 1080x1920 view and aspect 1.333, the height 810 is less than 1920, so the box becomes
        // 2560x1920 and spans -740..1820 horizontally.
        if (pictureFrame.isFullScreen()) {
            float bw = w;
            float bh = w / aspect;
            if (bh < h) {
                bh = h;
                bw = h * aspect;
            }
            box.set((w - bw) / 2f, (h - bh) / 2f, (w + bw) / 2f, (h + bh) / 2f);
            return;
        }
        // All four margins, the top and bottom included, are scaled by the view width. A side that
        // is auto becomes -1, and later steps read any negative value as "not fixed".
        float left = m.left == auto ? -1 : m.left * w;
        float top = m.top == auto ? -1 : m.top * w;
        float right = m.right == auto ? -1 : w - m.right * w;
        float bottom = m.bottom == auto ? -1 : h - m.bottom * w;
        // Width fixed by both side margins: the height follows the aspect ratio. For example,
        // margins of 0.1 in a 1080x1920 view give 108..972 (864 wide), so the height is 648; with
        // both vertical sides auto the box is centred at 636..1284.
        if (left >= 0 && right >= 0) {
            float bw = right - left;
            float bh = bw / aspect;
            if (top < 0 && bottom < 0) {
                top = (h - bh) / 2f;
                bottom = top + bh;
            } else if (top < 0) {
                top = bottom - bh;
            } else if (bottom < 0) {
                bottom = top + bh;
            }
        } else {
            // Otherwise the height comes from the vertical margins, with an auto side at the view
            // edge, and the width follows the aspect ratio. The box is centred when both sides are
            // auto and anchored to whichever side is fixed.
            if (top < 0) {
                top = 0;
            }
            if (bottom < 0) {
                bottom = h;
            }
            float bw = (bottom - top) * aspect;
            if (left < 0 && right < 0) {
                left = (w - bw) / 2f;
                right = left + bw;
            } else if (left < 0) {
                left = right - bw;
            } else {
                right = left + bw;
            }
        }
        box.set(left, top, right, bottom);
    }

    public synchronized void setPictureFrame(PictureFrame frame) {
        // A null frame leaves everything unchanged. For a full-screen frame the layout is also
        // copied over exactly after apply.
        if (frame != null) {
            pictureFrame.apply(frame.getLayout());
            if (frame.isFullScreen()) {
                pictureFrame.getLayout().set(frame.getLayout());
            }
            onSizeChanged();
        }
    }

    public synchronized RectF getBox() {
        return new RectF(box);
    }

    /** Loads the dynamic photo frame (an image-sequence folder or "assets:" path) and its motion script; null clears it. */
    public synchronized void setClips(String dir, List clips) {
        // Nothing is loaded here; the next draw() sees clipsChanged and rebuilds the player on the
        // GL thread.
        this.clipDir = dir;
        this.clips = clips;
        this.clipsChanged = true;
    }

    public synchronized String getClipDir() {
        return clipDir;
    }

    /** Length of the dynamic frame's cycle, 0 without one. */
    public synchronized long getClipDuration() {
        // Stays 0 until a draw has built the player.
        return framePlayer != null ? framePlayer.getDuration() : 0;
    }

    // ---- transform

    public synchronized float[] getTranslate() {
        return new float[]{translateX, translateY};
    }

    public synchronized float getScaleFactor() {
        return scale;
    }

    public synchronized float getRotationAngle() {
        return rotation;
    }

    public synchronized void setTranslate(float x, float y) {
        translateX = x;
        translateY = y;
        // The saved position moves too, so a later release() does not jump back to an older spot.
        savedX = x;
        savedY = y;
    }

    public synchronized void setScaleFactor(float s) {
        scale = s;
    }

    public synchronized void setRotationAngle(float r) {
        rotation = r;
    }

    /** {x, y, scale, rotation}, as FrameEditActivity returns it; shorter arrays set what they hold. */
    public synchronized void setTransform(float[] transform) {
        if (transform == null) {
            return;
        }
        // A one-element array sets nothing; the elements are read in the order x, y, scale,
        // rotation.
        if (transform.length >= 2) {
            setTranslate(transform[0], transform[1]);
        }
        if (transform.length >= 3) {
            scale = transform[2];
        }
        if (transform.length >= 4) {
            rotation = transform[3];
        }
    }

    public synchronized void resetTransform() {
        translateX = 0;
        translateY = 0;
        savedX = 0;
        savedY = 0;
        scale = 1;
        rotation = 0;
    }

    public synchronized PictureFrameRecord getRecord() {
        // The one uniform scale is stored as both the width and the height factor, and the view
        // size is kept so that restoreRecord can rescale the move.
        return new PictureFrameRecord(viewWidth, viewHeight, scale, scale, box.width(), box.height(),
                translateX, translateY, rotation);
    }

    /** Restores a saved transform; the move is rescaled when the view size changed since. */
    public synchronized void restoreRecord(PictureFrameRecord record) {
        if (record == null) {
            return;
        }
        // For example, a move of 100 px saved in a 720-wide view becomes 150 px in a 1080-wide
        // view (sx = 1.5). A missing size on either side keeps the factor at 1.
        float sx = record.getGLWindowWidth() > 0 && viewWidth > 0 ? (float) viewWidth / record.getGLWindowWidth() : 1f;
        float sy = record.getGLWindowHeight() > 0 && viewHeight > 0 ? (float) viewHeight / record.getGLWindowHeight() : 1f;
        translateX = record.getTransitionX() * sx;
        translateY = record.getTransitionY() * sy;
        savedX = translateX;
        savedY = translateY;
        // Only the width factor is read back, since getRecord writes the same scale into both
        // factors.
        scale = record.getFactorWidth();
        rotation = record.getRotation();
    }

    /** The picture as shown: the box moved and scaled about its centre (rotation not applied). */
    public synchronized RectF getRenderRect() {
        // For example, with box (108,636,972,1284), scale 2 and a move of (10,0), the centre is
        // (550,960) and the result is (-314,312,1414,1608).
        RectF r = new RectF(box);
        float cx = r.centerX() + translateX;
        float cy = r.centerY() + translateY;
        float hw = r.width() * scale / 2f;
        float hh = r.height() * scale / 2f;
        r.set(cx - hw, cy - hh, cx + hw, cy + hh);
        return r;
    }

    public synchronized float[] getWorkSize() {
        return new float[]{viewWidth, viewHeight};
    }

    /** Shown picture size as fractions of the view width. */
    public synchronized float[] getVideoSize() {
        RectF r = getRenderRect();
        // Both values are divided by the width, so the height is a fraction of the view width too.
        // The guard avoids dividing by zero before the view is sized.
        float base = viewWidth > 0 ? viewWidth : 1;
        return new float[]{r.width() / base, r.height() / base};
    }

    /** Shown picture's top-left corner as fractions of the view width. */
    public synchronized float[] getVideoPosition() {
        RectF r = getRenderRect();
        float base = viewWidth > 0 ? viewWidth : 1;
        return new float[]{r.left / base, r.top / base};
    }

    private Matrix pictureMatrix() {
        // Scale and rotation are about the box centre, then the move is applied. pictureMvp uses
        // the same order for drawing, without the script's extra motion, which only draw() adds.
        Matrix m = new Matrix();
        m.postScale(scale, scale, box.centerX(), box.centerY());
        m.postRotate(rotation, box.centerX(), box.centerY());
        m.postTranslate(translateX, translateY);
        return m;
    }

    /** View point to picture fractions (0..1 from the picture's top left); null outside the view. */
    public synchronized PointF toPictureFraction(float x, float y) {
        if (box.isEmpty()) {
            return null;
        }
        Matrix inverse = new Matrix();
        // Undoing the transform maps the view point back into the untransformed box, so the
        // rotation is accounted for.
        pictureMatrix().invert(inverse);
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        // For example, the point (540,960) with box (108,636,972,1284) and no transform gives
        // (0.5, 0.5). Points off the picture are clamped to its edge rather than rejected.
        float fx = (p[0] - box.left) / box.width();
        float fy = (p[1] - box.top) / box.height();
        return new PointF(Math.max(0f, Math.min(1f, fx)), Math.max(0f, Math.min(1f, fy)));
    }

    // ---- effect touch tracking (effect editor)

    public synchronized PointF getTouchPoint() {
        return touchPoint;
    }

    public synchronized ArrayList<ListPackage<PointF>> getTouchPaths() {
        // The list is copied, but the tracks inside it are the same objects.
        return new ArrayList<>(touchPaths);
    }

    public synchronized void setTouchPaths(List<ListPackage<PointF>> paths) {
        touchPaths.clear();
        if (paths != null) {
            touchPaths.addAll(paths);
        }
    }

    public synchronized void setTouchPoint(PointF point) {
        touchPoint = point;
    }

    /** Finds the first effect of the given class on the decorator chain. */
    private <T> T findEffect(Class<T> type) {
        // Follows getNext down the chain and stops at the first effect that is not a decorator.
        // Callers hold this object's lock.
        Effect e = effect;
        while (e != null) {
            if (type.isInstance(e)) {
                return type.cast(e);
            }
            e = e instanceof EffectDecorator ? ((EffectDecorator) e).getNext() : null;
        }
        return null;
    }

    // ---- TouchHandler

    @Override
    public void onStart() {
    }

    @Override
    public void onDraw() {
    }

    @Override
    public synchronized void onStop() {
        // Records where the gesture ended, so that the next release() returns here.
        savedX = translateX;
        savedY = translateY;
    }

    @Override
    public synchronized void translate(float dx, float dy) {
        translateX += dx;
        translateY += dy;
    }

    @Override
    public synchronized void setScale(float s) {
        // The gesture hands over an incremental factor each time, so the factors multiply; the
        // rotation deltas likewise add.
        scale *= s;
    }

    @Override
    public synchronized void setRotation(float degree) {
        rotation += degree;
    }

    @Override
    public synchronized RectF getBounds() {
        RectF r = new RectF(box);
        // mapRect gives the axis-aligned rectangle around the scaled and turned box, so a rotated
        // picture reports a larger area.
        pictureMatrix().mapRect(r);
        return r;
    }

    /** True when the picture was dragged wholly off the given rect (it is then put back). */
    @Override
    public boolean fitBounds(RectF bounds) {
        // Not synchronized itself; getBounds takes the lock.
        return !RectF.intersects(getBounds(), bounds);
    }

    /** Puts the picture back where the last gesture started. */
    @Override
    public synchronized void release() {
        translateX = savedX;
        translateY = savedY;
    }

    @Override
    public synchronized boolean hitTest(float x, float y) {
        if (box.isEmpty()) {
            return false;
        }
        Matrix inverse = new Matrix();
        // Unlike getBounds, this tests against the turned box itself, so the empty corners of a
        // rotated picture's bounds do not count as hits.
        pictureMatrix().invert(inverse);
        float[] p = new float[]{x, y};
        inverse.mapPoints(p);
        return box.contains(p[0], p[1]);
    }

    /**
     * Only the effect editor (EffectLayout) feeds events here: a down starts a new track and sets
     * the effect point, moves extend the track; both go straight to the point/track effect on the
     * chain. Returns whether the event was used.
     */
    @Override
    public boolean onTouchEvent(MotionEvent me) {
        // Called before taking the lock because toPictureFraction takes it itself. A null here
        // only means that the box is still empty.
        PointF p = toPictureFraction(me.getX(), me.getY());
        if (p == null) {
            return false;
        }
        synchronized (this) {
            switch (me.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    touchPoint = p;
                    currentPath = new ListPackage<>();
                    currentPath.add(p);
                    // Each down starts a separate track; earlier tracks stay in touchPaths until
                    // setTouchPaths replaces them.
                    touchPaths.add(currentPath);
                    break;
                case MotionEvent.ACTION_MOVE:
                    touchPoint = p;
                    if (currentPath != null) {
                        currentPath.add(p);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The point is kept after lift-off, and the effects below are still sent the
                    // final state.
                    currentPath = null;
                    break;
                default:
                    // Other actions, such as a second pointer, are consumed without updating the
                    // effects.
                    return true;
            }
            PointTouchEffect pointEffect = findEffect(PointTouchEffect.class);
            if (pointEffect != null) {
                pointEffect.setPoint(touchPoint);
            }
            PointPathEffect pathEffect = findEffect(PointPathEffect.class);
            if (pathEffect != null) {
                // The effect gets its own copy of the list, so tracks started later do not appear
                // in it until the next event.
                pathEffect.setPaths(new ArrayList<>(touchPaths));
            }
        }
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
    }

    /** Called when a gesture picks the picture; nothing to highlight. */
    @Override
    public void markSelected() {
    }

    // ---- GL

    /** Texture of the last composed frame (view sized); 0 before the first draw. */
    public int getOutput() {
        // Read without the lock, and stays 0 until the first draw creates the texture.
        return outputTexture[0];
    }

    public int getOutputWidth() {
        return outputWidth;
    }

    public int getOutputHeight() {
        return outputHeight;
    }

    private void ensureGL() {
        if (!glReady) {
            // The programs, the framebuffer and its texture are created once per GL context;
            // releaseGL clears glReady so that they are made again.
            textureProgram = GlUtil.createProgram(MATRIX_VERTEX, TEXTURE_FRAGMENT);
            oesProgram = GlUtil.createProgram(MATRIX_VERTEX, OES_FRAGMENT);
            GLES20.glGenFramebuffers(1, outputFramebuffer, 0);
            GLES20.glGenTextures(1, outputTexture, 0);
            glReady = true;
        }
        // Storage is reallocated only when the view size changes. The framebuffer is unbound at
        // the end so that later drawing does not land in it by accident.
        if (outputWidth != viewWidth || outputHeight != viewHeight) {
            outputWidth = viewWidth;
            outputHeight = viewHeight;
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, outputTexture[0]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, Math.max(1, outputWidth),
                    Math.max(1, outputHeight), 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer[0]);
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, outputTexture[0], 0);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        }
    }

    /** Sets up or replaces the dynamic frame player; GL thread. */
    private void updateClips() {
        if (!clipsChanged) {
            return;
        }
        // The flag is cleared before loading, so a folder that fails to load is not retried on
        // every frame.
        clipsChanged = false;
        if (framePlayer != null) {
            framePlayer.release();
            framePlayer = null;
        }
        if (TextUtils.isEmpty(clipDir)) {
            return;
        }
        // The texture and surface are made once and reused for later clip changes. The buffer size
        // is taken from the view size at creation time.
        if (frameTexture == null) {
            RendererSupport.genExternalTexture(frameTextureId);
            frameTexture = new SurfaceTexture(frameTextureId[0]);
            frameTexture.setDefaultBufferSize(Math.max(1, viewWidth), Math.max(1, viewHeight));
            frameSurface = new Surface(frameTexture);
        }
        FileBitmapLoader loader = new FileBitmapLoader(frameSurface);
        // When loading fails, framePlayer stays null and no frame is drawn.
        if (loader.load(clipDir)) {
            loader.setViewSize(viewWidth, viewHeight);
            loader.prepare();
            framePlayer = new FrameScriptPlayer(loader, clips);
        }
    }

    /** Composes one frame into the output texture and shows it on the current surface. GL thread. */
    public synchronized void draw() {
        // Without a view size there is no box and no output storage to draw into.
        if (viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        ensureGL();
        updateClips();
        if (effect != null) {
            // The chain renders into its own texture first; that texture is then placed in the box
            // below.
            effect.draw(null);
        }
        float extraX = 0f;
        float extraY = 0f;
        float extraScale = 1f;
        if (framePlayer != null) {
            // A new image is latched only when the player reports an update; otherwise the last
            // image and its matrix are drawn again.
            if (framePlayer.update() && frameTexture != null) {
                frameTexture.updateTexImage();
                frameTexture.getTransformMatrix(frameTexMatrix);
            }
            FrameScriptPlayer.TransformState s = framePlayer.getState();
            // Both offsets are scaled by the view width, like the frame margins. For example, 0.1
            // in a 1080-wide view is 108 px down. Only the horizontal scale factor is applied.
            extraX = s.translateX * viewWidth;
            extraY = s.translateY * viewWidth;
            extraScale = s.scaleX;
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, outputFramebuffer[0]);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(Color.red(backgroundColor) / 255f, Color.green(backgroundColor) / 255f,
                Color.blue(backgroundColor) / 255f, Color.alpha(backgroundColor) / 255f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        // Premultiplied-alpha blending: each later layer covers the earlier ones where it is
        // opaque.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        if (effect != null && !box.isEmpty()) {
            drawQuad(textureProgram, GLES20.GL_TEXTURE_2D, effect.getTextureId(), pictureMvp(extraX, extraY, extraScale), identity);
        }
        // Drawn in the order picture, frame, overlay, so the frame and the text or stickers stay
        // on top of the moved picture.
        if (framePlayer != null && frameTexture != null) {
            drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, frameTextureId[0], identity, frameTexMatrix);
        }
        if (overlay != null && overlay.draw()) {
            drawQuad(oesProgram, GLES11Ext.GL_TEXTURE_EXTERNAL_OES, overlay.getTextureId(), identity, overlay.getTransformMatrix());
        }
        GLES20.glDisable(GLES20.GL_BLEND);
        // The composed texture is then copied to the bound surface over a black clear.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        drawQuad(textureProgram, GLES20.GL_TEXTURE_2D, outputTexture[0], identity, identity);
    }

    /** Draws the output texture to whatever surface is current (the recorder's). */
    public void drawOutput() {
        // Draws nothing before the first draw(). The viewport is whatever the caller's surface set
        // up.
        if (glReady) {
            drawQuad(textureProgram, GLES20.GL_TEXTURE_2D, outputTexture[0], identity, identity);
        }
    }

    /** Pixel box with the user's and the script's transform, as a GL clip-space matrix. */
    private float[] pictureMvp(float extraX, float extraY, float extraScale) {
        float[] mvp = new float[16];
        float[] tmp = new float[16];
        android.opengl.Matrix.setIdentityM(mvp, 0);
        // Box centre in view pixels, with both the user's and the script's moves added.
        float cx = box.centerX() + translateX + extraX;
        float cy = box.centerY() + translateY + extraY;
        // pixels (y down) to clip space (y up)
        android.opengl.Matrix.translateM(mvp, 0, 2f * cx / viewWidth - 1f, 1f - 2f * cy / viewHeight, 0f);
        // The sign is negated because clip space has y up, so the picture turns the same way as
        // pictureMatrix's rotation in y-down view pixels.
        android.opengl.Matrix.setRotateM(tmp, 0, -rotation, 0f, 0f, 1f);
        float[] rotated = new float[16];
        // rotate in pixel space so a non-square view does not shear the picture
        android.opengl.Matrix.scaleM(mvp, 0, 2f / viewWidth, 2f / viewHeight, 1f);
        android.opengl.Matrix.multiplyMM(rotated, 0, mvp, 0, tmp, 0);
        float s = scale * extraScale;
        // Scales the quad's unit corners to half the box size in pixels before the rotation; the
        // 2/viewWidth and 2/viewHeight step then converts pixels to clip units.
        android.opengl.Matrix.scaleM(rotated, 0, box.width() * s / 2f, box.height() * s / 2f, 1f);
        return rotated;
    }

    private void drawQuad(int program, int target, int texture, float[] mvp, float[] texMatrix) {
        GLES20.glUseProgram(program);
        // Attribute and uniform locations are looked up on every call. The texture is always bound
        // to unit 0.
        int position = GLES20.glGetAttribLocation(program, "position");
        int coordinate = GLES20.glGetAttribLocation(program, "inputTextureCoordinate");
        quad.position(0);
        GLES20.glVertexAttribPointer(position, 3, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(position);
        quad.position(3);
        GLES20.glVertexAttribPointer(coordinate, 2, GLES20.GL_FLOAT, false, 20, quad);
        GLES20.glEnableVertexAttribArray(coordinate);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uMVPMatrix"), 1, false, mvp, 0);
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "uTexMatrix"), 1, false, texMatrix, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(target, texture);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "inputImageTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /** Frees the GL objects and the dynamic frame (the effect chain belongs to the owner). */
    public synchronized void releaseGL() {
        if (framePlayer != null) {
            framePlayer.release();
            framePlayer = null;
        }
        if (frameSurface != null) {
            frameSurface.release();
            frameSurface = null;
        }
        if (frameTexture != null) {
            frameTexture.release();
            frameTexture = null;
            // Deleting the texture with its SurfaceTexture lets the next updateClips create both
            // again together.
            GLES20.glDeleteTextures(1, frameTextureId, 0);
        }
        // Clearing glReady and the output size makes the next draw rebuild the programs, the
        // framebuffer and the storage.
        if (glReady) {
            GLES20.glDeleteFramebuffers(1, outputFramebuffer, 0);
            GLES20.glDeleteTextures(1, outputTexture, 0);
            GLES20.glDeleteProgram(textureProgram);
            GLES20.glDeleteProgram(oesProgram);
            glReady = false;
            outputWidth = 0;
            outputHeight = 0;
        }
        // Marks an existing dynamic frame as changed, so the next draw on a fresh GL context loads
        // it again.
        clipsChanged = clipDir != null;
    }
}
