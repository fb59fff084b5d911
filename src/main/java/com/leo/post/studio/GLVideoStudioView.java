/*
 * Video editing view built around a VideoStudioRenderer, with many of the same methods as
 * GLStudioView so EffectLayout can drive either one. Almost every method forwards to a renderer
 * method, often under another name; for example, changeDynamic calls setFilterName and isEmpty
 * calls isShortDuration. Setting a source path also starts a background thread running
 * SaveThumbnailTask for an existing file. Recording is handed to the renderer through postIfReady.
 */
package com.leo.post.studio;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.post.model.ListPackage;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;

import java.io.File;
import java.util.List;

public class GLVideoStudioView extends GLView {


    private static final String TAG = GLVideoStudioView.class.getSimpleName();
    /**
     * Created in init from every constructor, so never null once the view is constructed.
     */
    private VideoStudioRenderer mRenderer = null;
    private com.leo.post.composite.VideoRecorder mRecorder = null;
    /**
     * Cached frame; getPictureFrame reads the renderer's frame, not this field.
     */
    private PictureFrame mPictureFrame = new PictureFrame();
    private GLView.RecordingListener mOnRecordingProgressListener = null;
    /**
     * Package-private and never assigned in this class after its null initializer, so
     * getThumbnailUri returns null until other code in the package sets it.
     */
    Uri mThumbnailUri = null;

    public GLVideoStudioView(Context context) {
        super(context);
        init();
    }

    public GLVideoStudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLVideoStudioView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();
        stopRecorder();
    }

    @Override
    public void onDestory() {
        super.onDestory();

    }

    /**
     * Returns early while the renderer reports state 34 or while a recorder already exists. Unlike
     * the photo view, the recorder reaches the renderer through postIfReady rather than a direct
     * setter, and only after its output path is set.
     */
    public void startRecorder(String outputPath) {
        if (mRenderer.getState() == 34
                || mRecorder != null) {
            return;
        }

        mRecorder = new com.leo.post.composite.VideoRecorder(getWidth(), getHeight());

        mRenderer.setWatermark(0, 0, 0, 0);
        mRecorder.setOutputPath(outputPath);
        mRenderer.postIfReady(mRecorder);
    }

    /**
     * Returns false when no recorder is attached. The cast gives the null argument the
     * VideoRecorder type for overload resolution, which detaches the recorder after its release.
     */
    public boolean stopRecorder() {
        if (mRecorder == null) {
            return false;
        }

        mRecorder.release();
        mRecorder = null;
        mRenderer.postIfReady((com.leo.post.composite.VideoRecorder) null);

        return true;
    }

    public void setPictureFrame(PictureFrame pictureFrame) {
        setPictureFrame(pictureFrame, true);
    }

    /**
     * A null frame is ignored. With update true, the frame's video filter (not its photo filter)
     * goes to setFilter, and the intensity follows only for a non-null filter. A non-empty effect
     * id is always applied through setFilterName.
     */
    public void setPictureFrame(PictureFrame pictureFrame, boolean update) {
        if (pictureFrame == null) {
            return;
        }
        mPictureFrame = pictureFrame;
        mRenderer.setPictureFrame(pictureFrame);
        if (update) {
            Filter filter = pictureFrame.getVideoFilter();
            mRenderer.setFilter(filter);
            if (filter != null) {
                mRenderer.setFilterIntensity(pictureFrame.getFilterPercent());
            }
        }

        String effectId = pictureFrame.getEffectId();
        if (!TextUtils.isEmpty(effectId)) {
            mRenderer.setFilterName(effectId);
        }
    }

    public PictureFrame getPictureFrame() {
        return mRenderer.getPictureFrame();
    }

    public void setRecord(PictureFrameRecord pictureFrameRecord) {
        if (pictureFrameRecord != null) {
            mRenderer.setPictureFrameRecord(pictureFrameRecord);
        }
    }

    /**
     * Runs from every constructor: creates the renderer, installs it for drawing with render mode
     * 0, and registers it as a loop listener.
     */
    private void init() {
        mRenderer = new VideoStudioRenderer(this);
        setRenderer(mRenderer);
        setRenderMode(0);
        addOnLoopAvalibleListener(mRenderer);
    }

    public void release() {

    }

    /**
     * The flag is passed straight to the renderer's setLooping.
     */
    public void setNeedToCutVideoDuration(boolean needToCutVideoDuration) {
        mRenderer.setLooping(needToCutVideoDuration);
    }

    /**
     * The renderer always gets the path, even an empty or missing one. A thumbnail thread starts
     * only when the path is non-empty and the file exists, and each such call starts a new thread.
     */
    public void setSourcePath(String sourcePath) {
        mRenderer.setVideoPath(sourcePath);
        if (!TextUtils.isEmpty(sourcePath) && new File(sourcePath).exists()) {
            new Thread(new SaveThumbnailTask(this, sourcePath)).start();
        }
    }

    public Uri getThumbnailUri() {
        return mThumbnailUri;
    }

    public boolean isHadVideo() {
        return mRenderer.hasVideo();
    }

    /**
     * Emptiness here is the renderer's isShortDuration result, not a count of items.
     */
    public boolean isEmpty() {
        return mRenderer.isShortDuration();
    }

    public float[] getWorkSize() {
        return mRenderer.getWorkSize();
    }

    public float[] getVideoSize() {
        return mRenderer.getVideoSize();
    }

    public float[] getVideoPosition() {
        return mRenderer.getVideoPosition();
    }

    public int getRotationAngle() {
        // Negates the int cast of the renderer's getProgress value; for example, 90 becomes -90.
        return -(int) mRenderer.getProgress();
    }

    public void addText(EffectText textHolder) {
        mRenderer.addEffect(textHolder);
    }

    public void removeText(EffectText textHolder) {
        mRenderer.removeEffect(textHolder);
    }

    public StickerItem addSticker(NetStickerModel stickerRequest, String stickerPath) {
        return mRenderer.addSticker(stickerRequest, stickerPath);
    }

    public void removeSticker(StickerItem stickerHolder) {
        mRenderer.removeSticker(stickerHolder);
    }

    public void reCalculateDuration() {
        mRenderer.computeDuration();
    }

    public TouchHandler getGestureOperation() {

        return mRenderer.getRenderer();
    }

    public void loadDynamicPhotoFrame(String s, String bundlePath, List<FrameScriptModel> trackPoint) {

        mRenderer.setScript(s, bundlePath, trackPoint);
    }

    public void loadDynamicEffectRegionPath(String path) {

        mRenderer.setTextContent(path);
    }

    public void loadMashup(String s, String assetPath, String path) {

        mRenderer.setAssetPath(s, assetPath, path);
    }

    public void setDynamicEffectPoint(PointF point) {

        mRenderer.setPosition(point);
    }

    public RectF getVideoBound() {
        return mRenderer.getRenderRect();
    }

    public PictureFrameRecord getRecord() {
        return mRenderer.getRecordPictureFrame();
    }

    public void loadFilter(Filter filter) {
        mRenderer.setFilter(filter);
    }

    public void changeDynamic(String filterName) {
        mRenderer.setFilterName(filterName);
    }

    public void setFilterPrecent(float percent) {
        mRenderer.setFilterIntensity(percent);
    }

    public float getFilterPrecent() {
        return mRenderer.getFilterIntensity();
    }

    public String getFilterName() {
        return mRenderer.getFilterDisplayName();
    }

    public void setDynamicPrecent(float percent) {
        mRenderer.setEffectStrength(percent);
    }

    public PointF getDynamicPoint() {
        return mRenderer.getPositionValue();
    }

    public List<ListPackage<PointF>> getTrackPoint() {
        return mRenderer.getScriptSteps();
    }

    public float getDynamicPrecent() {
        return mRenderer.getEffectStrength();
    }

    public String getDynamicEffectId() {
        return mRenderer.getFilterKey();
    }

    public String getDynamicPhotoFrameId() {
        return mRenderer.getScriptId();
    }

    public boolean getCurrentEffectEdit() {
        return mRenderer.isFilterRunning();
    }

    public void reset() {
        // Asks the renderer for a refresh through postRefresh and replaces the cached frame with a
        // blank PictureFrame.
        mRenderer.postRefresh();
        mPictureFrame = new PictureFrame();
    }

    public void setOnRecordingProgressListener(RecordingListener listener) {
        this.mRenderer.setRecordListener(listener);
        mOnRecordingProgressListener = listener;
    }

    public void setAllowTouch(Boolean resume) {
        mRenderer.setRenderFlag(resume);
    }

    public int getStickerCount() {

        return mRenderer.getStickerCount();
    }

    public void setEffectTrack(List<ListPackage<PointF>> mPoints) {
        mRenderer.setScriptSteps(mPoints);
    }

    public void removeAllSticker() {
        mRenderer.removeStickers();
    }

    public void loadRenderStudioTranslate(float[] transform) {
        mRenderer.setTransform(transform);
    }

    public StudioRenderer getRenderStudio() {
        // Returns the renderer's getRendererCopy result; EffectLayout forwards touch events to
        // whatever this returns.
        return mRenderer.getRendererCopy();
    }
}
