/*
 * Runs a camera screen: a GLPreviewView preview where the user takes a photo or records a video
 * that stops itself at 8.5 seconds, picks a template set and a filter, and is then sent to the
 * photo or video editor, the gallery, WorksActivity, or login and upload. Shared fields carry the
 * state: entryMode says how the screen was entered, sourceType whether the source is a picture or
 * a video, and selectedWorkItem, filterId and filters hold the current look. Activity results come
 * back through onActivityResult, which mostly resumes the preview with CameraHandler message 1.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.leo.network.RequestClient;
import com.leo.network.model.NetEffectModel;
import com.leo.network.model.NetFiltterModel;
import com.leo.network.model.NetHomeMattMode;
import com.leo.network.model.WorkItemBean;
import com.leo.network.model.WorkTemplateModel;
import com.leo.post.R;
import com.leo.post.app.AppDirs;
import com.leo.post.app.Analytics;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FiltterModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.RemixModel;
import com.leo.post.model.TemplateCategoryModel;
import com.leo.post.model.TemplateCategoryModelDao;
import com.leo.post.model.WorkItemModel;
import com.leo.post.model.editor.SourceOperation;
import com.leo.post.model.editor.UploadParameter;
import com.leo.post.preview.GLPreviewView;
import com.leo.post.preview.PreviewLayout;
import com.leo.post.studio.EffectFactory;
import com.leo.post.studio.GLView;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.activity.EditPhotoActivity;
import com.leo.post.ui.activity.EditVideoActivity;
import com.leo.post.ui.activity.GalleryActivity;
import com.leo.post.ui.activity.LoginActivity;
import com.leo.post.ui.activity.WorksActivity;
import com.leo.post.ui.dialog.ConfirmDialog;
import com.leo.post.ui.window.ClickGuard;
import com.leo.post.ui.window.SelectedFrameState;
import com.leo.post.ui.widget.RecordView;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.ui.widget.ScaleButton;
import com.leo.post.ui.widget.SelectView;
import com.leo.post.ui.widget.ShadeView;
import com.leo.post.ui.window.TableView;
import com.leo.post.upload.CancelToken;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.FileNameGenerator;
import com.leo.post.util.ImageLoader;
import com.leo.post.util.MediaScanner;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.AppUtils;
import com.leo.post.util.VideoUtils;
import com.leo.post.util.ZipUtils;

import rx.Observable;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

import pl.droidsonroids.gif.GifImageView;

/**
 * Implements four callback interfaces, so this one object receives button clicks,
 * camera-permission results, left and right flings from PreviewLayout, and recording start,
 * progress, completion and failure from the preview. The helper listeners, adapters and runnables
 * are constructed with this instance, so they read and change the same fields as the methods here.
 */
public class CameraFragment extends Fragment
        implements View.OnClickListener, GLPreviewView.PermissionCallback, PreviewLayout.FlingListener, GLView.RecordingListener {
    static final String TAG = CameraFragment.class.getSimpleName();
    /**
     * Commands for managerGif. START_GIF is sent from onResume, STOP_GIF from onStop and from the
     * full/square toggle, and RECYCLE_GIF from onDetach.
     */
    public static final int STOP_GIF = 1;
    public static final int START_GIF = 2;
    public static final int RECYCLE_GIF = 3;


    /**
     * These serve both as request codes for startActivityForResult and as sourceType values.
     * GET_PICTURE marks a still photo as the current source and GET_VIDEO a recorded or material
     * video; the done button and showNextStep branch on this value.
     */
    public static final int GET_PICTURE = 258;
    public static final int GET_VIDEO = 259;
    /**
     * 相机模式
     */
    public static final int CAMERA_MODE = 1;
    /**
     * 选择模式
     */
    public static final int CHOOSE_MODE = 2;
    /**
     * 分享模式
     */
    public static final int SHARE_MODE = 3;
    /**
     * 录制模式
     */
    public static final int RECORD_MODE = 4;
    /**
     * 上一次点击时间
     */
    public static long takePhotoStart = 0;

    public static CameraFragment newInstance() {
        return new CameraFragment();
    }

    /**
     * Holds the screen state. It is set to CAMERA_MODE in restoreCameraLayout and to SHARE_MODE
     * when login returns without success, and getMode exposes it. It is separate from entryMode,
     * which records how the screen was entered.
     */
    int mode = CAMERA_MODE;
    /**
     * This is 0 until the first capture or chosen source. The capture task and setSourePath set
     * GET_PICTURE, while the automatic record stop and setMaterial set GET_VIDEO.
     */
    int sourceType = 0;

    /**
     * Assigned only in applyRemix. The remix paths that read it (the gallery launch,
     * gotoPhotoEdit, gotoVideoEditWithPath and the full-screen checks) rely on applyRemix having
     * run first.
     */
    private RemixModel remixModel;
    View permissionView;
    private FragmentInteractionListener interactionListener;
    AnimationDrawable loadingAnimation;

    GLPreviewView previewView;
    PreviewLayout previewLayout;
    FrameLayout bottomLayout;
    private View bottomDivider;
    private View bottomLayoutBackground;
    RecyclerView templateRecycler;
    private View categoryLayout;
    /**
     * 模板分类*
     */
    ImageView categoryIcon;
    /**
     * Icon URL of the square-template category. When the toggle returns from full-screen to square
     * templates, it is loaded back into categoryIcon with a placeholder.
     */
    String categoryImageUrl;
    String pendingPath;
    ImageView fullSquareIcon;
    /**
     * Measured preview size, used when switching to full-screen. While either value is 0, the
     * switch falls back to the screen width or height.
     */
    int previewWidth;
    int previewHeight;

    View titleBackground;
    View photographView;
    ImageView flashlightIcon;
    ImageView changeCameraIcon;
    private View remixTip;
    View galleryButton;
    View templateButton;
    View productButton;
    View verticalLine;
    View chooseLayout;

    View cancelButton;
    private View doneButton;
    View takePhotoLayout;
    RecordView recordView;
    View takePhotoProgress;

    RecyclerView categoryRecycler;
    ObjectAnimator slideAnimator;

    /**
     * workItems and templates hold the set the adapters currently show, while the normal* and
     * fullscreen* lists keep both sets. The full/square toggle clears the shown lists and copies
     * the matching set into them.
     */
    List<WorkItemModel> workItems = new ArrayList<>();
    List<WorkItemModel> normalWorkItems = new ArrayList<>();
    List<WorkItemModel> fullscreenWorkItems = new ArrayList<>();
    List<WorkItemBean> workItemBeans = new ArrayList<>();
    List<WorkItemBean> allWorkItemBeans = new ArrayList<>();
    List<WorkTemplateModel> templates = new ArrayList<>();
    List<WorkTemplateModel> normalTemplates = new ArrayList<>();
    List<WorkTemplateModel> fullscreenTemplates = new ArrayList<>();

    /**
     * Weak references, so GIF drawables that are collected elsewhere drop out on their own.
     * managerGif skips entries whose reference is cleared or whose drawable is already recycled.
     */
    Map<String, WeakReference<pl.droidsonroids.gif.GifDrawable>> gifDrawables = new HashMap<>();
    /**
     * -1 means no template is highlighted. The toggle and invisiableShareLayout reset it, while
     * setMaterial forces position 0 and refreshes both the old row and the new one.
     */
    int selectedPosition = -1;
    String selectedTemplateId = "";
    private int photoOffset = 0;
    private int galleryOffset = 0;
    //已选择的模板
    WorkItemModel selectedWorkItem = null;

    String videoPath = null;
    String tempVideoPath = null;
    String photoPath = null;

    private String backgroundId = null;
    /**
     * Set when the gallery is opened. Other code reads it with isClick and clears it with
     * setIsClick.
     */
    private boolean clicked = false;
    boolean categoryListShown = false;
    View fixedControlLayout;
    boolean filterAnimating = false;
    /**
     * 滤镜
     */
    private RecyclerView filterRecycler;
    /**
     * Starts as "normal" and is replaced by the first loaded filter's id. applyPreviewFilter
     * treats the id of filters.get(0) as no filter and hands null to the preview.
     */
    String filterId = "normal";
    private View filterHomeButton;
    private AsyncTask filterLoadTask;
    private ValueAnimator bottomAnimator;
    private ValueAnimator templateAnimator;
    /**
     * Set by the cancel button. PhotoCaptureTask.call then keeps the captured photo out of the
     * preview and clears the flag; takePicture resets it for each new shot.
     */
    private boolean cancelled = false;
    /**
     * Height of the template and category strip, derived in adjustLayoutSize. CategoryViewHolder
     * reads it when a row is built, so each row takes the value current at that moment.
     */
    private int categoryItemHeight = 0;
    /**
     * 两个按钮的距离*
     */
    int buttonSpacing = 0;

    /**
     * Extra subscriptions. onDetach unsubscribes each one still active and then clears the list.
     */
    List<rx.Subscription> subscriptions = new ArrayList<>();
    /**
     * Built once in onCreate: one query for square and one for full-screen template categories,
     * split on the IsFullscreen column. loadData runs both.
     */
    private org.greenrobot.greendao.rx.RxQuery<TemplateCategoryModel> normalTemplateQuery;
    private org.greenrobot.greendao.rx.RxQuery<TemplateCategoryModel> fullscreenTemplateQuery;
    private rx.Subscription normalCategorySubscription;
    rx.Subscription workCategorySubscription;
    private rx.Subscription fullscreenCategorySubscription;
    rx.Subscription remoteCategorySubscription;
    private rx.Subscription normalSubscription;
    private rx.Subscription pendingSubscription;
    private rx.Subscription filterSubscription;
    List<FiltterModel> filters = new ArrayList<>();
    private int halfScreenWidth = 0;
    /**
     * Scratch rectangle, reused for each hit test in onScreenTouch.
     */
    private Rect touchRect = new Rect();
    /**
     * Final because the same instance is handed to the parent HomeBaseFragment once. onScreenTouch
     * rewrites it in place on every ACTION_DOWN, so the parent sees the current preview bounds
     * without being told again.
     */
    private final Rect previewRect = new Rect();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The queries only describe the reads; they run when loadData subscribes to list(). The
        // handler is created here because later paths call handler.getFragment() and send messages
        // without first checking handler for null.
        normalTemplateQuery = PostApplication.getDaoSession().getTemplateCategoryModelDao().queryBuilder()
                .where(TemplateCategoryModelDao.Properties.IsFullscreen.eq(false)).rx();
        fullscreenTemplateQuery = PostApplication.getDaoSession().getTemplateCategoryModelDao().queryBuilder()
                .where(TemplateCategoryModelDao.Properties.IsFullscreen.eq(true)).rx();
        handler = new CameraHandler(new WeakReference<CameraFragment>(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_camera, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        productListButton = (ScaleButton) view.findViewById(R.id.product_list);
        changeCameraIcon = (ImageView) view.findViewById(R.id.change_camera);
        changeCameraIcon.setOnClickListener(this);
        flashlightIcon = (ImageView) view.findViewById(R.id.close_flashlight);
        remixTip = view.findViewById(R.id.remix_tip);
        flashlightIcon.setOnClickListener(this);
        photographView = view.findViewById(R.id.photograph_iv);
        fixedControlLayout = view.findViewById(R.id.fixed_control_layout);
        fullSquareIcon = (ImageView) view.findViewById(R.id.full_square_icon);
        fullSquareIcon.setOnClickListener(this);
        titleBackground = view.findViewById(R.id.title_background);
        galleryButton = view.findViewById(R.id.goto_gallery);
        galleryButton.setOnClickListener(this);
        templateButton = view.findViewById(R.id.template);
        templateButton.setOnClickListener(this);
        productButton = view.findViewById(R.id.product);
        productButton.setOnClickListener(this);

        takePhotoLayout = view.findViewById(R.id.take_photo_layout);
        takePhotoLayout.setOnTouchListener(takePhotoTouchListener);

        gestureDetector = new GestureDetector(getActivity().getApplicationContext(), gestureListener);
        chooseLayout = view.findViewById(R.id.choose_layout);
        recordView = (RecordView) view.findViewById(R.id.record_iv);
        cancelButton = view.findViewById(R.id.cancel_iv);
        cancelButton.setOnClickListener(this);
        doneButton = view.findViewById(R.id.done_iv);
        doneButton.setOnClickListener(this);
        permissionView = view.findViewById(R.id.permission);
        permissionView.setOnClickListener(this);
        previewView = (GLPreviewView) view.findViewById(R.id.gl_view);
        previewView.setOnRecordingProgressListener(this);
        previewView.setOnNoCameraPermissionListener(this);
        previewLayout = (PreviewLayout) view.findViewById(R.id.preview_layout);
        previewLayout.setOnFlingListener(this);
        // On the home pager, a drag that starts on the preview stays with it (the filter swipe).
        if (getParentFragment() instanceof HomeBaseFragment) {
            ((HomeBaseFragment) getParentFragment()).setToucheRect(previewRect);
        }
        bottomLayout = (FrameLayout) view.findViewById(R.id.bottom_layout);
        bottomLayoutBackground = view.findViewById(R.id.bottom_layout_background);
        bottomDivider = view.findViewById(R.id.bottom_layout_divider);
        categoryLayout = view.findViewById(R.id.category_layout);

        templateRecycler = (RecyclerView) view.findViewById(R.id.template_recycler);
        LinearLayoutManager templateLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        templateLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        templateRecycler.setLayoutManager(templateLayoutManager);
        templateRecycler.setAdapter(templateAdapter);
        //模板分类
        categoryIcon = (ImageView) view.findViewById(R.id.cateory_iv);
        categoryRecycler = (RecyclerView) view.findViewById(R.id.recycler_category);
        LinearLayoutManager categoryLayoutManager = new LinearLayoutManager(getActivity());
        categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        categoryRecycler.setLayoutManager(categoryLayoutManager);
        categoryRecycler.setAdapter(categoryAdapter);
        verticalLine = view.findViewById(R.id.vertical_line);
        takePhotoProgress = view.findViewById(R.id.take_photo_progress);
        // This cast only works if the ImageView's drawable is an AnimationDrawable.
        loadingAnimation = (AnimationDrawable) ((ImageView) view.findViewById(R.id.loading_iv)).getDrawable();
        // Starts the database reads for both template sets; the results come back on the main
        // thread.
        loadData();
        // Sizes the preview and the bottom panel for the full screen before the first layout pass.
        // adjustLayoutSize relies on fullSquareIcon, fixedControlLayout and the other views looked
        // up above.
        adjustLayoutSize(DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight());
        view.addOnLayoutChangeListener(new LayoutChangeListener(this));
        view.findViewById(R.id.cateory_menu).setOnTouchListener(new ShutterTouchListener(this));

        filterRecycler = (RecyclerView) view.findViewById(R.id.recycler_filter);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(getActivity());
        filterLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setAdapter(filterAdapter);
        filterHomeButton = view.findViewById(R.id.filter_home_iv);
        filterHomeButton.setOnClickListener(this);
        halfScreenWidth = DisplayUtil.getScreenWidth() / 2;
        // loadFilters appends each locally usable filter to filters and returns the ones still to
        // download, which FilterDownloadTask receives.
        List<FiltterModel> materials = loadFilters();
        filterLoadTask = new FilterDownloadTask(this, materials);
        filterLoadTask.execute();
        // When at least one filter is usable, the first becomes current and the list jumps to
        // position filters.size() * 100. scrollToSelectedFilter adds the selected index to this
        // same base.
        if (!filters.isEmpty()) {
            filterId = filters.get(0).getMId();
            filterAdapter.notifyDataSetChanged();
            filterRecycler.scrollToPosition(filters.size() * 100);
        }


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that is not a FragmentInteractionListener fails at once with a
        // RuntimeException.
        if (context instanceof FragmentInteractionListener) {
            interactionListener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The preview is resumed here but paused in onStop rather than onPause, so it keeps
        // running while the fragment is paused but still visible.
        if (previewView != null) {
            previewView.resume();
        }
        managerGif(START_GIF);

        // This applies only to one device model string, in remix mode, with the flash selected.
        // The shutter layout is hidden, and FadeInRunnable is posted one second later on a Handler
        // bound to the main looper, since onResume runs on the main thread.
        if ("PLK-TL01H".equals(Build.MODEL) && entryMode == 2) {
            if (flashlightIcon.isSelected()) {
                //有闪光灯的状态下
                if (takePhotoLayout != null) {
                    takePhotoLayout.setVisibility(View.GONE);
                }
                new Handler().postDelayed(new FadeInRunnable(this), 1000);
            }
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (previewView != null) {
            previewView.pause();
        }
        managerGif(STOP_GIF);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Opens the system settings page of this app's package. The analytics event differs
            // between remix mode and the other modes.
            case R.id.permission:
                if (entryMode == 2) {
                    Analytics.recordSimpleEvent("z3708");
                } else {
                    Analytics.recordSimpleEvent("z3310");
                }
                Intent intent = new Intent();
                intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                startActivity(intent);
                break;
            // In remix mode, the gallery gets the remix JSON, the matting flag and the remix
            // full-screen flag, and its result comes back as GET_PICTURE to gotoPhotoEdit.
            // Otherwise only the current full-screen state is passed, and the result returns as
            // request 276 to setSourePath.
            case R.id.goto_gallery:
                this.clicked = true;
                Analytics.recordSimpleEvent("z3704");
                Intent localIntent = new Intent(getActivity(), GalleryActivity.class);
                if (entryMode == 2) {
                    localIntent.putExtra("remix_model", remixData);
                    localIntent.putExtra("need_matt", needMatting);
                    localIntent.putExtra("full_screen", remixModel.getWorkItem().mFullScreen);
                    startActivityForResult(localIntent, GET_PICTURE);
                } else {
                    localIntent.putExtra("full_screen", fullSquareIcon.isSelected());
                    startActivityForResult(localIntent, 276);
                }
                break;
            // Taps are ignored while the panel animator runs. The panel counts as expanded when
            // its translationY is under a tenth of its height. For a 400 px panel, translationY 30
            // counts as expanded and the animator is reversed. At translationY 400 it does not, so
            // the animator runs forward after the background switches to the template colour.
            case R.id.template:
                if (templateAnimator != null && templateAnimator.isRunning()) {
                    return;
                }
                int slideOffset = bottomLayout.getHeight() / 10;
                boolean expand = bottomLayout.getTranslationY() < slideOffset;
                ensureTemplateAnimator();
                if (expand) {
                    templateAnimator.reverse();
                } else {
                    templateAnimator.start();
                    bottomLayoutBackground.setBackgroundColor(getResources().getColor(R.color.home_template_background));
                }
                break;
            case R.id.product:
                Intent worksIntent = new Intent(getActivity(), WorksActivity.class);
                getActivity().startActivity(worksIntent);
                getActivity().overridePendingTransition(R.anim.activity_down_anim, 0);
                break;
            // Marks the capture as cancelled before PrepareEditRunnable runs on a new thread. A
            // photo that finishes afterwards is then not loaded into the preview.
            case R.id.cancel_iv:
                cancelled = true;
                new Thread(new PrepareEditRunnable(this)).start();
                break;
            // For a picture, WaitPicturePathRunnable runs on a new thread, off the main thread. A
            // video's path is already in videoPath, so gotoVideoEdit runs directly.
            case R.id.done_iv:
                if (sourceType == GET_PICTURE) {
                    new Thread(new WaitPicturePathRunnable(this)).start();
                } else {
                    gotoVideoEdit();
                }
                break;
            // In remix mode this icon shows the back image set by applyRemix, and a tap finishes
            // the activity. Otherwise it toggles between square and full-screen templates.
            case R.id.full_square_icon:
                if (entryMode == 2) {
                    Analytics.recordSimpleEvent("z3709");
                    getActivity().finish();
                    return;
                }
                // Created on first use and runs from 1 to 0 over 300 ms. start() plays it when
                // entering full-screen and reverse() when leaving, with
                // PreviewAnimatorUpdateListener applying each value.
                if (bottomAnimator == null) {
                    bottomAnimator = ValueAnimator.ofFloat(1F, 0F);
                    bottomAnimator.addUpdateListener(new PreviewAnimatorUpdateListener(this));
                    bottomAnimator.addListener(new EditLayoutAnimatorListener(this));
                    bottomAnimator.setDuration(300);
                }
                // Both directions drop the current look first. GIFs stop, the filter goes back to
                // "normal", the preview studio is cleared, and the template selection and
                // SelectedFrameState are reset, so no selection carries over into the other
                // template set.
                managerGif(STOP_GIF);
                filterId = "normal";
                previewLayout.clearStudio();
                selectedWorkItem = null;
                selectedPosition = -1;
                selectedTemplateId = "";
                SelectedFrameState.clearAll();
                // Leaving full-screen: the bottom panel is pushed below by its own height, and the
                // square lists replace the shown ones. The template button shrinks to zero and is
                // hidden by HideViewRunnable when the shrink ends.
                if (fullSquareIcon.isSelected()) {
                    getView().findViewById(R.id.bottom_cm).setVisibility(View.GONE);
                    getView().findViewById(R.id.top_cm).setVisibility(View.GONE);
                    fullSquareIcon.setSelected(false);
                    int height = bottomLayout.getHeight();
                    bottomLayout.setTranslationY(height);
                    bottomLayoutBackground.setBackgroundColor(getResources().getColor(R.color.home_title_background));
                    //标准模板
                    workItems.clear();
                    workItems.addAll(normalWorkItems);
                    templateAdapter.notifyDataSetChanged();
                    ImageLoader.Instance.loadWithPlaceholder(categoryImageUrl, categoryIcon,
                            getResources().getDrawable(R.mipmap.home_classify_load));
                    templates.clear();
                    templates.addAll(normalTemplates);
                    bottomAnimator.reverse();
                    templateButton.animate().withLayer().scaleX(0F).scaleY(0F).alpha(0F).setDuration(300)
                            .withEndAction(new HideViewRunnable(this)).start();
                } else {
                    // Entering full-screen: the full-screen lists replace the shown ones, and the
                    // preview is resized to the measured size with no top margin. The template
                    // button is made visible before it scales up with an overshoot.
                    getView().findViewById(R.id.bottom_cm).setVisibility(View.VISIBLE);
                    getView().findViewById(R.id.top_cm).setVisibility(View.VISIBLE);
                    fullSquareIcon.setSelected(true);
                    //全屏模板
                    workItems.clear();
                    workItems.addAll(fullscreenWorkItems);
                    templates.clear();
                    templates.addAll(fullscreenTemplates);
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewLayout.getLayoutParams();
                    layoutParams.width = previewWidth > 0 ? previewWidth : DisplayUtil.getScreenWidth();
                    layoutParams.height = previewHeight > 0 ? previewHeight : DisplayUtil.getScreenHeight();
                    layoutParams.topMargin = 0;
                    templateButton.setVisibility(View.VISIBLE);
                    getView().requestLayout();
                    bottomAnimator.start();
                    templateButton.animate().withLayer().scaleX(1F).scaleY(1F).alpha(1F).setDuration(300)
                            .setInterpolator(new OvershootInterpolator()).start();
                }
                break;
            // Ignored while filterToggling is set, and in remix mode, where the filter button is
            // hidden.
            case R.id.filter_home_iv:
                if (filterToggling || entryMode == 2) {
                    return;
                }
                filterToggling = true;
                if (filterExpanded) {
                    hideFilterList();
                } else {
                    // Before the list is shown, filters is cleared and loadFilters appends the
                    // usable filters again from disk. The list then slides down from
                    // edit_top_height above its place while fading in over 100 ms.
                    filters.clear();
                    loadFilters();
                    int offset = getResources().getDimensionPixelSize(R.dimen.edit_top_height);
                    ObjectAnimator translate = ObjectAnimator.ofFloat(filterRecycler, View.Y, -offset, 0F);
                    ObjectAnimator alpha = ObjectAnimator.ofFloat(filterRecycler, View.ALPHA, 0F, 1F);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.setDuration(100);
                    animatorSet.playTogether(translate, alpha);
                    animatorSet.addListener(new ExpandAnimatorListener(this));
                    animatorSet.start();
                }
                break;
            case R.id.close_flashlight:
                if (entryMode == 2) {
                    Analytics.recordSimpleEvent("z3706");
                } else {
                    Analytics.recordSimpleEvent("z3306");
                }
                // The icon's selected state mirrors whether the flash is on, and each tap flips
                // both together.
                if (flashlightIcon.isSelected()) {
                    flashlightIcon.setSelected(false);
                    previewView.switchFlash(false);
                } else {
                    flashlightIcon.setSelected(true);
                    previewView.switchFlash(true);
                }
                break;
            case R.id.change_camera:
                // Taps within 1500 ms of the previous one are dropped. After the switch, the flash
                // icon is disabled and half transparent for the front camera and restored for the
                // back one. Any exception from the switch is printed and the tap has no further
                // effect.
                if (!ClickGuard.isFastClick(1500)) {
                    try {
                        Analytics.recordSimpleEvent("z3305");
                        previewView.exchangeCamera();
                        if (previewView.isFacingFont()) {
                            flashlightIcon.setEnabled(false);
                            flashlightIcon.setAlpha(0.5f);
                        } else {
                            flashlightIcon.setEnabled(true);
                            flashlightIcon.setAlpha(1F);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * Hit-tests a touch, on ACTION_DOWN only. The event's x and y are compared with rectangles
     * built from getLocationInWindow, so they are taken as window coordinates. A touch outside the
     * filter button and the filter list closes the list if it is open.
     */
    public void onScreenTouch(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            previewLayout.getHitRect(previewRect);
            float rawX = event.getX();
            float rawY = event.getY();
            int[] location = new int[2];
            filterHomeButton.getLocationInWindow(location);
            touchRect.set(location[0], location[1],
                    location[0] + filterHomeButton.getWidth(), location[1] + filterHomeButton.getHeight());
            boolean hitFilterHome = touchRect.contains((int) rawX, (int) rawY);
            filterRecycler.getLocationInWindow(location);
            location[1] += getResources().getDimensionPixelSize(R.dimen.edit_top_height);
            touchRect.set(location[0], location[1],
                    location[0] + filterRecycler.getWidth(), location[1] + filterRecycler.getHeight());
            boolean hitFilterList = touchRect.contains((int) rawX, (int) rawY);
            if (!hitFilterHome && !hitFilterList) {
                if (filterExpanded) {
                    hideFilterList();
                }
                bottomLayout.getLocationInWindow(location);
                touchRect.set(location[0], location[1],
                        location[0] + bottomLayout.getWidth(), location[1] + bottomLayout.getHeight());
                boolean hitBottomLayout = touchRect.contains((int) rawX, (int) rawY);
                // Same tenth-of-height test as the template button. In full-screen mode with the
                // choose layout hidden, a touch outside the bottom panel collapses the template
                // panel when it is expanded.
                if (!hitBottomLayout && fullSquareIcon.isSelected() && chooseLayout.getVisibility() != View.VISIBLE) {
                    int slideOffset = bottomLayout.getHeight() / 10;
                    boolean expand = bottomLayout.getTranslationY() < slideOffset;
                    if (expand && templateAnimator != null) {
                        templateAnimator.reverse();
                    }
                }
            }
        }
    }

    /**
     * Built lazily, so the template button, onScreenTouch and showNextStep share one animator. It
     * runs from 0 to 1 over 300 ms, with SlideAlphaUpdateListener applying each value.
     */
    private void ensureTemplateAnimator() {
        if (templateAnimator == null) {
            templateAnimator = ValueAnimator.ofFloat(0F, 1F);
            templateAnimator.addUpdateListener(new SlideAlphaUpdateListener(this));
            templateAnimator.addListener(new LayerTypeAnimatorListener(this));
            templateAnimator.setDuration(300);
        }
    }

    /**
     * Launches the video editor. With a template selected, the template's bean gets the current
     * preview position, size, rotation and filter before it goes into the intent. Its previous
     * values are written back right after startActivity, so the stored template keeps its own
     * values. Without a template, the same values travel in a new SourceOperation. A missing video
     * file leaves the intent without data.
     */
    public void gotoVideoEdit() {
        Intent localIntent = new Intent(getActivity(), EditVideoActivity.class);
        File videoFile = new File(videoPath);
        if (videoFile.exists()) {
            localIntent.setData(Uri.fromFile(videoFile));
        }
        SourceOperation rollbackOperation = null;
        if (selectedWorkItem != null) {
            WorkItemBean workItem = selectedWorkItem.getModel();
            rollbackOperation = new SourceOperation();
            rollbackOperation.position = workItem.mVideoPostion;
            rollbackOperation.size = workItem.mVideoSize;
            rollbackOperation.rotation = workItem.mVideoRotate;
            rollbackOperation.filter = workItem.mFilter;
            if (!TextUtils.isEmpty(filterId)) {
                workItem.mFilter = filterId;
            }
            workItem.mVideoPostion = previewView.getVideoPosition();
            workItem.mVideoSize = previewView.getVideoSize();
            workItem.mVideoRotate = previewView.getRotationAngle();
            localIntent.putExtra("use_model", selectedWorkItem);
        } else {
            SourceOperation operation = new SourceOperation();
            operation.position = previewView.getVideoPosition();
            operation.size = previewView.getVideoSize();
            operation.rotation = previewView.getRotationAngle();
            if (!TextUtils.isEmpty(filterId)) {
                operation.filter = filterId;
            }
            localIntent.putExtra("operation", operation);
        }
        localIntent.putExtra("background_id", backgroundId);
        localIntent.putExtra("from", 3);
        localIntent.putExtra("extra_screen", fullSquareIcon.isSelected());
        startActivity(localIntent);
        if (rollbackOperation != null) {
            WorkItemBean workItem = selectedWorkItem.getModel();
            workItem.mVideoPostion = rollbackOperation.position;
            workItem.mVideoSize = rollbackOperation.size;
            workItem.mVideoRotate = rollbackOperation.rotation;
            workItem.mFilter = rollbackOperation.filter;
        }
    }

    /**
     * Photo counterpart of gotoVideoEdit, built from photoPath. Unlike the video path, it passes
     * no background_id.
     */
    final void gotoPhotoEditFromCamera() {
        Intent localIntent = new Intent(getActivity(), EditPhotoActivity.class);
        File photoFile = new File(photoPath);
        if (photoFile.exists()) {
            localIntent.setData(Uri.fromFile(photoFile));
        }
        SourceOperation rollbackOperation = null;
        NetFiltterModel firstFilter = null;
        String firstFilterId = null;
        int firstFilterPercent = 0;
        if (selectedWorkItem != null) {
            WorkItemBean workItem = selectedWorkItem.getModel();
            rollbackOperation = new SourceOperation();
            rollbackOperation.position = workItem.mVideoPostion;
            rollbackOperation.size = workItem.mVideoSize;
            rollbackOperation.rotation = workItem.mVideoRotate;
            rollbackOperation.filter = workItem.mFilter;
            // Only the first entry of mFilters is touched. It is replaced, at full strength 100,
            // only when the current filter differs from it, and gets its values back after the launch.
            if (!TextUtils.isEmpty(filterId) && workItem.mFilters != null && !workItem.mFilters.isEmpty()
                    && !workItem.mFilters.get(0).mId.equals(filterId)) {
                firstFilter = workItem.mFilters.get(0);
                firstFilterId = firstFilter.mId;
                firstFilterPercent = firstFilter.mPercent;
                workItem.mFilters.get(0).mId = filterId;
                workItem.mFilters.get(0).mPercent = 100;
            }
            workItem.mVideoPostion = previewView.getVideoPosition();
            workItem.mVideoSize = previewView.getVideoSize();
            workItem.mVideoRotate = previewView.getRotationAngle();
            localIntent.putExtra("use_model", selectedWorkItem);
        } else {
            SourceOperation operation = new SourceOperation();
            operation.position = previewView.getVideoPosition();
            operation.size = previewView.getVideoSize();
            operation.rotation = previewView.getRotationAngle();
            if (!TextUtils.isEmpty(filterId)) {
                operation.filter = filterId;
            }
            localIntent.putExtra("operation", operation);
        }
        localIntent.putExtra("from", 3);
        localIntent.putExtra("extra_screen", fullSquareIcon.isSelected());
        startActivity(localIntent);
        // Restores position, size, rotation and mFilter, as the video path does, and the first filter entry.
        if (rollbackOperation != null) {
            WorkItemBean workItem = selectedWorkItem.getModel();
            workItem.mVideoPostion = rollbackOperation.position;
            workItem.mVideoSize = rollbackOperation.size;
            workItem.mVideoRotate = rollbackOperation.rotation;
            workItem.mFilter = rollbackOperation.filter;
            if (firstFilter != null) {
                firstFilter.mId = firstFilterId;
                firstFilter.mPercent = firstFilterPercent;
            }
        }
    }

    /**
     * Swaps the capture controls for the record ring over 300 ms. The photo, gallery and product
     * buttons fade out, and recordView fades in while growing from 80% to full size; in
     * full-screen the template button fades out too. recordView is made visible at once so its
     * fade-in can be seen, and RecordModeAnimatorListener handles the end.
     */
    final void animateToRecordMode() {
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(photographView, View.ALPHA, 1F, 0F);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(galleryButton, View.ALPHA, 1F, 0F);
        ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(productButton, View.ALPHA, 1F, 0F);
        ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(recordView, View.ALPHA, 0F, 1F);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(recordView, View.SCALE_X, 0.8F, 1F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(recordView, View.SCALE_Y, 0.8F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        if (fullSquareIcon.isSelected()) {
            ObjectAnimator alphaAnimator5 = ObjectAnimator.ofFloat(templateButton, View.ALPHA, 1F, 0F);
            animatorSet.playTogether(alphaAnimator1, alphaAnimator3, alphaAnimator5,
                    alphaAnimator4, scaleXAnimator, scaleYAnimator, alphaAnimator2);
        } else {
            animatorSet.playTogether(alphaAnimator1, alphaAnimator3, alphaAnimator4,
                    scaleXAnimator, scaleYAnimator, alphaAnimator2);
        }
        animatorSet.addListener(new RecordModeAnimatorListener(this, animatorSet));
        animatorSet.start();
        recordView.setVisibility(View.VISIBLE);
    }

    /**
     * Clears recordingStopped and names the file with FileNameGenerator inside AppDirs.videoDir
     * with an .mp4 suffix. videoPath is recorded only after the recorder has been started with
     * that path.
     */
    final void startRecordingVideo() {
        recordingStopped = false;
        String fileName = FileNameGenerator.generateName();
        String path = AppDirs.videoDir + "/" + fileName + ".mp4";
        previewView.startPreviewRecorder(path);
        videoPath = path;
    }

    /**
     * Sends the temporary video, with its width and height, to login under request 260. When this
     * fragment is nested, the request goes through the parent fragment, so the result arrives at
     * the parent's onActivityResult.
     */
    final void gotoLogin() {
        Analytics.recordEvent("z2300", "4");
        Intent localIntent = new Intent(getActivity(), LoginActivity.class);
        localIntent.putExtra("from", 1);
        int[] videoSize = VideoUtils.getVideoSize(tempVideoPath);
        localIntent.putExtra("video_path", tempVideoPath);
        localIntent.putExtra("edit_w", videoSize[0]);
        localIntent.putExtra("edit_h", videoSize[1]);
        if (getParentFragment() != null) {
            getParentFragment().startActivityForResult(localIntent, 260);
        } else {
            startActivityForResult(localIntent, 260);
        }
    }

    /**
     * After a failed upload, offers cancel, wired to DiscardDialogListener, or re-upload, wired to
     * SaveDialogListener. The failure is logged through two separate analytics calls.
     */
    final void showUploadFailedDialog() {
        Analytics.recordSimpleEvent("z3512");
        ConfirmDialog dialog = new ConfirmDialog(getActivity());
        dialog.setMessage(getResources().getString(R.string.upload_failed));
        dialog.setCancelClickListener(new DiscardDialogListener(this));
        dialog.setConfirmClickListener(new SaveDialogListener(this));
        dialog.setCancelText(getResources().getString(R.string.cancel));
        dialog.setConfirmText(getResources().getString(R.string.re_upload));
        dialog.show();
        AnalyticsUtils.trackEditor("editor_post_uplaod_fail");
    }

    /**
     * A 1 ms animation, so the view in effect jumps to 1.2× scale while the caller's listener
     * still gets the start and end callbacks.
     */
    final void zoomInView(View view, Animator.AnimatorListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1F, 1.2F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1F, 1.2F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1);
        animatorSet.playTogether(scaleX, scaleY);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.start();
    }

    /**
     * The reverse of zoomInView, with HideAnimatorListener added after the caller's
     * listener.
     */
    final void zoomOutView(View view, Animator.AnimatorListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.2F, 1F);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.2F, 1F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(1);
        animatorSet.playTogether(scaleX, scaleY);
        if (listener != null) {
            animatorSet.addListener(listener);
        }
        animatorSet.addListener(new HideAnimatorListener(this, animatorSet));
        animatorSet.start();
    }

    /**
     * The url and key are passed to GifLoadCallback together with the view the GIF is for.
     */
    final void loadGif(String url, String key, GifImageView gifView) {
        ImageLoader.Instance.loadFile(url, new GifLoadCallback(this, gifView, url, key));
    }

    /**
     * Posts to the main handler, so code on any thread can report a download result that touches
     * views.
     */
    final void postDownloadResult(boolean success) {
        PostApplication.mainHandler.post(new DownloadResultRunnable(this, success));
    }

    /**
     * 检查模板是否可在当前版本使用，不可用时弹出提示
     */
    final boolean checkTemplateVersion(WorkItemBean bean) {
        boolean supported = false;
        // Has three outcomes. The fixed value 100000000 shows a dialog with only a confirm button.
        // A version code above the app's shows a dialog with cancel and settings. Anything else is
        // supported: a template at 120 with the app at 118 gets the second dialog and false, while
        // a template at 118 gets true.
        if (bean.mVersionCode == 100000000) {
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.only_support_ios));
            dialog.setConfirmText(getString(R.string.get_id));
            dialog.setConfirmClickListener(new DismissClickListener(this));
            dialog.show();
            Analytics.recordSimpleEvent("z0115");
        } else if (bean.mVersionCode > AppUtils.getVersionCode()) {
            Analytics.recordSimpleEvent("z0109");
            ConfirmDialog dialog = new ConfirmDialog(getActivity());
            dialog.setMessage(getString(R.string.version_low));
            dialog.setCancelText(getString(R.string.cancel));
            dialog.setConfirmText(getString(R.string.confirm));
            dialog.setCancelClickListener(new CancelClickListener(this));
            dialog.setConfirmClickListener(new SettingsClickListener(this));
            dialog.show();
        } else {
            supported = true;
        }
        return supported;
    }

    /**
     * Without a connection, only a toast is shown and nothing is requested. Otherwise the
     * square-template list is fetched on the IO scheduler and delivered on the main thread to
     * TemplateListSubscriber. The subscription is kept so onDetach can cancel it.
     */
    final void loadNormalCategories() {
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.network_error);
        } else {
            workCategorySubscription = RequestClient.Instance.getPosttoServiceApi()
                    .getV1WorkCategories(HeaderFactory.create(), false)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TemplateListSubscriber(this));
        }
    }

    /**
     * Same flow as loadNormalCategories but with the full-screen flag set to true, delivering to
     * FullscreenTemplateSubscriber.
     */
    final void loadFullscreenCategories() {
        if (!NetworkUtils.isConnected(getActivity().getApplicationContext())) {
            ToastUtils.showToast(getActivity().getApplicationContext(), R.string.network_error);
        } else {
            remoteCategorySubscription = RequestClient.Instance.getPosttoServiceApi()
                    .getV1WorkCategories(HeaderFactory.create(), true)
                    .subscribeOn(rx.schedulers.Schedulers.io()).observeOn(rx.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FullscreenTemplateSubscriber(this));
        }
    }

    /**
     * Starts a capture. The flags are reset, and a new PhotoCaptureTask is wrapped in the
     * FutureTask kept in pictureTask and handed to TakePictureThread. NextStepTimeoutRunnable is
     * posted for one second later. The task itself posts the next step only while showingNextStep
     * is still false.
     */
    final void takePicture() {
        cancelled = false;
        showingNextStep = false;
        PhotoCaptureTask captureTask = new PhotoCaptureTask();
        pictureTask = new FutureTask<>(captureTask);
        new TakePictureThread(this, captureTask).start();
        PostApplication.mainHandler.postDelayed(new NextStepTimeoutRunnable(this), 1000L);
    }

    /**
     * Applies a template to the preview and to SelectedFrameState and makes it the selection. When
     * the template carries filters, the first one's id becomes current and its index is looked up,
     * so swipes continue from there. An id not in the list leaves filterIndex unchanged, and an
     * empty id falls back to the first filter.
     */
    final void applyTemplate(WorkItemModel model) {
        remixLoading = true;
        previewLayout.apply(model);
        applyWorkItemResources(model);
        selectedWorkItem = model;
        WorkItemBean workItem = model.getModel();
        if (workItem.mFilters != null && !workItem.mFilters.isEmpty()) {
            NetFiltterModel filterModel = workItem.mFilters.get(0);
            if (!TextUtils.isEmpty(filterModel.mId)) {
                filterId = filterModel.mId;
                filterAdapter.notifyDataSetChanged();
                for (int index = 0; index < filters.size(); index++) {
                    if (filterId.equals(filters.get(index).getMId())) {
                        filterIndex = index;
                        break;
                    }
                }
            } else {
                filterId = filters.get(0).getMId();
                filterAdapter.notifyDataSetChanged();
            }
        }
        if (filterExpanded) {
            scrollToSelectedFilter();
        }
    }

    /**
     * Slides the category list from its current x to one width off the left edge over 200 ms.
     * ResetLayoutAnimatorListener handles the end, and the animator is kept in slideAnimator.
     */
    final void hideCategoryList() {
        categoryListShown = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(categoryRecycler, View.X,
                categoryRecycler.getX(), -categoryRecycler.getWidth());
        animator.setDuration(200);
        animator.addListener(new ResetLayoutAnimatorListener(this));
        animator.start();
        slideAnimator = animator;
    }

    /**
     * Slides the category list in from one width off the left over 200 ms. The divider is shown
     * and the template list hidden at once, while the slide plays.
     */
    final void showCategoryList() {
        categoryListShown = true;
        ObjectAnimator animator = ObjectAnimator.ofFloat(categoryRecycler, View.X, -categoryRecycler.getWidth(), 0F);
        animator.setDuration(200);
        animator.addListener(new HidePanelAnimatorListener(this));
        animator.start();
        categoryRecycler.setVisibility(View.VISIBLE);
        verticalLine.setVisibility(View.VISIBLE);
        templateRecycler.setVisibility(View.GONE);
        slideAnimator = animator;
    }

    /**
     * Does nothing when the row at that adapter position is not laid out, since there is no view
     * to measure. It runs from CameraHandler message 2, which is sent after scrollToPosition and
     * handled later on the handler's queue.
     */
    private void scrollFilterItemToCenter(int position) {
        RecyclerView.ViewHolder holder = filterRecycler.findViewHolderForAdapterPosition(position);
        if (holder != null) {
            scrollFilterToCenter((int) holder.itemView.getX(), holder.itemView.getWidth());
        }
    }

    /**
     * True when the zip is present, or when the extracted folder exists and is a directory.
     * Because && binds tighter than ||, a zip alone is enough.
     */
    final boolean isFilterDownloaded(String name) {
        File zipFile = new File(AppDirs.filterDir + name + ".zip");
        String folder = AppDirs.filterDir + name + ZipUtils.TEMP_FOLDER_SUFFIX + name;
        File folderFile = new File(folder);
        return zipFile.exists() || folderFile.exists() && folderFile.isDirectory();
    }

    /**
     * Reverse of animateToRecordMode: the capture controls fade back in while recordView fades out
     * and shrinks to 80%. ShowCameraAnimatorListener handles the end.
     */
    final void animateToCameraMode() {
        ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(photographView, View.ALPHA, 0F, 1F);
        ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(galleryButton, View.ALPHA, 0F, 1F);
        ObjectAnimator alphaAnimator3 = ObjectAnimator.ofFloat(productButton, View.ALPHA, 0F, 1F);
        ObjectAnimator alphaAnimator4 = ObjectAnimator.ofFloat(recordView, View.ALPHA, 1F, 0F);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(recordView, View.SCALE_X, 1F, 0.8F);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(recordView, View.SCALE_Y, 1F, 0.8F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(300);
        if (fullSquareIcon.isSelected()) {
            ObjectAnimator alphaAnimator5 = ObjectAnimator.ofFloat(templateButton, View.ALPHA, 0F, 1F);
            animatorSet.playTogether(alphaAnimator1, alphaAnimator3, alphaAnimator5,
                    alphaAnimator4, scaleXAnimator, scaleYAnimator, alphaAnimator2);
        } else {
            animatorSet.playTogether(alphaAnimator1, alphaAnimator3, alphaAnimator4,
                    scaleXAnimator, scaleYAnimator, alphaAnimator2);
        }
        animatorSet.addListener(new ShowCameraAnimatorListener(this, animatorSet));
        animatorSet.start();
    }

    /**
     * Remix path for a gallery picture. The preview source is cleared first, and the editor
     * returns on request 1, which resumes the preview.
     */
    void gotoPhotoEdit(Uri paramUri) {
        previewView.setSourcePath(null);
        Intent localIntent = new Intent(getActivity(), EditPhotoActivity.class);
        localIntent.setData(paramUri);
        localIntent.putExtra("remix_model", remixData);
        localIntent.putExtra("extra_screen", remixModel.getWorkItem().mFullScreen);
        localIntent.putExtra("from", 2);
        localIntent.putExtra("need_matt", needMatting);
        startActivityForResult(localIntent, 1);
    }

    /**
     * Remix path for a video. The preview source is cleared, and the editor gets the path and the
     * background id. It returns on request 2, which animates back to camera mode and resumes the
     * preview.
     */
    private void gotoVideoEditWithPath() {
        previewView.setSourcePath(null);
        Intent localIntent = new Intent(getActivity(), EditVideoActivity.class);
        localIntent.putExtra("remix_model", remixData);
        localIntent.putExtra("path", videoPath);
        localIntent.putExtra("background_id", backgroundId);
        localIntent.putExtra("extra_screen", remixModel.getWorkItem().mFullScreen);
        localIntent.putExtra("from", 1);
        startActivityForResult(localIntent, 2);
    }

    /**
     * synchronized on the fragment, so overlapping calls run one after another. In remix mode, a
     * picture re-enables the gallery and hands off to TakePictureWaitTask on a new thread, while a
     * video goes straight to the editor. Otherwise the choose layout slides up from the bottom and
     * the camera controls are hidden.
     */
    final synchronized void showNextStep() {
        if (entryMode == 2) {
            if (sourceType == GET_PICTURE) {
                capturing = false;
                galleryButton.setEnabled(true);
                new Thread(new TakePictureWaitTask(this)).start();
            } else {
                gotoVideoEditWithPath();
            }
        } else {
            AppLogger.info("", "showChooseLayout()");
            Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.list_from_bottom);
            animation.setAnimationListener(new CameraShowAnimationListener(this));
            chooseLayout.startAnimation(animation);
            chooseLayout.setVisibility(View.VISIBLE);
            changeCameraIcon.setVisibility(View.GONE);
            flashlightIcon.setVisibility(View.GONE);
            fixedControlLayout.setVisibility(View.GONE);
            fullSquareIcon.setVisibility(View.GONE);

            // In full-screen, the templates panel is started forward only when the tenth-of-height
            // test finds it collapsed.
            if (fullSquareIcon.isSelected()) {
                int slideOffset = bottomLayout.getHeight() / 10;
                boolean extended = bottomLayout.getTranslationY() < slideOffset;
                ensureTemplateAnimator();
                if (!extended) {
                    bottomLayoutBackground.setBackgroundColor(getResources().getColor(R.color.home_template_background));
                    templateAnimator.start();
                }
            }
        }
    }

    /**
     * This only starts the slide-down; CameraHideAnimationListener handles what follows.
     */
    public void hideChooseLayout() {
        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.list_down_bottom);
        animation.setAnimationListener(new CameraHideAnimationListener(this));
        chooseLayout.startAnimation(animation);
    }

    /**
     * Releases what the fragment started. GIFs are recycled, the record view's callback is
     * removed, each stored subscription still active is cancelled, and the filter download task is
     * cancelled with interruption.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        managerGif(RECYCLE_GIF);
        recordView.removeCallback();
        interactionListener = null;
        if (normalSubscription != null && !normalSubscription.isUnsubscribed()) {
            normalSubscription.unsubscribe();
            normalSubscription = null;
        }
        if (pendingSubscription != null && !pendingSubscription.isUnsubscribed()) {
            pendingSubscription.unsubscribe();
        }
        if (normalCategorySubscription != null && !normalCategorySubscription.isUnsubscribed()) {
            normalCategorySubscription.unsubscribe();
            normalCategorySubscription = null;
        }
        if (fullscreenCategorySubscription != null && !fullscreenCategorySubscription.isUnsubscribed()) {
            fullscreenCategorySubscription.unsubscribe();
            fullscreenCategorySubscription = null;
        }
        if (workCategorySubscription != null && !workCategorySubscription.isUnsubscribed()) {
            workCategorySubscription.unsubscribe();
            workCategorySubscription = null;
        }
        if (remoteCategorySubscription != null && !remoteCategorySubscription.isUnsubscribed()) {
            remoteCategorySubscription.unsubscribe();
            remoteCategorySubscription = null;
        }
        if (filterSubscription != null && !filterSubscription.isUnsubscribed()) {
            filterSubscription.unsubscribe();
            filterSubscription = null;
        }
        // The shutter view is a ShadeView, and its animation is stopped here.
        if (photographView != null) {
            ((ShadeView) photographView).stopAnim();
        }
        if (filterLoadTask != null && !filterLoadTask.isCancelled()) {
            filterLoadTask.cancel(true);
        }
        for (rx.Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }

    /**
     * Shows or hides the capture loading indicator. Callable from worker threads: the change is
     * posted to the main thread.
     */
    static void setLoadingVisible(CameraFragment fragment, boolean visible) {
        PostApplication.mainHandler.post(new ToggleLoadingRunnable(fragment, visible));
    }

    /**
     * Stores the stop time in recordStartTime and asks the preview to stop. Completion arrives
     * later through onRecordCompleted.
     */
    final void stopRecordingVideo() {
        recordingStopped = true;
        recordStartTime = System.currentTimeMillis();
        previewView.notifyStopPreviewRecorder();
    }

    /**
     * Picks a power-of-two sample size that keeps both half-dimensions above the request. For a
     * 4000×3000 image and a 1920×1080 request, the halves are 2000×1500. Since 2000 > 1920 and
     * 1500 > 1080, the size becomes 2; then 1000 is not above 1920, so the result is 2. An image
     * already within the request gets 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Most returning requests lead back to the live camera through CameraHandler message 1. The
     * handler is replaced first if its weak reference has been cleared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Gallery pick outside remix: the preview stops live display and, on success, shows
            // the picked picture through setSourePath.
            case 276:
                previewView.doNotPreview();
                if (resultCode == Activity.RESULT_OK) {
                    setSourePath(data.getData());
                }
                break;
            // Remix gallery result: success goes to the photo editor, anything else resumes the
            // preview.
            case GET_PICTURE:
                previewView.doNotPreview();
                if (resultCode == Activity.RESULT_OK) {
                    gotoPhotoEdit(data.getData());
                } else {
                    if (handler.getFragment() == null) {
                        handler = new CameraHandler(new WeakReference<CameraFragment>(this));
                    }
                    handler.sendEmptyMessage(1);
                }
                break;
            // A video came back with its path and background id, and both go to the video editor.
            case GET_VIDEO:
                if (resultCode == Activity.RESULT_OK) {
                    videoPath = data.getStringExtra("path");
                    backgroundId = data.getStringExtra("background_id");
                    gotoVideoEditWithPath();
                } else {
                    if (handler.getFragment() == null) {
                        handler = new CameraHandler(new WeakReference<CameraFragment>(this));
                    }
                    handler.sendEmptyMessage(1);
                }
                break;
            // Return from the remix photo editor: the preview source is cleared before the preview
            // resumes.
            case 1:
                previewView.setSourcePath(null);
                if (handler.getFragment() == null) {
                    handler = new CameraHandler(new WeakReference<CameraFragment>(this));
                }
                handler.sendEmptyMessage(1);
                break;
            case 2:
                animateToCameraMode();
                previewView.setSourcePath(null);
                if (handler.getFragment() == null) {
                    handler = new CameraHandler(new WeakReference<CameraFragment>(this));
                }
                handler.sendEmptyMessage(1);
                break;
            // After a successful login, the temporary video gets an .mp4 suffix when it lacks one;
            // for example "clip" is renamed to "clip.mp4" and rescanned. The upload then starts
            // with parameters from the preview layout. Otherwise any existing upload is cancelled,
            // its temporary file is deleted, and the mode becomes SHARE_MODE.
            case 260:
                if (resultCode == Activity.RESULT_OK && !TextUtils.isEmpty(tempVideoPath)) {
                    if (!tempVideoPath.endsWith(".mp4")) {
                        File src = new File(tempVideoPath);
                        File dest = new File(tempVideoPath = tempVideoPath + ".mp4");
                        src.renameTo(dest);
                        MediaScanner.scanFile(tempVideoPath, getActivity().getApplicationContext());
                    }
                    uploader = new UploadTask(new CameraProgressListener(this), new CancelToken());
                    uploadParameter = previewLayout.generateParameter();
                    UploadTask task = uploader;
                    getActivity();
                    task.uploadFile(tempVideoPath, uploadParameter);
                } else {
                    if (uploader != null) {
                        uploader.cancel();
                        uploader.clearListener();
                        deleteTempVideo();
                    }
                    changeCameraIcon.setVisibility(View.VISIBLE);
                    mode = SHARE_MODE;
                }
                break;
        }
    }

    /**
     * Lets the host resume or pause the preview from outside.
     */
    public void cameraSwitch(boolean active) {
        if (active) {
            previewView.resume();
        } else {
            previewView.pause();
        }
    }

    /**
     * How the screen was entered: CAMERA_MODE by default, 2 after applyRemix, 3 after setMaterial
     * and 4 after setSourePath. Many branches test for the value 2.
     */
    int entryMode = CAMERA_MODE;

    @Override
    public void onRecordStart() {
        recordStartTime = System.currentTimeMillis();
    }

    /**
     * Progress is elapsed time over 8500 ms, so 4250 ms gives 50. At 8500 ms or more, the ring is
     * filled, recording stops, the source becomes GET_VIDEO and the next step is shown.
     * autoStopPending is also set so that onRecordCompleted loads the file.
     */
    @Override
    public void onRecordProgress(int progress) {
        int progressValue = (int) ((System.currentTimeMillis() - recordStartTime) * 100 / 8500);
        if (progressValue >= 100) {
            recordView.setProgress(100);
            stopRecordingVideo();
            sourceType = GET_VIDEO;
            showNextStep();
            autoStopPending = true;
        } else {
            recordView.setProgress(progressValue);
        }
    }

    /**
     * Set only by the automatic stop in onRecordProgress. onRecordCompleted clears it and, if the
     * video file exists, loads it into the preview with duration cutting enabled.
     */
    private boolean autoStopPending = false;

    @Override
    public void onRecordCompleted() {
        if (autoStopPending && sourceType == GET_VIDEO && !TextUtils.isEmpty(videoPath)) {
            autoStopPending = false;
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                previewView.setNeedToCutVideoDuration(true);
                previewView.setSourcePath(videoPath);
            }
        }
    }

    /**
     * Logs the failure and removes the temporary upload video.
     */
    @Override
    public void onFailed() {
        Analytics.recordSimpleEvent("z3507");
        deleteTempVideo();
    }

    /**
     * tempVideoPath is cleared only when the file existed; a path to a missing file stays set.
     */
    private void deleteTempVideo() {
        if (!TextUtils.isEmpty(tempVideoPath)) {
            File tempFile = new File(tempVideoPath);
            if (tempFile.exists()) {
                tempFile.delete();
                tempVideoPath = null;
            }
        }
    }

    /**
     * Returns from the choose step to a clean camera. The controls are restored, the template
     * selection and preview studio are cleared, the first filter becomes current, and the filter
     * list is hidden.
     */
    public void invisiableShareLayout() {
        restoreCameraLayout();
        selectedPosition = -1;
        selectedTemplateId = "";
        templateAdapter.notifyDataSetChanged();
        previewLayout.clearStudio();
        filterId = filters.get(0).getMId();
        filterAdapter.notifyDataSetChanged();
        hideFilterList();
        remixLoading = false;
    }

    /**
     * Shows the camera controls again, resumes the preview through CameraHandler message 1, and
     * sets CAMERA_MODE with the gallery enabled.
     */
    final void restoreCameraLayout() {
        chooseLayout.setVisibility(View.GONE);
        changeCameraIcon.setImageResource(R.mipmap.change_camera_icon);
        changeCameraIcon.setVisibility(View.VISIBLE);
        flashlightIcon.setVisibility(View.VISIBLE);
        filterHomeButton.setVisibility(View.VISIBLE);
        if (handler.getFragment() == null) {
            handler = new CameraHandler(new WeakReference<CameraFragment>(this));
        }
        handler.sendEmptyMessage(1);
        mode = CAMERA_MODE;
        galleryButton.setEnabled(true);
    }

    /**
     * Hides the permission hint once the camera is available.
     */
    @Override
    public void onSuccess() {
        permissionView.setVisibility(View.GONE);
    }

    /**
     * The change is posted with runOnUiThread, so this callback may arrive on any thread. It is
     * dropped when no activity is attached.
     */
    @Override
    public void onNoPermission() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(new ShowButtonRunnable(this));
        }
    }

    /**
     * A left fling moves to the next filter and a right fling to the previous one.
     */
    @Override
    public void onFlingLeft() {
        switchFilter(0);
    }

    @Override
    public void onFlingRight() {
        switchFilter(1);
    }

    /**
     * Copies a template's first effect name into SelectedFrameState, unless EffectFactory already
     * knows it, along with the first matting and style ids and the first frame id. A null model or
     * bean changes nothing. applyRemix repeats the same steps for a remix model.
     */
    static void applyWorkItemResources(WorkItemModel model) {
        if (model != null) {
            WorkItemBean workItem = model.getModel();
            if (workItem == null) {
                return;
            }
            if (workItem.mEffects != null && !workItem.mEffects.isEmpty()) {
                NetEffectModel effectModel = workItem.mEffects.get(0);
                if (effectModel != null && !EffectFactory.isKnownEffect(effectModel.id)) {
                    SelectedFrameState.setFrameName(effectModel.id);
                }
            }
            if (workItem.mMatts != null && !workItem.mMatts.isEmpty()) {
                NetHomeMattMode mattModel = workItem.mMatts.get(0);
                if (mattModel != null) {
                    SelectedFrameState.setFilterId(mattModel.mattingId);
                    SelectedFrameState.setStyleId(mattModel.methodId);
                }
            }
            if (workItem.mFrames != null && !workItem.mFrames.isEmpty()) {
                SelectedFrameState.setFrameId(workItem.mFrames.get(0).mId);
            }
        }
    }

    /**
     * Runs both category queries. Each result list is mapped by its mapper and delivered on the
     * main thread, and both subscriptions are kept for onDetach.
     */
    public void loadData() {
        normalCategorySubscription = normalTemplateQuery.list()
                .map(new CameraTemplateMapper(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new TemplateLoadCallback(this));
        fullscreenCategorySubscription = fullscreenTemplateQuery.list()
                .map(new TemplateCategoryMapper(this))
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new CameraTemplateAction(this));
    }

    /**
     * Wraps each bean in a WorkItemModel, leaving out beans whose first effect EffectFactory marks
     * as group one or as known. A null list gives an empty list.
     */
    public List<WorkItemModel> convertBeanToModel(List<WorkItemBean> remoteBeans) {
        List<WorkItemModel> models = new ArrayList<WorkItemModel>();
        if (remoteBeans != null) {
            for (WorkItemBean bean : remoteBeans) {
                WorkItemModel itemModel = new WorkItemModel(bean.getId(), null, bean);
                WorkItemBean itemBean = itemModel.getModel();
                if (itemBean.mEffects != null && !itemBean.mEffects.isEmpty()) {
                    NetEffectModel effect = itemBean.mEffects.get(0);
                    if (EffectFactory.isGroupOne(effect.id) || EffectFactory.isKnownEffect(effect.id)) {
                        continue;
                    }
                }
                models.add(itemModel);
            }
        }
        return models;
    }

    /**
     * Applies one command to each GIF still alive; any other command value does nothing.
     */
    public void managerGif(int i) {
        for (String key : gifDrawables.keySet()) {
            pl.droidsonroids.gif.GifDrawable gifDrawable = gifDrawables.get(key) != null ? gifDrawables.get(key).get() : null;
            if (gifDrawable != null && !gifDrawable.isRecycled()) {
                switch (i) {
                    case STOP_GIF:
                        gifDrawable.stop();
                        break;
                    case START_GIF:
                        gifDrawable.start();
                        break;
                    case RECYCLE_GIF:
                        gifDrawable.recycle();
                        break;
                }
            }
        }
    }

    /**
     * The offsets are computed on the first call, with 0 meaning not yet measured. The gallery
     * button moves left and fades in proportion: with galleryOffset 200 and a fraction of 0.5,
     * translationX is -100 and alpha is 0.5. Buttons hidden by getShadeViewRect are shown again.
     */
    public void translateView(float offsetpecent) {
        if (photoOffset == 0) {
            photoOffset = (int) (takePhotoLayout.getX() + photographView.getX()) - photographView.getWidth() +
                    getResources().getDimensionPixelSize(R.dimen.camera_scale_btn_padding);
            galleryOffset = (int) (galleryButton.getX() - takePhotoLayout.getX() - photographView.getX()) - photographView.getWidth() +
                    getResources().getDimensionPixelSize(R.dimen.camera_scale_btn_padding);
        }
        AppLogger.debugArgs(TAG, "offsetpecent = " + offsetpecent, "gif offset = " + photoOffset + " mgallery = " + galleryOffset);
        galleryButton.setTranslationX(-galleryOffset * offsetpecent);
        galleryButton.setAlpha(1 - offsetpecent);
        if (photographView.getVisibility() == View.INVISIBLE) {
            photographView.setVisibility(View.VISIBLE);
            galleryButton.setVisibility(View.VISIBLE);
        }
        AppLogger.error(TAG, "x = " + photographView.getX() + " y = " + photographView.getY());
    }

    /**
     * Besides returning the shutter view's visible on-screen rectangle, this hides the shutter and
     * gallery buttons.
     */
    public Rect getShadeViewRect() {
        Rect shadeRect = new Rect();
        photographView.getGlobalVisibleRect(shadeRect);
        photographView.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
        return shadeRect;
    }

    public void invisiablePhotograph() {
        photographView.setVisibility(View.INVISIBLE);
        galleryButton.setVisibility(View.INVISIBLE);
    }

    public int getMode() {
        return mode;
    }

    /**
     * Takes a picture picked from the gallery as the source. The permission hint is hidden,
     * entryMode becomes 4 and sourceType GET_PICTURE, and the photo is shown in the preview before
     * the choose step.
     */
    public void setSourePath(Uri paramUri) {
        if (permissionView.getVisibility() == View.VISIBLE) {
            permissionView.setVisibility(View.GONE);
        }
        entryMode = 4;
        sourceType = CameraFragment.GET_PICTURE;
        photoPath = paramUri.getPath();
        previewView.setSourcePath(photoPath);
        showNextStep();
    }

    boolean remixLoading = false;
    boolean needMatting = false;
    private String remixData;

    /**
     * Switches the screen into remix mode. Filter controls, the category menu and the product
     * button are hidden, and the full/square icon becomes a back button. The model's first effect,
     * matting and frame go to SelectedFrameState. A "matting" category sets needMatting, which the
     * gallery and the photo editor receive. A full-screen remix resizes the preview to the whole
     * screen with no top margin.
     */
    public void applyRemix(RemixModel model, String jsonData) {
        remixModel = model;
        remixData = jsonData;
        entryMode = 2;
        remixLoading = true;
        filterHomeButton.setVisibility(View.GONE);
        filterRecycler.setVisibility(View.GONE);
        fullSquareIcon.setVisibility(View.VISIBLE);
        getView().findViewById(R.id.cateory_menu).setVisibility(View.GONE);
        fullSquareIcon.setImageResource(R.mipmap.remix_back);
        productButton.setVisibility(View.GONE);
        previewLayout.apply(model);
        if (model != null) {
            WorkItemBean workItem = model.getWorkItem();
            if (workItem != null) {
                if (workItem.mEffects != null && !workItem.mEffects.isEmpty()) {
                    NetEffectModel effectModel = workItem.mEffects.get(0);
                    if (effectModel != null && !EffectFactory.isKnownEffect(effectModel.id)) {
                        SelectedFrameState.setFrameName(effectModel.id);
                    }
                }
                if (workItem.mMatts != null && !workItem.mMatts.isEmpty()) {
                    NetHomeMattMode mattModel = workItem.mMatts.get(0);
                    if (mattModel != null) {
                        SelectedFrameState.setFilterId(mattModel.mattingId);
                        SelectedFrameState.setStyleId(mattModel.methodId);
                    }
                }
                if (workItem.mFrames != null && !workItem.mFrames.isEmpty()) {
                    SelectedFrameState.setFrameId(workItem.mFrames.get(0).mId);
                }
            }
        }
        templateRecycler.setVisibility(View.INVISIBLE);
        remixTip.setVisibility(View.VISIBLE);
        if (model.getWorkItem().mCategory.equals("matting")) {
            needMatting = true;
        }
        if (remixModel.getWorkItem().mFullScreen) {
            titleBackground.setVisibility(View.GONE);
            bottomLayoutBackground.setVisibility(View.GONE);
            getView().findViewById(R.id.bottom_cm).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.top_cm).setVisibility(View.VISIBLE);
            bottomDivider.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewLayout.getLayoutParams();
            layoutParams.width = DisplayUtil.getScreenWidth();
            layoutParams.height = DisplayUtil.getScreenHeight();
            layoutParams.topMargin = 0;
            getView().requestLayout();
        }
        Analytics.recordSimpleEvent("z3700");
    }

    /**
     * Takes a material video as the source: entryMode 3, GET_VIDEO and the given background id.
     * Template position 0 is selected, and the old and new rows are refreshed only when the
     * selection changes. videoPath is the given path with ".mp4" appended.
     */
    public void setMaterial(String path, String id) {
        entryMode = 3;
        sourceType = GET_VIDEO;
        backgroundId = id;
        previewLayout.clearStudio();
        if (selectedPosition != 0) {
            int formerPosition = selectedPosition;
            selectedPosition = 0;
            templateRecycler.scrollToPosition(0);
            templateAdapter.notifyItemChanged(formerPosition);
            templateAdapter.notifyItemChanged(0);
        }
        previewLayout.setVideo(id, path);
        videoPath = path + ".mp4";
        showNextStep();
    }

    public void setIsClick() {
        clicked = false;
    }

    public boolean isClick() {
        return clicked;
    }


    /**
     * Sizes the preview and the bottom panel for a screen of the given size. The preview fills the
     * screen in full-screen or full-screen remix mode. Otherwise it is a width-sized square below
     * a top bar of edit_top_height.
     */
    final void adjustLayoutSize(int width, int height) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) previewLayout.getLayoutParams();
        if (fullSquareIcon.isSelected() || (entryMode == 2 && remixModel.getWorkItem().mFullScreen)) {
            layoutParams.width = width;
            layoutParams.height = height;
            layoutParams.topMargin = 0;
        } else {
            layoutParams.width = width;
            layoutParams.height = layoutParams.width;
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.edit_top_height);
        }
        // The bottom panel gets the height left under a square preview, and scale compares it with
        // the designed height. On a 1080×1920 screen with a 150 px top bar, the panel is 690 px;
        // against a 600 px design height, scale is 1.15.
        int currentBottomHeightPx = height - width - getResources().getDimensionPixelSize(R.dimen.edit_top_height);
        float scale = (float) currentBottomHeightPx / getResources().getDimensionPixelSize(R.dimen.camera_bottom_height);
        bottomLayout.getLayoutParams().height = currentBottomHeightPx;
        ViewGroup.MarginLayoutParams fixedControlParams =
                (ViewGroup.MarginLayoutParams) fixedControlLayout.getLayoutParams();
        // At scale 1 or more, the designed sizes stay and only the button margins are computed.
        // Each side of the shutter gets half the leftover width: with width 1080, shutter 240 and
        // buttons 150, each side is 420. The gallery button is centred with margin 135, the
        // template margin splits the side into three gaps of 40, and buttonSpacing is 150 + 80 -
        // 135 = 95.
        if (scale >= 1) {
            categoryItemHeight = getResources().getDimensionPixelSize(R.dimen.camera_recycler_height);
            fixedControlParams.height = currentBottomHeightPx - categoryItemHeight;
            chooseLayout.getLayoutParams().height = fixedControlParams.height;
            templateItemSize = getResources().getDimensionPixelSize(R.dimen.camera_recycler_item_height);
            int shadowHeightW = getResources().getDimensionPixelSize(R.dimen.camera_shadow_height);
            int buttonW = getResources().getDimensionPixelSize(R.dimen.fixed_button_width);
            int spaceSize = (width - shadowHeightW) / 2;
            int galleryLeftMargin = (spaceSize - buttonW) / 2;
            int templateLeftMargin = (spaceSize - 2 * buttonW) / 3;
            ((ViewGroup.MarginLayoutParams) galleryButton.getLayoutParams()).setMarginStart(galleryLeftMargin);
            ((ViewGroup.MarginLayoutParams) templateButton.getLayoutParams()).setMarginStart(templateLeftMargin);
            buttonSpacing = buttonW + templateLeftMargin * 2 - galleryLeftMargin;

            bottomLayout.requestLayout();
            getView().requestLayout();
        } else {
            categoryItemHeight = (int) (getResources().getDimensionPixelSize(R.dimen.camera_recycler_height) * scale);
            templateRecycler.getLayoutParams().height = categoryItemHeight;
            categoryLayout.getLayoutParams().height = categoryItemHeight;
            templateItemSize = (int) (getResources().getDimensionPixelSize(R.dimen.camera_recycler_item_height) * scale);
            fixedControlParams.height = currentBottomHeightPx - categoryItemHeight;
            chooseLayout.getLayoutParams().height = fixedControlParams.height;
            takePhotoLayout.getLayoutParams().width = takePhotoLayout.getLayoutParams().height =
                    (int) (getResources().getDimensionPixelSize(R.dimen.camera_photo_layout_height) * scale);
            photographView.getLayoutParams().width = photographView.getLayoutParams().height =
                    (int) (getResources().getDimensionPixelSize(R.dimen.camera_shadow_height) * scale);
            recordView.getLayoutParams().width = recordView.getLayoutParams().height =
                    (int) (getResources().getDimensionPixelSize(R.dimen.camera_recordview_height) * scale);
            recordView.setInnerCircleRadius((int) (getResources().getDimensionPixelSize(R.dimen.camera_recordview_inner_width) * scale));
            recordView.setOutCircleRadius((int) (getResources().getDimensionPixelSize(R.dimen.camera_recordview_out_width) * scale));
            recordView.setAnnulusWidth((int) (getResources().getDimensionPixelSize(R.dimen.camera_recordview_annulus_width) * scale));

            int fixedButtonWidth = (int) (getResources().getDimensionPixelSize(R.dimen.fixed_button_width) * scale);
            int fixedButtonHeight = (int) (getResources().getDimensionPixelSize(R.dimen.fixed_button_height) * scale);
            int fixedIconW = (int) (getResources().getDimensionPixelSize(R.dimen.fixed_icon_width) * scale);
            int fixedIconH = (int) (getResources().getDimensionPixelSize(R.dimen.fixed_icon_height) * scale);
            int fixedPadding = (int) (getResources().getDimensionPixelSize(R.dimen.fixed_icon_padding) * scale);
            int fixedTextSize = (int) (getResources().getDimensionPixelSize(R.dimen.t8) * scale);

            productButton.getLayoutParams().width = fixedButtonWidth;
            productButton.getLayoutParams().height = fixedButtonHeight;
            productListButton.getLayoutParams().width = fixedIconW;
            productListButton.getLayoutParams().height = fixedIconH;
            productButton.setPadding(0, fixedPadding, 0, fixedPadding);
            ((TextView) productButton.findViewById(R.id.product_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedTextSize);

            galleryButton.getLayoutParams().width = fixedButtonWidth;
            galleryButton.getLayoutParams().height = fixedButtonHeight;
            View iconView = galleryButton.findViewById(R.id.goto_gallery_icon);
            iconView.getLayoutParams().width = fixedIconW;
            iconView.getLayoutParams().height = fixedIconH;
            galleryButton.setPadding(0, fixedPadding, 0, fixedPadding);
            ((TextView) galleryButton.findViewById(R.id.goto_gallery_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedTextSize);

            templateButton.getLayoutParams().width = fixedButtonWidth;
            templateButton.getLayoutParams().height = fixedButtonHeight;
            iconView = templateButton.findViewById(R.id.template_icon);
            iconView.getLayoutParams().width = fixedIconW;
            iconView.getLayoutParams().height = fixedIconH;
            templateButton.setPadding(0, fixedPadding, 0, fixedPadding);
            ((TextView) templateButton.findViewById(R.id.template_text)).setTextSize(TypedValue.COMPLEX_UNIT_PX, fixedTextSize);

            int extraW = width - photographView.getLayoutParams().width;
            int galleryLeftMargin = (extraW / 2 - fixedButtonWidth) / 2;
            int templateLeftMargin = (extraW / 2 - 2 * fixedButtonWidth) / 3;
            ((ViewGroup.MarginLayoutParams) galleryButton.getLayoutParams()).setMarginStart(galleryLeftMargin);
            ((ViewGroup.MarginLayoutParams) templateButton.getLayoutParams()).setMarginStart(templateLeftMargin);
            buttonSpacing = fixedButtonWidth + templateLeftMargin * 2 - galleryLeftMargin;

            cancelButton.getLayoutParams().width = cancelButton.getLayoutParams().height =
                    (int) (getResources().getDimensionPixelSize(R.dimen.camera_scale_width) * scale);
            doneButton.getLayoutParams().width = doneButton.getLayoutParams().height =
                    (int) (getResources().getDimensionPixelSize(R.dimen.camera_scale_width) * scale);

            bottomLayout.requestLayout();
            getView().requestLayout();

        }
    }

    /**
     * Fills filters from MaterialStore in its order and returns the filters that still need
     * downloading. Names listed in R.array.filter_names are added directly. Otherwise an extracted
     * folder makes a filter usable, and a zip with a matching MD5 is unzipped and used unless
     * unzip returns -1. A zip with the wrong hash is deleted and queued, and a missing zip is
     * queued. A filter whose check throws ends up in neither list. filters is only appended to, so
     * callers clear it before reloading.
     */
    private List<FiltterModel> loadFilters() {
        List<String> filterKnownId = new ArrayList<>();
        List<FiltterModel> undonwloadFilters = new ArrayList<>();
        Collections.addAll(filterKnownId, getResources().getStringArray(R.array.filter_names));
        List<FiltterModel> models = MaterialStore.Instance.getFilters();
        for (FiltterModel receivedFilter : models) {
            if (filterKnownId.contains(receivedFilter.getMName())) {
                filters.add(receivedFilter);
                continue;
            }
            String folder = AppDirs.filterDir + receivedFilter.getMName() + ZipUtils.TEMP_FOLDER_SUFFIX;
            File folderFile = new File(folder);
            if (folderFile.exists()) {
                filters.add(receivedFilter);
                continue;
            }
            String zipPath = AppDirs.filterDir + receivedFilter.getMName() + ".zip";
            File zipFile = new File(zipPath);
            if (zipFile.exists()) {
                try {
                    String hash = DigestUtil.hashFile(zipFile, "MD5");
                    if (hash.equals(receivedFilter.getMHash())) {
                        int result = ZipUtils.unzip(zipFile, AppDirs.filterDir + receivedFilter.getMName() +
                                File.separator);
                        if (result != -1) {
                            filters.add(receivedFilter);
                        }
                    } else {
                        zipFile.delete();
                        undonwloadFilters.add(receivedFilter);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                undonwloadFilters.add(receivedFilter);
            }
        }
        return undonwloadFilters;
    }

    int filterIndex = 0;

    /**
     * Direction 0 steps forward and 1 steps back, wrapping around: with five filters, index 4
     * forward becomes 0 and index 0 back becomes 4. Nothing happens with fewer than two filters,
     * while the list is expanded, or in remix mode.
     */
    private void switchFilter(int direction) {
        if (filterExpanded || entryMode == 2) {
            return;
        }
        if (filters != null && filters.size() > 1) {
            int count = filters.size();
            if (direction == 0) {
                filterIndex = ((filterIndex + 1) % count);
            } else {
                filterIndex = (filterIndex - 1 + count) % count;
            }
            final FiltterModel filter = filters.get(filterIndex);
            filterId = filter.getMId();
            filterAdapter.notifyDataSetChanged();
            applyPreviewFilter(filter);
        }
    }

    /**
     * The first filter stands for none, so the preview gets a null filter at once. Any other
     * filter is prepared on the computation scheduler after a previous preparation still in
     * progress is cancelled; FilterLoadSubscriber receives the result.
     */
    void applyPreviewFilter(final FiltterModel model) {
        if (filterId.equals(filters.get(0).getMId())) {
            previewView.loadFilter(null);
        } else {
            if (filterSubscription != null && !filterSubscription.isUnsubscribed()) {
                filterSubscription.unsubscribe();
            }
            filterSubscription = Observable.create(new FilterOnSubscribe(this, model))
                    .subscribeOn(rx.schedulers.Schedulers.computation())
                    .subscribe(new FilterLoadSubscriber(this));
        }
    }

    /**
     * Scrolls so the item's centre reaches the screen centre. An item at x 600 and 120 wide has
     * its centre at 660; with a half width of 540, the list scrolls by 120, moving the content 120
     * px left.
     */
    final void scrollFilterToCenter(int itemX, int itemWidth) {
        int center = itemX + itemWidth / 2;
        int toScroll = halfScreenWidth - center;
        filterRecycler.smoothScrollBy(-toScroll, 0);
    }

    /**
     * The target is the base filters.size() * 100 plus the selected index, or plus 0 if the id is
     * not found. With 12 filters and the fourth one selected, the target is 1203. After the jump,
     * CameraHandler message 2 tries to centre that row.
     */
    final void scrollToSelectedFilter() {
        int offset = filters.size() * 100;
        String selectedId = filterId;
        int position = 0;
        for (FiltterModel filter : filters) {
            if (selectedId.equals(filter.getMId())) {
                position = filters.indexOf(filter);
                break;
            }
        }
        int toScroll = (offset + position);
        filterRecycler.scrollToPosition(toScroll);
        Message message = new Message();
        message.obj = toScroll;
        message.what = 2;
        if (handler.getFragment() == null) {
            handler = new CameraHandler(new WeakReference<CameraFragment>(this));
        }
        handler.sendMessage(message);
    }


    /**
     * Slides the list up by edit_top_height while fading it out over 150 ms;
     * CollapseAnimatorListener handles the end.
     */
    private void hideFilterList() {
        int offset = getResources().getDimensionPixelSize(R.dimen.edit_top_height);
        ObjectAnimator translate = ObjectAnimator.ofFloat(filterRecycler, View.Y, 0f, -offset);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(filterRecycler, View.ALPHA, 1F, 0F);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(150);
        animatorSet.playTogether(translate, alpha);
        animatorSet.addListener(new CollapseAnimatorListener(this));
        animatorSet.start();
    }

    public void notifyTemplate() {
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Serves both sides of a capture. The camera calls onPictureTaken with the JPEG bytes, and the
     * FutureTask in pictureTask runs call(). call() blocks on the one-shot latch until
     * onPictureTaken counts it down, either at once when the data is missing or after the photo is
     * written. savedPath is volatile because it is written on the camera callback's thread and
     * read on the task's thread.
     */
    final class PhotoCaptureTask implements Camera.PictureCallback, Callable {
        private CountDownLatch latch = new CountDownLatch(1);
        private volatile String savedPath = null;

        /**
         * Once the latch opens, the result becomes the current picture. The preview shows it only
         * when the file exists and the capture was not cancelled; when no path was produced, the
         * cancelled flag stays as it was.
         */
        @Override
        public final Object call() throws Exception {
            AppLogger.info("", "PictureTaken call() latch.await() before");
            latch.await();
            AppLogger.info("", "PictureTaken call() latch.await() after");
            capturing = false;
            CameraFragment.this.photoPath = savedPath;
            sourceType = GET_PICTURE;
            if (!TextUtils.isEmpty(photoPath)) {
                if (new File(photoPath).exists() && !cancelled) {
                    previewView.setSourcePath(photoPath);
                }
                cancelled = false;
            }
            takePhotoStart = 0;
            // showingNextStep is checked and set here, so this task posts NextStepRunnable only
            // when nothing has set the flag since takePicture cleared it.
            if (!showingNextStep) {
                AppLogger.info("", "PictureTaken call() end: mShowingNextStep=false -> nextStep()");
                showingNextStep = true;
                PostApplication.mainHandler.post(new NextStepRunnable(CameraFragment.this));
            } else {
                AppLogger.info("", "PictureTaken call() end: mShowingNextStep=true");
            }
            return savedPath;
        }

        /**
         * Stops the preview, decodes the JPEG at a size near the preview, crops and transforms it,
         * saves it, and releases the latch.
         */
        @Override
        public final void onPictureTaken(byte[] paramArrayOfByte, Camera paramCamera) {
            AppLogger.info("", "onPictureTaken Thread:" + Thread.currentThread());
            previewView.stopPreview();
            if (paramArrayOfByte == null) {
                capturing = false;
                latch.countDown();
            } else {
                boolean full = fullSquareIcon.isSelected();
                System.currentTimeMillis();
                int[] arrayOfInt = previewView.getPreviewSize();
                // Decodes twice. The first pass reads only the bounds so calculateInSampleSize can
                // choose a power-of-two reduction toward the preview size; the second decodes at
                // that reduction.
                BitmapFactory.Options localBitmapFactoryOptions = new BitmapFactory.Options();
                localBitmapFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localBitmapFactoryOptions);
                localBitmapFactoryOptions.inSampleSize = calculateInSampleSize(localBitmapFactoryOptions, arrayOfInt[0], arrayOfInt[1]);
                localBitmapFactoryOptions.inJustDecodeBounds = false;
                Bitmap bitmapSource = BitmapFactory.decodeByteArray(paramArrayOfByte, 0, paramArrayOfByte.length, localBitmapFactoryOptions);
                int bw = bitmapSource.getWidth();
                int bh = bitmapSource.getHeight();
                // resizeScale, on the next line, maps the decoded width back to the preview width:
                // a 1920 px preview over a 2000 px decode gives 0.96. Each crop below rotates by
                // the camera rotation, applies this scale, and flips vertically for the front
                // camera, all about the crop centre.
                float angle = previewView.getCameraRotation();
                boolean fontFacing = previewView.isFacingFont();
                //计算预览图到原图的缩放比例
                float resizeScale = arrayOfInt[0] * 1.0F / bw;
                Bitmap bitmap;
                // Full-screen crops to the screen's aspect ratio, centred. For a 1600×1200 decode
                // on a 1080×1920 screen, scaleScreen is about 1.78 and scaleX 1.33. The full width
                // is therefore kept, the height becomes about 900, and the crop starts 150 px
                // down.
                if (full || (entryMode == 2 && remixModel.getWorkItem().mFullScreen)) {
                    final int sw = DisplayUtil.getScreenWidth();
                    final int sh = DisplayUtil.getScreenHeight();
                    final float scaleScreen = sh * 1.0F / sw;
                    final float scaleX = bw * 1.0F / bh;
                    int localBitmapWidth;
                    int localBitmapHeight;
                    int startX; // 开始裁剪的坐标
                    int startY;
                    if (scaleX > scaleScreen) {
                        localBitmapHeight = bh;
                        localBitmapWidth = (int) (bh * scaleScreen);
                        startX = (bw - localBitmapWidth) / 2;
                        startY = 0;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        matrix.postScale(resizeScale, resizeScale, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        if (fontFacing) {
                            matrix.postScale(1F, -1F, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, startX, startY,
                                localBitmapWidth, localBitmapHeight, matrix, false);
                    } else if (scaleX < scaleScreen) {
                        localBitmapWidth = bw;
                        localBitmapHeight = (int) (bw / scaleScreen);
                        startX = 0;
                        startY = (bh - localBitmapHeight) / 2;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        matrix.postScale(resizeScale, resizeScale, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        if (fontFacing) {
                            matrix.postScale(1F, -1F, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, startX, startY,
                                localBitmapWidth, localBitmapHeight, matrix, false);
                    } else {
                        localBitmapHeight = bh;
                        localBitmapWidth = bw;
                        startX = 0;
                        startY = 0;
                        Matrix matrix = new Matrix();
                        matrix.postRotate(angle, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        matrix.postScale(resizeScale, resizeScale, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        if (fontFacing) {
                            matrix.postScale(1F, -1F, localBitmapWidth * 0.5f, localBitmapHeight * 0.5f);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, startX, startY,
                                localBitmapWidth, localBitmapHeight, matrix, false);
                    }
                } else {
                    // Square mode crops a centred square of the shorter side: a 1600×1200 decode
                    // starts 200 px in and keeps 1200×1200.
                    if (bw > bh) {
                        int startX = (bw - bh) / 2;
                        Matrix localMatrix = new Matrix();
                        localMatrix.postRotate(angle, bh * 0.5F, bh * 0.5F);
                        localMatrix.postScale(resizeScale, resizeScale, bh * 0.5F, bh * 0.5F);
                        if (fontFacing) {
                            localMatrix.postScale(1.0f, -1f, bh * 0.5F, bh * 0.5F);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, startX, 0, bh, bh, localMatrix, false);
                    } else if (bw < bh) {
                        int startY = (bh - bw) / 2;
                        Matrix localMatrix = new Matrix();
                        localMatrix.postRotate(angle, bw * 0.5f, bw * 0.5f);
                        localMatrix.postScale(resizeScale, resizeScale, bw * 0.5f, bw * 0.5f);
                        if (fontFacing) {
                            localMatrix.postScale(1F, -1f, bw * 0.5F, bw * 0.5F);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, 0, startY, bw, bw, localMatrix, false);
                    } else {
                        Matrix localMatrix = new Matrix();
                        localMatrix.postRotate(angle, bw * 0.5f, bw * 0.5f);
                        localMatrix.postScale(resizeScale, resizeScale, bw * 0.5f, bw * 0.5f);
                        if (fontFacing) {
                            localMatrix.postScale(1F, -1f, bw * 0.5F, bw * 0.5F);
                        }
                        bitmap = Bitmap.createBitmap(bitmapSource, 0, 0, bw, bw, localMatrix, false);
                    }
                }
                System.currentTimeMillis();
                if (!bitmapSource.isRecycled()) {
                    bitmapSource.recycle();
                }
                System.currentTimeMillis();
                // The photo is named with a millisecond timestamp in AppDirs.photoDir, which is
                // created if missing, and an existing file of that name is removed first.
                File photoDir = new File(AppDirs.photoDir);
                if (!photoDir.exists()) {
                    photoDir.mkdirs();
                }
                System.currentTimeMillis();
                File photoFile = new File(AppDirs.photoDir, System.currentTimeMillis() + ".jpg");
                if (photoFile.exists()) {
                    photoFile.delete();
                }
                System.currentTimeMillis();
                BufferedOutputStream localBufferedOutputStream = null;
                try {
                    FileOutputStream localFileOutputStream =
                            new FileOutputStream(photoFile);
                    localBufferedOutputStream = new BufferedOutputStream(localFileOutputStream);
                    // JPEG at quality 80. The stream is closed and the bitmap recycled either way.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, localBufferedOutputStream);
                    localBufferedOutputStream.flush();
                } catch (Exception e) {
                    capturing = false;
                    e.printStackTrace();
                } finally {
                    if (localBufferedOutputStream != null) {
                        try {
                            localBufferedOutputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    bitmap.recycle();
                }
                System.currentTimeMillis();
                // savedPath is set after the write attempt and before the latch is released, so
                // call() reads it only once it is final.
                savedPath = photoFile.getAbsolutePath();
                latch.countDown();
            }
        }
    }

    /**
     * Each filter row's click listener gets the holder, the fragment and the row view.
     */
    final class FilterViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;

        public FilterViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.filter_name_tv);
            view.setOnClickListener(new FilterItemClickListener(this, CameraFragment.this, view));
        }
    }

    final class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView nameText;
        ImageView iconView;

        public CategoryViewHolder(View view) {
            super(view);
            // Rows are as wide as their content and categoryItemHeight tall, the strip height
            // computed in adjustLayoutSize.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, categoryItemHeight);
            nameText = (TextView) view.findViewById(R.id.cateory_tv);
            iconView = (ImageView) view.findViewById(R.id.cateory_iv);
            view.setOnClickListener(new TemplateClickListener(this, CameraFragment.this));
            view.setLayoutParams(params);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment
     * reachable. Message 1 resumes the live preview, 2 centres the filter row whose position is in
     * obj, 3 takes a picture, and 4 applies the FiltterModel in obj. Each does nothing once the
     * fragment has been collected.
     */
    static final class CameraHandler extends Handler {
        private WeakReference<CameraFragment> fragmentRef;

        CameraHandler(WeakReference<CameraFragment> fragmentRef) {
            this.fragmentRef = fragmentRef;
        }

        /**
         * Lets callers detect a handler whose fragment was collected and replace it before
         * sending.
         */
        public final CameraFragment getFragment() {
            return fragmentRef != null ? fragmentRef.get() : null;
        }

        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().previewView.resumeToPreview();
                    }
                    break;
                case 2:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().scrollFilterItemToCenter((Integer) message.obj);
                    }
                    break;
                case 3:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        System.currentTimeMillis();
                        fragmentRef.get().takePicture();
                    }
                    break;
                case 4:
                    if (fragmentRef != null && fragmentRef.get() != null) {
                        fragmentRef.get().applyPreviewFilter((FiltterModel) message.obj);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registers its GIF view with templateRecycler, so templateRecycler must be a TableView. While
     * templateItemSize is still -1, the item views keep their layout sizes; otherwise they are set
     * to that square size.
     */
    final class TemplateViewHolder extends RecyclerView.ViewHolder {
        boolean checked = false;
        View contentView;
        GifImageView gifView;
        RoundProgressBar progressBar;
        ImageView progressIcon;
        SelectView selectView;

        public TemplateViewHolder(View view) {
            super(view);
            contentView = view.findViewById(R.id.select_view_content);
            gifView = (GifImageView) view.findViewById(R.id.template_item_iv);
            ((TableView) templateRecycler).addGifView(gifView);
            progressBar = (RoundProgressBar) view.findViewById(R.id.progress_bar);
            progressIcon = (ImageView) view.findViewById(R.id.progress_iv);
            selectView = (SelectView) view.findViewById(R.id.select_view);
            if (templateItemSize != -1) {
                contentView.getLayoutParams().width = contentView.getLayoutParams().height = templateItemSize;
                gifView.getLayoutParams().width = gifView.getLayoutParams().height = templateItemSize;
                selectView.getLayoutParams().width = selectView.getLayoutParams().height = templateItemSize;
                view.requestLayout();
            }
            selectView.setOnMyClickListener(new WorkItemSelectCallback(this, CameraFragment.this));
        }
    }

    /**
     * volatile because the capture task's thread and the main thread both read and write it.
     */
    volatile boolean showingNextStep = false;
    /**
     * volatile so another thread reading it sees the FutureTask from the latest takePicture.
     */
    volatile FutureTask<String> pictureTask = null;
    private GestureDetector.OnGestureListener gestureListener = new CameraGestureListener(this);
    private View.OnTouchListener takePhotoTouchListener = new CameraTouchListener(this);
    private GLPreviewView.PhotoSavedListener previewListener = new PreviewPathCallback(this);
    private Camera.ShutterCallback shutterCallback = new ShutterSoundCallback(this);
    UploadTask uploader;
    UploadParameter uploadParameter;
    boolean takingPhoto = false;
    /**
     * Cleared when a capture finishes, when the picture data is missing, when the write fails, and
     * in remix mode's showNextStep.
     */
    boolean capturing = false;
    /**
     * True while no recording runs; startRecordingVideo clears it and stopRecordingVideo sets it.
     */
    boolean recordingStopped = true;
    private long recordStartTime = 0L;
    GestureDetector gestureDetector;
    RecyclerView.Adapter<TemplateViewHolder> templateAdapter = new CameraTemplateAdapter(this);
    ScaleButton productListButton;
    CameraHandler handler;
    /**
     * -1 until adjustLayoutSize runs; TemplateViewHolder leaves its sizes alone while the value is
     * -1.
     */
    int templateItemSize = -1;
    RecyclerView.Adapter<CategoryViewHolder> categoryAdapter = new CategoryAdapter(this);

    //滤镜适配器
    RecyclerView.Adapter<FilterViewHolder> filterAdapter = new FilterAdapter(this);
    //滤镜列表是否展开了
    boolean filterExpanded = false;
    //滤镜是否在切换动画过程中
    boolean filterToggling = false;

}
