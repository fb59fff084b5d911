/*
 * Shows a full-screen popup that slides a panel of four age choices up from the bottom of the
 * anchor's window and reports the tapped choice as a number from 1 to 4. showAt marks the
 * preselected choice and plays the enter animation on the panel. A tap on a choice marks it, calls
 * the AgeSelectListener and then hides the popup. hide plays the exit animation on the panel, and
 * AgePopupAnimListener dismisses the window only when that animation ends, so the panel slides
 * away before the window goes. Taps on the backdrop and a released back key also go through hide.
 */
package com.leo.post.ui.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leo.post.R;

public class AgePopup implements View.OnClickListener {
    private final String tag = AgePopup.class.getSimpleName();
    private TextView title;
    /**
     * The inner panel; both animations run on it rather than on the whole window, so the backdrop
     * stays still while the panel moves.
     */
    private View menuLayout;
    PopupWindow pop;
    private View root;
    private View anchor;
    private Context context;
    private TextView firstAge;
    private TextView secAge;
    private TextView thrAge;
    private TextView fourAge;
    private AgeSelectListener selectListener;


    public AgePopup(Context context, View anchorView) {
        this.anchor = anchorView;
        this.context = context;

        root = LayoutInflater.from(context).inflate(R.layout.choose_age_pop, null);
        menuLayout = root.findViewById(R.id.content_layout);
        // Match parent in both directions so the backdrop covers the screen and receives taps
        // around the panel.
        pop = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        title = (TextView) root.findViewById(R.id.title_tv);
        pop.setAnimationStyle(R.style.PopupAlphaAnim);

        firstAge = (TextView) root.findViewById(R.id.first_age);
        firstAge.setOnClickListener(this);

        secAge = (TextView) root.findViewById(R.id.sec_age);
        secAge.setOnClickListener(this);

        thrAge = (TextView) root.findViewById(R.id.thr_age);
        thrAge.setOnClickListener(this);

        fourAge = (TextView) root.findViewById(R.id.four_age);
        fourAge.setOnClickListener(this);

        pop.setFocusable(true);
        // The four choices have their own click listeners, so this one handles taps that reach the
        // root view itself.
        root.setOnClickListener(new AgePopupClickListener(this));
        root.setOnKeyListener(new AgePopupKeyListener(this));
    }

    /**
     * A selectItem of 1 to 4 marks that choice; any other value leaves the marks from the last
     * selection as they were.
     */
    public final void showAt(int selectItem) {
        switch (selectItem) {
            case 1:
                selectView(firstAge);
                break;
            case 2:
                selectView(secAge);
                break;
            case 3:
                selectView(thrAge);
                break;
            case 4:
                selectView(fourAge);
                break;
        }
        pop.update();
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        Animation showAnim = AnimationUtils.loadAnimation(context, R.anim.list_from_bottom);
        menuLayout.startAnimation(showAnim);
    }

    public final void hide() {
        Animation hideAnim = AnimationUtils.loadAnimation(context, R.anim.list_down_bottom);
        hideAnim.setAnimationListener(new AgePopupAnimListener(this));
        menuLayout.startAnimation(hideAnim);
    }

    public final void setTitle(String text) {
        title.setText(text);
    }

    public final void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        pop.setOnDismissListener(listener);
    }

    public final void setListener(AgeSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public void onClick(View v) {
        // setListener must have been called before a choice is tapped, because each case calls
        // selectListener directly. The popup hides after the listener has run, whichever view was
        // clicked.
        switch (v.getId()) {
            case R.id.first_age:
                selectView(firstAge);
                selectListener.onAgeSelected(1);
                break;
            case R.id.sec_age:
                selectView(secAge);
                selectListener.onAgeSelected(2);
                break;
            case R.id.thr_age:
                selectView(thrAge);
                selectListener.onAgeSelected(3);
                break;
            case R.id.four_age:
                selectView(fourAge);
                selectListener.onAgeSelected(4);
                break;
        }
        hide();
    }

    /**
     * All four marks are cleared before one is set, so only the given view ends up selected.
     */
    private void selectView(TextView view) {
        firstAge.setSelected(false);
        secAge.setSelected(false);
        thrAge.setSelected(false);
        fourAge.setSelected(false);
        view.setSelected(true);
    }

    public interface AgeSelectListener {
        void onAgeSelected(int selectItem);
    }
}
