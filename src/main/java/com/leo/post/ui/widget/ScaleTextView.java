/*
 * A text view that repeats ScaleButton's pattern: setOnClickListener stores the listener and
 * installs a ScaleTextViewTouchListener tied to this view. zoomOut scales a view from 1 to 1.2,
 * and zoomIn scales it back from 1.2 to 1 with an optional extra listener plus a
 * ScaleTextViewAnimListener, both running for 100 ms.
 */
package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

public class ScaleTextView extends AppCompatTextView{

    /**
     * Package-visible, so other classes in this package can read the stored click listener.
     */
    View.OnClickListener mClickListener;

    /**
     * Milliseconds each scale animation runs.
     */
    private static final int ANIM_TIME = 100;

    /**
     * Built once per instance with a reference to this view.
     */
    private View.OnTouchListener mTouchListener = new ScaleTextViewTouchListener(this);

    public ScaleTextView(Context context) {
        super(context);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        // The listener is kept here instead of being passed to super, so the touch listener
        // replaces the platform's click handling even when l is null.
        mClickListener = l;
        setOnTouchListener(mTouchListener);
    }

    /** 放大到1.2倍   */
    final void zoomOut(View pView){

        // Both axes animate from fixed values, so the view always starts from scale 1 whatever its
        // current scale is.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(pView,View.SCALE_X,1f,1.2f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(pView,View.SCALE_Y,1f,1.2f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        animatorSet.start();//开始
    }

    /*回弹*/
    final void zoomIn(final View pView, Animator.AnimatorListener pListener){

        // The return animation starts at 1.2, the end value of zoomOut, so calling it without a
        // prior zoomOut makes the view jump up first.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(pView,View.SCALE_X,1.2f,1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(pView,View.SCALE_Y,1.2f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        //动画执行完成 再自定义其他
        if(pListener != null){
            animatorSet.addListener(pListener);
        }
        //动画执行完成监听
        animatorSet.addListener(new ScaleTextViewAnimListener(this, animatorSet));
        // The ScaleTextViewAnimListener is attached on every call, whether or not pListener is
        // null.
        animatorSet.start();//开始
    }

}
