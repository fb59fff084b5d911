/*
 * Runs the video studio's GL pipeline. Public setters store the new value on the caller's thread
 * and post a task to the render looper, where the matching package-private apply or setup method
 * changes GL objects and asks for a redraw. Video frames arrive through onFrameAvailable, which
 * posts a texture update; onDrawFrame draws through StudioRenderer, then while recording feeds the
 * overlay with elapsed time and a percent. The timeline list is shared with the SurfaceDrawer, so
 * watermark, sticker and text changes made here are what it works with. Recorder events come back
 * on the main looper through RecordResultHandler, and completion or failure posts
 * StopCompositeTask.
 */
package com.leo.post.studio;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLES20;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.post.composite.GLTextureView;
import com.leo.post.composite.GlUtil;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Renderer of GLVideoStudioView (the video studio). A MediaPlayer decodes the video into a
 * SurfaceTexture (external texture); each new frame is latched on the GL thread
 * (UpdateTextureTask) and run through the filter pass, the matting layer and the motion effect,
 * then StudioRenderer places it in the picture frame with texts, stickers and the dynamic frame on
 * top. Setters keep their values and post the GL work to the render looper; state 33 is idle,
 * 34 recording (StartCompositeTask / StopCompositeTask).
 */
public class VideoStudioRenderer implements GLTextureView.Renderer, GLTextureView.OnLoopAvailableListener,
        SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "VideoStudioRenderer";
    /**
     * Milliseconds between scheduled redraws: 40 ms gives about 25 frames a second while a video
     * plays, an effect animates or a recording runs.
     */
    private static final long FRAME_INTERVAL = 40;

    final GLVideoStudioView view;
    final StudioRenderer renderer = new StudioRenderer();
    /**
     * Copy-on-write, so loops here such as setStickers and computeDuration iterate a snapshot
     * while entries are added or removed. The same list is handed to surfaceComposer at
     * construction.
     */
    final List<TimedSource> timeline = new java.util.concurrent.CopyOnWriteArrayList<>();
    /**
     * Starts at zero size until onSurfaceChanged calls setSize.
     */
    final SurfaceDrawer surfaceComposer = new SurfaceDrawer(0, 0, timeline);
    final RenderQueue renderQueue;
    Effect effect = null;
    String filterName = null;
    List<ListPackage<PointF>> scriptSteps = null;
    PointF position = null;
    /**
     * Kept between 0 and 1 by setEffectStrength.
     */
    float effectStrength = 0.5f;
    String textContent = null;
    String assetPath = null;
    String directoryPath = null;
    String videoPath = null;
    MediaPlayer mediaPlayer = null;
    int videoWidth = 0;
    int videoHeight = 0;
    int displayWidth = 0;
    int displayHeight = 0;
    SurfaceTexture videoSurface = null;
    final float[] identityMatrix = GlUtil.createIdentityMatrix();
    /**
     * Volatile so that getState, called from any thread, sees the latest value; onDrawFrame treats
     * 34 as recording.
     */
    volatile int state = 33;
    OverlayDrawer overlay = null;
    /**
     * Starts as a default frame; getPictureFrame hands out copies of it carrying the live filter
     * and effect values.
     */
    PictureFrame pictureFrame = new PictureFrame();
    int viewWidth = 0;
    int viewHeight = 0;

    private final RendererSupport renderLoop = new RendererSupport();
    private Effect source = null;
    private Filter filter = null;
    /**
     * 1 means the filter at full strength; setFilterIntensity keeps it between 0 and 1.
     */
    private float filterIntensity = 1f;
    /**
     * -1 means no video texture exists; setVideoTextureId(-1) also releases the SurfaceTexture.
     */
    private int videoTextureId = -1;
    private boolean looping = true;
    private String scriptId = null;
    private String mattingId = null;
    private String music = null;
    private LiveFrameRenderer watermark = null;
    private OverlayEffect textEffect = null;
    private Bitmap frameBitmap = null;
    private FrameScriptPlayer frameLoader = null;
    private int selectedIndex = -1;
    private SurfaceDrawer.CompositeListener compositeListener = null;
    private String project = null;
    /**
     * Zero means the recording has not drawn its first frame yet; onDrawFrame sets it then.
     */
    private long startTime = 0;
    private long currentTime = 0;
    private long totalDuration = 0;
    /**
     * When false, getRenderer returns null, so callers get no touch handler.
     */
    private boolean touchEnabled = true;
    private VideoRecorder recorder = null;
    private GLView.RecordingListener recordListener = null;
    /**
     * Bound to the main looper, so recorder messages and listener callbacks run on the main
     * thread.
     */
    private final Handler mainHandler = new RecordResultHandler(this);

    public VideoStudioRenderer(GLVideoStudioView view) {
        this.view = view;
        // Must come after this.view is set, because the RenderQueue constructor reads owner.view
        // for its redraw runnable.
        renderQueue = new RenderQueue(this);
        // Hands the timeline drawer to StudioRenderer as its overlay.
        renderer.setOverlay(surfaceComposer);
    }

    // ---- looper

    @Override
    public void onAvalible(Looper looper) {
        // Until a looper is available, scheduleNext finds no handler and skips scheduling.
        renderLoop.onAvailable(looper);
    }

    @Override
    public void onUnavalible(Looper looper) {
        renderLoop.onUnavailable();
    }

    void post(Runnable r) {
        // All GL work funnels through here, so tasks run on the render looper in the order they
        // were posted.
        renderLoop.post(r);
    }

    /** Asks for frames, pauses the redraw loop, or drops queued work. */
    static final class RenderQueue {
        final VideoStudioRenderer owner;
        private final Runnable redraw;

        RenderQueue(VideoStudioRenderer owner) {
            this.owner = owner;
            // One redraw runnable is reused so removeCallbacks can find and cancel it.
            this.redraw = new RendererSupport.RedrawRunnable(owner.view);
        }

        void requestRender() {
            owner.view.requestRender();
        }

        /** Schedules the next frame of an animation or recording. */
        void scheduleNext() {
            Handler h = owner.renderLoop.getHandler();
            if (h != null) {
                // Removing before posting keeps at most one redraw pending; repeated calls inside
                // 40 ms push the frame back instead of stacking redraws.
                h.removeCallbacks(redraw);
                h.postDelayed(redraw, FRAME_INTERVAL);
            }
        }

        void pause() {
            Handler h = owner.renderLoop.getHandler();
            if (h != null) {
                h.removeCallbacks(redraw);
            }
        }

        void clear() {
            owner.renderLoop.clear();
        }
    }

    // ---- GLTextureView.Renderer

    @Override
    public void onSurfaceCreated() {
        // After onSurfaceDestroyed the effect is null, so a recreated surface rebuilds the player
        // and chain here; this already runs on the GL thread, so the task runs inline.
        if (!TextUtils.isEmpty(videoPath) && effect == null) {
            new PrepareVideoTask(this).run();
        }
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        renderer.setViewSize(width, height);
        surfaceComposer.setSize(width, height);
    }

    @Override
    public void onSurfaceDestroyed() {
        // The player is stopped and released before its texture goes, so it no longer feeds a
        // SurfaceTexture that is about to be released.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        RendererSupport.releaseChain(effect);
        effect = null;
        source = null;
        // Releases the SurfaceTexture and deletes the external texture.
        setVideoTextureId(-1);
        surfaceComposer.release();
        renderer.releaseGL();
        if (overlay != null) {
            overlay.release();
            overlay = null;
        }
    }

    @Override
    public void onDrawFrame() {
        // The frame is drawn first; the recording bookkeeping below then uses the same moment.
        renderer.draw();
        long now = System.currentTimeMillis();
        if (state == 34 && overlay != null) {
            // First recording frame: this moment becomes time zero, and the player, the effect
            // chain and every timeline source are rewound so the recording starts from the
            // beginning.
            if (startTime == 0) {
                setStartTime(now);
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(0);
                }
                if (effect != null) {
                    effect.reset();
                }
                for (TimedSource s : timeline) {
                    s.restart();
                }
            }
            setCurrentTime(now - startTime);
            // At least 1 to avoid division by zero. Example: totalDuration 8000 and currentTime
            // 2000 give 25; past the end the value is capped at 100.
            long total = Math.max(1, totalDuration);
            int percent = (int) Math.min(100, currentTime * 100 / total);
            // A false return drops the overlay, so later frames stop feeding it.
            if (!overlay.draw(currentTime, percent)) {
                overlay = null;
            }
        }
        // Keeps the redraw loop going while a player exists, something has a duration, or a
        // recording runs; otherwise frames come only from requestRender.
        if (mediaPlayer != null || totalDuration > 0 || state == 34) {
            renderQueue.scheduleNext();
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // SurfaceTexture may call this on another thread, so the texture update is posted to the
        // render looper where the GL context lives.
        post(new UpdateTextureTask(this));
    }

    // ---- video

    public void setVideoPath(String path) {
        videoPath = path;
        // The path is stored first so the posted task and a later onSurfaceCreated both see it.
        post(new PrepareVideoTask(this));
    }

    public boolean hasVideo() {
        // A path alone is not enough: the file must also exist.
        return !TextUtils.isEmpty(videoPath) && new File(videoPath).exists();
    }

    /** True when there is no video or it is shorter than a second. */
    public boolean isShortDuration() {
        // With no player the duration is 0, so this is also true; 999 ms counts as short, 1000
        // does not.
        return getVideoDuration() < 1000;
    }

    private long getVideoDuration() {
        // Local copy so the null check and the calls below use the same player.
        MediaPlayer player = mediaPlayer;
        if (player == null) {
            return 0;
        }
        try {
            return Math.max(0, player.getDuration());
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void setLooping(boolean looping) {
        // The stored value also applies to players built later by setupVideoPlayer.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /**
     * GL thread: external texture and SurfaceTexture for the video, the player on it, and the
     * filter pass over it as the bottom of the chain. A video that cannot be opened leaves no
     * effect.
     */
    void setupVideoPlayer() {
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // The texture and SurfaceTexture are created once and reused until setVideoTextureId(-1)
        // clears them.
        if (videoSurface == null) {
            int[] ids = new int[1];
            RendererSupport.genExternalTexture(ids);
            setVideoTextureId(ids[0]);
            videoSurface = new SurfaceTexture(ids[0]);
            videoSurface.setOnFrameAvailableListener(this);
        }
        MediaPlayer player = RendererSupport.startPlayer(TAG, videoPath, videoSurface, looping);
        if (player == null) {
            // Returning here leaves effect unchanged, so with no previous chain there is none.
            return;
        }
        setMediaPlayer(player);
        videoWidth = player.getVideoWidth();
        videoHeight = player.getVideoHeight();
        // Clamped to 1 so a player reporting a zero size still gives a valid buffer and pass size.
        videoSurface.setDefaultBufferSize(Math.max(1, videoWidth), Math.max(1, videoHeight));
        FilterFboRenderer base = new FilterFboRenderer(Math.max(1, videoWidth), Math.max(1, videoHeight), videoTextureId);
        // Filter and intensity set before the GL side was ready take effect here.
        base.setFilter(filter);
        base.setStrength(filterIntensity);
        // The filter pass is both the source that filter changes target and, for now, the head of
        // the effect chain.
        setSource(base);
        effect = base;
        // Matting and the motion effect stack on the chain, so after a new base they are applied
        // again, in this order.
        if (!TextUtils.isEmpty(directoryPath)) {
            new ApplyTextTask(this, directoryPath, assetPath).run();
        }
        if (!TextUtils.isEmpty(filterName)) {
            new ApplyEffectTask(this).run();
        }
        // Recomputed now that the video length is known.
        computeDuration();
    }

    void setMediaPlayer(MediaPlayer player) {
        mediaPlayer = player;
    }

    /** -1 drops the video texture together with its SurfaceTexture. */
    void setVideoTextureId(int id) {
        // Only -1 releases; any other id replaces the field without deleting the previous texture.
        if (id == -1) {
            if (videoSurface != null) {
                videoSurface.release();
                videoSurface = null;
            }
            // Only positive ids are deleted, since 0 and -1 name no texture.
            if (videoTextureId > 0) {
                GLES20.glDeleteTextures(1, new int[]{videoTextureId}, 0);
            }
        }
        videoTextureId = id;
    }

    void setSource(Effect source) {
        this.source = source;
    }

    void setMusic(String music) {
        this.music = music;
    }

    void setWatermark(LiveFrameRenderer watermark) {
        // The old watermark leaves the timeline; passing null only removes it.
        if (this.watermark != null) {
            timeline.remove(this.watermark);
        }
        this.watermark = watermark;
        if (watermark != null) {
            timeline.add(watermark);
        }
    }

    public void setWatermark(int left, int top, int right, int bottom) {
        if (watermark != null) {
            watermark.setPadding(left, top, right, bottom);
        }
    }

    void setTextEffect(OverlayEffect textEffect) {
        this.textEffect = textEffect;
    }

    /** The last shown frame, kept while the surface is rebuilt. */
    void setFrameBitmap(Bitmap bitmap) {
        // The old bitmap's pixels are freed unless it is the same object, so setting the same
        // bitmap again does nothing.
        if (frameBitmap != null && frameBitmap != bitmap && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
        frameBitmap = bitmap;
    }

    void setFrameLoader(FrameScriptPlayer loader) {
        // The old loader is released unless it is the one passed in; null also clears the
        // renderer's clips.
        if (frameLoader != null && frameLoader != loader) {
            frameLoader.release();
        }
        frameLoader = loader;
        if (loader == null) {
            renderer.setClips(null, null);
        }
    }

    void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    void setStickers(List<StickerItem> stickers) {
        // Every sticker now in the timeline is removed and released before the new list is
        // appended.
        for (TimedSource s : timeline) {
            if (s instanceof StickerItem) {
                timeline.remove(s);
                ((StickerItem) s).releaseSource();
            }
        }
        if (stickers != null) {
            timeline.addAll(stickers);
        }
    }

    void setCompositeListener(SurfaceDrawer.CompositeListener listener) {
        // The listener is registered as a composer source; replacing it unregisters the previous
        // one.
        if (compositeListener != null) {
            surfaceComposer.removeSource(compositeListener);
        }
        compositeListener = listener;
        if (listener != null) {
            surfaceComposer.addSource(listener);
        }
    }

    void setProject(String project) {
        this.project = project;
    }

    void setScale(float scale) {
        renderer.setScaleFactor(scale);
    }

    void setStartTime(long time) {
        startTime = time;
    }

    void setCurrentTime(long time) {
        currentTime = time;
    }

    void setTotalDuration(long duration) {
        totalDuration = duration;
    }

    // ---- filter and effect

    public void setFilter(Filter filter) {
        this.filter = filter;
        // Stored now so setupVideoPlayer uses it if the player is built later.
        post(new VideoApplyFilterTask(this, filter));
    }

    /** GL thread. */
    void applyFilter(Filter filter) {
        // Only the filter pass takes a filter; before a video is set the source is null and
        // nothing changes.
        if (source instanceof FilterFboRenderer) {
            ((FilterFboRenderer) source).setFilter(filter);
            source.setStrength(filterIntensity);
        }
    }

    public void setFilterIntensity(float intensity) {
        // Example: 1.4 becomes 1 and -0.2 becomes 0. Unlike setFilter, this applies on the
        // caller's thread straight away.
        filterIntensity = Math.max(0f, Math.min(1f, intensity));
        if (source != null) {
            source.setStrength(filterIntensity);
        }
        renderQueue.requestRender();
    }

    public float getFilterIntensity() {
        return filterIntensity;
    }

    public String getFilterDisplayName() {
        // Falls back to the default name when no filter is set.
        return filter != null ? filter.getFilterName() : Filter.DEFAULT_FILTER_NAME;
    }

    /** Swaps the motion effect by name ("normal" or empty removes it). */
    public void setFilterName(String name) {
        filterName = name;
        post(new ApplyEffectTask(this));
    }

    /** A null effect means the named effect could not be made: the name is dropped. */
    void applyEffect(Effect newEffect) {
        if (newEffect == null) {
            // With the name dropped, isFilterRunning reports false and setupVideoPlayer does not
            // try the effect again.
            filterName = null;
        } else {
            effect = newEffect;
            renderer.setEffect(newEffect);
        }
    }

    public String getFilterKey() {
        return filterName;
    }

    public boolean isFilterRunning() {
        // True only for a real effect name whose current effect is a TouchEffect.
        return !TextUtils.isEmpty(filterName) && !"normal".equals(filterName) && effect instanceof TouchEffect;
    }

    /** Goes to the motion effect in turn with the effect changes queued before it. */
    public void setEffectStrength(float value) {
        // The queued task carries the value, so it lands after any ApplyEffectTask posted earlier.
        effectStrength = Math.max(0f, Math.min(1f, value));
        post(new StrengthTask(this, effectStrength));
    }

    /** GL thread: a new effect starts with its own strength, so this comes after it. */
    void applyEffectStrength(float value) {
        effectStrength = value;
        // Only a TouchEffect takes a strength; the value is kept either way.
        if (effect instanceof TouchEffect) {
            effect.setStrength(value);
        }
        renderQueue.requestRender();
    }

    public float getEffectStrength() {
        return effectStrength;
    }

    public void setPosition(PointF point) {
        position = point;
        // The renderer shows the point at once; the posted task applies it to the layer on the GL
        // thread.
        renderer.setTouchPoint(point);
        post(new ApplyLayerParamTask(this));
    }

    public PointF getPositionValue() {
        // A point touched in the editor wins over the one set here.
        PointF touched = renderer.getTouchPoint();
        return touched != null ? touched : position;
    }

    public void setScriptSteps(List<ListPackage<PointF>> steps) {
        // A new ArrayList so later changes to the caller's list do not reach the stored tracks.
        scriptSteps = steps != null ? new ArrayList<>(steps) : null;
        renderer.setTouchPaths(steps);
        post(new PathTask(this));
    }

    /** Tracks drawn in the effect editor, else the ones set; always an ArrayList. */
    public ArrayList<ListPackage<PointF>> getScriptSteps() {
        ArrayList<ListPackage<PointF>> touched = renderer.getTouchPaths();
        // Drawn tracks win; with none drawn and none set, the empty list from the renderer is
        // returned.
        if (!touched.isEmpty() || scriptSteps == null) {
            return touched;
        }
        return new ArrayList<>(scriptSteps);
    }

    /** GL thread: hands the tracks to the track effect on the chain. */
    void applyScriptSteps() {
        Effect e = effect;
        // Walks the decorator chain and stops at the first effect that is not a decorator; each
        // track effect met gets the tracks when they are set.
        while (e instanceof EffectDecorator) {
            if (e instanceof PointPathEffect && scriptSteps != null) {
                ((PointPathEffect) e).setPaths(scriptSteps);
            }
            e = ((EffectDecorator) e).getNext();
        }
        renderQueue.requestRender();
    }

    /** The painted effect region (a mask image path). */
    public void setTextContent(String path) {
        textContent = path;
        post(new ApplyFilterParamTask(this));
    }

    // ---- matting

    /** Matting material and play method; no material removes the layer. */
    public void setAssetPath(String id, String path, String method) {
        mattingId = id;
        directoryPath = path;
        assetPath = method;
        // An empty path means no material, so the layer is removed instead of applied.
        if (TextUtils.isEmpty(path)) {
            post(new RemoveTextEffectTask(this));
        } else {
            post(new ApplyTextTask(this, path, method));
        }
    }

    public String getMattingId() {
        return mattingId;
    }

    // ---- frame

    public void setPictureFrame(PictureFrame frame) {
        pictureFrame = frame;
        renderer.setPictureFrame(frame);
        renderQueue.requestRender();
    }

    public PictureFrame getPictureFrame() {
        // A copy, so callers cannot change the live frame; the rotation is cast to int, so 89.7
        // degrees becomes 89.
        PictureFrame frame = new PictureFrame(pictureFrame);
        frame.setFilterPercent(filterIntensity);
        frame.setEffectId(filterName);
        frame.setEffectPercent(effectStrength);
        frame.setRotation((int) renderer.getRotationAngle());
        return frame;
    }

    public void setPictureFrameRecord(PictureFrameRecord record) {
        renderer.restoreRecord(record);
        renderQueue.requestRender();
    }

    public PictureFrameRecord getRecordPictureFrame() {
        return renderer.getRecord();
    }

    public void setScript(String id, String dir, List<FrameScriptModel> scripts) {
        scriptId = id;
        post(new UpdateListTask(this, dir, scripts));
    }

    public String getScriptId() {
        return scriptId;
    }

    public void setTransform(float[] transform) {
        renderer.setTransform(transform);
        renderQueue.requestRender();
    }

    public RectF getRenderRect() {
        return renderer.getBounds();
    }

    public float[] getWorkSize() {
        return renderer.getWorkSize();
    }

    public float[] getVideoSize() {
        return renderer.getVideoSize();
    }

    public float[] getVideoPosition() {
        return renderer.getVideoPosition();
    }

    /** The picture's rotation in degrees. */
    public float getProgress() {
        return renderer.getRotationAngle();
    }

    // ---- texts and stickers

    public void addEffect(EffectText text) {
        if (text != null) {
            post(new AddMediaTask(this, text));
        }
    }

    public void removeEffect(EffectText text) {
        if (text != null) {
            post(new RemoveMediaTask(this, text));
        }
    }

    /** Loads the sticker's frames and centres it in the view; null if they cannot be read. */
    public StickerItem addSticker(NetStickerModel model, String path) {
        // The view size sets the centre, so stickers added before onSurfaceChanged are centred on
        // zero sizes.
        StickerItem item = RendererSupport.centredSticker(model, path, viewWidth, viewHeight);
        if (item == null) {
            return null;
        }
        post(new AddMediaTask(this, item));
        return item;
    }

    public void removeSticker(StickerItem item) {
        if (item != null) {
            post(new RemoveMediaTask(this, item));
        }
    }

    public void removeStickers() {
        // Each removal is posted, so the stickers stay in the timeline until those tasks run.
        for (TimedSource s : timeline) {
            if (s instanceof StickerItem) {
                removeSticker((StickerItem) s);
            }
        }
    }

    public int getStickerCount() {
        return RendererSupport.countStickers(timeline);
    }

    /** Recording length: the video's, else the longest cycle of effects, frame, texts, stickers. */
    public long computeDuration() {
        // The video's length wins. Without one, the longest source counts: an effect of 3000,
        // clips of 5000 and a sticker of 2000 give 5000.
        long total = getVideoDuration();
        if (total <= 0) {
            total = effect != null ? effect.getDuration() : 0;
            total = Math.max(total, renderer.getClipDuration());
            for (TimedSource s : timeline) {
                total = Math.max(total, s.getDuration());
            }
        }
        setTotalDuration(total);
        // Each text plays whole cycles of its animation within the total (a text longer than the
        // clip plays its own cycle).
        for (TimedSource s : timeline) {
            if (s instanceof EffectText) {
                ((EffectText) s).setDuration(Math.max(total, s.getDuration()));
            }
        }
        renderQueue.requestRender();
        return total;
    }

    // ---- touch

    public void setRenderFlag(Boolean enabled) {
        // A null value counts as false.
        touchEnabled = enabled != null && enabled;
    }

    public TouchHandler getRenderer() {
        return touchEnabled ? renderer : null;
    }

    public StudioRenderer getRendererCopy() {
        return renderer;
    }

    // ---- recording and reset

    public int getState() {
        return state;
    }

    public void setRecordListener(GLView.RecordingListener listener) {
        recordListener = listener;
    }

    /** Starts recording into the recorder, or stops with null; runs on the GL thread. */
    public void postIfReady(VideoRecorder recorder) {
        // The recorder is kept for MSG_COMPLETED; its handler is set before start so every message
        // reaches the main thread, and computeDuration refreshes the total used for the percent.
        this.recorder = recorder;
        if (recorder != null) {
            recorder.setHandler(mainHandler);
            computeDuration();
            post(new StartCompositeTask(this, recorder));
        } else {
            post(new StopCompositeTask(this));
        }
        renderQueue.requestRender();
    }

    /** Back to the starting state (no video, effects, texts or stickers). */
    public void postRefresh() {
        post(new ResetStateTask(this));
        renderQueue.requestRender();
    }

    void onRecordMessage(Message msg) {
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
                // Completion counts only if the recorder stops cleanly; otherwise the listener
                // hears onFailed. The stop task is posted either way.
                boolean ok = current != null && current.stopRecorder();
                post(new StopCompositeTask(this));
                if (listener != null) {
                    if (ok) {
                        listener.onRecordCompleted();
                    } else {
                        listener.onFailed();
                    }
                }
                break;
            case VideoRecorder.MSG_FAILED:
                // A failure also stops compositing, so the state returns to idle.
                post(new StopCompositeTask(this));
                if (listener != null) {
                    listener.onFailed();
                }
                break;
            default:
                break;
        }
    }

    static final class PathTask implements Runnable {
        final VideoStudioRenderer owner;

        PathTask(VideoStudioRenderer owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.applyScriptSteps();
        }
    }

    static final class StrengthTask implements Runnable {
        final VideoStudioRenderer owner;
        final float strength;

        StrengthTask(VideoStudioRenderer owner, float strength) {
            this.owner = owner;
            this.strength = strength;
        }

        @Override
        public void run() {
            owner.applyEffectStrength(strength);
        }
    }

    static final class RecordResultHandler extends Handler {
        final VideoStudioRenderer owner;

        RecordResultHandler(VideoStudioRenderer owner) {
            // Main looper, so onRecordMessage and the listener calls run on the UI thread.
            super(Looper.getMainLooper());
            this.owner = owner;
        }

        @Override
        public void handleMessage(Message msg) {
            owner.onRecordMessage(msg);
        }
    }
}
