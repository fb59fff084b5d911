/*
 * Shows one preview surface whose bottom layer is the camera, a decoded photo or a playing video;
 * sourcePath chooses which, and openSource opens it on the render looper. Public setters store
 * their value on the calling thread and post a small task that changes GL state and the chain
 * under rootEffect from the looper. The chain is built on a FilterFboRenderer; an overlay layer
 * can be added by ApplyEffectRunnable and a TouchEffect on top by applyEffectName. effectHolder
 * draws the chain and the shared timeline each frame, and while recording an OverlayDrawer passes
 * that output to the recorder.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.leo.post.composite.GLTextureView;
import com.leo.post.composite.OverlayDrawer;
import com.leo.post.composite.SurfaceDrawer;
import com.leo.post.composite.VideoRecorder;
import com.leo.post.model.editor.Filter;
import com.leo.post.preview.GLPreviewView;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.TouchEffect;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renderer of the camera screen's GLPreviewView. Its source is the camera preview (external
 * texture), or a chosen photo or video; it runs through the filter pass, the overlay layer
 * (matting material and captions, OverlayEffect, whose play method is overlayConfig) and the
 * motion effect, and StudioRenderer (effectHolder) composes it with texts and stickers. It can
 * record the preview: RecordHandler turns the recorder's 257-260 messages into listener calls.
 * GL work runs on the view's render looper.
 */
public class CameraStudioRenderer implements GLTextureView.Renderer, GLTextureView.OnLoopAvailableListener,
        SurfaceTexture.OnFrameAvailableListener {

    /**
     * Log tag, also passed to RendererSupport.startPlayer for its messages.
     */
    static final String TAG = "StudioRenderer2";
    /** Preview recordings report progress against this length; only a stop call ends them. */
    private static final long RECORD_PROGRESS_SPAN = 8500;
    /**
     * Delay in milliseconds between self-scheduled redraws; 40 ms gives 25 frames a second.
     */
    private static final long FRAME_INTERVAL = 40;

    /**
     * The owning view, used to request frames and to report that the camera opened or could not be
     * opened.
     */
    final GLPreviewView renderHandler;
    /**
     * Composes the chain's output with the timeline; the constructor gives it surfaceDrawer as its
     * overlay.
     */
    final StudioRenderer effectHolder = new StudioRenderer();
    /**
     * Copy-on-write because addSource, removeSource and clearSources change it from callers while
     * the render thread reads it (onDrawFrame, and surfaceDrawer holds the same list).
     */
    final List<TimedSource> timeline = new CopyOnWriteArrayList<>();
    /**
     * Starts at 0x0; onSurfaceChanged gives it the view size.
     */
    private final SurfaceDrawer surfaceDrawer = new SurfaceDrawer(0, 0, timeline);
    /**
     * Top of the effect chain; null before buildChain and after releaseChain. onDrawFrame reads
     * its duration to decide whether to keep redrawing.
     */
    Effect rootEffect = null;
    String overlayConfig = null;
    String overlayText = null;
    GLView.RecordingListener recordListener = null;
    /**
     * Set by startRecorder before the start task runs, so isRecording is true at once.
     */
    VideoRecorder recorder = null;

    private final RendererSupport renderLoop = new RendererSupport();
    private FilterFboRenderer base = null;
    private Filter filter = null;
    /**
     * Kept in 0..1 by setFilterIntensity and reapplied to each new chain.
     */
    private float filterIntensity = 1f;
    private String effectName = null;
    /**
     * Kept in 0..1; getStrength turns it into a percent for the overlay layer.
     */
    private float effectStrength = 0.5f;
    private String overlayPath = null;
    private String mattingId = null;
    private String sourcePath = null;
    private Bitmap photo = null;
    private MediaPlayer mediaPlayer = null;
    private boolean looping = true;
    private Camera camera = null;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    /**
     * True only between a successful startPreview and stopPreview or closeSource.
     */
    private boolean previewing = false;
    private SurfaceTexture externalTexture = null;
    /**
     * One-element array so the GL gen and delete calls can write the id in place; 0 means no
     * texture.
     */
    private final int[] externalTextureId = new int[]{0};
    private final int[] photoTextureId = new int[]{0};
    private int viewWidth = 0;
    private int viewHeight = 0;
    private OverlayDrawer overlayDrawer = null;
    /**
     * 0 marks a recording whose first frame has not been drawn yet; that frame sets it.
     */
    private long recordStart = 0;
    /**
     * Given to each recorder by startRecorder; endRecording also sends it MSG_COMPLETED.
     */
    private final Handler recordHandler = new RecordHandler(this, Looper.getMainLooper());

    public CameraStudioRenderer(GLPreviewView view) {
        this.renderHandler = view;
        // The timeline is drawn as effectHolder's overlay, so texts and stickers appear above the
        // chain.
        effectHolder.setOverlay(surfaceDrawer);
    }

    // ---- looper

    @Override
    public void onAvalible(Looper looper) {
        renderLoop.onAvailable(looper);
    }

    @Override
    public void onUnavalible(Looper looper) {
        renderLoop.onUnavailable();
    }

    /**
     * Requests a frame as well, so the queued task runs and its result is drawn without waiting
     * for another trigger.
     */
    public void post(Runnable r) {
        renderLoop.post(r);
        renderHandler.requestRender();
    }

    // ---- renderer

    @Override
    public void onSurfaceCreated() {
        // A new external texture for each surface: both the camera and a MediaPlayer write into
        // externalTexture, and onFrameAvailable turns each new frame into a render request.
        RendererSupport.genExternalTexture(externalTextureId);
        externalTexture = new SurfaceTexture(externalTextureId[0]);
        externalTexture.setOnFrameAvailableListener(this);
        // openSource returns early without externalTexture, so a source chosen before the surface
        // existed is opened here.
        openSource();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        // Saved for startRecorder, which sizes the recorder to the view.
        viewWidth = width;
        viewHeight = height;
        effectHolder.setViewSize(width, height);
        surfaceDrawer.setSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        // The source is closed first so neither camera nor player writes into the SurfaceTexture
        // after it is released; the chain goes before the textures it reads.
        closeSource();
        releaseChain();
        if (externalTexture != null) {
            externalTexture.release();
            externalTexture = null;
            GLES20.glDeleteTextures(1, externalTextureId, 0);
        }
        if (photoTextureId[0] != 0) {
            GLES20.glDeleteTextures(1, photoTextureId, 0);
            photoTextureId[0] = 0;
        }
        surfaceDrawer.release();
        effectHolder.releaseGL();
    }

    @Override
    public void onDrawFrame() {
        // Only the camera and the player write the external texture; with a photo or no source
        // there is no new image to latch.
        if (externalTexture != null && (camera != null || mediaPlayer != null)) {
            externalTexture.updateTexImage();
        }
        effectHolder.draw();
        // A drawer exists only while recording; it takes the frame effectHolder has just drawn.
        if (overlayDrawer != null) {
            long now = System.currentTimeMillis();
            if (recordStart == 0) {
                recordStart = now;
            }
            long elapsed = now - recordStart;
            // Example: 4250 ms elapsed gives 4250 * 100 / 8500 = 50; from 8415 ms on the value
            // stays at 99, so progress never reaches 100 by itself.
            int percent = (int) Math.min(99, elapsed * 100 / RECORD_PROGRESS_SPAN);
            // A false return ends the feed; later frames are no longer recorded.
            if (!overlayDrawer.draw(elapsed, percent)) {
                overlayDrawer = null;
            }
        }
        // && binds tighter than ||: a chain with a duration above 0 animates, and so does any
        // non-empty timeline.
        boolean animated = rootEffect != null && rootEffect.getDuration() > 0 || !timeline.isEmpty();
        Handler handler = renderLoop.getHandler();
        // Camera and player already request frames through onFrameAvailable, so timed redraws are
        // only scheduled for a photo or no source; a null handler means the looper is gone.
        if ((animated || overlayDrawer != null) && handler != null && camera == null && mediaPlayer == null) {
            handler.postDelayed(new RendererSupport.RedrawRunnable(renderHandler), FRAME_INTERVAL);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Only requests a render; the image is latched by updateTexImage in onDrawFrame.
        renderHandler.requestRender();
    }

    // ---- sources

    /** Null shows the camera; an image or a video file is shown instead of it. */
    public void setSourcePath(String path) {
        // Stored before decoding, so getSourcePath and isPreview report the new choice at once.
        sourcePath = path;
        photo = null;
        // Decoding runs on the calling thread. An empty path (camera) or a video leaves photo
        // null; so does a photo that fails to decode, which openSource then opens as a video.
        if (!TextUtils.isEmpty(path) && !isVideo(path)) {
            photo = PhotoStudioRenderer.decodeSource(path);
        }
        post(new SourceTask(this));
    }

    public String getSourcePath() {
        return sourcePath;
    }

    static boolean isVideo(String path) {
        // Decided by extension only, ignoring case: "CLIP.MP4" counts as a video. The path must
        // not be null.
        String lower = path.toLowerCase();
        return lower.endsWith(".mp4") || lower.endsWith(".3gp") || lower.endsWith(".mov");
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isPreview() {
        // True only for the camera source with its preview running.
        return TextUtils.isEmpty(sourcePath) && camera != null && previewing;
    }

    /** GL thread. */
    void openSource() {
        // Any open camera or player is released first, so a facing change can open the other
        // camera.
        closeSource();
        // Before onSurfaceCreated there is no texture; the task does nothing and onSurfaceCreated
        // opens the source later.
        if (externalTexture == null) {
            return;
        }
        int width;
        int height;
        // Camera and video draw from the external texture; only a photo switches to
        // photoTextureId.
        int textureId = externalTextureId[0];
        if (TextUtils.isEmpty(sourcePath)) {
            // openCamera has already reported the failure; no new chain is built.
            if (!openCamera()) {
                return;
            }
            // The chain takes the camera's preview size, not the view size.
            Camera.Size size = camera.getParameters().getPreviewSize();
            width = size.width;
            height = size.height;
        } else if (photo != null) {
            RendererSupport.uploadTexture(photoTextureId, photo);
            width = photo.getWidth();
            height = photo.getHeight();
            textureId = photoTextureId[0];
        } else {
            MediaPlayer player = RendererSupport.startPlayer(TAG, sourcePath, externalTexture, looping);
            if (player == null) {
                return;
            }
            mediaPlayer = player;
            // At least 1 so a player that reports 0 still gives a 1x1 chain rather than a
            // zero-sized one.
            width = Math.max(1, player.getVideoWidth());
            height = Math.max(1, player.getVideoHeight());
        }
        buildChain(width, height, textureId);
    }

    private boolean openCamera() {
        try {
            camera = Camera.open(cameraFacing);
            // A null camera takes the same path as an exception: release and report no permission.
            if (camera == null) {
                throw new RuntimeException("no camera");
            }
            camera.setPreviewTexture(externalTexture);
            camera.startPreview();
            previewing = true;
            renderHandler.notifyCameraOpened();
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "cannot open camera", e);
            if (camera != null) {
                camera.release();
                camera = null;
            }
            renderHandler.notifyNoPermission();
            return false;
        }
    }

    /** GL thread: stops camera or player. */
    public void closeSource() {
        // Each field is nulled after release, so a second call does nothing.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        previewing = false;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void buildChain(int width, int height, int textureId) {
        // The old chain is released before a new filter pass is built on the new size and texture.
        releaseChain();
        base = new FilterFboRenderer(width, height, textureId);
        base.setFilter(filter);
        base.setStrength(filterIntensity);
        rootEffect = base;
        effectHolder.setEffect(rootEffect);
        // Already on the GL thread, so the overlay layer is added directly; refreshPreview then
        // gives it the stored material and method.
        if (!TextUtils.isEmpty(overlayPath)) {
            new ApplyEffectRunnable(this, overlayText, null).run();
            refreshPreview();
        }
        // Called last so the motion effect sits above the filter pass and the overlay layer.
        applyEffectName();
    }

    private void releaseChain() {
        RendererSupport.releaseChain(rootEffect);
        rootEffect = null;
        base = null;
    }

    // ---- composition

    public StudioRenderer getRenderStudio() {
        return effectHolder;
    }

    public List<TimedSource> getTimeline() {
        return timeline;
    }

    public boolean timelineContains(TimedSource source) {
        return timeline.contains(source);
    }

    public void addSource(TimedSource source) {
        timeline.add(source);
        renderHandler.requestRender();
    }

    public void removeSource(TimedSource source) {
        timeline.remove(source);
        renderHandler.requestRender();
    }

    public void clearSources() {
        timeline.clear();
        renderHandler.requestRender();
    }

    // ---- camera controls

    public Camera getCamera() {
        return camera;
    }

    /**
     * Only reopens when the camera is the source; otherwise the facing is used the next time the
     * camera is chosen.
     */
    public void setFacing(int facing) {
        cameraFacing = facing;
        if (TextUtils.isEmpty(sourcePath)) {
            post(new SourceTask(this));
        }
    }

    public int getFacing() {
        return cameraFacing;
    }

    public void stopPreview() {
        // Local copy, since closeSource on the GL thread can null the field between the check and
        // the call.
        Camera c = camera;
        if (c != null) {
            c.stopPreview();
        }
        previewing = false;
    }

    public void startPreview() {
        Camera c = camera;
        if (c != null) {
            c.startPreview();
            // previewing stays false when there is no camera.
            previewing = true;
        }
    }

    // ---- filter and effect

    public void setFilter(Filter filter) {
        this.filter = filter;
        post(new FilterTask(this));
    }

    void applyFilter() {
        // No chain yet: buildChain reads filter and filterIntensity when it runs.
        if (base != null) {
            base.setFilter(filter);
            base.setStrength(filterIntensity);
        }
    }

    public Filter getFilter() {
        return filter;
    }

    public void setFilterIntensity(float value) {
        // Example: 1.4 becomes 1 and -0.2 becomes 0. Applied directly, not posted.
        filterIntensity = Math.max(0f, Math.min(1f, value));
        if (base != null) {
            base.setStrength(filterIntensity);
        }
        renderHandler.requestRender();
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public void setEffectName(String name) {
        effectName = name;
        post(new EffectTask(this));
    }

    public String getEffectName() {
        return effectName;
    }

    /** GL thread: swaps the motion effect on top of the chain. */
    void applyEffectName() {
        // With no chain the name is only stored; buildChain calls this again.
        if (rootEffect == null) {
            return;
        }
        Effect below = rootEffect;
        Effect old = null;
        // Only the top link is checked: a TouchEffect there is the current motion effect, and the
        // new one is built on the link below it.
        if (below instanceof TouchEffect) {
            old = below;
            below = ((TouchEffect) below).getNext();
        }
        Effect top = below;
        // Empty or "normal" leaves no motion effect, so the link below becomes the top.
        if (!TextUtils.isEmpty(effectName) && !"normal".equals(effectName)) {
            TouchEffect created = EffectFactory.createEffect(effectName, below);
            // An unknown name (null from the factory) also removes the old motion effect, since
            // top stays below.
            if (created != null) {
                created.setStrength(effectStrength);
                top = created;
            }
        }
        if (old != null) {
            // The old effect is released only after the new one was built on the link below it.
            old.release();
        }
        rootEffect = top;
        effectHolder.setEffect(rootEffect);
    }

    public void setEffectStrength(float strength) {
        effectStrength = Math.max(0f, Math.min(1f, strength));
        // Without a motion effect the value is kept for the next one applyEffectName creates.
        if (rootEffect instanceof TouchEffect) {
            rootEffect.setStrength(effectStrength);
        }
        renderHandler.requestRender();
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    /** Strength in percent for the overlay layer. */
    int getStrength() {
        // Example: 0.5 gives 50; 0.999 gives 99, as the cast truncates.
        return (int) (effectStrength * 100);
    }

    // ---- overlay (matting and captions)

    /** Matting material and play method; no material removes the overlay layer. */
    public void setOverlay(String id, String path, String method) {
        mattingId = id;
        overlayPath = path;
        overlayConfig = method;
        // The two tasks run in order on the loop, so RefreshTask finds the layer
        // ApplyEffectRunnable added.
        if (TextUtils.isEmpty(path)) {
            post(new RemoveEffectRunnable(this));
        } else {
            post(new ApplyEffectRunnable(this, overlayText, null));
            post(new RefreshTask(this));
        }
    }

    public String getMattingId() {
        return mattingId;
    }

    /** The matting play method, null without matting. */
    public String getOverlayConfig() {
        return TextUtils.isEmpty(overlayPath) ? null : overlayConfig;
    }

    public void setCaption(String text) {
        overlayText = text;
        // Stored so buildChain can hand the caption to ApplyEffectRunnable again after a rebuild.
        post(new SetEffectTextRunnable(this, text));
    }

    public void setSubCaption(String text, boolean clear) {
        // Not stored, so a chain rebuilt by buildChain does not get this text back.
        post(new ApplyEffectTextRunnable(this, text, clear));
    }

    public void applyStrengthToOverlay() {
        post(new WrapEffectRunnable(this));
    }

    /** Gives the overlay layer on the chain its current material and method. GL thread. */
    void refreshPreview() {
        Effect e = rootEffect;
        // Walks down the decorators and stops at the first OverlayEffect; without one only a frame
        // is requested. setText takes the play method.
        while (e instanceof EffectDecorator) {
            if (e instanceof OverlayEffect) {
                ((OverlayEffect) e).setPath(overlayPath);
                ((OverlayEffect) e).setText(overlayConfig);
                break;
            }
            e = ((EffectDecorator) e).getNext();
        }
        renderHandler.requestRender();
    }

    // ---- recording

    public void setRecordListener(GLView.RecordingListener listener) {
        recordListener = listener;
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public void startRecorder(String path) {
        // A second start is ignored while the current recording is still being fed.
        if (overlayDrawer != null) {
            return;
        }
        // Sized to the view from onSurfaceChanged; before that both sides are 0.
        VideoRecorder r = new VideoRecorder(viewWidth, viewHeight);
        r.setOutputPath(path);
        r.setHandler(recordHandler);
        recorder = r;
        post(new RecordTask(this, r));
    }

    void beginRecording(VideoRecorder r) {
        // The drawer reads effectHolder's output; resetting recordStart lets the first recorded
        // frame set the start time.
        overlayDrawer = new OverlayDrawer(effectHolder.getOutput(), r);
        recordStart = 0;
    }

    /** Ends the recording; RecordHandler then finishes the file and reports completion. */
    public void stopRecorder() {
        // A RecordTask with a null recorder ends the recording.
        post(new RecordTask(this, null));
    }

    void endRecording() {
        // Only sends MSG_COMPLETED if the drawer is still active; once onDrawFrame has dropped it,
        // nothing is sent from here.
        if (overlayDrawer != null) {
            overlayDrawer.release();
            overlayDrawer = null;
            recordHandler.sendEmptyMessage(VideoRecorder.MSG_COMPLETED);
        }
    }

    // ---- tasks

    static final class SourceTask implements Runnable {
        /**
         * Each task holds its renderer and only forwards to a GL-thread method.
         */
        final CameraStudioRenderer owner;

        SourceTask(CameraStudioRenderer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.openSource();
        }
    }

    static final class FilterTask implements Runnable {
        final CameraStudioRenderer owner;

        FilterTask(CameraStudioRenderer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.applyFilter();
        }
    }

    static final class EffectTask implements Runnable {
        final CameraStudioRenderer owner;

        EffectTask(CameraStudioRenderer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.applyEffectName();
        }
    }

    static final class RefreshTask implements Runnable {
        final CameraStudioRenderer owner;

        RefreshTask(CameraStudioRenderer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.refreshPreview();
        }
    }

    static final class RecordTask implements Runnable {
        final CameraStudioRenderer owner;
        final VideoRecorder recorder;

        RecordTask(CameraStudioRenderer owner, VideoRecorder recorder) {
            this.owner = owner;
            this.recorder = recorder;
        }

        @Override
        public void run() {
            // A null recorder marks the stop request posted by stopRecorder.
            if (recorder != null) {
                owner.beginRecording(recorder);
            } else {
                owner.endRecording();
            }
        }
    }
}
