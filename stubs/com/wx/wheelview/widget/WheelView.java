/*
 * Stand-in for the WheelView library (com.wx.wheelview), which no registry serves; written from
 * the project's callers. A ListView that shows wheelSize rows, keeps the chosen row in the middle
 * (snapping to it when scrolling stops), colours the rows' text by a WheelViewStyle and tells an
 * OnWheelItemSelectedListener which item is in the middle.
 */
package com.wx.wheelview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.wheelview.adapter.BaseWheelAdapter;

import java.util.List;

public class WheelView<T> extends ListView {

    /** How the middle row is marked: Holo draws a line above and below it. */
    public enum Skin {
        Common, Holo, None
    }

    /** Colours and sizes of the rows; -1 leaves a value as the row views have it. */
    public static class WheelViewStyle {
        public int backgroundColor = -1;
        public int holoBorderColor = -1;
        public int textColor = -1;
        public int selectedTextColor = -1;
        /** Text sizes in sp. */
        public int textSize = -1;
        public int selectedTextSize = -1;
        public float textAlpha = -1;
        /** Scale of the middle row's text. */
        public float selectedTextZoom = -1;

        public WheelViewStyle() {
        }
    }

    public interface OnWheelItemSelectedListener<T> {
        void onItemSelected(int position, T t);
    }

    private BaseWheelAdapter<T> wheelAdapter;
    private List<T> wheelData;
    private int wheelSize = 3;
    private Skin skin = Skin.None;
    private WheelViewStyle style = new WheelViewStyle();
    private OnWheelItemSelectedListener<T> selectedListener;
    private int itemHeight;
    private int currentPosition = -1;
    /** A position setSelection asked for before the rows were laid out. */
    private int pendingSelection = -1;
    private final Paint borderPaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setVerticalScrollBarEnabled(false);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setDividerHeight(0);
        setClipToPadding(false);
        borderPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    snapToMiddle();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                refreshRows();
            }
        });
    }

    public void setWheelAdapter(BaseWheelAdapter<T> adapter) {
        wheelAdapter = adapter;
        if (wheelData != null) {
            adapter.setData(wheelData);
        }
        setAdapter(adapter);
    }

    public void setWheelData(List<T> data) {
        wheelData = data;
        if (wheelAdapter != null) {
            wheelAdapter.setData(data);
        }
        requestLayout();
    }

    /** Number of rows shown at once (odd, so one row is in the middle). */
    public void setWheelSize(int size) {
        // Sizes below 1 become 1 and even sizes are kept as given in this stub, unlike WheelView,
        // which throws on an even size.
        wheelSize = Math.max(1, size);
        requestLayout();
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        invalidate();
    }

    public void setStyle(WheelViewStyle style) {
        this.style = style != null ? style : new WheelViewStyle();
        if (this.style.backgroundColor != -1) {
            setBackgroundColor(this.style.backgroundColor);
        }
        refreshRows();
        invalidate();
    }

    /** Whether a tapped row scrolls into the middle. */
    public void setWheelClickable(boolean clickable) {
        if (clickable) {
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    smoothScrollBy(view.getTop() - getPaddingTop(), 200);
                }
            });
        } else {
            setOnItemClickListener(null);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener<T> listener) {
        selectedListener = listener;
    }

    /** Puts the row at position in the middle. */
    @Override
    public void setSelection(int position) {
        pendingSelection = getChildCount() == 0 ? position : -1;
        super.setSelectionFromTop(position, 0);
        selectPosition(position);
    }

    // ---- layout: wheelSize rows high, padded so the first and last rows can reach the middle ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (itemHeight == 0 && getAdapter() != null && getAdapter().getCount() > 0) {
            View row = getAdapter().getView(0, null, this);
            if (row.getLayoutParams() == null) {
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            ViewGroup.LayoutParams lp = row.getLayoutParams();
            int heightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            row.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), heightSpec);
            itemHeight = row.getMeasuredHeight();
        }
        if (itemHeight > 0) {
            int pad = itemHeight * (wheelSize / 2);
            if (getPaddingTop() != pad || getPaddingBottom() != pad) {
                setPadding(getPaddingLeft(), pad, getPaddingRight(), pad);
            }
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight * wheelSize, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void layoutChildren() {
        if (pendingSelection >= 0 && itemHeight > 0 && getAdapter() != null
                && pendingSelection < getAdapter().getCount()) {
            // The padding is known now; place the row asked for in the middle.
            super.setSelectionFromTop(pendingSelection, 0);
            pendingSelection = -1;
        }
        super.layoutChildren();
        refreshRows();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (itemHeight <= 0 || skin == Skin.None) {
            return;
        }
        int top = getPaddingTop();
        int bottom = top + itemHeight;
        int color = style.holoBorderColor != -1 ? style.holoBorderColor : 0xFFB0B0B0;
        borderPaint.setColor(color);
        if (skin == Skin.Holo) {
            canvas.drawLine(0, top, getWidth(), top, borderPaint);
            canvas.drawLine(0, bottom, getWidth(), bottom, borderPaint);
        } else {
            borderPaint.setAlpha(0x40);
            canvas.drawRect(0, top, getWidth(), bottom, borderPaint);
        }
    }

    /** The position of the row nearest the middle, or -1 with no rows. */
    private int middlePosition() {
        int middle = getPaddingTop() + itemHeight / 2;
        int best = -1;
        int bestDistance = Integer.MAX_VALUE;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int distance = Math.abs((child.getTop() + child.getBottom()) / 2 - middle);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = getFirstVisiblePosition() + i;
            }
        }
        return best;
    }

    private void snapToMiddle() {
        int position = middlePosition();
        if (position < 0) {
            return;
        }
        View row = getChildAt(position - getFirstVisiblePosition());
        int distance = row.getTop() - getPaddingTop();
        if (distance != 0) {
            smoothScrollBy(distance, 150);
        }
        selectPosition(position);
    }

    private void selectPosition(int position) {
        if (wheelAdapter == null || position < 0 || position >= wheelAdapter.getCount()
                || position == currentPosition) {
            return;
        }
        currentPosition = position;
        refreshRows();
        if (selectedListener != null) {
            selectedListener.onItemSelected(position, wheelAdapter.getItem(position));
        }
    }

    /** Applies the style's colours and sizes to the rows' text, the middle row apart. */
    private void refreshRows() {
        int middle = itemHeight > 0 ? middlePosition() : currentPosition;
        for (int i = 0; i < getChildCount(); i++) {
            TextView text = findText(getChildAt(i));
            if (text == null) {
                continue;
            }
            boolean selected = getFirstVisiblePosition() + i == middle;
            int color = selected ? style.selectedTextColor : style.textColor;
            if (color != -1) {
                text.setTextColor(color);
            }
            int size = selected ? style.selectedTextSize : style.textSize;
            if (size != -1) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
            }
            if (style.textAlpha != -1) {
                text.setAlpha(selected ? 1f : style.textAlpha);
            }
            if (style.selectedTextZoom != -1) {
                float zoom = selected ? style.selectedTextZoom : 1f;
                text.setScaleX(zoom);
                text.setScaleY(zoom);
            }
        }
    }

    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
