/*
 * Shows a full-screen popup whose panel, a list of string items under a title, slides up from the
 * bottom of the anchor's window; the caller receives the tapped row through
 * setOnItemClickListener. The short constructor loads items from a string array resource and keeps
 * the layout's title, and the long one takes both. hide loads a fresh exit animation each time,
 * and SharePopupAnimListener dismisses the window when it ends while the animating flag keeps
 * repeat hides from restarting it. Backdrop taps and a released back key also hide.
 */
package com.leo.post.ui.popup;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.leo.post.R;

public final class SharePopup {
    boolean animating = false;

    private TextView titleView;
    private ListView listView;
    PopupWindow popupWindow;
    private View root;
    private View anchor;
    /**
     * Read by SharePopupAdapter for both the row count and each row's text.
     */
    String[] items;
    private Activity activity;
    private String title;
    private OnItemClickListener itemClickListener;
    private BaseAdapter adapter = new SharePopupAdapter(this);
    private View menuLayout;

    public SharePopup(View anchorView, Activity activity) {
        anchor = anchorView;
        this.activity = activity;
        items = activity.getResources().getStringArray(R.array.share_list);
        // items, and in the other constructor title, are assigned before init, which binds the
        // adapter and applies the title.
        init();
    }

    public SharePopup(View anchorView, Activity activity, String[] items, String title) {
        anchor = anchorView;
        this.activity = activity;
        this.items = items;
        this.title = title;
        init();
    }

    private void init() {
        root = LayoutInflater.from(activity).inflate(R.layout.list_pop, null);
        popupWindow = new PopupWindow(root, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.PopupAlphaAnim);

        titleView = (TextView) root.findViewById(R.id.title);
        // A null or empty title keeps the text the layout defines.
        if (!TextUtils.isEmpty(this.title)) {
            titleView.setText(this.title);
        }

        popupWindow.setFocusable(true);
        root.setFocusable(true);
        root.setFocusableInTouchMode(true);
        root.setOnClickListener(new SharePopupClickListener(this));
        root.setOnKeyListener(new SharePopupKeyListener(this));
        popupWindow.getContentView().setOnKeyListener(new SharePopupContentKeyListener(this));

        listView = (ListView) root.findViewById(R.id.share_list);
        listView.setAdapter(adapter);

        menuLayout = root.findViewById(R.id.menu_layout);
    }

    public final void show() {
        popupWindow.update();
        popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        Animation showAnim = AnimationUtils.loadAnimation(activity, R.anim.list_from_bottom);
        menuLayout.startAnimation(showAnim);
    }

    public final void hide() {
        if (!animating) {
            Animation hideAnim = AnimationUtils.loadAnimation(activity, R.anim.list_down_bottom);
            hideAnim.setAnimationListener(new SharePopupAnimListener(this));
            menuLayout.startAnimation(hideAnim);
        }
    }

    /**
     * Works only after construction, since init creates the list view; the listener receives the
     * row position, which indexes items.
     */
    public final void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
        listView.setOnItemClickListener(itemClickListener);
    }

    /**
     * Holds the label of one list row; SharePopupAdapter stores it in the row's tag.
     */
    final class ShareItemHolder {
        TextView label;

        public ShareItemHolder(View indexView) {
            label = (TextView) indexView.findViewById(R.id.tv);
        }
    }
}
