/*
 * Edits one photo on a GL surface: the decoded, vertically flipped bitmap becomes a texture at the
 * bottom of an effect chain of filter pass, optional OverlayEffect and optional motion effect.
 * effectPipeline draws that chain each frame with the picture frame, the timeline items and an
 * optional watermark. Setters record values on the caller's thread and post tasks to the render
 * loop; filter, motion-effect and timeline edits go through postWithPermit and permitCounter.
 * computeDuration is rerun after chain changes and decides whether onDrawFrame keeps scheduling
 * redraws. Recording sets state to 34 and feeds effectPipeline's output to an OverlayDrawer, and
 * recorder messages return on the main looper through RecordResultHandler.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.post.composite.GLTextureView;
import com.leo.post.composite.OverlayDrawer;
import com.leo.post.composite.SurfaceDrawer;
import com.leo.post.composite.VideoRecorder;
import com.leo.post.model.ListPackage;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;
import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.EffectDecorator;
import com.leo.post.studio.effect.highlight.PointPathEffect;
import com.leo.post.studio.effect.highlight.TouchEffect;
import com.leo.post.studio.effect.impl.PointEffect;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Renderer of GLStudioView (the photo studio). The photo is uploaded as a texture and run through
 * the filter pass (FilterFboRenderer), the matting layer (OverlayEffect) and the motion effect
 * (EffectFactory); StudioRenderer places the result in the picture frame with texts and stickers
 * (the timeline, drawn through a SurfaceDrawer) and the dynamic frame on top. Setters keep their
 * values on the calling thread and post the GL work to the render looper (tasks queued before
 * the looper exists run once it is there). State 33 is idle, 34 recording.
 */
public class PhotoStudioRenderer implements GLTextureView.Renderer, GLTextureView.OnLoopAvailableListener {

    /**
     * Log tag for decode and effect failures.
     */
    private static final String TAG = "PhotoStudioRenderer";
    /** A still picture is recorded for this long. */
    private static final long MIN_RECORD_DURATION = 3000;
    /**
     * 40 ms, 25 frames a second; also the delay between PermitRetryTask attempts.
     */
    private static final long FRAME_INTERVAL = 40;

    final GLStudioView view;
    /**
     * Copy-on-write: computeDuration, restartAll, reset and removeAllStickers iterate a snapshot
     * while items are added and removed elsewhere.
     */
    final List<TimedSource> timeline = new CopyOnWriteArrayList<>();
    /**
     * An anonymous subclass that overrides nothing; postWithPermit and PermitRetryTask take its
     * permits.
     */
    final PermitCounter permitCounter = new PermitCounter() {
    };
    final StudioRenderer effectPipeline = new StudioRenderer();
    private final SurfaceDrawer surfaceDrawer = new SurfaceDrawer(0, 0, timeline);
    /**
     * Top of the chain; clearEffects sets it back to baseEffect, releaseGL to null.
     */
    Effect effect = null;
    /**
     * Holds the motion-effect name from changeEffect (getEffectId returns it); handleEffectError,
     * clearEffects and reset clear it.
     */
    String filterName = null;
    /**
     * Replaced by a copy in setEffectTrack and never null.
     */
    List<ListPackage<PointF>> paths = new ArrayList<>();
    PointF point = null;
    /**
     * Motion-effect strength in 0..1, also written into the exported picture frame.
     */
    float strength = 0.5f;
    /**
     * Run by stopRecording after the drawer is released; each stop path sets it to a ResetTask
     * first.
     */
    Runnable pendingRunnable = null;
    /**
     * Volatile because startRecording writes it on the GL thread while getState reads it from
     * others.
     */
    volatile int state = 33;

    private final RendererSupport renderLoop = new RendererSupport();
    /**
     * The filter pass at the bottom of the chain; clearEffects keeps it.
     */
    private FilterFboRenderer baseEffect = null;
    private Bitmap sourceBitmap = null;
    private String sourcePath = null;
    private final int[] sourceTexture = new int[]{0};
    private Filter filter = null;
    private float filterIntensity = 1f;
    private PictureFrame pictureFrame = new PictureFrame();
    private String photoFrameId = null;
    private String mattingId = null;
    private String mattingPath = null;
    private String mattingMethod = null;
    /**
     * Mask handed to the OverlayEffect as its cut region; effectRegionPath is the points file for
     * PointPathEffect.
     */
    private String regionPath = null;
    private String effectRegionPath = null;
    private boolean touchEnabled = true;
    /**
     * Kept in the timeline like a sticker, but reset never removes it.
     */
    private LiveFrameRenderer watermark = null;
    private VideoRecorder recorder = null;
    private OverlayDrawer overlayDrawer = null;
    /**
     * 0 until the first recorded frame is drawn, which also restarts all animations.
     */
    private long recordStart = 0;
    /**
     * Longest cycle from computeDuration; above 0 keeps onDrawFrame redrawing.
     */
    private long duration = 0;
    private GLView.RecordingListener recordListener = null;
    /**
     * Given to each recorder in setRecorder so its messages reach onRecordMessage.
     */
    private final Handler mainHandler = new RecordResultHandler(this);
    /**
     * A single instance so removeCallbacks can drop the pending redraw before a new one is posted.
     */
    private final Runnable redraw;

    public PhotoStudioRenderer(GLStudioView view) {
        this.view = view;
        redraw = new RendererSupport.RedrawRunnable(view);
        // The timeline drawer becomes the pipeline's overlay, so texts and stickers are drawn
        // above the chain.
        effectPipeline.setOverlay(surfaceDrawer);
    }

    // ---- looper and tasks

    @Override
    public void onAvalible(Looper looper) {
        renderLoop.onAvailable(looper);
    }

    @Override
    public void onUnavalible(Looper looper) {
        renderLoop.onUnavailable();
    }

    /** Runs r on the render looper, or as soon as there is one; then asks for a frame. */
    private void post(Runnable r) {
        renderLoop.post(r);
        view.requestRender();
    }

    /**
     * Posts a task that releases a permit when it runs. With all permits out, the task waits on
     * the render looper until one is back, so no request is lost.
     */
    private void postWithPermit(Runnable task) {
        // Without a free permit the task is wrapped in PermitRetryTask, which retries every
        // FRAME_INTERVAL on the render handler.
        if (permitCounter.tryAcquire()) {
            post(task);
        } else {
            post(new PermitRetryTask(this, task));
        }
    }

    // ---- GLTextureView.Renderer

    @Override
    public void onSurfaceCreated() {
        // Covers a photo decoded before the surface existed and a surface recreated after
        // releaseGL, which cleared baseEffect but kept the bitmap.
        if (sourceBitmap != null && baseEffect == null) {
            uploadSource();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        effectPipeline.setViewSize(width, height);
        surfaceDrawer.setSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        releaseGL();
    }

    @Override
    public void onDrawFrame() {
        // The frame is drawn first; the recording drawer then reads that output.
        effectPipeline.draw();
        long now = System.currentTimeMillis();
        if (state == 34 && overlayDrawer != null) {
            if (recordStart == 0) {
                recordStart = now;
                // Effects and timeline restart on the first recorded frame, so the video begins at
                // animation time 0.
                restartAll();
            }
            // Example: a still photo (duration 0) gives total 3000, and 1500 ms elapsed gives 50;
            // with a 6000 ms cycle the same 1500 ms gives 25. Capped at 100.
            long total = Math.max(duration, MIN_RECORD_DURATION);
            long elapsed = now - recordStart;
            int percent = (int) Math.min(100, elapsed * 100 / total);
            // A false return ends the feed; state stays 34 until a reset task changes it.
            if (!overlayDrawer.draw(elapsed, percent)) {
                overlayDrawer = null;
            }
        }
        // Animated pictures and recordings keep drawing at 25 fps.
        Handler handler = renderLoop.getHandler();
        // Removing the pending redraw first keeps at most one queued, even when frames are also
        // requested elsewhere.
        if ((duration > 0 || state == 34) && handler != null) {
            handler.removeCallbacks(redraw);
            handler.postDelayed(redraw, FRAME_INTERVAL);
        }
    }

    private void restartAll() {
        if (effect != null) {
            effect.reset();
        }
        for (TimedSource source : timeline) {
            source.restart();
        }
    }

    // ---- source

    /** Decodes the photo (at most 2048 px a side) and puts it at the bottom of the chain. */
    public void setSourcePath(String path) {
        // The path is stored even if decoding fails; the previous bitmap and chain then stay.
        sourcePath = path;
        // Decoding runs on the calling thread.
        Bitmap bitmap = decodeSource(path);
        if (bitmap == null) {
            Log.w(TAG, "cannot decode " + path);
            return;
        }
        sourceBitmap = bitmap;
        post(new SourceTask(this));
    }

    static Bitmap decodeSource(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // Bounds only. For an unreadable file the bounds are not positive, the loop does not run,
        // and the full decode below returns null.
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // Powers of two until both sides fit. Example: 5000x3000 needs 4 (2500 is still above
        // 2048, 1250 is not), giving about 1250x750.
        while (options.outWidth / sample > 2048 || options.outHeight / sample > 2048) {
            sample *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        // Bitmaps upload top row first, GL textures count rows from the bottom: flip once here.
        Matrix flip = new Matrix();
        flip.setScale(1f, -1f);
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        // The unflipped bitmap is recycled only when a new bitmap came back.
        if (flipped != bitmap) {
            bitmap.recycle();
        }
        return flipped;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    /** GL thread: uploads the photo, builds the filter pass and rebuilds the chain on it. */
    void uploadSource() {
        Bitmap bitmap = sourceBitmap;
        // A recycled bitmap cannot be uploaded, so nothing is rebuilt.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RendererSupport.uploadTexture(sourceTexture, bitmap);
        // The whole old chain is released before the new filter pass is built on the new texture.
        RendererSupport.releaseChain(effect);
        baseEffect = new FilterFboRenderer(bitmap.getWidth(), bitmap.getHeight(), sourceTexture[0]);
        baseEffect.setFilter(filter);
        baseEffect.setStrength(filterIntensity);
        effect = baseEffect;
        // Puts the matting layer back on the new base from the stored material, method and region.
        applyMatting();
        effectPipeline.setEffect(effect);
        // Queues the same task changeEffect posts, so the current effect name is applied to the
        // new chain.
        postWithPermit(new UpdateEffectTask(this));
        computeDuration();
    }

    public boolean isEmpty() {
        return sourceBitmap == null;
    }

    // ---- filter

    public void setFilter(Filter filter) {
        this.filter = filter;
        // The filter is captured in the task; the field also keeps it for uploadSource.
        postWithPermit(new ApplyFilterTask(this, filter));
    }

    /** GL thread. */
    void applyFilter(Filter filter) {
        // Without a chain nothing happens here; uploadSource sets the stored filter when it builds
        // one.
        if (baseEffect != null) {
            baseEffect.setFilter(filter);
            baseEffect.setStrength(filterIntensity);
        }
    }

    public void setFilterIntensity(float intensity) {
        // Applied at once, not posted; example: 1.3 becomes 1.
        filterIntensity = Math.max(0f, Math.min(1f, intensity));
        if (baseEffect != null) {
            baseEffect.setStrength(filterIntensity);
        }
        view.requestRender();
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public String getFilterName() {
        // Without a filter the default name is returned.
        return filter != null ? filter.getFilterName() : Filter.DEFAULT_FILTER_NAME;
    }

    // ---- motion effect

    /** Swaps the motion effect by name ("normal" or empty removes it). */
    public void changeEffect(String name) {
        filterName = name;
        postWithPermit(new UpdateEffectTask(this));
    }

    public String getEffectId() {
        return filterName;
    }

    public boolean isEffectEditing() {
        // Empty and "normal" both mean no motion effect.
        return !TextUtils.isEmpty(filterName) && !"normal".equals(filterName);
    }

    /** An unknown or unloadable effect name: the previous effect stays. */
    void handleEffectError(Object error) {
        Log.w(TAG, "cannot create effect " + filterName + (error != null ? ": " + error : ""));
        // Clearing the name makes getEffectId and isEffectEditing report no effect.
        filterName = null;
    }

    /** Goes to the motion effect in turn with the effect changes queued before it. */
    public void setEffectStrength(float value) {
        strength = Math.max(0f, Math.min(1f, value));
        // The clamped value is captured, so the task applies the value from the time of the call.
        post(new EffectStrengthTask(this, strength));
    }

    /** GL thread: the motion effect is on top of the chain when there is one. */
    void applyEffectStrength(float value) {
        strength = value;
        // Only a TouchEffect on top gets it; otherwise the value is just stored.
        if (effect instanceof TouchEffect) {
            effect.setStrength(value);
        }
    }

    public float getEffectStrength() {
        return strength;
    }

    public void setPosition(PointF point) {
        this.point = point;
        // The pipeline gets the point at once; the task then hands it to the chain.
        effectPipeline.setTouchPoint(point);
        post(new EffectParamTask(this));
    }

    public PointF getDynamicPoint() {
        PointF touched = effectPipeline.getTouchPoint();
        // A point touched in the effect editor wins over the one set here.
        return touched != null ? touched : point;
    }

    public void setEffectTrack(List<ListPackage<PointF>> tracks) {
        // Copied so later changes to the caller's list do not reach the chain; null becomes an
        // empty list.
        paths = tracks != null ? new ArrayList<>(tracks) : new ArrayList<ListPackage<PointF>>();
        effectPipeline.setTouchPaths(paths);
        post(new EffectParamTask(this));
    }

    /** The tracks drawn in the effect editor, else the ones set; always an ArrayList. */
    public ArrayList<ListPackage<PointF>> getTrackPoints() {
        ArrayList<ListPackage<PointF>> touched = effectPipeline.getTouchPaths();
        // Returns a copy of paths, so changing the result does not change the stored tracks.
        return !touched.isEmpty() ? touched : new ArrayList<>(paths);
    }

    public void loadDynamicEffectRegionPath(String path) {
        effectRegionPath = path;
        post(new EffectParamTask(this));
    }

    /** GL thread: hands point, tracks and region to the effects on the chain that take them. */
    void applyEffectParams() {
        // Visits every link: a decorator moves to its next, and the first non-decorator is checked
        // and ends the walk.
        Effect e = effect;
        while (e != null) {
            if (e instanceof PointEffect && point != null) {
                ((PointEffect) e).setPoint(point);
            }
            if (e instanceof PointPathEffect) {
                // An empty track list leaves the effect's current paths as they were.
                if (paths != null && !paths.isEmpty()) {
                    ((PointPathEffect) e).setPaths(paths);
                }
                if (!TextUtils.isEmpty(effectRegionPath)) {
                    ((PointPathEffect) e).loadPoints(effectRegionPath);
                }
            }
            e = e instanceof EffectDecorator ? ((EffectDecorator) e).getNext() : null;
        }
    }

    /** Drops the motion effect and the matting layer. GL thread. */
    void clearEffects() {
        Effect e = effect;
        // Each decorator is released down to the first non-decorator link; next is read before
        // release.
        while (e instanceof EffectDecorator) {
            Effect next = ((EffectDecorator) e).getNext();
            e.release();
            e = next;
        }
        effect = baseEffect;
        effectPipeline.setEffect(effect);
        // Names and matting fields are cleared so later tasks do not bring the removed layers
        // back.
        filterName = null;
        mattingId = null;
        mattingPath = null;
        mattingMethod = null;
        computeDuration();
    }

    // ---- matting

    public void setAssetPath(String id, String path, String method) {
        // setAssetPath, loadFrameSequential, exchangePlay and loadRegion each change only their
        // own fields, and every one posts the same MattingTask, which reapplies all of them.
        mattingId = id;
        mattingPath = path;
        mattingMethod = method;
        post(new MattingTask(this));
    }

    public void loadFrameSequential(String id, String path) {
        mattingId = id;
        mattingPath = path;
        post(new MattingTask(this));
    }

    public void exchangePlay(String method) {
        mattingMethod = method;
        post(new MattingTask(this));
    }

    public void loadRegion(String path) {
        regionPath = path;
        post(new MattingTask(this));
    }

    public String getMattingId() {
        return mattingId;
    }

    public String getMattingMethod() {
        return mattingMethod;
    }

    /**
     * GL thread: puts the matting layer under the motion effect (or removes it for no material
     * or the "reset" method) and gives it material, method and region.
     */
    void applyMatting() {
        Effect top = effect;
        Effect parent = null;
        Effect node = top;
        // Stops at the first OverlayEffect or the first non-decorator; parent is the link above,
        // null when node is the top.
        while (node instanceof EffectDecorator && !(node instanceof OverlayEffect)) {
            parent = node;
            node = ((EffectDecorator) node).getNext();
        }
        // No material, or the "reset" method, means the layer must go.
        boolean wanted = !TextUtils.isEmpty(mattingPath) && !"reset".equals(mattingMethod);
        if (node instanceof OverlayEffect) {
            OverlayEffect overlay = (OverlayEffect) node;
            if (wanted) {
                overlay.setPath(mattingPath);
                overlay.setText(mattingMethod);
                overlay.setRegion(regionPath);
            } else {
                Effect below = overlay.getNext();
                // The layer was the top of the chain, so the link below becomes the top.
                if (parent == null) {
                    effect = below;
                } else {
                    ((EffectDecorator) parent).setNext(below);
                }
                // Released only after it has been unlinked from the chain.
                overlay.release();
            }
        } else if (wanted && node != null) {
            OverlayEffect overlay = new OverlayEffect(node, mattingMethod);
            int[] size = new int[2];
            // The size comes from the link below so composeOverlay has a size to draw at.
            node.getSize(size);
            overlay.setSize(size[0], size[1]);
            overlay.setPath(mattingPath);
            overlay.setRegion(regionPath);
            if (parent == null) {
                effect = overlay;
            } else {
                ((EffectDecorator) parent).setNext(overlay);
            }
        }
        // The pipeline and duration are refreshed even when nothing changed, since the material
        // can change the layer's duration.
        effectPipeline.setEffect(effect);
        computeDuration();
    }

    // ---- picture frame and dynamic frame

    public void setPictureFrame(PictureFrame frame) {
        pictureFrame = frame;
        effectPipeline.setPictureFrame(frame);
        view.requestRender();
    }

    public PictureFrame getPictureFrame() {
        // A copy with the current intensities, effect name and rotation; the rotation is
        // truncated, so 12.7 becomes 12.
        PictureFrame frame = new PictureFrame(pictureFrame);
        frame.setFilterPercent(filterIntensity);
        frame.setEffectId(filterName);
        frame.setEffectPercent(strength);
        frame.setRotation((int) effectPipeline.getRotationAngle());
        return frame;
    }

    public void setScript(String id, String dir, List<FrameScriptModel> scripts) {
        photoFrameId = id;
        // The frame id is stored now; the scripts are handled on the GL thread.
        post(new UpdateTrackTask(this, dir, scripts));
    }

    public String getPhotoFrameId() {
        return photoFrameId;
    }

    public PictureFrameRecord getRecord() {
        return effectPipeline.getRecord();
    }

    public void restoreRecord(PictureFrameRecord record) {
        effectPipeline.restoreRecord(record);
        view.requestRender();
    }

    public void setTransform(float[] transform) {
        effectPipeline.setTransform(transform);
        view.requestRender();
    }

    public float[] getWorkSize() {
        return effectPipeline.getWorkSize();
    }

    public float[] getVideoSize() {
        return effectPipeline.getVideoSize();
    }

    public float[] getVideoPosition() {
        return effectPipeline.getVideoPosition();
    }

    public float getRotation() {
        return effectPipeline.getRotationAngle();
    }

    public RectF getVideoBound() {
        return effectPipeline.getBounds();
    }

    // ---- texts and stickers

    public void addText(EffectText text) {
        if (text != null) {
            postWithPermit(new AddItemTask(this, text));
        }
    }

    public void removeText(EffectText text) {
        if (text != null) {
            postWithPermit(new RemoveItemTask(this, text));
        }
    }

    /**
     * Loads the sticker's frames (a folder or "assets:" path) and centres it in the view; null if
     * they cannot be read.
     */
    public StickerItem addSticker(NetStickerModel model, String path) {
        // The sticker is centred on the pipeline's work size.
        float[] work = effectPipeline.getWorkSize();
        StickerItem item = RendererSupport.centredSticker(model, path, work[0], work[1]);
        if (item == null) {
            return null;
        }
        postWithPermit(new AddItemTask(this, item));
        return item;
    }

    public void removeSticker(StickerItem item) {
        if (item != null) {
            postWithPermit(new RemoveItemTask(this, item));
        }
    }

    public void removeAllStickers() {
        // Each removal is posted; the snapshot iteration is unaffected by them.
        for (TimedSource source : timeline) {
            if (source instanceof StickerItem) {
                removeSticker((StickerItem) source);
            }
        }
    }

    public int getStickerCount() {
        return RendererSupport.countStickers(timeline);
    }

    /** Longest cycle of effect chain, dynamic frame, texts and stickers; 0 for a still picture. */
    public long computeDuration() {
        // Example: a 2000 ms chain, no clip, a 1500 ms sticker and a 3000 ms text give 3000; each
        // text is then given 3000.
        long total = effect != null ? effect.getDuration() : 0;
        total = Math.max(total, effectPipeline.getClipDuration());
        for (TimedSource source : timeline) {
            total = Math.max(total, source.getDuration());
        }
        duration = total;
        // Each text plays whole cycles of its animation within the total.
        for (TimedSource source : timeline) {
            if (source instanceof EffectText) {
                ((EffectText) source).setDuration(Math.max(total, source.getDuration()));
            }
        }
        view.requestRender();
        return total;
    }

    public void setWatermark(int left, int top, int right, int bottom) {
        // Does nothing until a watermark has been set.
        if (watermark != null) {
            watermark.setPadding(left, top, right, bottom);
        }
    }

    public void setWatermark(LiveFrameRenderer watermark) {
        // The old watermark leaves the timeline before the new one is added at its end.
        if (this.watermark != null) {
            timeline.remove(this.watermark);
        }
        this.watermark = watermark;
        if (watermark != null) {
            timeline.add(watermark);
        }
    }

    // ---- touch

    public TouchHandler getTouchHandler() {
        // Null turns touch handling off for the view.
        return touchEnabled ? effectPipeline : null;
    }

    public StudioRenderer getRenderStudio() {
        return effectPipeline;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    // ---- recording

    public int getState() {
        return state;
    }

    public void setRecordListener(GLView.RecordingListener listener) {
        recordListener = listener;
    }

    /** Starts (recorder) or stops (null) recording the canvas; posted to the GL thread. */
    public void setRecorder(VideoRecorder recorder) {
        this.recorder = recorder;
        if (recorder != null) {
            recorder.setHandler(mainHandler);
            post(new RecordStartTask(this, recorder));
        } else {
            // Set before posting so stopRecording finds it when the stop task runs.
            pendingRunnable = new ResetTask(this);
            post(new RecordStopTask(this));
        }
    }

    void startRecording(VideoRecorder recorder) {
        // A drawer left from an earlier recording is released before a new one is made.
        if (overlayDrawer != null) {
            overlayDrawer.release();
        }
        // Recomputed so progress is measured against the current cycle length.
        computeDuration();
        overlayDrawer = new OverlayDrawer(effectPipeline.getOutput(), recorder);
        recordStart = 0;
        // Set last, so onDrawFrame never sees state 34 before the drawer exists.
        state = 34;
    }

    void stopRecording() {
        if (overlayDrawer != null) {
            overlayDrawer.release();
            overlayDrawer = null;
        }
        if (pendingRunnable != null) {
            pendingRunnable.run();
        }
    }

    /** Recorder messages, on the main thread: start, progress, completed (finishes the file), failed. */
    void onRecordMessage(Message msg) {
        // Local copy, since the listener can be replaced while the message is handled.
        GLView.RecordingListener listener = recordListener;
        switch (msg.what) {
            case VideoRecorder.MSG_START:
                if (listener != null) {
                    listener.onRecordStart();
                }
                break;
            case VideoRecorder.MSG_PROGRESS:
                if (listener != null) {
                    listener.onRecordProgress(msg.arg1);
                }
                break;
            case VideoRecorder.MSG_COMPLETED:
                VideoRecorder current = recorder;
                // stopRecorder's result picks completed or failed; with no recorder it reports
                // failure.
                boolean ok = current != null && current.stopRecorder();
                // Completion also queues the reset and drawer release on the GL thread.
                pendingRunnable = new ResetTask(this);
                post(new RecordStopTask(this));
                if (listener != null) {
                    if (ok) {
                        listener.onRecordCompleted();
                    } else {
                        listener.onFailed();
                    }
                }
                break;
            case VideoRecorder.MSG_FAILED:
                // Failure takes the same stop path as completion, then tells the listener.
                pendingRunnable = new ResetTask(this);
                post(new RecordStopTask(this));
                if (listener != null) {
                    listener.onFailed();
                }
                break;
            default:
                break;
        }
    }

    // ---- reset and release

    /** Clears effects, matting, dynamic frame, texts and stickers; the photo stays. */
    public void reset() {
        // Fields are reset on the calling thread; each timeline item except the watermark is
        // removed through the permit path, and ClearTask and UpdateTrackTask are posted after
        // them.
        filterName = null;
        point = null;
        paths = new ArrayList<>();
        photoFrameId = null;
        regionPath = null;
        effectRegionPath = null;
        pictureFrame = new PictureFrame();
        effectPipeline.setPictureFrame(pictureFrame);
        effectPipeline.resetTransform();
        effectPipeline.setTouchPaths(null);
        effectPipeline.setTouchPoint(null);
        for (TimedSource source : timeline) {
            if (source != watermark) {
                postWithPermit(new RemoveItemTask(this, source));
            }
        }
        post(new ClearTask(this));
        post(new UpdateTrackTask(this, null, null));
    }

    private void releaseGL() {
        // sourceBitmap is kept, so onSurfaceCreated can upload the photo again.
        RendererSupport.releaseChain(effect);
        effect = null;
        baseEffect = null;
        if (sourceTexture[0] != 0) {
            GLES20.glDeleteTextures(1, sourceTexture, 0);
            sourceTexture[0] = 0;
        }
        surfaceDrawer.release();
        effectPipeline.releaseGL();
        // An active recording drawer is released along with the GL state.
        if (overlayDrawer != null) {
            overlayDrawer.release();
            overlayDrawer = null;
        }
    }

    // ---- small tasks

    static final class SourceTask implements Runnable {
        final PhotoStudioRenderer renderer;

        SourceTask(PhotoStudioRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            renderer.uploadSource();
        }
    }

    /**
     * Already on the render loop, so a task that gets a permit is run directly.
     */
    static final class PermitRetryTask implements Runnable {
        final PhotoStudioRenderer renderer;
        final Runnable task;

        PermitRetryTask(PhotoStudioRenderer renderer, Runnable task) {
            this.renderer = renderer;
            this.task = task;
        }

        @Override
        public void run() {
            if (renderer.permitCounter.tryAcquire()) {
                task.run();
            } else if (renderer.renderLoop.getHandler() != null) {
                renderer.renderLoop.getHandler().postDelayed(this, FRAME_INTERVAL);
            }
        }
    }

    static final class EffectParamTask implements Runnable {
        final PhotoStudioRenderer renderer;

        EffectParamTask(PhotoStudioRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            renderer.applyEffectParams();
        }
    }

    static final class EffectStrengthTask implements Runnable {
        final PhotoStudioRenderer renderer;
        final float strength;

        EffectStrengthTask(PhotoStudioRenderer renderer, float strength) {
            this.renderer = renderer;
            this.strength = strength;
        }

        @Override
        public void run() {
            renderer.applyEffectStrength(strength);
        }
    }

    static final class MattingTask implements Runnable {
        final PhotoStudioRenderer renderer;

        MattingTask(PhotoStudioRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            renderer.applyMatting();
        }
    }

    static final class RecordStartTask implements Runnable {
        final PhotoStudioRenderer renderer;
        final VideoRecorder recorder;

        RecordStartTask(PhotoStudioRenderer renderer, VideoRecorder recorder) {
            this.renderer = renderer;
            this.recorder = recorder;
        }

        @Override
        public void run() {
            renderer.startRecording(recorder);
        }
    }

    static final class RecordStopTask implements Runnable {
        final PhotoStudioRenderer renderer;

        RecordStopTask(PhotoStudioRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            renderer.stopRecording();
        }
    }

    /**
     * Built on the main looper, so listener calls come on the main thread.
     */
    static final class RecordResultHandler extends Handler {
        final PhotoStudioRenderer renderer;

        RecordResultHandler(PhotoStudioRenderer renderer) {
            super(Looper.getMainLooper());
            this.renderer = renderer;
        }

        @Override
        public void handleMessage(Message msg) {
            renderer.onRecordMessage(msg);
        }
    }
}
