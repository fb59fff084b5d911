/*
 * Runs the video editor. onCreate reads the "from" extra into sourceMode and sets up the square
 * studio layout, the GL view and a StudioToolFragment for a remix launch (1), a file from the
 * intent data (3) or a material (2 and 4). User input arrives through the click, seek bar,
 * fragment interaction and text click callbacks. Text edits go out to EditTextActivity and come
 * back through onActivityResult. Tapping next records the composition to recordPath; the GL view's
 * recording callbacks then upload it, or go through LoginActivity first, whose result starts the
 * upload. onDestroy releases the bus subscription, the listeners and any running upload.
 */
package com.leo.post.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.leo.network.bus.RxBus;
import com.leo.network.event.HideProgressEvent;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.AppDirs;
import com.leo.post.model.RemixModel;
import com.leo.post.model.WorkItemModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLVideoStudioView;
import com.leo.post.studio.GLView;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.effect.filter.VideoStudioLayout;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.fragment.StudioToolFragment;
import com.leo.post.ui.popup.ToastPopup;
import com.leo.post.ui.widget.ProgressView;
import com.leo.post.upload.CancelToken;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.FileNameGenerator;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;
import com.leo.post.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class VideoStudioActivity extends AppCompatActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, GLView.RecordingListener,
        VideoStudioLayout.OnTextClickListener, FragmentInteractionListener {
    static final String TAG = VideoStudioActivity.class.getSimpleName();

    /**
     * Field defaults are set here rather than at the declarations; sourceMode starts at 4, the
     * same value onCreate falls back to when the "from" extra is absent.
     */
    public VideoStudioActivity() {
        defaultValue = 0;
        altValue = 1;
        sourceOperation = null;
        recordPath = null;
        sourceMode = 4;
        remixModel = null;
        workItemModel = null;
        moodResIds = new int[]{R.array.mood1, R.array.mood2, R.array.mood3, R.array.mood4, R.array.mood5,
                R.array.mood6, R.array.mood7, R.array.mood8, R.array.mood9};
        pendingFlag = false;
        hasBackground = false;
        pendingIndex = 0;
        emptyToast = null;
        editHeight = 0;
        scale = 0;

    }

    private View fragmentContainer;
    private ToastPopup pinchGuideToast;
    private View contentLayout;
    private GLVideoStudioView glView;
    private VideoStudioLayout studioLayout;
    private View editLayout;
    private ImageView editParagraphIv;
    private ImageView closeIv;
    private ImageView nextIv;
    View loadingView;
    /**
     * Launch mode taken from the "from" extra; onCreate picks the setup path from it, and
     * onAttachedToWindow stretches the content layout only in mode 4.
     */
    private int sourceMode;
    private StudioToolFragment toolFragment;
    private View canvasView;
    private int pendingIndex;

    private View filterSbLayout;
    private SeekBar filterSizeSb;
    /**
     * File the current recording is written to, set on each next click. When the user is logged
     * out it has no ".mp4" suffix until the VIDEO_UPLOAD_ACTIVITY result renames the file.
     */
    String recordPath;
    private TextView filterProgressTv;
    private boolean pendingFlag;
    /**
     * Set only by openBackgroundVideo; startUploadLogin reads it to choose the value of its
     * analytics event.
     */
    boolean hasBackground;
    private RemixModel remixModel;
    private WorkItemModel workItemModel;
    private final int defaultValue;
    private final int altValue;
    private SourceOperation sourceOperation;

    private Subscription busSubscription;

    /**
     * Created on the first empty next click and shown again on later ones, so repeated taps reuse
     * one Toast.
     */
    private Toast emptyToast;

    /**
     * Computed in onAttachedToWindow from the screen height; it stays 0 until the window is
     * attached.
     */
    private int editHeight;
    private float scale;

    private ToastPopup stickerToast;

    private ToastPopup tapGuideToast;

    /**
     * Builds the screen in a fixed order: views and listeners first, then the mode-specific
     * content, then the tool fragment (which needs remixModel, workItemModel or sourceOperation
     * from the mode step), the guide popups and the bus subscription.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_video_studio);
        Analytics.recordSimpleEvent("z1700");

        studioLayout = (VideoStudioLayout) findViewById(R.id.studio_layout);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) studioLayout.getLayoutParams();
        // The studio layout is forced to the square from ScreenMetrics, so the editing canvas has
        // equal sides whatever the screen's aspect ratio.
        Rect rect = ScreenMetrics.getSquareRect();
        layoutParams.width = rect.width();
        layoutParams.height = rect.height();
        studioLayout.setLayoutParams(layoutParams);
        studioLayout.setOnTextClickListener(this);
        this.glView = (GLVideoStudioView) findViewById(R.id.gl_view);
        rootLayout = (FrameLayout) findViewById(R.id.root_layout);

        contentLayout = findViewById(R.id.layout);

        moodMoveMinOffset = getResources().getDimensionPixelSize(R.dimen.mood_move_min_offset);
        closeIv = (ImageView) findViewById(R.id.close_iv);
        nextIv = (ImageView) findViewById(R.id.next_iv);
        closeIv.setOnClickListener(this);
        nextIv.setOnClickListener(this);

        editParagraphIv = (ImageView) findViewById(R.id.edit_paragraph_iv);
        canvasView = findViewById(R.id.canvas_tv);
        editParagraphIv.setOnClickListener(this);

        editLayout = findViewById(R.id.edit_layout);

        filterSbLayout = findViewById(R.id.filter_sb_layout);
        filterSizeSb = (SeekBar) findViewById(R.id.filter_size_sb);
        filterSizeSb.setOnSeekBarChangeListener(this);
        filterProgressTv = (TextView) findViewById(R.id.filter_progress_tv);

        fragmentContainer = findViewById(R.id.layout_v);

        uploadProgress = (ProgressView) findViewById(R.id.upload_progress);
        loadingView = findViewById(R.id.loading);

        videoStatusTv = (TextView) findViewById(R.id.video_status_tv);

        Intent intent = getIntent();
        // A launch without the extra behaves as mode 4 and loads a material.
        sourceMode = intent.getIntExtra("from", 4);

        switch (sourceMode) {
            case 1:
                // Mode 1 takes a "remix_model" JSON extra. A non-empty "path" or "background_id"
                // extra replaces the matching field before the model is applied.
                String jsonStr = intent.getStringExtra("remix_model");
                // Gson returns null for a null or empty JSON string, so a missing "remix_model"
                // extra ends up in the null branch below.
                remixModel = new Gson().fromJson(jsonStr, RemixModel.class);
                String videoPath = intent.getStringExtra("path");
                String backgroundId = intent.getStringExtra("background_id");
                if (remixModel == null) {
                    // No remix to apply (the home pager's mood page hands none on): the chosen
                    // background opens as a background video, as in mode 3.
                    openBackgroundVideo(backgroundId, videoPath);
                    break;
                }
                if (!TextUtils.isEmpty(videoPath)) {
                    remixModel.setVideoPath(videoPath);
                }
                if (!TextUtils.isEmpty(backgroundId)) {
                    remixModel.getWorkItem().background = backgroundId;
                }
                studioLayout.apply(remixModel);
                // The frame toast is posted to the layout's message queue, so it runs after
                // onCreate returns; the preference gates it.
                if (!TextUtils.isEmpty(remixModel.getWorkItem().mFrameId) && PrefsUtils.getBooleanDefaultTrue("show_frame_from_editmore_toast")) {
                    studioLayout.post(new VideoRemixFrameToastRunnable(this));
                }
                // getParcelableArrayListExtra gives null when the extra is absent, and that null
                // is passed on to the GL view as is.
                final ArrayList effectTrack = getIntent().getParcelableArrayListExtra("effect_track");
                glView.setEffectTrack(effectTrack);
                break;
            case 3:
                // Mode 3 needs intent data: the Uri is dereferenced without a check.
                Uri uri = getIntent().getData();
                File file = new File(uri.getPath());
                String id = getIntent().getStringExtra("background_id");
                // When the file does not exist, no video source is set, but the work model and
                // operation below are still applied.
                if (file.exists()) {
                    if (!TextUtils.isEmpty(id)) {
                        // background video
                        openBackgroundVideo(id, file.getAbsolutePath());
                    } else {
                        // A plain file, unlike a background video, is marked to have its duration
                        // cut.
                        glView.setSourcePath(file.getAbsolutePath());
                        glView.setNeedToCutVideoDuration(true);
                    }
                }
                workItemModel = (WorkItemModel) getIntent().getSerializableExtra("use_model");
                if (workItemModel != null) {
                    studioLayout.apply(workItemModel);
                }
                // When both a work model and an operation are present, the operation is applied
                // after the work model, so its settings are applied last.
                SourceOperation operationFromCamera = (SourceOperation) getIntent().getSerializableExtra("operation");
                if (workItemModel != null) {
                    studioLayout.apply(workItemModel);
                    if (!TextUtils.isEmpty(workItemModel.getModel().mFrameId) && PrefsUtils.getBooleanDefaultTrue("show_frame_from_editmore_toast")) {
                        studioLayout.post(new VideoWorkFrameToastRunnable(this));
                    }
                }
                if (operationFromCamera != null) {
                    studioLayout.apply(operationFromCamera);
                    sourceOperation = operationFromCamera;
                }
                final ArrayList effectTimeline = getIntent().getParcelableArrayListExtra("effect_track");
                glView.setEffectTrack(effectTimeline);
                break;
            // Modes 4 and 2 take the same path: the material extras set the video, and the content
            // layout is made fully opaque.
            case 4:
                loadMaterial(intent);
                contentLayout.setAlpha(1);
                break;
            case 2:
                loadMaterial(intent);
                contentLayout.setAlpha(1);
                break;
        }

        // The fragment is told there is no matt and that it is not used for a photo.
        toolFragment = new StudioToolFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("extra_has_matt", false);
        bundle.putBoolean("extra_use_by_photo", false);
        toolFragment.setArguments(bundle);

        // Mode 1 preselects the remix in the tool fragment; mode 3 passes the work model, or else
        // only the filter of the operation.
        if (sourceMode == 1) {
            toolFragment.setRemixSelect(remixModel);
        }
        if (sourceMode == 3) {
            if (workItemModel != null) {
                toolFragment.setWorkModel(workItemModel);
            } else if (sourceOperation != null) {
                toolFragment.setFilter(sourceOperation.filter);
            }
        }
        // replace swaps in a new fragment each time onCreate runs.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_v, toolFragment).commit();

        tapGuideToast = new ToastPopup(studioLayout, R.layout.pop_guide_toast, 17, getApplicationContext());
        tapGuideToast.setIconRes(R.drawable.guid_click_anim);
        tapGuideToast.setMessage(R.string.tap);

        stickerToast = new ToastPopup(findViewById(R.id.root_layout), R.layout.more_sticker_toast, 17, getApplicationContext());

        pinchGuideToast = new ToastPopup(studioLayout, R.layout.pop_guide_toast, 17, getApplicationContext());
        pinchGuideToast.setIconRes(R.drawable.guid_pinch_anim);
        pinchGuideToast.setMessage(R.string.tip_pinch);

        // HideProgressEvent posts reach VideoStudioHideProgressAction on the main thread, and
        // errors go to VideoStudioEmptyAction; the subscription is released in onDestroy.
        busSubscription = RxBus.getDefault()
                .toObservable(HideProgressEvent.class)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VideoStudioHideProgressAction(this), new VideoStudioEmptyAction(this));
    }

    /**
     * Centers the popup over studioLayout in screen coordinates: with a 1080-wide layout at x 0
     * and a 400-wide popup, x is (1080 - 400) / 2 + 0 = 340, and y is worked out the same way from
     * the heights.
     */
    final void showPinchGuide() {
        pinchGuideToast.startIconAnimation();
        pinchGuideToast.enableTouchDismiss();
        int[] location = new int[2];
        studioLayout.getLocationOnScreen(location);
        pinchGuideToast.showAtAutoDismiss(
                (studioLayout.getWidth() - pinchGuideToast.getContentWidth()) / 2 + location[0],
                (studioLayout.getHeight() - pinchGuideToast.getContentHeight()) / 2 + location[1]);
    }

    /**
     * Back does not finish the activity directly; it asks through the same quit dialog as the
     * close button.
     */
    @Override
    public void onBackPressed() {
        Analytics.recordSimpleEvent("z1701");

        showQuitDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The GL view is stopped in onStop, not onPause, so rendering carries on while the activity is
     * only partly hidden.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (glView != null) {
            glView.onStop();
        }
    }

    /**
     * Restores the portrait flag in ScreenMetrics, then releases the GL view, the bus subscription
     * and the listeners. The upload's listener is cleared before the task is cancelled, so the
     * task no longer holds the activity as a listener when it stops.
     */
    @Override
    protected void onDestroy() {
        ScreenMetrics.setPortrait(true);
        if (glView != null) {
            glView.onDestory();
        }

        if (busSubscription != null && !busSubscription.isUnsubscribed()) {
            busSubscription.unsubscribe();
            busSubscription = null;
        }

        this.studioLayout.unsubscribe();
        this.glView.setOnRecordingProgressListener(null);
        this.studioLayout.setOnTextClickListener(null);
        if (this.upload != null) {
            this.upload.clearListener();
            this.upload.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
    }


    /**
     * Every resource and service lookup of this activity goes through a VideoStudioContextWrapper
     * built around the new base context.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(new VideoStudioContextWrapper(this, newBase));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title:
                Intent intent = new Intent(this, CutPhotoActivity.class);
                startActivityForResult(intent, COLOR_ACTIVITY);
                break;
            case R.id.close_iv:
                Analytics.recordSimpleEvent("z1701");//click close
                showQuitDialog();
                break;
            case R.id.next_iv:
                // An empty composition is never recorded; only the tip toast and an analytics
                // event follow.
                if (studioLayout.isEmpty()) {
                    if (emptyToast != null) {
                        emptyToast.show();
                    } else {
                        emptyToast = Toast.makeText(this, R.string.empty_content_no_upload_tip,
                                Toast.LENGTH_SHORT);
                        emptyToast.show();
                    }
                    Analytics.recordSimpleEvent("z1712");
                } else {
                    Analytics.recordSimpleEvent("z1707");// click next
                    // The base directory is created on demand; if mkdirs fails, a permission toast
                    // is shown and no recording starts.
                    File dir = new File(AppDirs.baseDir);
                    boolean exist = true;
                    if (!dir.exists()) {
                        exist = dir.mkdirs();
                    }
                    if (exist) {
                        String filename = FileNameGenerator.generateName();
                        // Logged-out users get a path without the suffix (baseDir + N); after
                        // login, onActivityResult renames it to baseDir + N + ".mp4".
                        if (!UserManager.Instance.isLoggedIn()) {
                            recordPath = AppDirs.baseDir + filename;
                        } else {
                            recordPath = AppDirs.baseDir + filename + ".mp4";
                        }
                        glView.startRecorder(recordPath);
                        glView.setOnRecordingProgressListener(this);
                    } else {
                        ToastUtils.showToast(VideoStudioActivity.this, R.string.need_permission);
                    }
                    // This event is sent for every non-empty next click, whether or not the
                    // recording started.
                    AnalyticsUtils.trackEditor("editor_post_combine_suc");
                }
                break;
            case R.id.edit_paragraph_iv:
                Intent editTextIntent = new Intent(this, EditTextActivity.class);
                editTextIntent.putExtra("text_length", studioLayout.getTextsLength());
                this.startActivityForResult(editTextIntent, EDIT_TEXT_ACTIVITY);
                overridePendingTransition(R.anim.fade_in, 0);
                Analytics.recordSimpleEvent("z1705");
            default:
                break;
        }
    }

    /**
     * The cancel button is labelled quit and leads to the exit listener, while the confirm button
     * is labelled stay, so the roles of the two buttons are swapped against their usual meaning.
     */
    private void showQuitDialog() {
        CallbackConfirmDialog dialog = new CallbackConfirmDialog(this);
        dialog.setCancelText(getResources().getString(R.string.quit));
        dialog.setConfirmText(getResources().getString(R.string.stay));
        dialog.setMessage(getResources().getString(R.string.quit_without_save));
        dialog.setCancelListener(new VideoStudioExitClickListener(this));
        dialog.setConfirmListener(new ExitCancelListener(this));
        dialog.show();
        Analytics.recordSimpleEvent("z1702");
    }

    /**
     * Request codes for startActivityForResult. onActivityResult handles LESSON_TEXT, EDIT_TEXT,
     * MATERIAL and VIDEO_UPLOAD; the same numbers also appear as fragment interaction codes, but
     * those are matched in a separate switch.
     */
    static final int COLOR_ACTIVITY = 257;
    private static final int EDIT_TEXT_ACTIVITY = 258;
    static final int LESSON_TEXT_ACTIVITY = 259;
    private static final int VIDEO_UPLOAD_ACTIVITY = 260;
    static final int MATERIAL_ACTIVITY = 261;

    /**
     * On RESULT_OK, LESSON_TEXT replaces the text that was edited, or removes it when the result
     * is empty. EDIT_TEXT adds a new text only when it is non-empty, MATERIAL reloads the video
     * from the returned extras, and VIDEO_UPLOAD (the login result) finishes the file and uploads
     * it. On any other result, a hidden text is shown again or the upload failure dialog opens.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == LESSON_TEXT_ACTIVITY) {
                String text = data.getStringExtra("extra_edit_text");
                if (!TextUtils.isEmpty(text)) {
                    TextStyle style = (TextStyle) data.getParcelableExtra("extra_edit_text_style");
                    String effectType = data.getStringExtra("extra_edit_text_effects");
                    ArrayList<String> texts = data.getStringArrayListExtra("extra_edit_texts");
                    studioLayout.editText(text, style, effectType, texts);
                } else {
                    // An empty result from editing an existing text deletes that text rather than
                    // keeping the old one.
                    studioLayout.removeEditText();
                }
            } else if (requestCode == EDIT_TEXT_ACTIVITY) {
                String text = data.getStringExtra("extra_edit_text");
                if (!TextUtils.isEmpty(text)) {
                    TextStyle style = (TextStyle) data.getParcelableExtra("extra_edit_text_style");
                    String effectType = data.getStringExtra("extra_edit_text_effects");
                    ArrayList<String> texts = data.getStringArrayListExtra("extra_edit_texts");
                    // A new text is built from the returned lines, style and effect type, then
                    // added to the layout.
                    EffectText effectText = new EffectText(this);
                    effectText.setText(text);
                    effectText.setLines(texts);
                    effectText.setStyle(style);
                    effectText.setEffectType(effectType);
                    studioLayout.addText(effectText);
                }
            } else if (requestCode == MATERIAL_ACTIVITY) {
                loadMaterial(data);
            } else if (requestCode == VIDEO_UPLOAD_ACTIVITY) {
                // With no recording yet there is nothing to upload, so the login result is
                // ignored.
                if (TextUtils.isEmpty(recordPath)) {
                    return;
                }
                // Only a logged-out recording lacks the suffix. It is renamed from baseDir + N to
                // baseDir + N + ".mp4", and the media scan runs after the rename so it sees the
                // final path.
                if (!recordPath.endsWith(".mp4")) {
                    File in = new File(recordPath);
                    recordPath += ".mp4";
                    File out = new File(recordPath);
                    in.renameTo(out);
                    MediaScanner.scanFile(recordPath, getApplicationContext());
                }
                startUpload();
            }
        } else {
            if (requestCode == LESSON_TEXT_ACTIVITY) {
                // The text was hidden in onTextClick or onTextDoubleTap; a cancelled edit makes it
                // visible again.
                studioLayout.setEditTextVisible();
            }
            if (requestCode == VIDEO_UPLOAD_ACTIVITY) {
                showUploadFailed();
            }
        }
    }

    /**
     * Dispatches the tool fragment's codes. The seek bar codes show it with a preset value, 273
     * restores the editor chrome when the tool panel closes, 272, 278 and 18 show guides, 20
     * dismisses the pinch guide and 22 adds a sticker.
     */
    @Override
    public void onFragmentInteraction(int pos) {
        switch (pos) {
            case 257:
                showView(filterSbLayout);
                if (toolFragment.isShowFilter()) {
                }

                break;
            case 258: //隐藏SeekBar
                hideView(filterSbLayout);
                break;
            case 259: // 滤镜
                showView(filterSbLayout);
                // The GL view stores the strength as a fraction, so 0.75 becomes progress 75.
                // setProgress calls onProgressChanged when the value changes, and that writes the
                // value back to the GL view.
                int filterPrecent = (int) (glView.getFilterPrecent() * 100);
                filterSizeSb.setProgress(filterPrecent);
                break;
            case 260: // 动态滤镜
                showView(filterSbLayout);
                int dynamicPrecent = (int) (glView.getDynamicPrecent() * 100);
                filterSizeSb.setProgress(dynamicPrecent);
                break;
            case 261:
                showView(filterSbLayout);
                filterSizeSb.setProgress(100);
                break;
            case 262:
                showView(filterSbLayout);
                filterSizeSb.setProgress(50);
                break;
            case 273:
                hideView(fragmentContainer);
                editParagraphIv.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.VISIBLE);
                nextIv.setVisibility(View.VISIBLE);
                // Closing the panel brings back the edit, close and next buttons and hides the
                // canvas view. The seek bar is shown again only if the fragment allows it, and
                // true is posted on the bus while effects are showing.
                canvasView.setVisibility(View.GONE);
                if (toolFragment.canShowSb()) {
                    showView(filterSbLayout);
                }
                if (toolFragment.isShowEffect()) {
                    RxBus.getDefault().post(true);
                }
                break;
            case 272:
                Analytics.recordSimpleEvent("z0803");
                tapGuideToast.setIconRes(R.drawable.guid_click_anim);
                tapGuideToast.setMessage(R.string.tap);
                tapGuideToast.startIconAnimation();
                int[] location = new int[2];
                studioLayout.getLocationOnScreen(location);
                tapGuideToast.showAtAutoDismiss(
                        (studioLayout.getWidth() - tapGuideToast.getContentWidth()) / 2 + location[0],
                        (studioLayout.getHeight() - tapGuideToast.getContentHeight()) / 2 + location[1]);
                break;
            case 20:
                pinchGuideToast.dismiss();
                break;
            case 18:
                // The preference is cleared before the guide is shown, so the pinch guide appears
                // at most once per install.
                if (PrefsUtils.getBooleanDefaultTrue("show_frame_toast")) {
                    PrefsUtils.putBoolean("show_frame_toast", false);
                    showPinchGuide();
                }
                break;
            case 278:
                Analytics.recordSimpleEvent("z0803");
                tapGuideToast.setIconRes(R.drawable.guid_draw_anim);
                tapGuideToast.setMessage(R.string.draw);
                tapGuideToast.startIconAnimation();
                int[] drawLocation = new int[2];
                studioLayout.getLocationOnScreen(drawLocation);
                tapGuideToast.showAtAutoDismiss(
                        (studioLayout.getWidth() - tapGuideToast.getContentWidth()) / 2 + drawLocation[0],
                        (studioLayout.getHeight() - tapGuideToast.getContentHeight()) / 2 + drawLocation[1]);
                break;
            case 22:
                // At most five stickers can be added: with 4 a fifth is added, while at 5 or more
                // the limit popup is shown over the studio layout instead.
                if (glView.getStickerCount() < 5) {
                    toolFragment.addSticker();
                } else {
                    int[] stickerLocation = new int[2];
                    studioLayout.getLocationOnScreen(stickerLocation);
                    stickerToast.showAtAutoDismiss(
                            (studioLayout.getWidth() - stickerToast.getContentWidth()) / 2 + stickerLocation[0],
                            (studioLayout.getHeight() - stickerToast.getContentHeight()) / 2 + stickerLocation[1]);
                }
                break;
            default:
                break;
        }


    }


    /**
     * Maps the 0 to 100 progress to a 0.0 to 1.0 strength, so 40 becomes 0.4. The strength goes to
     * the filter while the fragment shows filters, and to the dynamic effect otherwise. fromUser
     * is ignored, so changes made through setProgress also record an analytics event.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        filterProgressTv.setText(String.valueOf(progress));

        if (toolFragment.isShowFilter()) {
            Analytics.recordSimpleEvent("z0814");
            glView.setFilterPrecent(progress / 100.0f);
        } else {
            Analytics.recordSimpleEvent("z0808");
            glView.setDynamicPrecent(progress / 100.0f);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Opens the editor for an existing text with edit_way 2 and a copy of its style, and hides the
     * text until the LESSON_TEXT result replaces, removes or shows it again.
     */
    @Override
    public final void onTextClick(EffectText effectText) {
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("extra_edit_text", effectText.getText());
        intent.putExtra("extra_edit_text_style", effectText.getStyleCopy());
        intent.putExtra("extra_edit_text_effects", effectText.getEffectType());
        intent.putExtra("edit_way", 2);
        intent.putExtra("text_length", studioLayout.getTextsLength());
        startActivityForResult(intent, LESSON_TEXT_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
        effectText.setVisible(false);
    }

    /**
     * Same as onTextClick, except that edit_way is 1.
     */
    @Override
    public final void onTextDoubleTap(EffectText effectText) {
        Intent intent = new Intent(this, EditTextActivity.class);
        intent.putExtra("extra_edit_text", effectText.getText());
        intent.putExtra("extra_edit_text_style", effectText.getStyleCopy());
        intent.putExtra("extra_edit_text_effects", effectText.getEffectType());
        intent.putExtra("edit_way", 1);
        intent.putExtra("text_length", studioLayout.getTextsLength());
        startActivityForResult(intent, LESSON_TEXT_ACTIVITY);
        overridePendingTransition(R.anim.fade_in, 0);
        effectText.setVisible(false);
    }

    @Override
    public void onRecordStart() {
        loadingView.setVisibility(View.VISIBLE);
        videoStatusTv.setText(R.string.video_generation);
        Analytics.recordSimpleEvent("z2100");
    }

    @Override
    public void onRecordProgress(int progress) {
        // Recording fills only half of the progress bar: a recording progress of 80 shows as 40.
        uploadProgress.setProgress(progress / 2);
    }

    /**
     * A logged-in recording already ends in mp4 and is scanned now; a logged-out one is scanned
     * after the rename in onActivityResult. The recording then goes to upload, or to login first.
     */
    @Override
    public void onRecordCompleted() {
        Analytics.recordSimpleEvent("z2101");
        if (recordPath.endsWith("mp4")) {
            MediaScanner.scanFile(recordPath, getApplicationContext());
        }
        if (!UserManager.Instance.isLoggedIn()) {
            startUploadLogin();
        } else {
            startUpload();
        }
    }

    /**
     * The event value is "2" for a background video and "3" otherwise. The login screen gets the
     * file path and its width and height from VideoUtils, and returns as VIDEO_UPLOAD_ACTIVITY.
     */
    final void startUploadLogin() {
        if (hasBackground) {
            Analytics.recordEvent("z2300", "2");
        } else {
            Analytics.recordEvent("z2300", "3");
        }
        Intent intent = new Intent(VideoStudioActivity.this, LoginActivity.class);
        intent.putExtra("from", 1);
        int[] size = VideoUtils.getVideoSize(VideoStudioActivity.this.recordPath);
        intent.putExtra("video_path", VideoStudioActivity.this.recordPath);
        intent.putExtra("edit_w", size[0]);
        intent.putExtra("edit_h", size[1]);
        VideoStudioActivity.this.startActivityForResult(intent, VideoStudioActivity.VIDEO_UPLOAD_ACTIVITY);
    }

    /**
     * The current upload. Each startUpload replaces it, and onDestroy cancels the one in place.
     */
    UploadTask upload;

    /**
     * Each attempt gets a new task and CancelToken. The upload parameters are taken from the
     * studio layout as it stands when the upload starts.
     */
    void startUpload() {
        upload = new UploadTask(new VideoUploadProgressListener(this), new CancelToken());
        uploadParameter = studioLayout.generateParameter();
        upload.uploadFile(recordPath, uploadParameter);
    }

    UploadParameter uploadParameter;

    /**
     * The cancel button leads to DeleteFileDialogListener and the confirm button to
     * ReuploadDialogClickListener.
     */
    final void showUploadFailed() {
        loadingView.setVisibility(View.GONE);
        CallbackConfirmDialog dialog = new CallbackConfirmDialog(this);
        dialog.setMessage(getResources().getString(R.string.upload_failed));
        dialog.setCancelListener(new DeleteFileDialogListener(this));
        dialog.setConfirmListener(new ReuploadDialogClickListener(this));
        dialog.setCancelText(getResources().getString(R.string.cancel));
        dialog.setConfirmText(getResources().getString(R.string.re_upload));
        dialog.show();
        Analytics.recordSimpleEvent("z2106");
    }

    /**
     * Only hides the loading view; unlike showUploadFailed, it opens no dialog.
     */
    @Override
    public void onFailed() {
        loadingView.setVisibility(View.GONE);
    }

    ProgressView uploadProgress;
    private FrameLayout rootLayout;
    TextView videoStatusTv;

    /**
     * The edit area gets the screen height minus the top and bottom bars: with a 1920 screen, 200
     * top and 300 bottom it is 1420. In mode 4 the content layout becomes 1920 + 1420 = 3340 tall,
     * taller than the screen.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        editHeight = DisplayUtil.getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.edit_top_height)
                - getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
        editLayout.getLayoutParams().height = editHeight;
        if (sourceMode == 4) {
            contentLayout.getLayoutParams().height = DisplayUtil.getScreenHeight() + editHeight;
            contentLayout.requestLayout();
        }
    }

    private float moodMoveMinOffset;
    private int[] moodResIds;

    /**
     * Any touch anywhere dismisses the tap guide before normal dispatch, so the guide never stays
     * up once the user touches the screen.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (tapGuideToast.isShowing()) {
            tapGuideToast.dismiss();
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Views that are already GONE are skipped, so a repeated hide does not replay the animation.
     */
    private void hideView(View view) {
        if (view.getVisibility() != View.GONE) {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hidden_anim);
            animation.setAnimationListener(new HideOnAnimationEndListener(this, view));
            view.startAnimation(animation);
        }
    }

    /**
     * Only a view that is not yet visible is animated in, and each such show also posts a
     * CANVAS_SAVE EditAttribute on the bus.
     */
    private void showView(View view) {
        if (view.getVisibility() == View.VISIBLE) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_anim);
        animation.setAnimationListener(new ShowOnAnimationStartListener(this, view));
        view.startAnimation(animation);
        EditAttribute attribute = new EditAttribute();
        attribute.setType(EditAttribute.AttributeType.CANVAS_SAVE);
        RxBus.getDefault().post(attribute);
    }

    /** A background video plays whole: it is not cut to length. */
    private void openBackgroundVideo(String backgroundId, String path) {
        // The flag later decides the analytics value that startUploadLogin sends.
        hasBackground = true;
        studioLayout.setVideo(backgroundId, path);
        glView.setNeedToCutVideoDuration(false);
    }

    /**
     * Used both for launch modes 2 and 4 and for the MATERIAL_ACTIVITY result; missing extras
     * reach setVideo as null.
     */
    private void loadMaterial(Intent intent) {
        String materialId = intent.getStringExtra("material.id.key");
        String materialPath = intent.getStringExtra("material.path.key");
        studioLayout.setVideo(materialId, materialPath);
    }
}
