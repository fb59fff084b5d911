/*
 * A pull-to-refresh header for the tkrefreshlayout library. It inflates a layout and plays the
 * frame animation of its loading image while a refresh runs, ignoring pull progress.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lcodecore.tkrefreshlayout.IHeaderView;
import com.lcodecore.tkrefreshlayout.OnAnimEndListener;
import com.leo.post.R;

public class RefreshHeadView extends FrameLayout implements IHeaderView {

    public RefreshHeadView(Context context) {
        super(context);
        initView(context);
    }



    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.home_head_layout, this);
        ImageView imageView = (ImageView) findViewById(R.id.loading_iv);
        // The loading image's drawable must be an AnimationDrawable, or this cast fails.
        mDrawable = (AnimationDrawable) imageView.getDrawable();
    }

    private AnimationDrawable mDrawable;

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPullingDown(float fraction, float maxHeadHeight, float headHeight) {
    }

    @Override
    public void onPullReleasing(float fraction, float maxHeadHeight, float headHeight) {
    }

    @Override
    public void startAnim(float maxHeadHeight, float headHeight) {
        mDrawable.start();
    }

    @Override
    public void onFinish(OnAnimEndListener animCallback) {
        animCallback.onAnimEnd();

    }

    @Override
    public void reset() {
        // Called once the header is back out of sight: the frame animation stops until the next
        // startAnim.
        mDrawable.stop();
    }
}
