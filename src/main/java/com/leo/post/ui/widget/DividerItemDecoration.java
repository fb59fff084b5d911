/*
 * Paints a strip of mThick pixels after each visible RecyclerView child and reserves space for it
 * through item offsets. The strip is a ColorDrawable built from the transparent color resource.
 * The orientation field chooses between a strip to the right of each child spanning the padded
 * height (0) and a strip below it spanning the padded width (any other value).
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.leo.post.R;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    private int mThick;
    private Context context;

    //horizontal=0, vertical=1
    public DividerItemDecoration(Context context, int orientation, @ColorRes int color, int thickness) {
        this.context = context;
        int colorDrawable = context.getResources().getColor(R.color.transparent);
        divider = new ColorDrawable(colorDrawable);
        mThick = thickness;
        // With orientation 1, onDraw draws below each child and getItemOffsets reserves space on
        // the right edge.
        this.orientation = 1;
    }

    @Override
    public final void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (orientation == 0) {
            int top = parent.getPaddingTop();
            int bottom = parent.getHeight() - parent.getPaddingBottom();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts past the child's right margin: right 300, margin 4 and
                // thickness 2 give x from 304 to 306.
                int left = child.getRight() + layoutParams.rightMargin;
                int right = left + mThick;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        } else {
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();
            int childSize = parent.getChildCount();
            for (int i = 0; i < childSize; i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
                // The strip starts past the bottom margin: bottom 100, margin 8 and thickness 4
                // give y from 108 to 112.
                int top = child.getBottom() + layoutParams.bottomMargin;
                int bottom = top + mThick;
                divider.setBounds(left, top, right, bottom);
                divider.draw(c);
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The same test as onDraw: orientation 0 adds mThick below each item, and any other value
        // adds it on the right.
        if (orientation == 0) {
            outRect.set(0, 0, 0, mThick);
        } else {
            outRect.set(0, 0, mThick, 0);
        }
    }
}
