/*
 * Profile screen hosting MeFragment. It colors the status bar on Lollipop and later and closes
 * itself when a LogOutEvent arrives on the RxBus. The fragment is marked visible from onResume
 * until onStop. A MeTouchListener drives the go-home button, and the static helpers scale a view
 * to 1.2x and back in 100 ms. onDestroy drops the logout subscription and stops the button's
 * animation.
 */
package com.leo.post.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.leo.network.bus.RxBus;
import com.leo.network.event.LogOutEvent;
import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.ui.fragment.MeFragment;
import com.leo.post.ui.widget.ShadeView;
import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;
import rx.Subscription;

public class MeActivity extends AppCompatActivity implements FragmentInteractionListener {

  private MeFragment meFragment;
  private Subscription logOutSubscription;
  private ShadeView goToHomeView;
  /**
   * Created when the activity object is built, before onCreate; it is attached to the go-home view
   * in onCreate.
   */
  private View.OnTouchListener touchListener = new MeTouchListener(this);
  /**
   * Defaults to 2 when the "from" extra is missing.
   */
  private int fromSource;

  // Enlarges the view to 1.2x in 100 ms.
  static void scaleUp(MeActivity activity, View view) {
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0F, 1.2F);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0F, 1.2F);
    AnimatorSet set = new AnimatorSet();
    set.setDuration(100L);
    set.playTogether(scaleX, scaleY);
    set.start();
  }

  // Shrinks the view back to its normal size in 100 ms.
  static void scaleDown(MeActivity activity, View view, Animator.AnimatorListener listener) {
    ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, View.SCALE_X, 1.2F, 1.0F);
    ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.2F, 1.0F);
    AnimatorSet set = new AnimatorSet();
    set.setDuration(100L);
    set.playTogether(scaleX, scaleY);
    // listener may be null; only the cleanup listener is then attached.
    if (listener != null) {
      set.addListener(listener);
    }
    // The caller's listener, when given, is added before MeAnimatorCleanupListener.
    set.addListener(new MeAnimatorCleanupListener(activity, set));
    set.start();
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_me);
    // Any failure while styling the status bar is printed and onCreate goes on.
    try {
      // setStatusBarColor exists only from Lollipop on.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.c1));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    fromSource = getIntent().getIntExtra("from", 2);
    meFragment = (MeFragment) getSupportFragmentManager().findFragmentById(R.id.me_fragment);
    // Events are observed on the main thread, so MeFinishAction can touch the UI.
    logOutSubscription = RxBus.getDefault().toObservable(LogOutEvent.class)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new MeFinishAction(this));
    goToHomeView = (ShadeView) findViewById(R.id.goto_home_iv);
    goToHomeView.setOnTouchListener(touchListener);
  }

  @Override protected void onResume() {
    super.onResume();
    // Null-checked because findFragmentById returns null when the layout holds no such fragment.
    if (meFragment != null) {
      meFragment.setVisible(true);
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (meFragment != null) {
      meFragment.setVisible(false);
    }
  }

  @Override public void onFragmentInteraction(int type) {
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (logOutSubscription != null && !logOutSubscription.isUnsubscribed()) {
      logOutSubscription.unsubscribe();
    }
    // Stops the go-home view's animation when the screen is destroyed.
    goToHomeView.stopAnim();
  }
}
