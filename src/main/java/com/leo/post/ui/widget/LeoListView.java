/*
 * Wraps ListView so it measures to the full height of all its rows, letting it sit inside a
 * scrolling parent.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

public class LeoListView extends ListView {

    public LeoListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoListView(Context context) {
        super(context);
    }

    public LeoListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //支持listview放到scroll view 中显示
        int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 (536870911) is the largest size that fits beside a MeasureSpec's
        // two mode bits, so AT_MOST with it lets ListView lay out every row.
        super.onMeasure(widthMeasureSpec, expandSpec);

    }
}
