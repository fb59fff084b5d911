/*
 * An ImageView whose click listener is not handed to the platform but kept in mClickListener,
 * while a ScaleButtonTouchListener bound to this view is installed as its touch listener. zoomOut
 * grows a view to 1.2 times its size and zoomIn shrinks it back to 1, each over 100 ms, and zoomIn
 * also attaches an optional caller listener and a ScaleButtonAnimListener.
 */
package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/*
    点击时带缩放动画的ImageView
*/

@SuppressLint("AppCompatCustomView")
public class ScaleButton extends ImageView{

    /**
     * Package-visible, so other classes in this package can read the listener set through
     * setOnClickListener.
     */
    View.OnClickListener mClickListener;

    /**
     * Duration in milliseconds of both the grow and the shrink animation.
     */
    private static final int ANIM_TIME = 100;

    /**
     * One touch listener per instance, created with this view when the object is built.
     */
    private View.OnTouchListener mTouchListener = new ScaleButtonTouchListener(this);

    public ScaleButton(Context context) {
        super(context);
    }

    public ScaleButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // super.setOnClickListener is not called, and passing null still installs the touch
        // listener.
        mClickListener = l;
        setOnTouchListener(mTouchListener);
    }

    /** 放大到1.2倍   */
    final void zoomOut(View pView){

        // X and Y scale together from fixed start values, so a call during a running animation
        // jumps to scale 1 first.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(pView,View.SCALE_X,1f,1.2f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(pView,View.SCALE_Y,1f,1.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        animatorSet.start();//开始
    }

    /*回弹*/
    final void zoomIn(final View pView, Animator.AnimatorListener pListener){

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(pView,View.SCALE_X,1.2f,1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(pView,View.SCALE_Y,1.2f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);

        // A null listener is allowed, and the completion listener below is added in every case.
        if(pListener != null){
            animatorSet.addListener(pListener);
        }
        //动画执行完成监听
        animatorSet.addListener(new ScaleButtonAnimListener(this, animatorSet));
        animatorSet.start();//开始

    }

}
