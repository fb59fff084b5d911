/*
 * Wraps one CameraStudioRenderer in a GL view and forwards nearly all of its work to that
 * renderer. This covers the source to show (the live camera for a null path, otherwise a file),
 * the filter, the motion effect, the matting overlay, dynamic frame clips, texts, stickers and
 * recording. Camera controls act on the android.hardware.Camera the renderer holds, and they do
 * nothing, or answer at once, when there is none. Frames are drawn only on request, so methods
 * that change the studio's frame, clips or record call requestRender. Source closing and sticker
 * release are queued through the renderer's post, and camera notifications reach listeners on the
 * main thread through mMainHandler.
 */
package com.leo.post.preview;

import android.content.Context;
import android.graphics.RectF;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;
import com.leo.post.studio.AnimatedBitmapSource;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLView;
import com.leo.post.studio.StickerItem;
import com.leo.post.studio.StudioRenderer;
import com.leo.post.studio.CameraStudioRenderer;
import com.leo.post.studio.TimedSource;
import com.leo.post.studio.TouchHandler;

import java.util.List;

/**
 * The camera screen's canvas: live camera preview (or a chosen photo/video) with filter, motion
 * effect, matting, dynamic frame, texts and stickers, drawn by CameraStudioRenderer. Also the camera's
 * controls (flash, front/back, focus, zoom, picture) and preview recording.
 */
public class GLPreviewView extends GLView {

    /** Told whether the camera could be opened (no permission or no camera when not). */
    public interface PermissionCallback {
        void onNoPermission();

        void onSuccess();
    }

    /** Told where a taken picture was saved. */
    public interface PhotoSavedListener {
        void onPictureSaved(String path);
    }

    /**
     * Created once in init and never replaced; every camera, source and studio call goes through
     * it.
     */
    private CameraStudioRenderer mRenderer = null;
    private PictureFrame mPictureFrame = new PictureFrame();
    private PermissionCallback mPermissionCallback = null;
    private String mPhotoFrameId = null;
    /**
     * Set on the caller's thread and cleared from the picture callback, so it is volatile to keep
     * reads on other threads current.
     */
    private volatile boolean mTakingPhoto = false;
    /**
     * Holds the last requested state even when no camera is open or torch is unsupported, so
     * isFlashOn reports the request, not the hardware.
     */
    private boolean mFlashOn = false;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public GLPreviewView(Context context) {
        super(context);
        init();
    }

    public GLPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLPreviewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mRenderer = new CameraStudioRenderer(this);
        setRenderer(mRenderer);
        // Frames are drawn only when requestRender is called, which is why the methods that change
        // the studio call it.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
        addOnLoopAvalibleListener(mRenderer);
    }

    // ---- lifecycle

    /** Reopens the camera (or the chosen file). */
    public void resume() {
        // Setting the renderer's own current path again reopens whatever was showing: the camera
        // for null, otherwise the same file.
        mRenderer.setSourcePath(mRenderer.getSourcePath());
    }

    /** Lets go of the camera or player while the screen is hidden. */
    public void pause() {
        // Closing is queued through the renderer instead of being called directly, so it runs in
        // order with the renderer's other work.
        mRenderer.post(new CloseSourceRunnable(mRenderer));
    }

    public void setOnNoCameraPermissionListener(PermissionCallback callback) {
        mPermissionCallback = callback;
    }

    /** Called by the renderer from the GL thread; the callback runs on the main thread. */
    public void notifyNoPermission() {
        // Copied to a local so a listener that is replaced or cleared in between cannot leave the
        // posted runnable with a null target.
        final PermissionCallback callback = mPermissionCallback;
        if (callback != null) {
            mMainHandler.post(new PermissionRunnable(callback, false));
        }
    }

    /** Called by the renderer from the GL thread once the camera previews; the callback runs on the main thread. */
    public void notifyCameraOpened() {
        final PermissionCallback callback = mPermissionCallback;
        if (callback != null) {
            mMainHandler.post(new PermissionRunnable(callback, true));
        }
    }

    /**
     * Recording progress is reported through the renderer's record listener.
     */
    public void setOnRecordingProgressListener(RecordingListener listener) {
        mRenderer.setRecordListener(listener);
    }

    // ---- camera

    public boolean isPreview() {
        return mRenderer.isPreview();
    }

    public boolean isTakingPhoto() {
        return mTakingPhoto;
    }

    public boolean isFacingFont() {
        return mRenderer.getFacing() == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    public void exchangeCamera() {
        // Flips between front and back, based on the renderer's current facing.
        mRenderer.setFacing(isFacingFont() ? Camera.CameraInfo.CAMERA_FACING_BACK
                : Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public void switchFlash(boolean on) {
        mFlashOn = on;
        Camera camera = mRenderer.getCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            // getSupportedFlashModes returns null on a camera without flash control, hence the
            // null check; an unsupported mode leaves the camera untouched.
            List<String> modes = parameters.getSupportedFlashModes();
            String mode = on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF;
            if (modes != null && modes.contains(mode)) {
                parameters.setFlashMode(mode);
                camera.setParameters(parameters);
            }
        }
    }

    public boolean isFlashOn() {
        return mFlashOn;
    }

    /** Preview size {width, height}, or the view's size without a camera. */
    public int[] getPreviewSize() {
        Camera camera = mRenderer.getCamera();
        if (camera != null) {
            Camera.Size size = camera.getParameters().getPreviewSize();
            return new int[]{size.width, size.height};
        }
        // Without a camera the view's own size is returned, for example 1080 by 1920 on a
        // full-screen view.
        return new int[]{getWidth(), getHeight()};
    }

    /** Degrees the camera image must turn to stand upright. */
    public float getCameraRotation() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mRenderer.getFacing(), info);
        // The orientation is one of 0, 90, 180 or 270 degrees.
        return info.orientation;
    }

    public void cameraFocus(Camera.AutoFocusCallback callback) {
        Camera camera = mRenderer.getCamera();
        // Skipped while a picture is in progress; autoFocus throws when the preview is not
        // running, and that is caught and ignored.
        if (camera != null && !mTakingPhoto) {
            try {
                camera.autoFocus(callback != null ? callback : new NoOpFocusCallback());
            } catch (RuntimeException e) {
                // focus not supported in this state
            }
        }
    }

    /** Multiplies the zoom by scale (pinch), within the camera's range. */
    public void cameraScaleBy(float scale) {
        Camera camera = mRenderer.getCamera();
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        if (!parameters.isZoomSupported()) {
            return;
        }
        int max = parameters.getMaxZoom();
        int zoom = parameters.getZoom();
        // Zoom steps are integers, so a small factor can round back to the same step: zoom 10
        // times 1.04 is 10.4, which rounds to 10, and the next line bumps it to 11. From 0 the
        // base is taken as 1, so 0 times 1.5 rounds to 2.
        int next = Math.round(Math.max(1, zoom) * scale);
        if (scale > 1f && next == zoom) {
            next = zoom + 1;
        }
        // Clamped to the range 0 to getMaxZoom; for example, zoom 3 times 0.1 rounds to 0 and
        // stays there.
        parameters.setZoom(Math.max(0, Math.min(max, next)));
        camera.setParameters(parameters);
    }

    /** Takes a picture; the callback gets the JPEG. Blocks the calling thread only for the request. */
    public void takePicture(Camera.PictureCallback callback) {
        Camera camera = mRenderer.getCamera();
        // With no camera the callback is answered at once with null data, so callers always hear
        // back.
        if (camera == null) {
            if (callback != null) {
                callback.onPictureTaken(null, null);
            }
            return;
        }
        // Set before the request so that cameraFocus stays off; it is cleared by
        // PictureDoneCallback, or here before rethrowing if takePicture throws.
        mTakingPhoto = true;
        try {
            camera.takePicture(null, null, new PictureDoneCallback(this, callback));
        } catch (RuntimeException e) {
            mTakingPhoto = false;
            throw e;
        }
    }

    void onPictureDone() {
        mTakingPhoto = false;
    }

    public void stopPreview() {
        mRenderer.stopPreview();
    }

    /** Back to the live camera after a photo or file was shown. */
    public void resumeToPreview() {
        // A null source means the live camera.
        mRenderer.setSourcePath(null);
    }

    /** Leaves the camera closed (while another screen picks a file). */
    public void doNotPreview() {
        mRenderer.post(new CloseSourceRunnable(mRenderer));
    }

    // ---- source and recording

    public void setSourcePath(String path) {
        mRenderer.setSourcePath(path);
    }

    public void setNeedToCutVideoDuration(boolean cut) {
        // The cut flag is passed to the renderer as its looping setting.
        mRenderer.setLooping(cut);
    }

    public void startPreviewRecorder(String path) {
        mRenderer.startRecorder(path);
    }

    public void notifyStopPreviewRecorder() {
        mRenderer.stopRecorder();
    }

    // ---- picture frame, filter, effect

    public void setPictureFrame(PictureFrame pictureFrame) {
        setPictureFrame(pictureFrame, true);
    }

    public void setPictureFrame(PictureFrame pictureFrame, boolean update) {
        // A null frame is ignored and the previous one is kept.
        if (pictureFrame == null) {
            return;
        }
        mPictureFrame = pictureFrame;
        mRenderer.getRenderStudio().setPictureFrame(pictureFrame);
        // With update false the current filter and intensity are kept; the intensity is only
        // applied when the frame carries a filter.
        if (update) {
            Filter filter = pictureFrame.getVideoFilter();
            mRenderer.setFilter(filter);
            if (filter != null) {
                mRenderer.setFilterIntensity(pictureFrame.getFilterPercent());
            }
        }
        // An empty effect id leaves the current effect in place rather than clearing it; reset is
        // what clears it.
        if (!TextUtils.isEmpty(pictureFrame.getEffectId())) {
            mRenderer.setEffectName(pictureFrame.getEffectId());
        }
        requestRender();
    }

    public PictureFrame getPictureFrame() {
        // Built from the stored frame, then overwritten with the renderer's live filter intensity,
        // effect and effect strength, so slider changes made after setPictureFrame are included.
        PictureFrame frame = new PictureFrame(mPictureFrame);
        frame.setFilterPercent(mRenderer.getFilterIntensity());
        frame.setEffectId(mRenderer.getEffectName());
        frame.setEffectPercent(mRenderer.getEffectStrength());
        return frame;
    }

    public void loadFilter(Filter filter) {
        mRenderer.setFilter(filter);
    }

    public String getFilterName() {
        Filter filter = mRenderer.getFilter();
        // Without a filter the default filter name is reported.
        return filter != null ? filter.getFilterName() : Filter.DEFAULT_FILTER_NAME;
    }

    public float getFilterPrecent() {
        return mRenderer.getFilterIntensity();
    }

    public void setFilterPrecent(float percent) {
        mRenderer.setFilterIntensity(percent);
    }

    public void changeDynamic(String name) {
        mRenderer.setEffectName(name);
    }

    public float getDynamicPrecent() {
        return mRenderer.getEffectStrength();
    }

    public void setDynamicPrecent(float percent) {
        mRenderer.setEffectStrength(percent);
    }

    public String getDynamicEffectId() {
        return mRenderer.getEffectName();
    }

    public void loadDynamicPhotoFrame(String id, String dir, List<FrameScriptModel> scripts) {
        // The id is only kept here for getDynamicPhotoFrameId; the renderer receives the directory
        // and the scripts.
        mPhotoFrameId = id;
        mRenderer.getRenderStudio().setClips(dir, scripts);
        requestRender();
    }

    public String getDynamicPhotoFrameId() {
        return mPhotoFrameId;
    }

    public void loadMashup(String id, String path, String method) {
        mRenderer.setOverlay(id, path, method);
    }

    public String getMattingId() {
        return mRenderer.getMattingId();
    }

    public String getMattingMethod() {
        // Returns the overlay config, which is the method passed to loadMashup.
        return mRenderer.getOverlayConfig();
    }

    public PictureFrameRecord getRecord() {
        return mRenderer.getRenderStudio().getRecord();
    }

    public void setRecord(PictureFrameRecord record) {
        // A null record is ignored and the current state is kept.
        if (record != null) {
            mRenderer.getRenderStudio().restoreRecord(record);
            requestRender();
        }
    }

    // ---- texts and stickers

    public void addText(EffectText text) {
        // Skipped when the text is already on the timeline, so adding it twice does not draw it
        // twice.
        if (text != null && !mRenderer.timelineContains(text)) {
            mRenderer.addSource(text);
        }
    }

    public void removeText(EffectText text) {
        mRenderer.removeSource(text);
    }

    /** Loads the sticker's frames and centres it; null if they cannot be read. */
    public StickerItem addSticker(NetStickerModel model, String path) {
        AnimatedBitmapSource frames = new AnimatedBitmapSource();
        // prepare runs only after a successful load; a failed load adds nothing.
        if (!frames.load(path)) {
            return null;
        }
        frames.prepare();
        StickerItem item = new StickerItem(model, frames);
        int[] size = new int[2];
        frames.getSize(size);
        // Centred using the frame size; for example, a 1080 by 1920 view with 400 by 300 frames
        // gives the position 340, 810.
        item.setPosition((getWidth() - size[0]) / 2f, (getHeight() - size[1]) / 2f);
        mRenderer.addSource(item);
        return item;
    }

    public void removeSticker(StickerItem item) {
        if (item != null) {
            // Taken off the timeline before the release is queued, so nothing draws the sticker
            // once its frames are freed.
            mRenderer.removeSource(item);
            mRenderer.post(new ReleaseStickerRunnable(item));
        }
    }

    // ---- geometry and touch

    public float[] getVideoSize() {
        return mRenderer.getRenderStudio().getVideoSize();
    }

    public float[] getVideoPosition() {
        return mRenderer.getRenderStudio().getVideoPosition();
    }

    public int getRotationAngle() {
        // The studio angle is negated and truncated to whole degrees; for example, 30.7 gives -30.
        return -(int) mRenderer.getRenderStudio().getRotationAngle();
    }

    public RectF getVideoBound() {
        return mRenderer.getRenderStudio().getBounds();
    }

    public TouchHandler getGestureOperation() {
        return mRenderer.getRenderStudio();
    }

    public StudioRenderer getRenderStudio() {
        return mRenderer.getRenderStudio();
    }

    /** Clears effect, matting, dynamic frame, texts and stickers and the picture's transform. */
    public void reset() {
        mRenderer.setEffectName(null);
        mRenderer.setOverlay(null, null, null);
        mPhotoFrameId = null;
        StudioRenderer studio = mRenderer.getRenderStudio();
        studio.setClips(null, null);
        studio.resetTransform();
        // Stickers go through removeSticker so their frames are released; clearSources then drops
        // the texts and any other sources left.
        for (TimedSource source : mRenderer.getTimeline()) {
            if (source instanceof StickerItem) {
                removeSticker((StickerItem) source);
            }
        }
        mRenderer.clearSources();
        // A new default frame replaces the old one both in this view and in the studio.
        mPictureFrame = new PictureFrame();
        studio.setPictureFrame(mPictureFrame);
        requestRender();
    }

    /**
     * Carries which of the two callbacks to run once it reaches the main thread.
     */
    static final class PermissionRunnable implements Runnable {
        final PermissionCallback callback;
        final boolean opened;

        PermissionRunnable(PermissionCallback callback, boolean opened) {
            this.callback = callback;
            this.opened = opened;
        }

        @Override
        public void run() {
            if (opened) {
                callback.onSuccess();
            } else {
                callback.onNoPermission();
            }
        }
    }

    static final class CloseSourceRunnable implements Runnable {
        final CameraStudioRenderer renderer;

        CloseSourceRunnable(CameraStudioRenderer renderer) {
            this.renderer = renderer;
        }

        @Override
        public void run() {
            renderer.closeSource();
        }
    }

    /** Frees a removed sticker's frames on the GL thread, after its last draw. */
    static final class ReleaseStickerRunnable implements Runnable {
        final StickerItem item;

        ReleaseStickerRunnable(StickerItem item) {
            this.item = item;
        }

        @Override
        public void run() {
            item.releaseSource();
        }
    }

    /**
     * Used in place of a null focus callback passed to cameraFocus.
     */
    static final class NoOpFocusCallback implements Camera.AutoFocusCallback {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    }

    static final class PictureDoneCallback implements Camera.PictureCallback {
        final GLPreviewView view;
        final Camera.PictureCallback callback;

        PictureDoneCallback(GLPreviewView view, Camera.PictureCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The flag is cleared before the caller's callback runs, so that callback can already
            // focus or take another picture.
            view.onPictureDone();
            if (callback != null) {
                callback.onPictureTaken(data, camera);
            }
        }
    }
}
