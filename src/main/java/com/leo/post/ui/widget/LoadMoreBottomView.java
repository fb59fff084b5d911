/*
 * Footer view for a pull-up layout from the tkrefreshlayout library, answering its IBottomView
 * callbacks. It inflates a layout whose loading image holds a frame animation, starts that
 * animation in startAnim, and stops it while the user is pulling up and when loading finishes.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IBottomView;
import com.leo.post.R;

/**
 * The bottom view of pull up
 * <p/>
 */
public class LoadMoreBottomView extends FrameLayout implements IBottomView {

    private AnimationDrawable mDrawable;

    public LoadMoreBottomView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_head_layout, this);
        ImageView iv = (ImageView) findViewById(R.id.loading_iv);
        // The cast throws ClassCastException if the loading_iv drawable is not an
        // AnimationDrawable.
        mDrawable = (AnimationDrawable) iv.getDrawable();
    }

    @Override
    public View getView() {
        // The view itself is handed to the refresh layout to be placed as its footer.
        return this;
    }

    @Override
    public void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight) {
        // Stopping here keeps the frames still during the drag, so they move only after startAnim.
        mDrawable.stop();
    }

    @Override
    public void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight) {

    }

    @Override
    public void startAnim(float maxBottomHeight, float bottomHeight) {
        mDrawable.start();
    }

    @Override
    public void onFinish() {
        mDrawable.stop();
    }

    @Override
    public void reset() {
    }


}
