/*
 * Builds the video editor on top of BaseStudioActivity. onCreate inflates the layout, places it
 * full screen or at screen width, seeds it from the intent, and starts a background blur off the
 * main thread. Finish starts the GL recorder on videoPath, and the RecordingListener callbacks
 * then drive the first half of the progress bar and, on completion, login or upload. Frame and
 * effect choices open child editors, and onActivityResult feeds their returned offsets, points and
 * strength back into the GL view. The fields frameModel, translate and currentEffectId carry state
 * from launching a child editor to handling its result.
 */
package com.leo.post.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.AppDirs;
import com.leo.post.model.FrameModel;
import com.leo.post.model.ListPackage;
import com.leo.post.model.MattModel;
import com.leo.post.model.RemixModel;
import com.leo.post.model.StickerModel;
import com.leo.post.model.WorkItemModel;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectFactory;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.studio.GLView;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.effect.filter.VideoStudioLayout;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FileNameGenerator;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Video editor screen, the video twin of EditPhotoActivity: it hosts the video studio layout and
 * its GL view over a blurred frame of the clip, opens the frame (258) and effect (261) editors and
 * applies their results. On finish it records the edit, then uploads it or asks for login.
 * Extras: from 3 (camera: data = clip Uri, use_model or operation, background_id) or from 1
 * (remix: remix_model JSON, path, background_id); extra_screen for the full-screen layout.
 * Matting works on photos only, so its button is hidden here.
 */
public class EditVideoActivity extends BaseStudioActivity implements GLView.RecordingListener,
        VideoStudioLayout.OnTextClickListener, VideoStudioLayout.TrashChangeListener {

    private GLVideoStudioView glView;
    private VideoStudioLayout studioLayout;
    /**
     * Created on the first empty finish and reused on later ones.
     */
    private Toast emptyToast;
    /**
     * Read from extra_screen. It picks overlay or screen-width placement, decides whether the blur
     * runs, and is passed to the effect editor and the upload parameter.
     */
    boolean fullScreen = false;
    /**
     * Set only when the clip is found. Otherwise it stays null and is still passed as-is to the
     * frame and effect editors.
     */
    Uri sourceUri;
    String sourcePath;
    /**
     * Id of the effect whose editor was opened last; read back when request 261 returns.
     */
    private String currentEffectId;
    /**
     * Frame whose editor was opened last. It is committed on result 258 and compared with the next
     * selection.
     */
    private FrameModel frameModel;
    /**
     * Four values from the frame editor, used at indices 0..3 as x and y translation, scale and
     * rotation angle. They are kept so the same frame reopens where it was left.
     */
    private float[] translate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; one of the two add calls below attaches it.
        studioLayout = (VideoStudioLayout) LayoutInflater.from(getApplicationContext()).inflate(R.layout.edit_video_layout, null);
        studioLayout.setOnTextClickListener(this);
        studioLayout.setTrashChangeListener(this);
        glView = (GLVideoStudioView) studioLayout.findViewById(R.id.gl_view);
        glView.setOnRecordingProgressListener(this);
        studioLayout.setCanHandleVideo(true);
        fullScreen = getIntent().getBooleanExtra("extra_screen", false);
        if (fullScreen) {
            ScreenMetrics.setPortrait(true);
            addOverlayView(studioLayout);
            showCmViews();
        } else {
            ScreenMetrics.setPortrait(false);
            addScreenWidthView(studioLayout);
        }
        findViewById(R.id.matt_iv).setVisibility(View.GONE);

        // With no "from" extra the launch counts as a camera launch (3). Any value other than 1 or
        // 3 leaves the layout unseeded.
        int from = getIntent().getIntExtra("from", 3);
        if (from == 1) {
            String remix = getIntent().getStringExtra("remix_model");
            if (!TextUtils.isEmpty(remix)) {
                // Gson throws here on malformed JSON; an empty extra skips the remix branch
                // entirely.
                RemixModel remixModel = new Gson().fromJson(remix, RemixModel.class);
                String path = getIntent().getStringExtra("path");
                String backgroundId = getIntent().getStringExtra("background_id");
                // A given path replaces the video in the model and becomes the source for the blur
                // and the child editors. Without it sourcePath stays null and no blur runs.
                if (!TextUtils.isEmpty(path)) {
                    remixModel.setVideoPath(path);
                    sourcePath = path;
                    sourceUri = Uri.fromFile(new File(path));
                }
                if (!TextUtils.isEmpty(backgroundId)) {
                    remixModel.getWorkItem().background = backgroundId;
                }
                // The first filter of the work item becomes the current filter.
                if (remixModel.getWorkItem().mFilters != null && !remixModel.getWorkItem().mFilters.isEmpty()) {
                    setCurrentFilterId(remixModel.getWorkItem().mFilters.get(0).mId);
                }
                studioLayout.apply(remixModel);
            }
        } else if (from == 3) {
            sourceUri = getIntent().getData();
            String backgroundId = getIntent().getStringExtra("background_id");
            // The Uri counts only when its path names an existing file. use_model and operation
            // are still applied when it does not.
            if (sourceUri != null && new File(sourceUri.getPath()).exists()) {
                sourcePath = new File(sourceUri.getPath()).getAbsolutePath();
                // A background id marks the clip as a background video, which is not cut to length.
                if (!TextUtils.isEmpty(backgroundId)) {
                    studioLayout.setVideo(backgroundId, sourcePath);
                    glView.setNeedToCutVideoDuration(false);
                } else {
                    glView.setSourcePath(sourcePath);
                    glView.setNeedToCutVideoDuration(true);
                }
            }
            // Both extras are optional. operation is applied after the item, so a non-empty
            // operation filter overrides the item's first filter.
            WorkItemModel item = (WorkItemModel) getIntent().getSerializableExtra("use_model");
            SourceOperation operation = (SourceOperation) getIntent().getSerializableExtra("operation");
            if (item != null) {
                if (item.getModel().mFilters != null && !item.getModel().mFilters.isEmpty()) {
                    setCurrentFilterId(item.getModel().mFilters.get(0).mId);
                }
                studioLayout.apply(item);
            }
            if (operation != null) {
                if (!TextUtils.isEmpty(operation.filter)) {
                    setCurrentFilterId(operation.filter);
                }
                studioLayout.apply(operation);
            }
        }
        // The blurred background is only seen around the square layout.
        if (!fullScreen && !TextUtils.isEmpty(sourcePath)) {
            // The blur runs on the computation scheduler, and EditVideoBitmapObserver receives the
            // bitmap on the main thread.
            Observable.create(new EditVideoBlurOnSubscribe(this, sourcePath))
                    .subscribeOn(Schedulers.computation())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new EditVideoBitmapObserver(this));
        }
    }

    @Override
    protected final void onFilterApplied(Filter filter) {
        // The filter is rendered by the GL view, not by the layout.
        glView.loadFilter(filter);
    }

    @Override
    protected final boolean isTouchOnFilter(MotionEvent event) {
        // Returns whether the touch lands on a text or sticker. Screen y is moved into layout
        // space by removing the gap above the vertically centred layout. E.g. screen 1920 and
        // layout 1080 give a gap of (1920-1080)/2 = 420, so a touch at y=500 is tested at y=80.
        return studioLayout.isInTextOrSticker(event.getX(), event.getY() - (DisplayUtil.getScreenHeight() - studioLayout.getHeight()) / 2);
    }

    @Override
    protected final int getEditFocusPosition() {
        // The number of texts, which is the position just after the last one.
        return studioLayout.getTextsLength();
    }

    @Override
    protected final void onFinishClicked() {
        // Offline, nothing else runs: no base-class step, no recording, no analytics.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), R.string.network_error);
            return;
        }
        super.onFinishClicked();
        if (studioLayout.isEmpty()) {
            if (emptyToast == null) {
                emptyToast = Toast.makeText(this, R.string.empty_content_no_upload_tip, Toast.LENGTH_SHORT);
            }
            emptyToast.show();
            Analytics.recordSimpleEvent("z0512");
            return;
        }
        // Recording starts only if the base directory exists or can be created.
        File dir = new File(AppDirs.baseDir);
        if (dir.exists() || dir.mkdirs()) {
            String fname = FileNameGenerator.generateName();
            // As in the photo editor, a logged-out recording gets its ".mp4" after login.
            videoPath = UserManager.Instance.isLoggedIn() ? AppDirs.baseDir + fname + ".mp4" : AppDirs.baseDir + fname;
            // Progress, completion and failure come back through the RecordingListener methods
            // below.
            glView.startRecorder(videoPath);
        } else {
            ToastUtils.showToast(this, R.string.need_permission);
        }
        // Recorded for every non-empty attempt, even when the directory could not be made.
        Analytics.recordSimpleEvent("z0507");
    }

    @Override
    public void onRecordStart() {
        loadingView.setVisibility(View.VISIBLE);
        setVideoStatus(getString(R.string.video_generation));
    }

    @Override
    public void onRecordProgress(int progress) {
        // Recording fills the first half of the bar and upload the second. E.g. 60 becomes 30.
        setUploadProgress(progress / 2);
    }

    @Override
    public void onRecordCompleted() {
        // Only a logged-in recording carries the mp4 ending, so only that one is scanned into the
        // media store here.
        if (videoPath.endsWith("mp4")) {
            MediaScanner.scanFile(videoPath, getApplicationContext());
        }
        if (!UserManager.Instance.isLoggedIn()) {
            openLoginActivity();
        } else {
            startUpload();
        }
    }

    @Override
    public void onFailed() {
        // A failed recording only hides the loading view; no message is shown here.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected final UploadParameter createUploadParameter() {
        UploadParameter uploadParameter = studioLayout.generateParameter();
        // The flag is set on top of what the layout generates.
        uploadParameter.fullScreen = fullScreen;
        return uploadParameter;
    }

    @Override
    public final void onGarbageBasketShow() {
        // Top and bottom bars hide while the trash target is shown and return on an empty tap.
        hideTopAndBottom();
    }

    @Override
    public final void onEmptyClick() {
        showTopAndBottom();
    }

    @Override
    public final void onTextClick(EffectText text) {
        // A single tap passes 1 and a double tap passes 0 to enterTextMode.
        enterTextMode(text, 1);
    }

    @Override
    public final void onTextDoubleTap(EffectText text) {
        enterTextMode(text, 0);
    }

    @Override
    public final void onTextAdded(final String text, final TextStyle style, String id, List<String> lines) {
        // The base class runs first. Empty text adds nothing to the layout.
        super.onTextAdded(text, style, id, lines);
        if (!TextUtils.isEmpty(text)) {
            EffectText effectText = new EffectText(this);
            effectText.setText(text);
            effectText.setLines(lines);
            effectText.setStyle(style);
            effectText.setEffectType(id);
            studioLayout.addText(effectText);
        }
    }

    @Override
    public final void onTextUpdated(final String text, final TextStyle style, String id, List<String> lines) {
        // Updating a text to empty removes the text being edited instead of editing it.
        super.onTextUpdated(text, style, id, lines);
        if (!TextUtils.isEmpty(text)) {
            studioLayout.editText(text, style, id, lines);
        } else {
            studioLayout.removeEditText();
        }
    }

    @Override
    public final void resetTextState() {
        studioLayout.setEditTextVisible();
    }

    @Override
    public final int getCurrentStickers() {
        // The count comes from the GL view, while refreshStickers clears the layout's stickers.
        return glView.getStickerCount();
    }

    @Override
    public final void refreshStickers() {
        studioLayout.removeAllSticker();
    }

    @Override
    public final void onStickerAdded(StickerModel stickerModel) {
        studioLayout.addSticker(stickerModel.getStickerModel(), stickerModel.getPath());
    }

    @Override
    public final void onLayoutChanged(String id) {
        // "normal" is applied at once. Any other id is remembered and edited in the effect editor
        // under request 261.
        if (id.equals("normal")) {
            SelectedFrameState.setFrameName(id);
            glView.changeDynamic(id);
        } else {
            currentEffectId = id;
            Intent intent = new Intent(this, EditEffectActivity.class);
            intent.setData(sourceUri);
            intent.putExtra("extra_is_video", true);
            intent.putExtra("video_path", sourcePath);
            intent.putExtra("effect_id", id);
            intent.putExtra("extra_screen", fullScreen);
            startActivityForResult(intent, 261);
        }
    }

    @Override
    public final void onFrameSelected(FrameModel frameModel) {
        // A different frame drops the offsets of the earlier one; the same frame resumes from them.
        if (this.frameModel != null && !this.frameModel.getId().equals(frameModel.getId()))
            translate = null;
        this.frameModel = frameModel;
        Intent intent = new Intent(this, FrameEditActivity.class);
        intent.setData(sourceUri);
        intent.putExtra("extra_frame_id", frameModel.getId());
        intent.putExtra("extra_is_video", true);
        intent.putExtra("video_path", sourcePath);
        if (translate != null)
            intent.putExtra("extra_traslate", translate);
        startActivityForResult(intent, 258);
    }

    @Override
    public final void onFrameCleared() {
        // Clearing a frame also resets the GL translation by passing null.
        studioLayout.restoreFrame();
        glView.loadRenderStudioTranslate(null);
    }

    @Override
    public final void onMethodChosen(String id) {
        // Matting is not offered for videos (the matt button is hidden).
    }

    @Override
    public final void onMatterChosen(MattModel matt) {
        // Matting is not offered for videos (the matt button is hidden).
    }

    @Override
    public final void onMatterReset(MattModel model) {
        // Matting is not offered for videos (the matt button is hidden).
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty result leaves the frame and effect as they were.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case 258:
                // The frame is committed only on OK, and translate is replaced by whatever came
                // back, even null.
                studioLayout.addFrameSaveLast(frameModel);
                translate = data.getFloatArrayExtra("extra_traslate");
                // Without a render studio only loadRenderStudioTranslate receives the values.
                if (translate != null && glView.getRenderStudio() != null) {
                    glView.getRenderStudio().setTranslate(translate[0], translate[1]);
                    glView.getRenderStudio().setScaleFactor(translate[2]);
                    glView.getRenderStudio().setRotationAngle(translate[3]);
                }
                glView.loadRenderStudioTranslate(translate);
                SelectedFrameState.setFrameId(frameModel.getId());
                break;
            case 261:
                // With no remembered effect id the result is ignored.
                if (!TextUtils.isEmpty(currentEffectId)) {
                    SelectedFrameState.setFrameName(currentEffectId);
                    // Points go before changeDynamic, which hands them to the new effect; the
                    // strength after it, since a new effect starts with its own.
                    if (EffectFactory.isGroupTwo(currentEffectId)) {
                        // Group two takes a list of point tracks and group one a single point.
                        // Other effects take neither and only switch and set strength.
                        ArrayList<ListPackage<PointF>> points = data.getParcelableArrayListExtra("point");
                        if (points != null)
                            glView.setEffectTrack(points);
                    } else if (EffectFactory.isGroupOne(currentEffectId)) {
                        PointF pointF = data.getParcelableExtra("point");
                        if (pointF != null) {
                            glView.setDynamicEffectPoint(pointF);
                        }
                    }
                    glView.changeDynamic(currentEffectId);
                    // Strength defaults to 0.5 when the extra is missing.
                    glView.setDynamicPrecent(data.getFloatExtra("strength", 0.5f));
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Listeners are cleared so the layout and GL view stop calling into this destroyed
        // activity.
        super.onDestroy();
        studioLayout.setOnTextClickListener(null);
        studioLayout.setTrashChangeListener(null);
        glView.setOnRecordingProgressListener(null);
    }
}
