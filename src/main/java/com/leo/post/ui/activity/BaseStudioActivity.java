/*
 * Hosts a video or photo editing studio that later activities extend with their own preview, text
 * and sticker handling. Filters can be stepped through with a horizontal swipe on the preview or
 * chosen from a looping strip; any not yet on disk are handed to a background download task from
 * onCreate. Buttons open sticker, frame, effect, motion and matte panels inside a shared
 * EditWindow, and studioState together with windowShowing decides how clicks, touches and Back are
 * routed. The finish flow goes through a login screen whose result renames the video to .mp4 and
 * starts an upload, with a retry dialog if it fails.
 */
package com.leo.post.ui.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.Analytics;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.app.update.EffectManager;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.editor.Filter;
import com.leo.post.model.editor.TextStyle;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.studio.EffectText;
import com.leo.post.ui.dialog.CallbackConfirmDialog;
import com.leo.post.ui.popup.ToastPopup;
import com.leo.post.ui.widget.EditTextLayout;
import com.leo.post.ui.widget.ProgressView;
import com.leo.post.ui.window.AnimationCallback;
import com.leo.post.ui.window.EditWindow;
import com.leo.post.ui.window.FrameWindow;
import com.leo.post.ui.window.effect.EffectWindow;
import com.leo.post.ui.window.play.MattWindow;
import com.leo.post.ui.window.sticker.StickerWindow;
import com.leo.post.upload.CancelToken;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.PrefsUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.VideoUtils;
import com.leo.post.util.ZipUtils;

import rx.Observable;
import rx.Subscription;
import rx.schedulers.Schedulers;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseStudioActivity extends AppCompatActivity
        implements View.OnClickListener, EditTextLayout.OnTextSaveListener, FrameWindow.FrameChangeListener,
        MattWindow.MattListener, StickerWindow.StickerAddListener {

    static final String TAG = BaseStudioActivity.class.getSimpleName();

    /**
     * Integer codes for the current editing mode held in studioState; IDLE is the only mode in
     * which swipes switch filters and Back offers to quit.
     */
    static final class StudioState {
        public static final int IDLE = 1;
        public static final int FILTER = 2;
        public static final int TEXT = 3;
        public static final int STICKER = 4;
        public static final int FRAME = 5;
        public static final int EFFECT = 6;
        public static final int MOTION = 7;
        public static final int MATT = 8;

        private static final int[] VALUES = {IDLE, FILTER, TEXT, STICKER, FRAME, EFFECT, MOTION, MATT};

        @SuppressWarnings("unused")
        protected StudioState() {
        }

        /**
         * Returns a clone so callers cannot change the shared VALUES array.
         */
        public static int[] getValues() {
            return VALUES.clone();
        }
    }

    ImageView studioBackground;

    RecyclerView filterRecycler;

    TextView videoStatusText;

    ProgressView uploadProgress;

    EditTextLayout addTextLayout;

    UploadTask uploader;

    UploadParameter uploadParameter;

    private ToastPopup stickerToast;

    protected View loadingView;

    private View closeIv;

    private View filterIv;

    protected String videoPath;

    /**
     * Holds the activity only weakly, so messages still queued after the activity is gone do not
     * keep it alive.
     */
    protected ActivityHandler handler;

    private VelocityTracker velocityTracker;

    private AsyncTask loadTask;

    private LinearLayout contentLayout;

    private LinearLayout bottomView;

    private EditWindow editWindow;

    RecyclerView.Adapter<FilterViewHolder> filterAdapter = new FilterAdapter(this);

    List<FiltterModel> filterModels = new ArrayList<>();

    List<Subscription> pendingSources = new ArrayList<>();

    /**
     * Set by every button that opens a panel and put back to IDLE when the panel or text editor
     * closes; dispatchTouchEvent and onBackPressed branch on it.
     */
    int studioState = StudioState.IDLE;

    /**
     * True from the moment a panel is requested in onClick; while it is set, clicks, touch-downs
     * and Back are all ignored.
     */
    boolean windowShowing;

    /**
     * Set by onFinishClicked and cleared by showUploadFailed; while true, swipe tracking and
     * filter switching are skipped.
     */
    boolean blocked = false;

    String currentFilterId = "";

    protected boolean filterEnabled = false;

    /**
     * Distinguishes editing an existing EffectText (enterTextMode) from adding new text, so Back
     * only calls resetTextState in the first case.
     */
    private boolean textEditing = false;

    private float touchDownX = 0.0f;

    /**
     * Result of isTouchOnFilter at touch-down; when true, the rest of the gesture is left to the
     * filter strip and not treated as a swipe.
     */
    private boolean touchHandled = false;

    private int halfScreenWidth;

    private int halfScreenHeight;

    /**
     * Stops a second show or hide animation of the filter strip from starting while one is
     * running.
     */
    boolean filterAnimating = false;

    private AnimationCallback windowListener = new BaseStudioWindowListener(this);

    /**
     * Order matters: prepareFilters fills filterModels before currentFilterId reads its first
     * entry, so that list must not be empty by then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_studio2);

        contentLayout = (LinearLayout) findViewById(R.id.content_layout);
        filterRecycler = (RecyclerView) findViewById(R.id.recycler_filter);
        bottomView = (LinearLayout) findViewById(R.id.bottom_view);
        editWindow = (EditWindow) findViewById(R.id.edit_window);

        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(manager);
        filterRecycler.setAdapter(filterAdapter);

        halfScreenWidth = DisplayUtil.getScreenWidth() / 2;
        halfScreenHeight = DisplayUtil.getScreenHeight() / 2;

        // Filters already present locally are added to filterModels now; the returned list holds
        // only those that still have to be downloaded.
        List<FiltterModel> pendingList = prepareFilters();
        loadTask = new FilterDownloadTask(this, pendingList);
        loadTask.execute();

        currentFilterId = filterModels.get(0).getMId();

        // Starts the strip at filterModels.size() * 100; since that is a multiple of the list
        // size, the position still maps to filter index 0 and leaves room to scroll both ways.
        filterRecycler.scrollToPosition(filterModels.size() * 100);

        studioBackground = (ImageView) findViewById(R.id.studio_bg_iv);
        loadingView = findViewById(R.id.loading);

        closeIv = findViewById(R.id.close_iv);
        filterIv = findViewById(R.id.filter_iv);
        videoStatusText = (TextView) findViewById(R.id.video_status_tv);
        uploadProgress = (ProgressView) findViewById(R.id.upload_progress);

        addTextLayout = (EditTextLayout) findViewById(R.id.add_text_layout);
        addTextLayout.keyBoardAttach(this, new BaseStudioKeyboardListener(this));
        addTextLayout.setTextChangeListener(this);

        closeIv.setOnClickListener(this);
        filterIv.setOnClickListener(this);
        findViewById(R.id.matt_iv).setOnClickListener(this);
        findViewById(R.id.text_tv).setOnClickListener(this);
        findViewById(R.id.sticker_tv).setOnClickListener(this);
        findViewById(R.id.frame_tv).setOnClickListener(this);
        findViewById(R.id.effect_tv).setOnClickListener(this);
        findViewById(R.id.motion_tv).setOnClickListener(this);
        findViewById(R.id.finish_iv).setOnClickListener(this);

        handler = new ActivityHandler(new WeakReference<>(this));

        // Paired with EffectManager.Instance.stop() in onDestroy.
        EffectManager.Instance.start();
    }

    protected final void showCmViews() {
        findViewById(R.id.cm1).setVisibility(View.VISIBLE);
        findViewById(R.id.cm2).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Posted on the application's main handler with a 20 ms delay, so it runs after onResume
        // has returned.
        PostApplication.mainHandler.postDelayed(new ActivityRunnable(this), 20);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EffectManager.Instance.stop();
        if (velocityTracker != null) {
            // Gives the tracker back to the framework pool; it is obtained again lazily on the
            // next touch-down.
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    /**
     * Routes bottom-bar and top-bar buttons; panel buttons set windowShowing and studioState
     * before showing their window through editWindow with the shared windowListener.
     */
    @Override
    public void onClick(View v) {
        if (windowShowing) {
            return;
        }

        switch (v.getId()) {
            case R.id.close_iv:
                onEmptyClick();
                break;
            case R.id.filter_iv:
                // filterAnimating is set here and by the touch handler; the animation listeners
                // are expected to clear it.
                if (filterAnimating) {
                    return;
                }

                filterAnimating = true;
                // The filter button toggles: in FILTER mode it hides the strip, otherwise it
                // slides the strip down from one strip height above its place to 0 while fading it
                // in over 100 ms.
                if (studioState == StudioState.FILTER) {
                    onGarbageBasketShow();
                } else {
                    filterRecycler.setVisibility(View.VISIBLE);
                    ObjectAnimator animator = ObjectAnimator.ofFloat(filterRecycler, View.Y, -getResources().getDimensionPixelSize(R.dimen.studio_filter_height), 0);
                    ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(filterRecycler, View.ALPHA, 0, 1);
                    AnimatorSet set = new AnimatorSet();
                    set.setDuration(100);
                    set.playTogether(animator, alphaAnimator);
                    set.addListener(new AnimationEndSwitchListener(this));
                    set.start();
                }
                break;
            // Adding new text hides the close, filter and bottom controls; exitTextMode restores
            // them.
            case R.id.text_tv:
                studioState = StudioState.TEXT;
                addTextLayout.setVisibility(View.VISIBLE);
                closeIv.setVisibility(View.GONE);
                bottomView.setVisibility(View.GONE);
                filterIv.setVisibility(View.GONE);
                addTextLayout.setEditFocus(getEditFocusPosition());
                break;
            case R.id.sticker_tv:
                windowShowing = true;
                studioState = StudioState.STICKER;
                StickerWindow stickerWindow = new StickerWindow(this);
                // The subclass reports how many stickers are already placed so the sticker window
                // can enforce its limit and call onStickerLimitReached.
                int currentStickers = getCurrentStickers();

                stickerWindow.setCurrentStickers(currentStickers);
                stickerWindow.setStickerAddListener(this);
                editWindow.show(stickerWindow, windowListener, 0);
                break;
            case R.id.frame_tv:
                windowShowing = true;
                studioState = StudioState.FRAME;
                FrameWindow frameWindow = new FrameWindow(this);
                frameWindow.setFrameChangeListener(this);
                editWindow.show(frameWindow, windowListener, 0);
                break;
            case R.id.effect_tv:
                showEffectWindow(false);
                break;
            case R.id.motion_tv:
                showEffectWindow(true);
                break;
            case R.id.matt_iv:
                // Tapping the matte button while the filter strip is open also starts hiding the
                // strip.
                if (studioState == StudioState.FILTER) {
                    onGarbageBasketShow();
                }
                if (windowShowing) {
                    return;
                }

                // A second tap while a MattWindow is already on screen closes it with animation
                // instead of opening another one.
                if (editWindow.getVisibility() == View.VISIBLE) {
                    View content = editWindow.getContent();
                    if (content != null && content instanceof MattWindow) {
                        dismissCurrentWindow(true);
                        return;
                    }
                }

                windowShowing = true;
                studioState = StudioState.MATT;
                MattWindow window = new MattWindow(this);
                window.setMattChangeListener(this);
                editWindow.show(window, windowListener, 0);
                break;
            case R.id.finish_iv:
                onFinishClicked();
                break;
        }
    }

    public void onPreviewReady() {
    }

    /**
     * Adds a full-size view to the content area and hides the frame button, so frames cannot be
     * chosen once an overlay is present.
     */
    protected final void addOverlayView(View view) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        contentLayout.addView(view, params);
        findViewById(R.id.frame_tv).setVisibility(View.GONE);
    }

    /**
     * Height equals the display width, giving a square view across the screen.
     */
    protected final void addScreenWidthView(View view) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDisplayMetrics().widthPixels);
        contentLayout.addView(view, layoutParams);
    }

    /**
     * Quit confirmation: the cancel button is labelled quit and leaves via ExitDialogListener, the
     * confirm button is labelled stay and only dismisses.
     */
    private void onEmptyClick() {
        CallbackConfirmDialog dialog = new CallbackConfirmDialog(this);
        dialog.setCancelText(getResources().getString(R.string.quit));
        dialog.setConfirmText(getResources().getString(R.string.stay));
        dialog.setMessage(getResources().getString(R.string.quit_without_save));
        dialog.setCancelListener(new ExitDialogListener(this));
        dialog.setConfirmListener(new DismissDialogListener(this));
        dialog.show();
    }

    /**
     * Returns the list index of the first model whose id matches, or 0 when none does, so an
     * unknown id falls back to the first filter.
     */
    private int indexOfFilter(String filterId) {
        for (FiltterModel fm : filterModels) {
            if (filterId.equals(fm.getMId())) {
                return filterModels.indexOf(fm);
            }
        }

        return 0;
    }

    boolean isFilterDownloaded(String filterName) {
        File zipFile = new File(AppDirs.filterDir + filterName + ".zip");
        File filterDir = new File(AppDirs.filterDir + filterName + ZipUtils.TEMP_FOLDER_SUFFIX + filterName);
        // && binds tighter than ||, so this is true when the zip exists, or when the extracted
        // folder exists and is a directory.
        return zipFile.exists() || filterDir.exists() && filterDir.isDirectory();
    }

    // Jumps the looping filter list to the current filter and asks the handler to center it.
    private void scrollToCurrentFilter() {
        // Adding size * 100 keeps the position a multiple of the list size away from the filter's
        // index; with 8 filters and the current one at index 3 this is position 803.
        int position = filterModels.size() * 100 + indexOfFilter(currentFilterId);
        filterRecycler.scrollToPosition(position);
        filterAdapter.notifyDataSetChanged();
        Message message = new Message();
        message.obj = position;
        message.what = 1;
        handler.sendMessage(message);
    }

    /**
     * Slides the strip up by one strip height while fading it out over 150 ms;
     * AnimationEndResetListener runs when it ends.
     */
    private void onGarbageBasketShow() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(filterRecycler, View.Y, 0, -getResources().getDimensionPixelSize(R.dimen.studio_filter_height));
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(filterRecycler, View.ALPHA, 1, 0);
        AnimatorSet set = new AnimatorSet();
        set.setDuration(150);
        set.playTogether(animator, alphaAnimator);
        set.addListener(new AnimationEndResetListener(this));
        set.start();
    }

    /**
     * Sorts every filter in the material store. Names in the bundled filter_names array are kept
     * as is; others are kept if their extracted folder exists, or if a zip exists whose MD5
     * matches the model hash, in which case it is unzipped first. A zip with a different hash is
     * deleted and, like a missing zip, goes into the returned download list.
     */
    private List<FiltterModel> prepareFilters() {
        List<String> locals = new ArrayList<>();
        List<FiltterModel> pendingList = new ArrayList<>();
        Collections.addAll(locals, getResources().getStringArray(R.array.filter_names));

        for (FiltterModel task : MaterialStore.Instance.getFilters()) {
            String filterMName = task.getMName();
            if (locals.contains(filterMName)) {
                filterModels.add(task);
            } else {
                String folderPath = AppDirs.filterDir + filterMName + ZipUtils.TEMP_FOLDER_SUFFIX;
                File characterFilterDir = new File(folderPath);
                if (characterFilterDir.exists()) {
                    filterModels.add(task);
                } else {
                    String path = AppDirs.filterDir + filterMName + ".zip";
                    File zipFile = new File(path);
                    if (zipFile.exists()) {
                        try {
                            String fileHash = DigestUtil.hashFile(zipFile, "MD5");
                            if (fileHash.equals(task.getMHash())) {
                                ZipUtils.unzip(zipFile, AppDirs.filterDir + task.getMName() + File.separator);
                                filterModels.add(task);
                            } else {
                                zipFile.delete();
                                pendingList.add(task);
                            }
                        } catch (Exception e) {
                            // A failed hash or unzip leaves the filter in neither list, so it is
                            // neither shown nor downloaded this time.
                            e.printStackTrace();
                        }
                    } else {
                        pendingList.add(task);
                    }
                }
            }
        }
        return pendingList;
    }

    protected final void setCurrentFilterId(String currentFilterId) {
        this.currentFilterId = currentFilterId;
    }

    /**
     * Scrolls so the item's center lands at the horizontal center of the screen; for example with
     * halfScreenWidth 540, an item at x 100 and width 200 has center 200, distance 340, and
     * smoothScrollBy(-340) moves it right to 540.
     */
    void scrollToCenter(int x, int measuredWidth) {
        int center = measuredWidth / 2 + x;
        int distance = (halfScreenWidth) - center;
        filterRecycler.smoothScrollBy(-distance, 0);
    }

    public final void onFilterSelected(final FiltterModel model) {
        AppLogger.debug(TAG, "id = " + model.getMId());
        // Callers set currentFilterId before calling this; when it equals the first model's id,
        // the first filter is treated as no filter and onFilterApplied receives null, otherwise
        // the filter is loaded on an io thread and delivered through FilterSubscriber.
        if (currentFilterId.equals(filterModels.get(0).getMId())) {
            onFilterApplied(null);
        } else {
            Observable.create(new FilterOnSubscribe(this, model))
                    .subscribeOn(Schedulers.io())
                    .subscribe(new FilterSubscriber(this));
        }
    }

    protected void onFilterApplied(Filter filter) {
    }

    /**
     * Fades the background view from transparent to opaque over 500 ms; BitmapFadeListener is
     * given the bitmap. A null bitmap does nothing.
     */
    public final void setBackgroundBitmap(Bitmap backgroundBitmap) {
        if (backgroundBitmap != null) {
            ObjectAnimator animator = ObjectAnimator.ofFloat(studioBackground, View.ALPHA, 0, 1);
            animator.setDuration(500);
            animator.addListener(new BitmapFadeListener(this, backgroundBitmap));
            animator.start();
        }
    }

    /**
     * Watches every gesture before the views see it, to dismiss panels, close the filter strip and
     * detect horizontal swipes that change filters; except for the two early returns on
     * touch-down, the event is still passed on to the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                // While a panel is animating in, touch-down is consumed here and never reaches any
                // view.
                if (windowShowing) {
                    return true;
                }

                // A touch in the upper half of the screen while a panel is open closes the panel
                // and is consumed.
                if (editWindow.getVisibility() == View.VISIBLE) {
                    if (ev.getY() < halfScreenHeight) {
                        setBottomVisibility(View.VISIBLE);
                        editWindow.dismiss(true);
                        studioState = StudioState.IDLE;
                        return true;
                    }
                }

                // A touch below the strip's height in FILTER mode starts hiding the strip; the
                // touch is still dispatched but not tracked as a swipe.
                if (studioState == StudioState.FILTER && ev.getY() > filterRecycler.getHeight()) {
                    filterAnimating = true;
                    onGarbageBasketShow();
                    break;
                }
                touchHandled = isTouchOnFilter(ev);

                AppLogger.debug(TAG, "isTouch = " + touchHandled);

                // The tracker is only created or cleared on touch-down, so MOVE and UP rely on a
                // down event having set it up in the same unblocked, off-strip state.
                if (!touchHandled) {
                    if (!blocked) {
                        touchDownX = ev.getX();
                        if (velocityTracker == null) {
                            velocityTracker = VelocityTracker.obtain();
                        } else {
                            velocityTracker.clear();
                        }

                        velocityTracker.addMovement(ev);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchHandled && !blocked) {
                    velocityTracker.addMovement(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (touchHandled) {
                    break;
                }

                // Any mode other than IDLE disables swipe switching.
                boolean handled = studioState != StudioState.IDLE;

                if (!handled && !blocked) {
                    // Velocity is in pixels per second; above 3000 in either direction a fling
                    // switches filters, with leftward (negative) motion going to the next filter.
                    velocityTracker.computeCurrentVelocity(1000);
                    AppLogger.error(TAG, "x = " + velocityTracker.getXVelocity());
                    final float velocityX = velocityTracker.getXVelocity();

                    if (Math.abs(velocityX) > 3000) {
                        if (velocityX < 0) {
                            switchToNextFilter();
                        } else {
                            switchToPreviousFilter();
                        }
                    } else {
                        // Without a fling, the finger must travel more than half the screen width;
                        // on a 1080-pixel screen, dragging from 900 to 300 gives -600, beyond 540,
                        // so the next filter is chosen.
                        float distance = ev.getX() - touchDownX;
                        if (Math.abs(distance) > (DisplayUtil.getScreenWidth() / 2)) {
                            if (distance < 0) {
                                switchToNextFilter();
                            } else {
                                switchToPreviousFilter();
                            }
                        }
                    }
                }
                break;

        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Steps forward in filterModels, wrapping from the last entry to the first, and applies the
     * result.
     */
    private void switchToNextFilter() {
        int index = (filterModels.size() * 100) + indexOfFilter(currentFilterId);
        // index is a positive offset of the current index, so the modulo stays in range; with 8
        // filters and the last one current, (803 + 4 + 1) % 8 gives 0.
        FiltterModel model = filterModels.get((index + 1) % (filterModels.size()));
        currentFilterId = model.getMId();
        onFilterSelected(model);
    }

    private void switchToPreviousFilter() {
        int index = (filterModels.size() * 100) + indexOfFilter(currentFilterId);
        // Because index was raised by size * 100, index - 1 never goes negative, so going back
        // from the first filter wraps to the last one.
        FiltterModel model = filterModels.get((index - 1) % (filterModels.size()));
        currentFilterId = model.getMId();
        onFilterSelected(model);
    }

    public abstract void onLayoutChanged(String layoutPath);

    public abstract void resetTextState();

    public abstract int getCurrentStickers();

    public abstract void refreshStickers();

    /**
     * Opens the text editor on an existing EffectText and hides that text in the preview while it
     * is edited.
     */
    protected final void enterTextMode(EffectText effectText, int childIndex) {
        textEditing = true;
        studioState = StudioState.TEXT;
        addTextLayout.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.GONE);
        filterIv.setVisibility(View.GONE);
        addTextLayout.chooseTab(effectText, getEditFocusPosition(), childIndex);
        effectText.setVisible(false);
        // Shows the tap-to-edit hint only once: the preference defaults to true and is set to
        // false after the first display.
        if (PrefsUtils.getBooleanDefaultTrue("show.edit.text.toast")) {
            ToastUtils.showToast(getApplicationContext(), R.string.click_text_to_edit);
            PrefsUtils.putBoolean("show.edit.text.toast", false);
        }
    }

    /**
     * Returns to IDLE and restores every control that text mode hid.
     */
    protected final void exitTextMode() {
        textEditing = false;
        studioState = StudioState.IDLE;
        addTextLayout.setVisibility(View.GONE);
        filterIv.setVisibility(View.VISIBLE);
        closeIv.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
    }

    private void showEffectWindow(boolean motionOnly) {
        windowShowing = true;
        studioState = StudioState.EFFECT;
        EffectWindow window = new EffectWindow(this, motionOnly);
        editWindow.show(window, windowListener, 0);
    }

    /**
     * Returns true only when the edit window was visible and has been dismissed, in which case the
     * bottom bar is shown again and the mode goes back to IDLE.
     */
    public final boolean dismissCurrentWindow(boolean animated) {
        if (editWindow == null) {
            return false;
        }

        if (editWindow.getVisibility() == View.VISIBLE) {
            editWindow.dismiss(animated);
            bottomView.setVisibility(View.VISIBLE);
            studioState = StudioState.IDLE;
            return true;
        }

        return false;
    }

    protected abstract int getEditFocusPosition();


    /**
     * Subclasses extend this; setting blocked stops swipe filter switching until showUploadFailed
     * clears it.
     */
    protected void onFinishClicked() {
        blocked = true;
    }

    protected final void setVideoStatus(String videoStatus) {
        videoStatusText.setText(videoStatus);
    }

    protected final void setUploadProgress(int progress) {
        uploadProgress.setProgress(progress);
    }

    /**
     * Passes the video path and the first two values of getVideoSize as edit_w and edit_h; the
     * result comes back in onActivityResult under request code 4112.
     */
    protected final void openLoginActivity() {
        Analytics.recordEvent("z2300", "1");
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("from", 1);
        int[] videoSize = VideoUtils.getVideoSize(videoPath);
        intent.putExtra("video_path", videoPath);
        intent.putExtra("edit_w", videoSize[0]);
        intent.putExtra("edit_h", videoSize[1]);
        startActivityForResult(intent, 4112);
    }

    /**
     * A new UploadTask with a fresh CancelToken is made for each upload; subclasses supply the
     * parameters through createUploadParameter.
     */
    protected final void startUpload() {
        uploader = new UploadTask(new StudioProgressListener(this), new CancelToken());
        uploadParameter = createUploadParameter();
        uploader.uploadFile(videoPath, uploadParameter);
    }

    protected UploadParameter createUploadParameter() {
        return new UploadParameter();
    }

    /**
     * Back is ignored while a panel is animating in; otherwise an open panel is closed first, then
     * IDLE asks to quit and TEXT leaves text mode. Other modes ignore Back.
     */
    @Override
    public void onBackPressed() {
        if (windowShowing) {
            return;
        }

        boolean dismissed = dismissCurrentWindow(true);
        if (dismissed) {
            studioState = StudioState.IDLE;
        } else {
            if (studioState == StudioState.IDLE) {
                onEmptyClick();
            } else if (studioState == StudioState.TEXT) {
                if (textEditing) {
                    // Only an existing text being edited needs its state reset; newly added text
                    // just leaves the mode.
                    resetTextState();
                }
                exitTextMode();
            }
        }
    }

    @Override
    public void onTextAdded(String memoUrl, TextStyle fontType, String fontColor, List<String> colorValue) {
        exitTextMode();
    }

    /**
     * Editing an existing text ends with both leaving text mode and resetting the text state.
     */
    @Override
    public void onTextUpdated(String memoUrl, TextStyle fontType, String fontColor, List<String> colorValue) {
        exitTextMode();
        resetTextState();
    }

    /**
     * The popup is created on first use and then reused.
     */
    @Override
    public final void onStickerLimitReached() {
        if (stickerToast == null) {
            stickerToast = new ToastPopup(findViewById(R.id.root), R.layout.more_sticker_toast, Gravity.CENTER, getApplicationContext());
        }
        stickerToast.showAutoDismiss();
    }

    protected abstract boolean isTouchOnFilter(MotionEvent ev);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 4112:
                    // Only a successful login continues the upload; an empty videoPath does
                    // nothing. A path without .mp4 is renamed on disk to gain the extension and
                    // the media scanner is told about the new file.
                    if (!TextUtils.isEmpty(videoPath)) {
                        if (!videoPath.endsWith(".mp4")) {
                            File file = new File(videoPath);
                            videoPath += ".mp4";
                            file.renameTo(new File(videoPath));
                            MediaScanner.scanFile(videoPath, getApplicationContext());
                        }

                        startUpload();
                    }
                    break;
            }
        } else if (4112 == requestCode) {
            showUploadFailed();
        }
    }

    /**
     * Clears blocked and hides the loading view so the studio is usable again, then offers to
     * delete the local file or upload again.
     */
    final void showUploadFailed() {
        blocked = false;
        loadingView.setVisibility(View.GONE);
        CallbackConfirmDialog dialog = new CallbackConfirmDialog(BaseStudioActivity.this);
        dialog.setMessage(getResources().getString(R.string.upload_failed));
        dialog.setCancelListener(new DeleteLocalFileDialogListener(this));
        dialog.setConfirmListener(new ReuploadDialogListener(this));
        dialog.setCancelText(getResources().getString(R.string.cancel));
        dialog.setConfirmText(getResources().getString(R.string.re_upload));
        dialog.show();
        AnalyticsUtils.trackEditor("editor_post_uplaod_fail");
    }


    /**
     * Each item gets a click listener holding the holder, the activity and the item view.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView filterNameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            filterNameText = (TextView) itemView.findViewById(R.id.filter_name_tv);
            itemView.setOnClickListener(new FilterItemClickListener(this, BaseStudioActivity.this, itemView));
        }
    }

    public final void hideTopAndBottom() {
        findViewById(R.id.top_view).setVisibility(View.GONE);
        findViewById(R.id.bottom_view).setVisibility(View.GONE);
    }

    public final void showTopAndBottom() {
        findViewById(R.id.top_view).setVisibility(View.VISIBLE);
        findViewById(R.id.bottom_view).setVisibility(View.VISIBLE);
    }

    /**
     * Handles only what 1, sent by scrollToCurrentFilter with the adapter position in obj; other
     * codes are ignored.
     */
    private static final class ActivityHandler extends Handler {

        private WeakReference<BaseStudioActivity> activityRef;

        ActivityHandler(WeakReference<BaseStudioActivity> reference) {
            activityRef = reference;
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // The activity may have been destroyed before the message runs, in which case
                    // the message is dropped.
                    boolean alive = activityRef != null && activityRef.get() != null;
                    if (alive) {
                        int position = (int) msg.obj;
                        BaseStudioActivity activity = activityRef.get();
                        RecyclerView.ViewHolder vh = activity.filterRecycler.findViewHolderForAdapterPosition(position);
                        // The view holder is null when the position has not been laid out yet, and
                        // then no centering scroll happens.
                        if (vh != null) {
                            activity.scrollToCenter((int) vh.itemView.getX(), vh.itemView.getWidth());
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Used when a touch in the upper half closes a panel, so the bottom bar returns with it.
     */
    public final void setBottomVisibility(int visibility) {
        this.bottomView.setVisibility(visibility);
    }
}
