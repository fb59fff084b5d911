/*
 * Photo editing view that owns a PhotoStudioRenderer and exposes its features as mostly one-line
 * delegations: picture frame, filters, dynamic effects, text, stickers, tracks, touch and
 * recording. init runs from each constructor, so the renderer exists before any other method is
 * called. Recording uses the same renderer: startRecorder attaches a VideoRecorder, and
 * stopRecorder or onStop releases and detaches it.
 */
package com.leo.post.studio;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.leo.network.model.FrameScriptModel;
import com.leo.network.model.NetStickerModel;
import com.leo.post.model.ListPackage;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.PictureFrame;
import com.leo.post.model.editor.PictureFrameRecord;
import com.leo.post.util.AppLogger;

import java.util.List;

public class GLStudioView extends GLView {

    private static final String TAG = GLStudioView.class.getSimpleName();
    /**
     * Non-null after construction because every constructor calls init, and all delegating methods
     * rely on that.
     */
    private PhotoStudioRenderer mRenderer = null;
    private com.leo.post.composite.VideoRecorder mRecorder = null;
    /**
     * Holds the last frame passed to setPictureFrame, or a blank one after reset; getPictureFrame
     * reads from the renderer, not from this field.
     */
    private PictureFrame mPictureFrame = new PictureFrame();

    public GLStudioView(Context context) {
        super(context);
        init();
    }

    public GLStudioView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GLStudioView(Context context, AttributeSet attrs, int defStyle) {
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
        // Stopping the view also ends any recording in progress and releases the recorder.
        stopRecorder();
    }

    @Override
    public void onDestory() {
        super.onDestory();

    }

    /**
     * Does nothing while the renderer reports state 34 or while a recorder is already attached, so
     * at most one recorder is active. The recorder takes the view's current width and height,
     * which are 0 by 0 if this runs before layout.
     */
    public void startRecorder(String outputPath) {
        if (mRenderer.getState() == 34
                || mRecorder != null) {
            return;
        }

        mRecorder = new com.leo.post.composite.VideoRecorder(getWidth(), getHeight());
        AppLogger.debugArgs(TAG, "log = " + getWidth(), " hegith = " + getHeight());

        mRenderer.setWatermark(0, 0, 0, 0);
        mRecorder.setOutputPath(outputPath);
        // The recorder is attached last, so the renderer only ever receives it with its output
        // path already set.
        mRenderer.setRecorder(mRecorder);
    }

    /**
     * Returns false when no recorder is attached, and true after releasing and detaching one. The
     * field is cleared first, so a second call returns false at once.
     */
    public boolean stopRecorder() {
        if (mRecorder == null) {
            return false;
        }

        mRecorder.release();
        mRecorder = null;
        mRenderer.setRecorder(null);

        return true;
    }

    /**
     * Same as calling with update true, so the frame's filter settings are applied too.
     */
    public void setPictureFrame(PictureFrame pictureFrame) {
        setPictureFrame(pictureFrame, true);
    }

    /**
     * A null frame is ignored. With update true, the frame's photo filter is passed to setFilter
     * even when it is null, and the intensity is applied only for a non-null filter. A non-empty
     * effect id is applied whatever update says.
     */
    public void setPictureFrame(PictureFrame pictureFrame, boolean update) {
        if (pictureFrame == null) {
            return;
        }
        mPictureFrame = pictureFrame;
        mRenderer.setPictureFrame(pictureFrame);

        if (update) {
            Filter filter = pictureFrame.getPhotoFilter();
            mRenderer.setFilter(filter);
            if (filter != null) {
                mRenderer.setFilterIntensity(pictureFrame.getFilterPercent());
            }
        }

        String effectId = pictureFrame.getEffectId();
        if (!TextUtils.isEmpty(effectId)) {
            mRenderer.changeEffect(effectId);
        }
    }

    public PictureFrame getPictureFrame() {
        return mRenderer.getPictureFrame();
    }

    public int getStickerCount() {
        return mRenderer.getStickerCount();
    }

    public void setRecord(PictureFrameRecord pictureFrameRecord) {
        if (pictureFrameRecord != null) {
            // A null record is ignored; otherwise the renderer restores its state from it.
            mRenderer.restoreRecord(pictureFrameRecord);
        }
    }

    /**
     * Registers the new renderer both as the drawing renderer, with render mode 0, and as a loop
     * listener.
     */
    private void init() {
        mRenderer = new PhotoStudioRenderer(this);
        setRenderer(mRenderer);
        setRenderMode(0);
        addOnLoopAvalibleListener(mRenderer);
    }

    public void release() {

    }

    public void setSourcePath(String sourcePath) {

        mRenderer.setSourcePath(sourcePath);
    }

    public void loadRegion(String path) {

        mRenderer.loadRegion(path);
    }

    public void loadDynamicEffectRegionPath(String path) {

        mRenderer.loadDynamicEffectRegionPath(path);
    }

    public void loadMashup(String md5, String assetPath, String path) {
        mRenderer.setAssetPath(md5, assetPath, path);
    }

    public void setDynamicEffectPoint(PointF point) {

        mRenderer.setPosition(point);
    }

    public PointF getDynamicEffectPoint() {

        return mRenderer.getDynamicPoint();
    }

    public List<ListPackage<PointF>> getTrackPoint() {

        return mRenderer.getTrackPoints();
    }

    public void loadRenderStudioTranslate(float[] transform) {

        mRenderer.setTransform(transform);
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

        // Casts the renderer's rotation to int and negates it; for example, a rotation of 90 is
        // reported as -90.
        return -(int) mRenderer.getRotation();
    }

    public void addText(EffectText effectText) {

        mRenderer.addText(effectText);
    }

    public void removeText(EffectText effectText) {
        mRenderer.removeText(effectText);
    }

    public StickerItem addSticker(NetStickerModel stickerRequest, String stickerPath) {
        return mRenderer.addSticker(stickerRequest, stickerPath);
    }

    public void reCalculateDuration() {
        mRenderer.computeDuration();
    }

    public void removeSticker(StickerItem StickerHolder) {
        mRenderer.removeSticker(StickerHolder);
    }

    public void removeAllSticker() {
        mRenderer.removeAllStickers();
    }

    public TouchHandler getGestureOperation() {

        return mRenderer.getTouchHandler();
    }

    public void loadDynamicPhotoFrame(String s, String bundlePath, List<FrameScriptModel> trackPoint) {

        mRenderer.setScript(s, bundlePath, trackPoint);
    }

    public RectF getVideoBound() {
        return mRenderer.getVideoBound();
    }

    public PictureFrameRecord getRecord() {
        return mRenderer.getRecord();
    }

    public void setEffectTrack(List<ListPackage<PointF>> mPoints) {
        mRenderer.setEffectTrack(mPoints);
    }

    public void loadFilter(Filter filter) {
        mRenderer.setFilter(filter);
    }

    public void loadFrameSequential(String bundlePath, String filterId) {
        mRenderer.loadFrameSequential(bundlePath, filterId);
    }

    public void exchangePlay(String effectId) {
        mRenderer.exchangePlay(effectId);
    }

    public void changeDynamic(String filterName) {
        mRenderer.changeEffect(filterName);
    }

    public void setFilterPrecent(float percent) {
        mRenderer.setFilterIntensity(percent);
    }

    public float getFilterPrecent() {
        return mRenderer.getFilterIntensity();
    }

    public String getFilterName() {
        return mRenderer.getFilterName();
    }

    public void setDynamicPrecent(float percent) {
        mRenderer.setEffectStrength(percent);
    }

    public float getDynamicPrecent() {
        return mRenderer.getEffectStrength();
    }

    public String getDynamicEffectId() {
        return mRenderer.getEffectId();
    }

    public String getDynamicPhotoFrameId() {
        return mRenderer.getPhotoFrameId();
    }

    public String getMattingId() {
        return mRenderer.getMattingId();
    }

    public String getMattingMethod() {
        return mRenderer.getMattingMethod();
    }

    public boolean getCurrentEffectEdit() {
        return mRenderer.isEffectEditing();
    }

    public void reset() {
        // Resets the renderer and replaces the cached frame with a blank PictureFrame.
        mRenderer.reset();
        mPictureFrame = new PictureFrame();
    }

    public boolean isEmpty() {
        return mRenderer.isEmpty();
    }

    public void setAllowTouch(boolean allowTouch) {
        mRenderer.setTouchEnabled(allowTouch);
    }

    public void setOnRecordingProgressListener(RecordingListener listener) {
        mRenderer.setRecordListener(listener);
    }

    public StudioRenderer getRenderStudio() {

        // Returns the renderer's StudioRenderer, which EffectLayout forwards touch events to.
        return mRenderer.getRenderStudio();
    }
}
