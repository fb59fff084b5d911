/*
 * Hosts the post editor: a content column holding a two-page pager that the user can drag upward
 * by up to maxTranslation pixels to go full screen. onCreate sizes the layouts from the screen
 * height and wires the keyboard, gesture and bus listeners. One second later EditHandler reads a
 * WorkItemBean from the launch intent and, if one is present, switches to the template page in
 * mode 1. dispatchTouchEvent turns vertical moves over MatterFragment's title, or over its video
 * list when that list is at its top, into drags through dragLayout. On release it snaps the column
 * open or closed through animateTranslation, and expandLayout must run first so that the taller
 * column still covers the screen when shifted.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.leo.network.bus.RxBus;
import com.leo.network.event.HideProgressEvent;
import com.leo.network.model.WorkItemBean;
import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.animation.AppConfig;
import com.leo.post.composite.YinYangEditText;
import com.leo.post.model.editor.FilterRecord;
import com.leo.post.ui.fragment.MatterFragment;
import com.leo.post.ui.fragment.TemplateFragment;
import com.leo.post.ui.widget.RoundProgressBar;
import com.leo.post.upload.UploadTask;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.AppLogger;
import com.leo.post.util.DisplayUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class EditActivity extends AppCompatActivity implements FragmentInteractionListener {
  static final String TAG = EditActivity.class.getSimpleName();

  /**
   * Filled in onCreate with matterFragment at index 0 and templateFragment at index 1.
   */
  List<Fragment> fragments = new ArrayList<>();

  /**
   * Screen state read by dispatchTouchEvent and onBackPressed: drags only happen in mode 0,
   * EditHandler sets 1 when a work item arrives, and Back from 1 returns to 0; it starts at 3.
   */
  int mode = 3;

  YinYangEditText yinYangEditText;

  /**
   * Column height captured in onAttachedToWindow, after onCreate set it to screenHeight;
   * expandLayout and collapseLayout switch between this value and this value plus maxTranslation.
   */
  private int originalHeight;
  View topCm;
  View topCm2;
  private View editLayout;
  private TextView titleTv;
  private ImageView cancelIv;
  private ImageView releaseIv;
  RoundProgressBar uploadProgress;
  private View loadingView;
  private TextView videoStatusTv;
  private String materialId = "";
  private boolean hasMaterial = false;
  private int screenWidth;
  private int screenHeight = 0;
  LinearLayout contentLayout;
  private GestureDetector gestureDetector;
  boolean inputVisible = false;
  boolean isActive = false;
  private int pendingOffset = 0;

  /**
   * Largest upward shift of contentLayout in pixels: the usable screen height minus the title bar
   * and mood strip, e.g. 1800 - 150 - 250 = 1400; dragLayout clamps translationY to
   * [-maxTranslation, 0].
   */
  int maxTranslation = 0;
  private boolean unusedFlagK = false;
  /**
   * Set by dragLayout and cleared on ACTION_UP, so only a release that ends a drag triggers the
   * snap animation.
   */
  private boolean dragging = false;
  private WorkItemBean workItem;
  boolean wasShown = false;
  private FrameLayout rootFrame;
  private FragmentPagerAdapter pagerAdapter = new EditPagerAdapter(this, getSupportFragmentManager());
  ViewPager viewPager;
  /**
   * Y of the previous move in a drag; 0 means no previous point, so the first move of each drag
   * only records its position. Reset to 0 on ACTION_UP.
   */
  private float lastTouchY = 0;
  LinearLayout keyboardAssistLayout;
  private TextView clearTv;
  private TextView confirmTv;
  private View filterSbLayout;
  private UploadTask editor = null;
  private TextView infoTv;
  String keyword = "";
  private String lastKeyword = "";
  private int[] textEffectsIndex;
  private SeekBar filterSizeSeekBar;
  TextView filterProgressTv;
  FilterRecord filterRecord;
  MatterFragment matterFragment;
  private TemplateFragment templateFragment;
  private int defaultMode = AppConfig.defaultMode;
  private int selectedIndex = 0;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit2);
    gestureDetector = new GestureDetector(this, new GestureListener());
    textEffectsIndex = getResources().getIntArray(R.array.text_effects_index);
    screenWidth = DisplayUtil.getScreenHeight();
    AppLogger.verbose(TAG, "screen = " + screenWidth);
    viewPager = (ViewPager) findViewById(R.id.viewpager);
    editLayout = findViewById(R.id.edit_layout);
    contentLayout = (LinearLayout) findViewById(R.id.layout);
    rootFrame = (FrameLayout) findViewById(R.id.activity_main);
    // The status bar height is taken off so the sizes below fit the area under the status bar.
    screenHeight = getResources().getDisplayMetrics().heightPixels - DisplayUtil.getStatusBarHeight(this);

    // editLayout gets the same height as maxTranslation; adding the two dimensions back gives
    // screenHeight, which contentLayout receives just after.
    maxTranslation = screenHeight
        - getResources().getDimensionPixelSize(R.dimen.edit_title_bar_height)
        - getResources().getDimensionPixelSize(R.dimen.edit_select_mood_height);

    ((LinearLayout.LayoutParams) editLayout.getLayoutParams()).height = screenHeight
        - getResources().getDimensionPixelSize(R.dimen.edit_title_bar_height)
        - getResources().getDimensionPixelSize(R.dimen.edit_select_mood_height);

    contentLayout.getLayoutParams().height = screenHeight;

    matterFragment = new MatterFragment();
    fragments.add(matterFragment);

    templateFragment = new TemplateFragment();
    fragments.add(templateFragment);

    uploadProgress = (RoundProgressBar) findViewById(R.id.upload_progress);
    loadingView = findViewById(R.id.loading);

    videoStatusTv = (TextView) findViewById(R.id.video_status_tv);

    viewPager.setAdapter(pagerAdapter);

    yinYangEditText = (YinYangEditText) findViewById(R.id.yin_yang_edit_view);

    topCm = findViewById(R.id.top_cm);
    topCm2 = findViewById(R.id.top_cm2);

    final View activityRoot = getWindow().getDecorView();

    // Registered on the decor view's tree, so it runs on every global layout pass of the window.
    activityRoot.getViewTreeObserver().addOnGlobalLayoutListener(new KeyboardVisibilityListener(this, activityRoot));
    keyboardAssistLayout = (LinearLayout) findViewById(R.id.keyboard_assist);

    clearTv = (TextView) findViewById(R.id.clear);
    confirmTv = (TextView) findViewById(R.id.confirm);

    cancelIv = (ImageView) findViewById(R.id.cancel_tv);
    releaseIv = (ImageView) findViewById(R.id.release_tv);

    // Stays hidden until EditHandler finds a work item or onActivityResult gets a usable material.
    releaseIv.setVisibility(View.GONE);
    filterSbLayout = findViewById(R.id.filter_sb_layout);

    // The handler holds the activity only through a weak reference, and the launch intent is
    // parsed one second after onCreate rather than at once.
    handler = new EditHandler(new WeakReference<>(this));
    handler.sendEmptyMessageDelayed(0, 1000);

    titleTv = (TextView) findViewById(R.id.title_tv);
    infoTv = (TextView) findViewById(R.id.tv);

    // Events are observed on the main thread; the subscription is kept so that onDestroy can
    // release it.
    hideProgressSubscription = RxBus.getDefault()
        .toObservable(HideProgressEvent.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new HideProgressSubscriber(this), new NoOpSubscriber(this));

    AnalyticsUtils.trackEditor("editor_show");
    // The pager stays invisible until EditHandler finds a work item.
    viewPager.setVisibility(View.INVISIBLE);

    filterProgressTv = (TextView) findViewById(R.id.filter_progress_tv);
    filterSizeSeekBar = (SeekBar) findViewById(R.id.filter_size_sb);
    filterSizeSeekBar.setOnSeekBarChangeListener(new FontSizeSeekBarListener(this));
  }

  private Subscription hideProgressSubscription;
  private EditHandler handler;

  // Expands the content layout and animates it by the full drag range.
  static void expandAndScroll(EditActivity activity) {
    AppLogger.error(TAG, " h = " + activity.contentLayout.getLayoutParams().height);
    activity.expandLayout();
    activity.animateTranslation(activity.maxTranslation, new FullScreenHideAnimatorListener(activity));
  }

  // Fades the top covers in unless they are already fully shown.
  static void showTopCovers(EditActivity activity) {
    if (activity.topCm.getAlpha() != 1.0f) {
      activity.topCm.setVisibility(View.VISIBLE);
      activity.topCm2.setVisibility(View.VISIBLE);
      // The animated value always starts at 0 and runs over 200 ms, whatever alpha the cover had.
      ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(200L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.addUpdateListener(new AlphaUpdateListener(activity));
      animator.start();
    }
  }

  // Fades the top covers out unless they are already hidden.
  static void hideTopCovers(EditActivity activity) {
    if (activity.topCm.getAlpha() != 0.0f) {
      // Always runs from 1 to 0 over 200 ms, whatever alpha the cover had; the views' visibility
      // is not changed here.
      ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(200L);
      animator.setInterpolator(new AccelerateDecelerateInterpolator());
      animator.addUpdateListener(new AlphaHideUpdateListener(activity));
      animator.start();
    }
  }

  /**
   * Handles the single delayed message from onCreate: it turns the launch intent's "material.info"
   * JSON into workItem and, when that parses to an object, puts the screen in mode 1 on page 1
   * with back and complete icons.
   */
  private static final class EditHandler extends Handler {
    private WeakReference<EditActivity> activityRef;

    public EditHandler(WeakReference<EditActivity> activity) {
      this.activityRef = activity;
    }

    @Override public final void handleMessage(Message msg) {
      super.handleMessage(msg);
      EditActivity activity = activityRef.get();
      if (activity != null) {
        Intent launchIntent = activity.getIntent();
        if (launchIntent != null) {
          String workItemStr = launchIntent.getStringExtra("material.info");
          // A missing extra gives a null string, which Gson turns into null, leaving the screen in
          // its starting mode.
          activity.workItem = new Gson().fromJson(workItemStr, WorkItemBean.class);
          if (activity.workItem != null) {
            activity.mode = 1;
            activity.titleTv.setText(R.string.effects);
            activity.viewPager.setCurrentItem(1);
            activity.cancelIv.setImageResource(R.mipmap.edit_back);
            activity.releaseIv.setImageResource(R.mipmap.icon_complete);
            activity.releaseIv.setVisibility(View.VISIBLE);
            activity.viewPager.setVisibility(View.VISIBLE);
          }
        }
      }
    }
  }

  @Override protected void onResume() {
    super.onResume();
  }

  /**
   * The pages (mood picker, templates) report through this; the screen reacts through its own
   * views, so codes need no handling here.
   */
  @Override public void onFragmentInteraction(int type) {
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    // Stops HideProgressEvent delivery so the bus no longer calls into this destroyed activity.
    if (hideProgressSubscription != null && !hideProgressSubscription.isUnsubscribed()) {
      hideProgressSubscription.unsubscribe();
    }
  }

  @Override protected void attachBaseContext(Context newBase) {
    // Runs before onCreate, so every resource and service lookup of this activity goes through
    // AudioContextWrapper.
    super.attachBaseContext(new AudioContextWrapper(this, newBase));
  }

  /**
   * Animates contentLayout by an amount, not to a position: the animated value runs from 0 to
   * fromTransY, and TranslateYUpdateListener is given the translation the column had at the start.
   */
  final void animateTranslation(float fromTransY, Animator.AnimatorListener listener) {
    float currentTarnsY = contentLayout.getTranslationY();
    // The duration in ms equals the distance, capped at 300: 1400 px takes 300 ms, 120 px takes
    // 120 ms, and 0 px finishes at once.
    int duration = Math.abs(fromTransY) > 300 ? 300 : Math.abs((int) fromTransY);
    ValueAnimator animator = ValueAnimator.ofFloat(0, fromTransY).setDuration(duration);
    animator.addUpdateListener(new TranslateYUpdateListener(this, currentTarnsY));
    if (listener != null) {
      animator.addListener(listener);
    }
    animator.start();
  }

  @Override public boolean dispatchTouchEvent(MotionEvent event) {
    // Every event feeds the gesture detector first, so taps outside the editor are seen even when
    // a drag below consumes the event.
    gestureDetector.onTouchEvent(event);

    // In mode 0, a move inside MatterFragment's title rect drags the column and expands it first
    // if needed; the rects are checked against the event's own x and y.
    if (mode == 0
        && matterFragment.getTitleRect().contains((int) event.getX(), (int) event.getY())
        && event.getAction() == MotionEvent.ACTION_MOVE) {
      if (!expanded) {
        expandLayout();
      }

      dragLayout(event.getY());
    } else if (mode == 0 &&
        matterFragment.getVideoRecyclerRect().contains((int) event.getX(), (int) event.getY())
        && event.getAction() == MotionEvent.ACTION_MOVE
        && matterFragment.mVideoRecyclerTop()){
      // A move over the video list drags only while mVideoRecyclerTop() is true, and this branch
      // does not call expandLayout.
      dragLayout(event.getY());
    } else {

      // Any other event goes on to the children; the only extra work is on ACTION_UP, which ends a
      // drag and snaps the column.
      final int action = event.getAction() & MotionEvent.ACTION_MASK;

      switch (action) {
        case MotionEvent.ACTION_UP: {
          lastTouchY = 0;
          if (dragging) {
            dragging = false;
            float currentTransY = contentLayout.getTranslationY();

            // Snap rule with maxTranslation 1400: at translationY -400, above the -700 midpoint,
            // the amount passed is -400 with ExitFullScreenAnimatorListener; at -1000 it is the
            // remaining 1400 - 1000 = 400 with EnterFullScreenAnimatorListener.
            if (currentTransY > (-maxTranslation / 2)) {
              animateTranslation(currentTransY, new ExitFullScreenAnimatorListener(this));
            } else {
              animateTranslation(maxTranslation - Math.abs(currentTransY), new EnterFullScreenAnimatorListener(this));
            }
          }
          }
          break;
      }

      return super.dispatchTouchEvent(event);
    }
    // Drag moves are consumed here and never reach the child views.
    return true;
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 17 returns a picked material. materialId is stored whenever data is present, but the
    // release icon and hasMaterial need a non-empty path and a positive ratio, so a missing ratio
    // (default 0) counts as no material.
    if (requestCode == 17) {
      if (RESULT_OK == resultCode) {
        if (data != null) {
          materialId = data.getStringExtra("material.id.key");
          String path = data.getStringExtra("material.path.key");
          float ratio = data.getFloatExtra("material.ratio.key", 0);
          if (!TextUtils.isEmpty(path) && ratio > 0) {
            releaseIv.setVisibility(View.VISIBLE);
            hasMaterial = true;
          }
        }
      }
    }
  }

  /**
   * Moves the column by the finger's vertical change since the last move, clamped to
   * [-maxTranslation, 0]: with maxTranslation 1400 and translation -1300, a move from y 500 to 300
   * gives -1500, clamped to -1400.
   */
  private void dragLayout(float y) {
    dragging = true;
    if (lastTouchY == 0) {
      lastTouchY = y;
    } else {
      AppLogger.error(TAG, "translationy = " + contentLayout.getTranslationY());
      float transy = contentLayout.getTranslationY() + y - lastTouchY;
      if(transy < -maxTranslation) transy = -maxTranslation;
      if(transy > 0) transy = 0;
      contentLayout.setTranslationY(transy);
      lastTouchY = y;
    }
  }

  /**
   * While inputVisible is set, a tap outside both the edit text and the keyboard assist bar
   * toggles the soft input, which hides the keyboard; taps inside either leave it open. Every tap
   * returns true.
   */
  private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    @Override public final boolean onSingleTapUp(MotionEvent e) {
      if (inputVisible) {
        Rect r = new Rect();
        yinYangEditText.getGlobalVisibleRect(r);
        Rect assistRect = new Rect();
        keyboardAssistLayout.getGlobalVisibleRect(assistRect);
        if (!r.contains((int) e.getX(), (int) e.getY())
            && !assistRect.contains((int) e.getX(), (int) e.getY())) {
          InputMethodManager imm =
              (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
      }
      return true;
    }
  }

  /**
   * Back never calls super, so it never closes the screen from here: from mode 1 it returns to
   * mode 0 with the inspiration title and next/cancel icons, and other modes ignore it.
   */
  @Override public void onBackPressed() {
    switch (mode) {
      case 0:
        break;
      case 1:
        titleTv.setText(R.string.inspiration);
        mode = 0;
        releaseIv.setImageResource(R.mipmap.edit_next);
        cancelIv.setImageResource(R.mipmap.edit_cancel);
        break;
      default:
        break;
    }
  }

  /**
   * Tells whether contentLayout has the taller expanded height; it guards expandLayout and
   * collapseLayout so repeated calls do nothing.
   */
  private boolean expanded = false;

    /**
     * Makes the column originalHeight + maxTranslation tall, e.g. 1800 + 1400 = 3200, so that when
     * shifted up by the full 1400 its bottom still sits at 1800, the bottom of the usable screen.
     */
    final synchronized void expandLayout() {
    if(!expanded) {
      expanded = true;
      contentLayout.getLayoutParams().height = originalHeight + maxTranslation;
      contentLayout.requestLayout();
    }
  }

  /**
   * Restores originalHeight; it does nothing unless expandLayout has run since the last collapse.
   */
  final synchronized void collapseLayout() {
    if(expanded) {
      expanded = false;
      contentLayout.getLayoutParams().height = originalHeight;
      contentLayout.requestLayout();
    }
  }

  /**
   * Full screen: the status bar is hidden and the covers over the title fade out.
   */
  final void hideSystemUi() {
    // The layout flags let content extend into the status bar area and keep insets stable while
    // the bar is hidden.
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    hideTopCovers(this);
  }

  /**
   * Leaves full screen: the status bar and the covers over the title come back.
   */
  final void restoreLayout() {
    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
    showTopCovers(this);
  }

  /**
   * First time the edit pages are shown (after the keyboard closes in mode 3): the content slides
   * up over the whole drag range.
   */
  final void showEditPage() {
    wasShown = true;
    expandAndScroll(this);
  }

  @Override public void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Reads the height onCreate set (screenHeight); the window attaches after onCreate, so this is
    // the collapsed height that expandLayout builds on.
    originalHeight = contentLayout.getLayoutParams().height;
  }
}
