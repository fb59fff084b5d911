/*
 * Compound button that swaps its label for a spinning image while an operation runs. The
 * constructor inflates loading_button, looks up the text view, the loading container and the
 * image, then loads the rotation animation. setBtnText stores the label so setStatus can restore
 * it when switching from STATUS_LOADING back to STATUS_IDLE; any other status value leaves the
 * view unchanged. Click and enabled state are mirrored onto the inner TextView.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.leo.post.R;

/**
 * <pre>进行操作中的button</pre>
 */
public class LoadingButton extends LinearLayout {
    private static final String TAG = LoadingButton.class.getSimpleName();
    private RelativeLayout mLoading;
    private TextView mBtn;
    private ImageView mImgLoading;
    private Animation mAnimationRotate;
    private String btnText;

    public LoadingButton(Context context) {
        // Delegates to the two-argument constructor, which does the inflation and view lookups.
        this(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.loading_button, this);
        mBtn = (TextView) findViewById(R.id.btn_normal);
        mLoading = (RelativeLayout) findViewById(R.id.loading);
        mImgLoading = (ImageView) findViewById(R.id.img_loading);
        initAnimationRotate(context);
    }

    public void setBackGroud(int resId) {
        mBtn.setBackgroundResource(resId);
    }

    public void setTextColor(@ColorRes int colorRes) {
        // getColorStateList lets a selector resource vary the text color with states such as
        // enabled or pressed.
        mBtn.setTextColor(getResources().getColorStateList(colorRes));
    }

    public void setBtnText(String text) {
        this.btnText = text;
        mBtn.setText(text);
    }

    /**
     * 初始化 旋转动画
     */
    private void initAnimationRotate(Context mContext) {
        mAnimationRotate = AnimationUtils.loadAnimation(mContext,
                R.anim.clockwise_rotate_animation);
        LinearInterpolator lin = new LinearInterpolator();
        // A linear interpolator keeps the rotation speed constant, so repeated turns do not ease
        // in and out on each cycle.
        mAnimationRotate.setInterpolator(lin);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Forwarded because the inner TextView carries the background and text that show the
        // enabled or disabled look.
        mBtn.setEnabled(enabled);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        // Also set on the inner TextView, which can otherwise take the click before the container
        // sees it; a null listener reaches only the container.
        if (l != null) {
            mBtn.setOnClickListener(l);
        }
    }

    public void setStatus(int status) {
        if (status == LoadingStatus.STATUS_LOADING) {
            mLoading.setVisibility(VISIBLE);
            mImgLoading.startAnimation(mAnimationRotate);
            // Clearing the text leaves only the spinner visible, while btnText keeps the label for
            // the idle state.
            mBtn.setText("");
        } else if (status == LoadingStatus.STATUS_IDLE) {
            mImgLoading.clearAnimation();
            mLoading.setVisibility(GONE);
            // If setBtnText was never called, btnText is null and the label stays empty.
            mBtn.setText(btnText);
        }
    }

    /**
     * 支持的各种状态
     */
    public static final class LoadingStatus {
        public static final int STATUS_LOADING = 1;//正在loading
        public static final int STATUS_IDLE = 2;//默认状态
        private static final int[] ALL_STATUSES = new int[]{STATUS_LOADING, STATUS_IDLE};

        protected LoadingStatus() {
        }
    }

}
