/*
 * Runs the photo editing screen. It sizes a square StudioLayout canvas, connects a GLStudioView
 * renderer and a StudioToolFragment toolbar, and routes clicks, seek-bar moves and fragment
 * interaction codes to them. Launch extras choose the starting state: from 2 restores a RemixModel
 * parsed with Gson, and from 3 restores a WorkItemModel and a SourceOperation; both also restore
 * an effect track. Child screens are started with request codes, and onActivityResult applies what
 * they return. Tapping next records the canvas to a video file, which is uploaded at once, or only
 * after the login screen returns OK when nobody is logged in.
 */
package com.leo.post.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.leo.post.model.ListPackage;
import com.leo.post.model.RemixModel;
import com.leo.post.model.WorkItemModel;
import com.leo.post.model.editor.EditAttribute;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectText;
import com.leo.post.studio.GLStudioView;
import com.leo.post.studio.GLView;
import com.leo.post.studio.ScreenMetrics;
import com.leo.post.studio.StudioLayout;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.fragment.StudioToolFragment;
import com.leo.post.ui.popup.ToastPopup;
import com.leo.post.ui.widget.ProgressView;
import com.leo.post.upload.CancelToken;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.FileNameGenerator;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;
import com.leo.post.util.VideoUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

/**
 * The activity is itself the click, seek-bar, recording, studio-click and fragment listener, so
 * callbacks from all of these views and the tool fragment arrive in this one class.
 */
public class PhotoStudioActivity extends AppCompatActivity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, GLView.RecordingListener,
		StudioLayout.StudioClickListener, FragmentInteractionListener {
	static final String TAG = PhotoStudioActivity.class.getSimpleName();
	/**
	 * Path of the latest cut-out returned by the cutter. Each new result replaces it, and
	 * deleteTempFile removes the file when the screen finishes or is destroyed.
	 */
	private String tempPhotoPath;
	private View closeView;
	private View paragraphEditView;
	private StudioLayout studioLayout;
	private GLStudioView glStudioView;
	View editEntranceView;
	private View nextView;
	private StudioToolFragment toolFragment;
	Uri sourceUri;
	/**
	 * Created on the first next tap with an empty canvas and reused afterwards, so repeated taps
	 * show the same toast again instead of creating new ones.
	 */
	private Toast emptyToast;
	private View filterLayout;
	private SeekBar filterSeekBar;

	private TextView filterProgressText;
	View loadingView;
	TextView videoStatusText;
	private View layoutView;
	private View canvasTextView;
	private Subscription hideProgressSubscription;
	private RemixModel remixModel;
	/**
	 * Output path of the current recording. onClick sets it before startRecorder, and it lacks the
	 * .mp4 extension until the login result renames the file.
	 */
	String recordPath = null;
	/**
	 * Read only in onCreate on the remix start; when true, a runnable is posted on the canvas 500
	 * ms later.
	 */
	private boolean needMatt = false;

	/**
	 * Set on pause and never cleared, so onResume re-enables renderer touch only after the
	 * activity has been paused at least once.
	 */
	private boolean paused = false;

	ToastPopup entranceGuideToast;
	private ToastPopup stickerGuideToast;
	private ToastPopup pinchGuideToast;
	private ToastPopup tapGuideToast;

	/**
	 * Handed to the renderer. Both restore paths replace it with the launch extra, which is null
	 * when that extra is absent.
	 */
	private List<ListPackage<PointF>> effectTrack = new ArrayList<>();

	// Opens the photo cutter for a new cut-out rather than re-editing the current one.
	static void openMattEditor(PhotoStudioActivity activity) {
		Intent intent = new Intent(activity, CutPhotoActivity.class);
		intent.setData(activity.sourceUri);
		intent.putExtra("re-edit", false);
		// Uses request code 257, so the result goes through the same cut-out branch of
		// onActivityResult as the re-edit entrance.
		activity.startActivityForResult(intent, 257);
		activity.overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_studio);
		Analytics.recordSimpleEvent("z0500");
		toolFragment = new StudioToolFragment();
		Bundle args = new Bundle();
		// These flags mark the toolbar as serving a photo with a cut-out option. The fragment
		// replaces whatever is in the bottom container.
		args.putBoolean("extra_use_by_photo", true);
		args.putBoolean("extra_has_matt", true);
		toolFragment.setArguments(args);
		getSupportFragmentManager().beginTransaction().replace(R.id.bottom, toolFragment).commit();
		sourceUri = getIntent().getData();
		studioLayout = (StudioLayout) findViewById(R.id.studio_layout);
		// Forces the canvas to the square rectangle from ScreenMetrics, so its width and height
		// match that rect.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) studioLayout.getLayoutParams();
		Rect squareRect = ScreenMetrics.getSquareRect();
		params.width = squareRect.width();
		params.height = squareRect.height();
		studioLayout.setLayoutParams(params);
		studioLayout.setOnStudioClickListener(this);
		glStudioView = (GLStudioView) findViewById(R.id.gl_view);
		glStudioView.setOnRecordingProgressListener(this);
		// The URI is read as a plain file path. If the file is missing, the renderer gets no
		// source path and nothing fails here.
		File file = new File(sourceUri.getPath());
		if (file.exists()) glStudioView.setSourcePath(file.getAbsolutePath());
		closeView = findViewById(R.id.close_iv);
		closeView.setOnClickListener(this);
		paragraphEditView = findViewById(R.id.edit_paragraph_iv);
		paragraphEditView.setOnClickListener(this);
		nextView = findViewById(R.id.next_iv);
		nextView.setOnClickListener(this);
		editEntranceView = findViewById(R.id.edit_entranc_iv);
		editEntranceView.setOnClickListener(this);
		filterLayout = findViewById(R.id.filter_sb_layout);
		filterSeekBar = (SeekBar) findViewById(R.id.filter_size_sb);
		filterSeekBar.setOnSeekBarChangeListener(this);
		filterProgressText = (TextView) findViewById(R.id.filter_progress_tv);
		uploadProgressView = (ProgressView) findViewById(R.id.upload_progress);
		loadingView = findViewById(R.id.loading);
		videoStatusText = (TextView) findViewById(R.id.video_status_tv);
		layoutView = findViewById(R.id.layout_v);
		canvasTextView = findViewById(R.id.canvas_tv);
		// The start mode defaults to 1, which restores nothing; only 2 and 3 preload state.
		int from = getIntent().getIntExtra("from", 1);
		if (from == 2) {
			String json = getIntent().getStringExtra("remix_model");
			AppLogger.debug(TAG, "json = " + json);
			// An empty remix JSON skips the whole restore, including the effect track.
			if (!TextUtils.isEmpty(json)) {
				Gson gson = new Gson();
				remixModel = gson.fromJson(json, RemixModel.class);
				toolFragment.setRemixSelect(remixModel);
				needMatt = getIntent().getBooleanExtra("need_matt", false);
				studioLayout.apply(remixModel);
				if (needMatt) {
					// Posting with a 500 ms delay makes the runnable run on the main thread after
					// onCreate returns, not inside it.
					studioLayout.postDelayed(new PhotoStudioRunnable(this), 500);
				}
				// The frame toast appears only when the restored work has a frame id and the
				// preference, which defaults to true, is still on. It is delayed by 2 s.
				if (!TextUtils.isEmpty(remixModel.getWorkItem().mFrameId)) {
					if (PrefsUtils.getBooleanDefaultTrue("show_frame_from_editmore_toast")) {
						studioLayout.postDelayed(new ShowFrameToastRunnable(this), 2000);
					}
				}
				effectTrack = getIntent().getParcelableArrayListExtra("effect_track");
				glStudioView.setEffectTrack(effectTrack);
			}
		} else if (from == 3) {
			// Both extras are optional. Each is applied only when present, but setWorkModel
			// receives the model even when it is null.
			WorkItemModel workItemModel = (WorkItemModel) getIntent().getSerializableExtra("use_model");
			SourceOperation lastOperation = (SourceOperation) getIntent().getSerializableExtra("operation");
			if (workItemModel != null) {
				studioLayout.apply(workItemModel);
				if (!TextUtils.isEmpty(workItemModel.getModel().mFrameId)) {
					if (PrefsUtils.getBooleanDefaultTrue("show_frame_from_editmore_toast")) {
						studioLayout.postDelayed(new ShowFrameToastTask(this), 2000);
					}
				}
			}
			if (lastOperation != null) {
				studioLayout.apply(lastOperation);
				toolFragment.setFilter(lastOperation.filter);
			}
			toolFragment.setWorkModel(workItemModel);
			effectTrack = getIntent().getParcelableArrayListExtra("effect_track");
			glStudioView.setEffectTrack(effectTrack);
		}
		// Listens for HideProgressEvent on the bus and delivers it on the main thread. The
		// subscription is kept so that onDestroy can unsubscribe the actions that were built with
		// this activity.
		hideProgressSubscription = RxBus
				.getDefault()
				.toObservable(HideProgressEvent.class)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(
                        new HideProgressAction(this),
						new EmptyAction(this)
						);
		// The guide popups are created once here and shown later by fragment interactions.
		// tapGuideToast serves both the tap hint and the draw hint by swapping its icon and
		// message.
		tapGuideToast = new ToastPopup(studioLayout, R.layout.pop_guide_toast, Gravity.CENTER, getApplicationContext());
		tapGuideToast.setIconRes(R.drawable.guid_click_anim);
		tapGuideToast.setMessage(R.string.tap);

		entranceGuideToast = new ToastPopup(editEntranceView, R.layout.right_toast, Gravity.LEFT | Gravity.CENTER_VERTICAL, getApplicationContext());

		pinchGuideToast = new ToastPopup(studioLayout, R.layout.pop_guide_toast, Gravity.CENTER, getApplicationContext());
		pinchGuideToast.setIconRes(R.drawable.guid_pinch_anim);
		pinchGuideToast.setMessage(R.string.tip_pinch);

		stickerGuideToast = new ToastPopup(
				findViewById(R.id.frame_root), R.layout.more_sticker_toast, Gravity.CENTER, getApplicationContext()
		);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Renderer touch is re-enabled only when returning from a pause while the effect panel is
		// showing.
		if (paused && toolFragment.isShowEffect()) {
			glStudioView.setAllowTouch(true);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (glStudioView != null) {
			glStudioView.onStop();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is cleared before cancel, so no upload callback reaches the destroyed
		// activity.
		if (uploadTask != null) {
			uploadTask.clearListener();
			uploadTask.cancel();
		}
		// Resets the shared ScreenMetrics orientation flag to portrait on the way out.
		ScreenMetrics.setPortrait(true);
		glStudioView.setOnRecordingProgressListener(null);
		studioLayout.setOnStudioClickListener(null);
		if (hideProgressSubscription != null && !hideProgressSubscription.isUnsubscribed()) {
			hideProgressSubscription.unsubscribe();
			hideProgressSubscription = null;
		}
		// Both finish and onDestroy call this. deleteTempFile checks that the file exists first,
		// so the second call does nothing.
		deleteTempFile();
	}

	@Override
	public void finish() {
		super.finish();
		deleteTempFile();
	}

	private void deleteTempFile() {
		// A null or empty path means no cut-out was ever received, so nothing is deleted.
		if (!TextUtils.isEmpty(tempPhotoPath)) {
			File file = new File(tempPhotoPath);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	@Override
	protected void attachBaseContext(Context newBase) {
		// Wraps the base context before the activity uses it, so later context lookups go through
		// PhotoStudioContextWrapper.
		super.attachBaseContext(new PhotoStudioContextWrapper(this, newBase));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.edit_paragraph_iv:
				Analytics.recordSimpleEvent("z0505");
				Intent editTextIntent = new Intent(this, EditTextActivity.class);
				// The current total text length is passed along. The result returns under request
				// 258, which adds a new EffectText.
				editTextIntent.putExtra("text_length", studioLayout.getTextsLength());
				startActivityForResult(editTextIntent, 258);
				overridePendingTransition(R.anim.fade_in, 0);
				break;
			case R.id.edit_entranc_iv:
				Intent cutIntent = new Intent(this, CutPhotoActivity.class);
				cutIntent.setData(sourceUri);
				// re-edit true separates this entrance from openMattEditor. The result returns as
				// 257.
				cutIntent.putExtra("re-edit", true);
				startActivityForResult(cutIntent, 257);
				overridePendingTransition(R.anim.activity_in_anim, R.anim.activity_out_anim);
				break;
			case R.id.next_iv:
				// An empty canvas stops here with a toast, and nothing is recorded or uploaded.
				if (studioLayout.isEmpty()) {
					if (emptyToast != null) {
						emptyToast.show();
					} else {
						emptyToast = Toast.makeText(this, R.string.empty_content_no_upload_tip, Toast.LENGTH_SHORT);
						emptyToast.show();
					}
					Analytics.recordSimpleEvent("z0512");
					return;
				}
				File file = new File(AppDirs.baseDir);
				// Recording starts only if the base directory exists or can be created; otherwise
				// a permission toast is shown.
				if (file.exists() || file.mkdirs()) {
					String s = FileNameGenerator.generateName();
					// Without a login the extension is added after the login screen returns.
					if (!UserManager.Instance.isLoggedIn()) {
						// Example: a generated name N gives baseDir+N while logged out and
						// baseDir+N+".mp4" when logged in. The file without the extension is
						// renamed in the 260 result.
						recordPath = AppDirs.baseDir + s;
					} else {
						recordPath = AppDirs.baseDir + s + ".mp4";
					}
					glStudioView.startRecorder(recordPath);
				} else {
					ToastUtils.showToast(PhotoStudioActivity.this, R.string.need_permission);
				}
				// This event is recorded even when the directory could not be created.
				Analytics.recordSimpleEvent("z0507");
				break;
			case R.id.close_iv:
				Analytics.recordSimpleEvent("z0501");
				showQuitDialog();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On RESULT_OK the request code picks the branch: 257 loads a cut-out, 258 adds a new
		// text, 259 updates or removes the edited text, 260 continues after login, and 261
		// reapplies the remix and then loads the returned cut-out.
		if (resultCode == RESULT_OK) {
			if (requestCode == 257) {
				String path = data.getStringExtra("path");
				studioLayout.loadRegion(path);
				tempPhotoPath = path;
				toolFragment.chooseMatt();
			} else if (requestCode == 259) {
				String text = data.getStringExtra("extra_edit_text");
				// If the edited text was cleared, the text is removed instead of being set to an
				// empty string.
				if (!TextUtils.isEmpty(text)) {
					TextStyle style = data.getParcelableExtra("extra_edit_text_style");
					String effectType = data.getStringExtra("extra_edit_text_effects");
					ArrayList<String> lines = data.getStringArrayListExtra("extra_edit_texts");
					studioLayout.editText(text, style, effectType, lines);
				} else {
					studioLayout.removeEditText();
				}
			} else if (requestCode == 258) {
				String text = data.getStringExtra("extra_edit_text");
				// An empty new text is ignored, so clearing it in the editor adds nothing.
				if (!TextUtils.isEmpty(text)) {
					TextStyle style = data.getParcelableExtra("extra_edit_text_style");
					String effectType = data.getStringExtra("extra_edit_text_effects");
					ArrayList<String> lines = data.getStringArrayListExtra("extra_edit_texts");
					EffectText gpuText = new EffectText(this);
					gpuText.setText(text);
					gpuText.setLines(lines);
					gpuText.setStyle(style);
					gpuText.setEffectType(effectType);
					studioLayout.addText(gpuText);
				}
			} else if (requestCode == 260) {
				// Example: a logged-out recording at baseDir+N is renamed to baseDir+N.mp4,
				// recordPath gets the same suffix, and the file is media-scanned before upload. A
				// path that already ends in .mp4 uploads as it is.
				if (!TextUtils.isEmpty(recordPath)) {
					if (!recordPath.endsWith(".mp4")) {
						File file = new File(recordPath);
						File newFile = new File(recordPath + ".mp4");
						file.renameTo(newFile);
						recordPath += ".mp4";
						MediaScanner.scanFile(recordPath, getApplicationContext());
					}
					startUpload();
				}
			} else if (requestCode == 261) {
				studioLayout.apply(remixModel);
				String path = data.getStringExtra("path");
				studioLayout.loadRegion(path);
				tempPhotoPath = path;
			}
		} else {
			// On cancel, a text under re-edit is made visible again, because onTextSingleTap and
			// onTextDoubleTap hid it. A cancelled login shows the upload failure dialog.
			if (requestCode == 259) {
				studioLayout.setEditTextVisible();
			}
			if (requestCode == 260) {
				showUploadFailed();
			}
		}
		// Runs for request 257 whether it succeeded or not. If the matt toast preference is still
		// on and the fragment is in matt mode, mattToastTask is posted 500 ms later on the
		// entrance view.
		if (requestCode == 257 &&
				PrefsUtils.getBooleanDefaultTrue("show_matt_toast") &&
				toolFragment.isInMatt()) {
			editEntranceView.postDelayed(mattToastTask, 500);
		}
	}

	/**
	 * Built when the field initializers run, so it already exists when onActivityResult posts it.
	 */
	Runnable mattToastTask = new MattPositionRunnable(this);


	private void showQuitDialog() {
		// Cancel is labelled quit and wired to ExitDialogClickListener; confirm is labelled stay
		// and wired to CancelDialogClickListener. The back key opens this same dialog.
		CallbackConfirmDialog confirmDialog = new CallbackConfirmDialog(this);
		confirmDialog.setCancelText(getResources().getString(R.string.quit));
		confirmDialog.setConfirmText(getResources().getString(R.string.stay));
		confirmDialog.setMessage(getResources().getString(R.string.quit_without_save));
		confirmDialog.setCancelListener(new ExitDialogClickListener(this));
		confirmDialog.setConfirmListener(new CancelDialogClickListener(this));

		confirmDialog.show();
		Analytics.recordSimpleEvent("z0502");
	}

	@Override
	public void onFragmentInteraction(int type) {
		// Type codes come from the tool fragment. Each case shows or hides views, sets the seek
		// bar, opens the cutter or shows a guide popup.
		switch (type) {
			case 18:
				// The pinch guide is shown only once, because the preference is cleared before the
				// guide is shown.
				if (PrefsUtils.getBooleanDefaultTrue("show_frame_toast")) {
					PrefsUtils.putBoolean("show_frame_toast", false);
					showPinchGuide();
				}
				break;
			case 20:
				pinchGuideToast.dismiss();
				break;
			case 263:
				editEntranceView.setVisibility(View.INVISIBLE);
				break;
			case 264:
				editEntranceView.setVisibility(View.VISIBLE);
				break;
			case 21:
				if (entranceGuideToast.isShowing()) {
					entranceGuideToast.dismiss();
				}
				break;
			case 257:
				showView(filterLayout);
				if (toolFragment.isShowFilter()) {

				} else {

				}
				break;
			case 258:
				hideView(filterLayout);
				break;
			case 259:
				showView(filterLayout);
				// Renderer strengths are fractions. Example: 0.35 becomes 35.0, and the seek bar
				// gets 35 after truncation. If the value changes, onProgressChanged fires and
				// writes it back.
				float pro = glStudioView.getFilterPrecent() * 100;
				filterSeekBar.setProgress((int) pro);
				break;
			case 260:
				showView(filterLayout);
				float effectPro = glStudioView.getDynamicPrecent() * 100;
				filterSeekBar.setProgress((int) effectPro);
				break;
			case 261:
				showView(filterLayout);
				filterSeekBar.setProgress(100);
				break;
			case 262:
				showView(filterLayout);
				filterSeekBar.setProgress(50);
				break;
			case 256:
				// Unlike the other cutter launches, this one passes no re-edit extra and sets no
				// transition. The result still arrives as 257.
				Intent cropIntent = new Intent(this, CutPhotoActivity.class);
				cropIntent.setData(sourceUri);
				startActivityForResult(cropIntent, 257);
				break;
			case 22:
				// Stickers are capped. Below 5 the fragment adds one; at 5 or more, a guide popup
				// is centred on the canvas instead.
				if (glStudioView.getStickerCount() < 5) {
					toolFragment.addSticker();
				} else {
					Analytics.recordSimpleEvent("z0707");
					int[] location = new int[2];
					studioLayout.getLocationOnScreen(location);
					// Centring: left = canvas screen x + (canvas width - popup width) / 2.
					// Example: a canvas at x 0 that is 1080 wide, with a popup 400 wide, gives x
					// 340. The same rule sets the top.
					stickerGuideToast.showAt(
							location[0] + (studioLayout.getWidth() - stickerGuideToast.getContentWidth()) / 2,
							location[1] + (studioLayout.getHeight() - stickerGuideToast.getContentHeight()) / 2
					);
				}
				break;
			case 272:
				Analytics.recordSimpleEvent("z0803");
				tapGuideToast.setIconRes(R.drawable.guid_click_anim);
				tapGuideToast.setMessage(R.string.tap);
				tapGuideToast.startIconAnimation();
				int[] tapLocation = new int[2];
				studioLayout.getLocationOnScreen(tapLocation);
				tapGuideToast.showAt(
						tapLocation[0] + (studioLayout.getWidth() - tapGuideToast.getContentWidth()) / 2,
						tapLocation[1] + (studioLayout.getHeight() - tapGuideToast.getContentHeight()) / 2
				);
				break;
			case 278:
				Analytics.recordSimpleEvent("z0803");
				tapGuideToast.setIconRes(R.drawable.guid_draw_anim);
				tapGuideToast.setMessage(R.string.draw);
				tapGuideToast.startIconAnimation();
				int[] drawLocation = new int[2];
				studioLayout.getLocationOnScreen(drawLocation);
				tapGuideToast.showAt(
						drawLocation[0] + (studioLayout.getWidth() - tapGuideToast.getContentWidth()) / 2,
						drawLocation[1] + (studioLayout.getHeight() - tapGuideToast.getContentHeight()) / 2
				);
				break;

			case 273:
				// Restores the editing controls. The entrance shows only in matt mode, the filter
				// bar only when the fragment allows it, and true is posted on the bus while
				// effects are showing.
				hideView(layoutView);
				paragraphEditView.setVisibility(View.VISIBLE);
				closeView.setVisibility(View.VISIBLE);
				nextView.setVisibility(View.VISIBLE);
				canvasTextView.setVisibility(View.GONE);
				if (toolFragment.isInMatt()) {
					editEntranceView.setVisibility(View.VISIBLE);
				}
				if (toolFragment.canShowSb()) showView(filterLayout);
				if (toolFragment.isShowEffect()) {
					RxBus.getDefault().post(true);
				}
				break;
		}
	}

	final void showPinchGuide() {
		// Centres the pinch popup on the canvas with the same formula as the sticker and tap
		// guides, and lets a touch dismiss it.
		pinchGuideToast.startIconAnimation();
		pinchGuideToast.enableTouchDismiss();
		int[] location = new int[2];
		studioLayout.getLocationOnScreen(location);
		pinchGuideToast.showAt(
				location[0] + (studioLayout.getWidth() - pinchGuideToast.getContentWidth()) / 2,
				location[1] + (studioLayout.getHeight() - pinchGuideToast.getContentHeight()) / 2
		);
	}

	@Override
	public final void onTextSingleTap(EffectText gpuText) {
		Intent intent = new Intent(this, EditTextActivity.class);
		intent.putExtra("extra_edit_text", gpuText.getText());
		intent.putExtra("extra_edit_text_style", gpuText.getStyleCopy());
		intent.putExtra("extra_edit_text_effects", gpuText.getEffectType());
		intent.putExtra("edit_way", 2);
		intent.putExtra("text_length", studioLayout.getTextsLength());
		startActivityForResult(intent, 259);
		overridePendingTransition(R.anim.fade_in, 0);
		gpuText.setVisible(false);
	}

	@Override
	public final void onTextDoubleTap(EffectText gpuText) {
		Intent intent = new Intent(this, EditTextActivity.class);
		intent.putExtra("extra_edit_text", gpuText.getText());
		intent.putExtra("extra_edit_text_style", gpuText.getStyleCopy());
		intent.putExtra("extra_edit_text_effects", gpuText.getEffectType());
		intent.putExtra("edit_way", 1);
		intent.putExtra("text_length", studioLayout.getTextsLength());
		startActivityForResult(intent, 259);
		overridePendingTransition(R.anim.fade_in, 0);
		gpuText.setVisible(false);
	}

	@Override
	public final void onEmptyClick() {
		// A tap on empty canvas reopens the cutter only while in matt mode.
		if (toolFragment.isInMatt()) {
			Intent cropIntent = new Intent(this, CutPhotoActivity.class);
			cropIntent.setData(sourceUri);
			cropIntent.putExtra("re-edit", true);
			startActivityForResult(cropIntent, 257);
		}
	}

	/**
	 * Set by startUpload. onDestroy cancels uploadTask if it exists.
	 */
	ProgressView uploadProgressView;
	UploadTask uploadTask;
	UploadParameter uploadParameter;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The 0–100 seek bar value is mapped to a 0–1 fraction; example: 40 gives 0.4. The
		// fragment's filter state decides whether the filter strength or the dynamic effect
		// strength receives it.
		filterProgressText.setText(String.valueOf(progress));
		if (toolFragment.isShowFilter()) {
			glStudioView.setFilterPrecent(progress / 100.0f);
		} else {
			glStudioView.setDynamicPrecent(progress / 100.0f);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onRecordStart() {
		loadingView.setVisibility(View.VISIBLE);
		videoStatusText.setText(R.string.video_generation);
	}

	@Override
	public void onRecordProgress(int progress) {
		// Recording progress is halved before display; example: 80 shows as 40.
		uploadProgressView.setProgress(progress / 2);
	}

	@Override
	public void onRecordCompleted() {
		// Only a path ending in mp4 is scanned here. A logged-out file without the extension is
		// scanned after the rename in the 260 result.
		if (recordPath.endsWith("mp4")) {
			MediaScanner.scanFile(recordPath, getApplicationContext());
		}
		if (!UserManager.Instance.isLoggedIn()) {
			openLoginForUpload();
		} else {
			startUpload();
		}
	}

	final void openLoginForUpload() {
		// Sends the recording path and the width and height read by VideoUtils to the login
		// screen. The 260 result then either uploads or shows the failure dialog.
		Analytics.recordEvent("z2300", "1");
		Intent intent = new Intent(this, LoginActivity.class);
		intent.putExtra("from", 1);
		int[] wh = VideoUtils.getVideoSize(recordPath);
		intent.putExtra("video_path", recordPath);
		intent.putExtra("edit_w", wh[0]);
		intent.putExtra("edit_h", wh[1]);
		startActivityForResult(intent, 260);
	}

	private void startUpload() {
		// Each upload gets a new task and cancel token, and the parameters are read from the
		// canvas at that moment.
		uploadTask = new UploadTask(new PhotoStudioProgressListener(this), new CancelToken());
		uploadParameter = studioLayout.generateParameter();
		uploadTask.uploadFile(recordPath, uploadParameter);
	}

	final void showUploadFailed() {
		loadingView.setVisibility(View.GONE);
		// Cancel is wired to DeleteFileClickListener and confirm to ReuploadClickListener. The
		// loading view is hidden first, so the dialog is not covered.
		CallbackConfirmDialog confirmDialog = new CallbackConfirmDialog(this);
		confirmDialog.setMessage(getResources().getString(R.string.upload_failed));
		confirmDialog.setCancelListener(new DeleteFileClickListener(this));
		confirmDialog.setConfirmListener(new ReuploadClickListener(this));
		confirmDialog.setCancelText(getResources().getString(R.string.cancel));
		confirmDialog.setConfirmText(getResources().getString(R.string.re_upload));
		confirmDialog.show();
		AnalyticsUtils.trackEditor("editor_post_uplaod_fail");
	}

	@Override
	public void onFailed() {
		loadingView.setVisibility(View.GONE);
	}

	private void hideView(View view) {
		// A view that is already gone is not animated again. The listener receives the view to
		// finish the hide when the animation ends.
		if (view.getVisibility() != View.GONE) {
			Animation hiddenAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.hidden_anim);
			hiddenAnim.setAnimationListener(new HideViewAnimationListener(this, view));
			view.startAnimation(hiddenAnim);
		}
	}

	private void showView(View view) {
		// Only a view that is not yet visible is animated, and only then is a CANVAS_SAVE
		// EditAttribute posted, so repeated shows post nothing extra.
		if (view.getVisibility() != View.VISIBLE) {
			Animation showAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.show_anim);
			showAnim.setAnimationListener(new ShowViewAnimationListener(this, view));
			view.startAnimation(showAnim);
			EditAttribute obj = new EditAttribute();
			obj.setType(EditAttribute.AttributeType.CANVAS_SAVE);
			RxBus.getDefault().post(obj);
		}
	}

	@Override
	public void onBackPressed() {
		showQuitDialog();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The touch point is checked against the canvas's global visible rect, and a touch inside
		// it closes the entrance guide. Any touch closes the tap guide, and the event is still
		// passed on.
		if (entranceGuideToast.isShowing()) {
			int x = (int) ev.getX();
			int y = (int) ev.getY();

			Rect rect = new Rect();
			studioLayout.getGlobalVisibleRect(rect);
			if (rect.contains(x, y)) {
				entranceGuideToast.dismiss();
			}
		}
		if (tapGuideToast.isShowing()) {
			tapGuideToast.dismiss();
		}
		return super.dispatchTouchEvent(ev);
	}
}
