/*
 * A FrameLayout that inflates a layout holding a border view and a content view, and animates the
 * content's scale in response to touches. On press the content shrinks to 0.78; on release or
 * cancel it grows back to 1 when isSelect is false, or to 0.85 when it is true. The release path
 * also calls SelectListener.onRelease and attaches listener objects built with this view, while
 * the cancel path attaches none. setSelect and setUnSelect set the border alpha, the content scale
 * and isSelect at once, without animation.
 */
package com.leo.post.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.leo.post.R;

public class SelectView extends FrameLayout{

    /**
     * Milliseconds each scale or fade animation runs.
     */
    private static final int ANIM_TIME = 100;

    /**
     * Shown with alpha 1 when selected and hidden with alpha 0 when not.
     */
    private View mSelectBorder;
    private View mChildView;
    /**
     * Public and read on release or cancel to choose the restore target scale; in this class only
     * setSelect and setUnSelect write it.
     */
    public boolean isSelect = false;
    SelectListener mListener;

    public SelectView(Context context) {
        super(context);
        initLayout();
    }

    public SelectView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public SelectView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    //初始化view
    private void initLayout(){
        // Inflating with this as the root attaches the layout's children to this frame, so both
        // ids must exist in select_view_layout for the animations to have targets.
        LayoutInflater.from(getContext()).inflate(R.layout.select_view_layout,this);
        mSelectBorder = findViewById(R.id.select_border);
        mChildView = findViewById(R.id.select_view_content);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views are assigned in initLayout and assigned again here, which runs when this
        // view is inflated from XML.
        mSelectBorder = findViewById(R.id.select_border);
        mChildView = findViewById(R.id.select_view_content);
    }

    /**
     * A null argument clears the listener, and onTouchEvent checks for null before calling it.
     */
    public void setOnMyClickListener(@Nullable SelectListener l) {
        mListener = l;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking removes the pointer index bits, so multi-touch actions compare against the plain
        // constants; returning true below keeps the gesture so the later UP or CANCEL arrives
        // here.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                zoomIn();
                break;
            }
            case MotionEvent.ACTION_UP: {
                if(mListener != null){
                    // onRelease runs before the restore animation starts, so it sees the isSelect
                    // value that chooses the target scale.
                    mListener.onRelease();
                }
                if(isSelect){
                    zoomRestoreSelect(new SelectViewRestoreSelectListener(this));
                }else{
                    zoomRestore(new SelectViewRestoreListener(this));
                }

                break;
            }

            // A cancelled gesture restores the scale without the extra listener that a release
            // would attach.
            case MotionEvent.ACTION_CANCEL: {
                if(isSelect){
                    zoomRestoreSelect(null);
                }else{
                    zoomRestore(null);
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_MOVE:
                break;
        }
        return true;
    }

    /** 恢复原大小 */
    private void zoomRestore(Animator.AnimatorListener pListener) {
        // Restoring starts from a fixed 0.78, so a release before the 100 ms press animation ends
        // makes the content jump to 0.78 first.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mChildView,View.SCALE_X,0.78f,1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mChildView,View.SCALE_Y,0.78f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        if(pListener != null){
            animatorSet.addListener(pListener);
        }
        //动画执行完成监听
        animatorSet.addListener(new SelectViewRestoreAnimListener(this,animatorSet));
        animatorSet.start(); //开始
    }

    private void zoomRestoreSelect(Animator.AnimatorListener pListener){
        // 0.85 equals the scale setSelect applies, so a selected item settles back to its selected
        // size.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mChildView,View.SCALE_X,0.78f,0.85f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mChildView,View.SCALE_Y,0.78f,0.85f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        //动画执行完成 再自定义其他
        if(pListener != null){
            animatorSet.addListener(pListener);
        }
        //动画执行完成监听
        animatorSet.addListener(new SelectViewRestoreSelectAnimListener(this,animatorSet));
        animatorSet.start(); //开始
    }

    /** 按下时缩小  */
    private void zoomIn() {
        // The press animation has no listener; only the release or cancel animations attach
        // listeners.
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mChildView,View.SCALE_X,1f,0.78f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mChildView,View.SCALE_Y,1f,0.78f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY);
        animatorSet.start();//开始
    }

    /**
     * The content grows from 0.78 to 1 while the border fades in from 0 to 1, all over the same
     * 100 ms.
     */
    private void zoomOut(Animator.AnimatorListener pListener) {

        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(mChildView,View.SCALE_X,0.78f,1f);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(mChildView,View.SCALE_Y,0.78f,1f);
        ObjectAnimator objectAnimator  = ObjectAnimator.ofFloat(mSelectBorder,View.ALPHA,0f,1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setDuration(ANIM_TIME);
        animatorSet.playTogether(objectAnimatorX,objectAnimatorY,objectAnimator);
        if(pListener != null){
            animatorSet.addListener(pListener);
        }
        //动画执行完成监听
        animatorSet.addListener(new SelectViewZoomOutListener(this,animatorSet));
        animatorSet.start();//开始
    }

    /**
     * Applies the selected look immediately: border fully visible and content at 0.85, the same
     * scale zoomRestoreSelect ends at.
     */
    public void setSelect(){
        mSelectBorder.setAlpha(1);
        mChildView.setScaleX(0.85f);
        mChildView.setScaleY(0.85f);
        isSelect = true;
    }

    /**
     * Applies the unselected look immediately: border hidden and content at full size, matching
     * where zoomRestore ends.
     */
    public void setUnSelect(){
        mSelectBorder.setAlpha(0);
        mChildView.setScaleX(1f);
        mChildView.setScaleY(1f);
        isSelect = false;
    }

    /**
     * Callback for touch events; onTouchEvent calls onRelease on ACTION_UP.
     */
    public interface SelectListener{
        void onPress();
        void onRelease();
    }

}
