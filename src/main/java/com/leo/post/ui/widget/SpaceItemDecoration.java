/*
 * Reserves a gap below each item and paints it. getItemOffsets sets the gap as a bottom offset,
 * and onDraw fills a rectangle of the same height from each child's bottom edge. Both call
 * spacePx, so the space reserved and the strip painted always have the same height.
 */
package com.leo.post.ui.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Written for this project (the class was missing): a RecyclerView divider of the given height
 * in dp and colour below every item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final float mSpaceDp;
    private final Paint mPaint = new Paint();

    public SpaceItemDecoration(float spaceDp, int color) {
        mSpaceDp = spaceDp;
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.FILL);
    }

    private int spacePx(View view) {
        // Converts dp to px with the view's display density and rounds, but never returns less
        // than 1 px. For example, 0.3 dp at density 2 rounds 0.6 up to 1, and 0.2 dp rounds to 0
        // and is raised to 1.
        return Math.max(1, Math.round(mSpaceDp * view.getResources().getDisplayMetrics().density));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Children with NO_POSITION, such as items being removed, and the last adapter item get no
        // gap. With 5 items, positions 0 to 3 get a gap and position 4 does not.
        if (position != RecyclerView.NO_POSITION && position < state.getItemCount() - 1) {
            outRect.set(0, 0, 0, spacePx(view));
        } else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        // The strip spans the parent's width inside its horizontal padding, not the child's own
        // width.
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // Uses the same skip rule as getItemOffsets, so no strip is painted where no space was
            // reserved.
            if (position == RecyclerView.NO_POSITION || position >= state.getItemCount() - 1) {
                continue;
            }
            int top = child.getBottom();
            canvas.drawRect(left, top, right, top + spacePx(child), mPaint);
        }
    }
}
