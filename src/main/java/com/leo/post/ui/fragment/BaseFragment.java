/*
 * Base fragment that inflates a shared layout with a title bar (left button, title, right button)
 * above a frame where subclasses add their own content, plus setters for the bar and helpers for
 * logging and toasts. Call order matters: onCreateView stores the inflater and onViewCreated looks
 * up the bar views, so addContentLayout, findView and the bar setters work only after
 * onViewCreated. The host activity must implement FragmentInteractionListener; onAttach stores it
 * and onDetach drops it. Rx subscriptions added through addSubscribe are unsubscribed in
 * onDestroy.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.leo.post.R;
import com.leo.post.ui.FragmentInteractionListener;
import com.leo.post.util.AppLogger;
import com.leo.post.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment implements View.OnClickListener,
        FragmentInteractionListener {

    protected FragmentInteractionListener listener;
    protected String text = "";
    private TextView leftTv, rightTv, titleTv;
    private View topView;
    private View rootView;
    private FrameLayout contentLayout;
    private LayoutInflater inflater;
    /**
     * Filled by addSubscribe and walked by unsubscribe; entries stay in the list after they are
     * unsubscribed.
     */
    private List<rx.Subscription> subscriptions = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so addContentLayout can inflate subclass layouts after the view exists.
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_base, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be set before the findView calls below, which throw while rootView is null.
        rootView = view;
        leftTv = findView(R.id.left_tv);
        rightTv = findView(R.id.right_tv);
        titleTv = findView(R.id.title_tv);
        // The content frame has the id root_view, which is not the fragment's own root held in
        // rootView.
        contentLayout = findView(R.id.root_view);
        topView = findView(R.id.top_view);
        leftTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
    }

    protected final void addContentLayout(@LayoutRes int resId) {
        // Inflated with a null parent, so the layout root's own layout params are dropped and the
        // match-parent params below make it fill the frame.
        View v = inflater.inflate(resId, null);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(v, lp);
    }

    /**
     * The generic return lets callers assign without a cast; the cast is unchecked, so a wrong
     * target type fails with ClassCastException at the caller's assignment.
     */
    protected final <T extends View> T findView(@IdRes int id) {
        if (rootView == null) {
            throw new NullPointerException("rootview is not initialize");
        }
        return (T) rootView.findViewById(id);
    }

    /**
     * Forwards to the host activity's listener and does nothing while detached.
     */
    public void onButtonPressed(int uri) {
        if (listener != null) {
            listener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
        if (context instanceof FragmentInteractionListener) {
            listener = (FragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onFragmentInteraction(int uri) {

    }

    /**
     * 右方按钮被点击回调
     */
    public void onRightClick() {
    }

    /**
     * 左方按钮被点击回调
     */
    public void onLeftClick() {
        // Default left-button action closes the host activity; getActivity returns null once
        // detached, so this must run while attached.
        getActivity().finish();
    }

    public void setTopTitle(String title) {
        titleTv.setText(title);
    }

    public void setTopTitle(@StringRes int resId) {
        titleTv.setText(resId);
    }

    public void setLetfVisible(boolean visible) {
        leftTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setRightVisible(boolean visible) {
        rightTv.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setLeftText(String text) {
        // Setting text also shows the button, even if setLetfVisible(false) hid it earlier.
        leftTv.setText(text);
        leftTv.setVisibility(View.VISIBLE);
    }

    public void setRightText(String text) {
        rightTv.setText(text);
        rightTv.setVisibility(View.VISIBLE);
    }

    public void setLeftText(@StringRes int resId) {
        setLeftText(getString(resId));
    }

    public void setRightText(@StringRes int resId) {
        setRightText(getString(resId));
    }

    public void setLeftIv(@DrawableRes int resId) {
        // Bounds are set to the intrinsic size because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, uses the drawable's bounds as they are.
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        leftTv.setCompoundDrawables(drawable, null, null, null);
        // The label is reset to the protected text field, replacing whatever setLeftText wrote.
        leftTv.setText(text);
    }

    public void setRightIv(@DrawableRes int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The icon goes in the left slot for the right button too.
        rightTv.setCompoundDrawables(drawable, null, null, null);
        rightTv.setText(text);
    }

    public void setLeftTvWithIv(@DrawableRes int resId, String text) {
        setLeftIv(resId);
        // Applied after setLeftIv so it replaces the label that setLeftIv wrote.
        leftTv.setText(text);
    }

    public void setRightTvWithIv(@DrawableRes int resId, String text) {
        setRightIv(resId);
        rightTv.setText(text);
    }

    public void setLeftTvWithIv(@DrawableRes int resId, @StringRes int text) {
        setLeftTvWithIv(resId, getString(text));
    }

    public void setRightTvWithIv(@DrawableRes int resId, @StringRes int text) {
        setRightTvWithIv(resId, getString(text));
    }

    public void setTitleVisible(boolean visible) {
        topView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void logd(String message) {
        // Tagged with the runtime subclass name, so the log shows which concrete fragment wrote
        // each line.
        AppLogger.debug(getClass().getSimpleName(), message);
    }

    public void showToast(@StringRes int text) {
        ToastUtils.showToast(getActivity(), text);
    }

    public void showToast(String text) {
        Toast.makeText(getActivity(),text,Toast.LENGTH_SHORT).show();
    }

    public void loge(String message) {
        AppLogger.error(getClass().getSimpleName(), message);
    }

    public void logv(String message) {
        AppLogger.verbose(getClass().getSimpleName(), message);
    }

    public void addSubscribe(rx.Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void unsubscribe() {
        if (subscriptions.size() > 0) {
            for (rx.Subscription subscription : subscriptions) {
                // Subscriptions that are already unsubscribed are skipped.
                if (!subscription.isUnsubscribed()) {
                    subscription.unsubscribe();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the two bar buttons are registered with this listener; other ids fall through and
        // are ignored.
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
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and ends every subscription that is still active.
        unsubscribe();
    }
}
