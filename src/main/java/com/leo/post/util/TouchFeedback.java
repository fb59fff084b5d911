/*
 * Gives a view a press effect: it grows to 1.2 times its size on touch-down and shrinks back to
 * 1.0 on release, each step over 100 ms. setScaleClickListener installs ScaleOnTouchListener. On
 * ACTION_UP only, that listener attaches a ClickAfterAnimationListener to the shrink set, so the
 * click runs when the shrink ends and not on cancel. ClearListenersOnEndListener then empties the
 * set's listeners.
 */
package com.leo.post.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.MotionEvent;
import android.view.View;

public final class TouchFeedback {

  /**
   * 提供放大影像的视觉效果
   *
   * @param view          target
   * @param clickListener click listener
   */
  public static void setScaleClickListener(final View view,
      final View.OnClickListener clickListener) {
    // Replaces any touch listener on the view; because onTouch consumes every event, touches reach
    // the click listener only through the animation path and not through the view's own click
    // handling.
    view.setOnTouchListener(new ScaleOnTouchListener(clickListener));
  }

  static final class ScaleOnTouchListener implements View.OnTouchListener {

    View.OnClickListener clickListener;

    public ScaleOnTouchListener(final View.OnClickListener clickListener) {
      this.clickListener = clickListener;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent event) {

      final ClickAfterAnimationListener listener =
          new ClickAfterAnimationListener(this, view);

      // Masking removes the pointer index, so secondary-pointer events fall to the default branch
      // and are ignored.
      switch (event.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:

          final ObjectAnimator scaleXUp =
              ObjectAnimator.ofFloat(view, View.SCALE_X, 1.0F, 1.2F);
          final ObjectAnimator scaleYUp =
              ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.0F, 1.2F);

          final AnimatorSet animatorSetUp = new AnimatorSet();
          animatorSetUp.setDuration(100);
          animatorSetUp.playTogether(scaleXUp, scaleYUp);
          animatorSetUp.start();

          break;
        case MotionEvent.ACTION_UP:
          playReleaseAnimation(view, listener);
          break;
        case MotionEvent.ACTION_CANCEL:
          playReleaseAnimation(view, null);
          break;
        default:
          break;

      }

      return true;
    }

    private void playReleaseAnimation(final View view, final Animator.AnimatorListener listener) {
      final ObjectAnimator scaleXDown =
          ObjectAnimator.ofFloat(view, View.SCALE_X, 1.2F, 1.0F);
      final ObjectAnimator scaleYDown =
          ObjectAnimator.ofFloat(view, View.SCALE_Y, 1.2F, 1.0F);

      final AnimatorSet animatorSetDown = new AnimatorSet();
      animatorSetDown.setDuration(100);
      animatorSetDown.playTogether(scaleXDown, scaleYDown);
      if (listener != null) {
        animatorSetDown.addListener(listener);
      }
      // Added after the click listener, and listeners are notified in the order they were added,
      // so the click has already run when the set's listeners are removed.
      animatorSetDown.addListener(new ClearListenersOnEndListener(this,
          animatorSetDown));

      animatorSetDown.start();
    }
  }
}
