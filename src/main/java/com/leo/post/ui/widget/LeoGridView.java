/*
 * A GridView that measures its height as the sum of all its rows instead of a scrollable window,
 * so every item is laid out at once.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class LeoGridView extends GridView {


    public LeoGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LeoGridView(Context context) {
        super(context);
    }

    public LeoGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 该方法是核心，在GridView的测量过程中，会调用该方法，
     * 第二个参数就是技巧所在，先来看看其中mode参数是什么意思。
     * MeasureSpec.AT_MOST，意味着子控件要多大给多大。
     * MeasureSpec.EXACTLY,意味着精确尺寸，当我们将控件的layout_width或layout_height指定为具体数值时如andorid:layout_width="50dip"，
     * 或者为FILL_PARENT是，都是控件大小已经确定的情况，都是精确尺寸。
     * MeasureSpec.UNSPECIFIED，意味着父容器不对与子控件任何限制，要多大给多大，这种情况一般用于系统内部，表示一种测量的状态
     * Integer.MAX_VALUE >> 2是一个非常大的数
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The top two bits of a MeasureSpec hold the mode, so shifting right by two gives the
        // largest size the remaining bits can hold. Under AT_MOST with that bound, GridView adds
        // up the height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
