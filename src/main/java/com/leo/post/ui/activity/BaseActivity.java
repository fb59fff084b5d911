/*
 * Subclasses must call super.onCreate before their own setContentView, because the overrides put
 * layouts into contentLayout, which is only found in onCreate. Bar clicks go through onClick to
 * onLeftClick or onRightClick, which subclasses override. The title view follows the activity
 * title.
 */
package com.leo.post.ui.activity;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.leo.post.R;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;

/**
 * Base screen with a top bar (left button, title, right button) above a FrameLayout that
 * setContentView fills; the activity twin of ui.fragment.BaseFragment. The left button goes back,
 * the right one calls onRightClick. Subscriptions added here end with the activity.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    private View topView;
    private TextView leftTv;
    private TextView titleTv;
    private TextView rightTv;
    private FrameLayout contentLayout;
    private final List<Subscription> subscriptions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Calls the superclass directly, because this class's own override would try to fill
        // contentLayout, which is still null here.
        super.setContentView(R.layout.activity_base);
        topView = findViewById(R.id.top_view);
        leftTv = (TextView) findViewById(R.id.left_tv);
        titleTv = (TextView) findViewById(R.id.title_tv);
        rightTv = (TextView) findViewById(R.id.right_tv);
        contentLayout = (FrameLayout) findViewById(R.id.root_view);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        titleTv.setText(getTitle());
    }

    /**
     * The layout goes below the top bar.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        // Clearing first makes a second call replace the earlier layout instead of stacking on it.
        contentLayout.removeAllViews();
        getLayoutInflater().inflate(layoutResID, contentLayout, true);
    }

    @Override
    public void setContentView(View view) {
        contentLayout.removeAllViews();
        contentLayout.addView(view);
    }

    @Override
    protected void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        // The null check covers calls made before onCreate has found titleTv. onCreate then copies
        // getTitle() itself.
        if (titleTv != null) {
            titleTv.setText(title);
        }
    }

    public void setTitleText(@StringRes int resId) {
        setTitle(resId);
    }

    /**
     * Despite the method's name, true shows the bar and false sets it GONE, so the content takes
     * over its space.
     */
    public void hideTopView(boolean visible) {
        topView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftVisible(boolean visible) {
        // A hidden left button is INVISIBLE, not GONE, so it keeps its space and the title does
        // not shift.
        leftTv.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLeftIcon(@DrawableRes int resId) {
        // Passing 0 for the other sides leaves only a left drawable. Setting an icon also makes
        // the button visible.
        leftTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setRightIcon(@DrawableRes int resId) {
        rightTv.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setRightEnabled(boolean enabled) {
        rightTv.setEnabled(enabled);
    }

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void onLeftClick() {
        onBackPressed();
    }

    public void onRightClick() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_tv:
                onLeftClick();
                break;
            case R.id.right_tv:
                onRightClick();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null and already unsubscribed entries are skipped. Clearing the list afterwards drops
        // the references.
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        subscriptions.clear();
    }
}
