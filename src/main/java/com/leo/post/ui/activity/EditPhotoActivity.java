/*
 * Hosts the photo editor, in which a GLStudioView renders the source image inside a StudioLayout
 * that holds texts, stickers, frames and cutouts. onCreate builds the layout in full-screen or
 * screen-width mode and loads the source file. It then applies a remix model (from == 2) or a
 * saved work item and operation (from == 3). Frame, effect and cutout choices each open another
 * screen with a request code from 257 to 261. onActivityResult then applies the returned data to
 * glView and SelectedFrameState, using fields saved before the launch. Finishing records the
 * canvas to a file through glView, and the recording callbacks show progress and then either open
 * login or start the upload.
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
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.GLView;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.StudioLayout;
import com.leo.post.ui.dialog.MattGuideDialog;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.post.ui.window.play.MattMethods;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FileNameGenerator;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;


import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;

/**
 * Serves as the recording listener for glView and as the click and trash listener for
 * studioLayout; onCreate registers these and onDestroy clears them again.
 */
public class EditPhotoActivity extends BaseStudioActivity implements GLView.RecordingListener, StudioLayout.StudioClickListener, StudioLayout.TrashChangeListener {
    private final static String TAG2 = EditPhotoActivity.class.getSimpleName();
    private GLStudioView glView;
    private Toast emptyToast;
    private StudioLayout studioLayout;
    /**
     * Taken from the extra_screen extra. It picks the portrait overlay or the screen-width layout,
     * is passed on to the cut and effect screens, and is copied into the upload parameter.
     */
    boolean fullScreen = false;
    Uri sourceUri;
    private RemixModel remixModel;
    /**
     * Set by onLayoutChanged just before the effect editor opens. Result cases 259, 260 and 261 do
     * nothing while it is empty.
     */
    private String currentEffectId;
    private FrameModel frameModel;
    /**
     * Four values returned by the frame editor (see case 258). They are sent back to the editor
     * when the same frame is picked again, and cleared when a different frame is picked.
     */
    private float[] translate;
    /**
     * Path of the cut image from request 257. Its presence tells onMethodChosen that a cutout
     * already exists, and onDestroy deletes the file.
     */
    private String outputPath;
    /**
     * The cutout method to reapply once the cut screen returns (case 257). It is set from the
     * remix data, from onMethodChosen or from applyMashup.
     */
    private String methodId;
    private MattModel mattModel;
    private boolean needMatt = false;

    // Opens the cut screen for a first edit of the source photo.
    static void startCutPhotoActivity(EditPhotoActivity activity) {
        Intent intent = new Intent(activity, CutPhotoActivity.class);
        intent.setData(activity.sourceUri);
        intent.putExtra("extra_screen", activity.fullScreen);
        intent.putExtra("re-edit", false);
        // Uses the same request code 257 as onPreviewReady, so a first cut and a re-edit are
        // handled by the same result branch.
        activity.startActivityForResult(intent, 257);
        activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
        // Inflated without a parent. One of the two branches below attaches it, as an overlay in
        // full-screen mode or as a screen-width view.
        studioLayout = (StudioLayout) layoutInflater.inflate(R.layout.edit_photo_layout, null);
        studioLayout.setOnStudioClickListener(this);
        glView = (GLStudioView) studioLayout.findViewById(R.id.gl_view);
        glView.setOnRecordingProgressListener(this);
        studioLayout.setTrashChangeListener(this);
        fullScreen = getIntent().getBooleanExtra("extra_screen", false);
        if (fullScreen) {
            // ScreenMetrics holds the orientation globally, so it has to be set before anything
            // that reads screen metrics for this layout.
            ScreenMetrics.setPortrait(true);
            addOverlayView(studioLayout);
            showCmViews();
        } else {
            ScreenMetrics.setPortrait(false);
            addScreenWidthView(studioLayout);
        }

        sourceUri = getIntent().getData();
        // The Uri path is used directly as a file path. If no file exists there, glView gets no
        // source and no bitmap is loaded.
        File source = new File(sourceUri.getPath());
        if (source.exists()) {
            glView.setSourcePath(source.getAbsolutePath());
            // Only the screen-width mode decodes the bitmap. BitmapOnSubscribe runs on the
            // computation scheduler, and its result reaches BitmapResultObserver on the main
            // thread.
            if (!fullScreen)
                Observable.create(new BitmapOnSubscribe(this))
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BitmapResultObserver(this));
        }
        // The default of 1 matches neither branch, so a plain launch applies no remix or saved
        // model.
        int from = getIntent().getIntExtra("from", 1);
        if (from == 2) {
            String remix = getIntent().getStringExtra("remix_model");
            if (!TextUtils.isEmpty(remix)) {
                remixModel = new Gson().fromJson(remix, RemixModel.class);
                // Only the first filter of the remixed work item is applied, and only when the
                // list is non-empty.
                if (remixModel.getWorkItem() != null && remixModel.getWorkItem().mFilters != null && !remixModel.getWorkItem().mFilters.isEmpty()) {
                    setCurrentFilterId(remixModel.getWorkItem().mFilters.get(0).mId);
                }
                needMatt = getIntent().getBooleanExtra("need_matt", false);
                studioLayout.apply(remixModel);
                // With matts present, the first matt supplies the method, the filter id and the
                // matt model. Otherwise methodId falls back to index 1 of the matt_ids array,
                // which must therefore hold at least two entries.
                if (remixModel.getWorkItem() != null && remixModel.getWorkItem().mMatts != null && !remixModel.getWorkItem().mMatts.isEmpty()) {
                    methodId = remixModel.getWorkItem().mMatts.get(0).methodId;
                    SelectedFrameState.setStyleId(methodId);
                    SelectedFrameState.setFilterId(remixModel.getWorkItem().mMatts.get(0).mattingId);
                    mattModel = remixModel.getMatt();
                } else {
                    String[] ids = getResources().getStringArray(R.array.matt_ids);
                    methodId = ids[1];
                }

                if (MattMethods.isSupportedMethod(methodId)) {
                    studioLayout.postDelayed(new DelayedPhotoRunnable(this), 500);
                }
            }
        } else if (from == 3) {
            // Both extras are optional. The operation is applied after the item, so its filter id
            // replaces the item's when both are present.
            final WorkItemModel item = (WorkItemModel) getIntent().getSerializableExtra("use_model");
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
        filterEnabled = false;
    }

    @Override
    protected final void onFilterApplied(Filter filter) {
        glView.loadFilter(filter);
    }

    @Override
    protected final boolean isTouchOnFilter(MotionEvent event) {
        // Converts the touch y into layout coordinates by treating the layout as vertically
        // centred on the screen. For example, with a 1920 screen and a 1080 layout the offset is
        // 420, so a touch at y 1000 is tested at 580.
        return studioLayout.isInTextOrSticker(event.getX(), event.getY() - (DisplayUtil.getScreenHeight() - studioLayout.getHeight()) / 2);
    }

    @Override
    protected final int getEditFocusPosition() {
        return studioLayout.getTextsLength();
    }

    @Override
    protected final void onFinishClicked() {
        // Recording starts only with a network available. Without one, a toast is the only result
        // and the base handler is not called.
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(getApplicationContext(), R.string.network_error);
        } else {
            super.onFinishClicked();
            // The empty-content toast is created lazily on the first empty finish and reused after
            // that.
            if (studioLayout.isEmpty()) {
                if (emptyToast != null) {
                    emptyToast.show();
                } else {
                    emptyToast = Toast.makeText(this, R.string.empty_content_no_upload_tip, Toast.LENGTH_SHORT);
                    emptyToast.show();
                }
                Analytics.recordSimpleEvent("z0512");
            } else {
                File dir = new File(AppDirs.baseDir);
                boolean dirExist = true;
                // mkdirs is tried only when the base directory is missing. If it fails, no
                // recording starts and a permission toast is shown.
                if (!dir.exists()) {
                    dirExist = dir.mkdirs();
                }
                if (dirExist) {
                    String fname = FileNameGenerator.generateName();
                    // A logged-out user's recording gets no extension, and a logged-in user's gets
                    // ".mp4". Because onRecordCompleted scans only paths ending in mp4, only
                    // logged-in recordings reach the media scanner.
                    if (!UserManager.Instance.isLoggedIn()) {
                        videoPath = AppDirs.baseDir + fname;
                    } else {
                        videoPath = AppDirs.baseDir + fname + ".mp4";
                    }
                    // Starts recording. glView then reports through onRecordStart,
                    // onRecordProgress and onRecordCompleted, or through onFailed.
                    glView.startRecorder(videoPath);
                } else {
                    ToastUtils.showToast(this, R.string.need_permission);
                }
                Analytics.recordSimpleEvent("z0507");
            }
        }
    }

    @Override
    public void onRecordStart() {
        loadingView.setVisibility(View.VISIBLE);
        setVideoStatus(getString(R.string.video_generation));
    }

    @Override
    public void onRecordProgress(int progress) {
        // The recording fills only half of the shared progress bar: a recording progress of 100
        // shows as 50, and 40 shows as 20.
        setUploadProgress(progress / 2);
    }

    @Override
    public void onRecordCompleted() {
        if (videoPath.endsWith("mp4")) {
            MediaScanner.scanFile(videoPath, getApplicationContext());
        }
        // After recording, a logged-out user is sent to login instead of the upload.
        if (!UserManager.Instance.isLoggedIn()) {
            openLoginActivity();
        } else {
            startUpload();
        }
    }

    @Override
    public void onFailed() {
        // A failed recording only hides the loading view. videoPath keeps the value from the last
        // attempt.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected final UploadParameter createUploadParameter() {
        // The layout builds the parameter, and only the screen mode is added here.
        UploadParameter uploadParameter = studioLayout.generateParameter();
        uploadParameter.fullScreen = fullScreen;
        return uploadParameter;
    }

    @Override
    public final void onGarbageBasketShow() {
        hideTopAndBottom();
    }

    @Override
    public final void onGarbageBasketHide() {
        showTopAndBottom();
    }

    @Override
    public final void onTextSingleTap(EffectText text) {
        enterTextMode(text, 1);
    }

    @Override
    public final void onTextDoubleTap(EffectText text) {
        enterTextMode(text, 0);
    }

    @Override
    public final void onEmptyClick() {
    }

    @Override
    public final void onTextAdded(final String text, final TextStyle style, String id, List<String> lines) {
        super.onTextAdded(text, style, id, lines);
        // Adding an empty text does nothing. Updating to an empty text instead removes the text
        // being edited.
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
        // The count comes from the GL view rather than from the layout.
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
    public final void onPreviewReady() {
        // Reopens the cut screen in re-edit mode. Unlike startCutPhotoActivity, it sends no
        // extra_screen flag and sets no transition.
        Intent intent = new Intent(this, CutPhotoActivity.class);
        intent.setData(sourceUri);
        intent.putExtra("re-edit", true);
        startActivityForResult(intent, 257);
    }

    @Override
    public final void onLayoutChanged(String id) {
        // Only "normal" is applied at once. Any other id opens the effect editor with request 261,
        // and currentEffectId keeps the id for the result.
        if (id.equals("normal")) {
            SelectedFrameState.setFrameName(id);
            glView.changeDynamic(id);
        } else {
            currentEffectId = id;
            Intent intent = new Intent(this, EditEffectActivity.class);
            intent.setData(sourceUri);
            intent.putExtra("extra_is_video", false);
            intent.putExtra("effect_id", id);
            intent.putExtra("extra_screen", fullScreen);
            startActivityForResult(intent, 261);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled, so a cancelled screen leaves every field as it was.
        // Every case except 260 reads from data without checking it for null.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 257:
                    // Cut finished. The saved methodId is reapplied, the chosen matt's frames are
                    // reloaded if one exists, and the returned path is loaded as the region.
                    String outPath = data.getStringExtra("path");
                    AppLogger.info("ChangeListener", "EditSession.setMethodId() :" + methodId);
                    SelectedFrameState.setStyleId(methodId);
                    glView.exchangePlay(methodId);
                    if (mattModel != null) {
                        glView.loadFrameSequential(mattModel.getId(), mattModel.getPath());
                    }
                    studioLayout.loadRegion(outPath);
                    outputPath = outPath;
                    break;
                case 258:
                    // frameModel is the frame stored by onFrameSelected before it opened the frame
                    // editor.
                    studioLayout.addFrameSaveLast(frameModel);
                    translate = data.getFloatArrayExtra("extra_traslate");
                    if (glView.getRenderStudio() != null) {
                        // The translate array must hold at least four values: indices 0 and 1 go
                        // to setTranslate together, index 2 to the scale and index 3 to the
                        // rotation. The same array is then handed whole to loadRenderStudioTranslate.
                        glView.getRenderStudio().setTranslate(translate[0], translate[1]);
                        glView.getRenderStudio().setScaleFactor(translate[2]);
                        glView.getRenderStudio().setRotationAngle(translate[3]);
                    }
                    glView.loadRenderStudioTranslate(translate);
                    // Records the frame only after the translate has been applied.
                    SelectedFrameState.setFrameId(frameModel.getId());
                    break;
                // The strength comes as an int from 0 to 100, default 50, and is divided by 100.
                // For example, 50 becomes 0.5 and 75 becomes 0.75.
                case 259:
                    if (!TextUtils.isEmpty(currentEffectId)) {
                        SelectedFrameState.setFrameName(currentEffectId);
                        String regionPath = data.getStringExtra("path");
                        int sProgress = data.getIntExtra("strength", 50);
                        glView.changeDynamic(currentEffectId);
                        glView.loadDynamicEffectRegionPath(regionPath);
                        glView.setDynamicPrecent(sProgress * 1.0f / 100);
                    }
                    break;
                // Same as 259, but with a single point in place of a region path. This is the only
                // case that checks data for null.
                case 260:
                    if (!TextUtils.isEmpty(currentEffectId)) {
                        if (data != null) {
                            SelectedFrameState.setFrameName(currentEffectId);
                            PointF pointF = data.getParcelableExtra("point");
                            int sProgress = data.getIntExtra("strength", 50);
                            glView.changeDynamic(currentEffectId);
                            glView.setDynamicEffectPoint(pointF);
                            glView.setDynamicPrecent(sProgress * 1.0f / 100);
                        }
                    }
                    break;
                case 261:
                    if (!TextUtils.isEmpty(currentEffectId)) {
                        SelectedFrameState.setFrameName(currentEffectId);
                        // Unlike 259 and 260, the strength here is already a float with a default
                        // of 0.5, so it is passed on unchanged.
                        float strength = data.getFloatExtra("strength", 0.5f);
                        // Group-two effects take a list of track points, group-one effects a
                        // single point. The points are set before changeDynamic, which hands
                        // them to the new effect; the strength after it, as in the 259 and 260
                        // cases, since a new effect starts with its own.
                        if (EffectFactory.isGroupTwo(currentEffectId)) {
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
                        glView.setDynamicPrecent(strength);
                    }
                    break;
            }
        }
    }

    @Override
    public final void onFrameSelected(FrameModel frameModel) {
        // Picking a different frame clears the stored translate, so the editor starts from
        // scratch. Picking the same frame again resends the last translate.
        if (this.frameModel != null && !this.frameModel.getId().equals(frameModel.getId()))
            translate = null;
        this.frameModel = frameModel;
        String id = frameModel.getId();
        Intent intent = new Intent(this, FrameEditActivity.class);
        intent.setData(sourceUri);
        intent.putExtra("extra_frame_id", id);
        intent.putExtra("extra_is_video", false);
        if (translate != null)
            intent.putExtra("extra_traslate", translate);
        startActivityForResult(intent, 258);
    }

    @Override
    public final void onFrameCleared() {
        // Passing null to the renderer removes the frame's translate.
        studioLayout.restoreFrame();
        glView.loadRenderStudioTranslate(null);
    }

    @Override
    public final void onMatterChosen(MattModel matt) {
        mattModel = matt;
        if (!TextUtils.isEmpty(outputPath)) {

        }
        // The matt's id is recorded as the filter id, and its frames are loaded at once.
        SelectedFrameState.setFilterId(matt.getId());
        glView.loadFrameSequential(matt.getId(), matt.getPath());
    }

    @Override
    public final void onMatterReset(MattModel model) {
        // Reloads the model's frames and switches playback to "defaultMethod". The style id is
        // cleared so that no cutout method stays recorded.
        glView.loadFrameSequential(model.getId(), model.getPath());
        glView.exchangePlay("defaultMethod");
        SelectedFrameState.setStyleId((String) null);
        SelectedFrameState.setFilterId(model.getId());
    }

    @Override
    public final void onMethodChosen(String id) {
        // A method that MattMethods does not support is applied at once. A supported one needs a
        // cutout, so it is applied only once outputPath exists.
        if (!MattMethods.isSupportedMethod(id)) {
            AppLogger.info("ChangeListener", "EditSession.setMethodId() :" + id);
            methodId = id;
            SelectedFrameState.setStyleId(id);
            glView.exchangePlay(id);
        } else {
            if (!TextUtils.isEmpty(outputPath)) {
                if (mattModel != null) {
                    glView.loadFrameSequential(mattModel.getId(), mattModel.getPath());
                }
                AppLogger.info("ChangeListener", "EditSession.setMethodId() :" + id);
                SelectedFrameState.setStyleId(id);
                glView.exchangePlay(id);
            } else {
                // No cutout yet, so the method is saved for case 257 and the cut screen opens.
                methodId = id;
                // AppDirs.shareReady is a static flag set right after the guide dialog is shown.
                // Later calls skip the dialog and go straight to onPreviewReady.
                if (!AppDirs.shareReady) {
                    MattGuideDialog dialog = new MattGuideDialog(this);
                    dialog.setOnButtonClickListener(new DismissDialogClickListener(this, dialog));
                    dialog.setGuideMedia(R.raw.matting, R.mipmap.matt_pic);
                    dialog.setOnDismissListener(new PhotoDismissListener(this));
                    dialog.show();
                    AppDirs.shareReady = true;
                } else {
                    onPreviewReady();
                }
            }
        }
    }

    /**
     * Records the method and the model in SelectedFrameState and in methodId, then loads the
     * model's frames together with the method in a single glView call.
     */
    public final void applyMashup(MattModel model, String method) {
        SelectedFrameState.setStyleId(method);
        SelectedFrameState.setFilterId(model.getId());
        methodId = method;
        glView.loadMashup(model.getId(), model.getPath(), methodId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the cut image file if one was made, then detaches this activity from the layout
        // and the GL view.
        if (!TextUtils.isEmpty(outputPath)) {
            File outFile = new File(outputPath);
            if (outFile.exists()) {
                outFile.delete();
            }
        }
        studioLayout.setOnStudioClickListener(null);
        glView.setOnRecordingProgressListener(null);
        studioLayout.setTrashChangeListener(null);
    }
}
