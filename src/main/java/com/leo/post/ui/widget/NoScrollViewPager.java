/*
 * ViewPager whose swipe paging can be switched off and which can leave touches in one rectangle to
 * its children. Swiping starts disabled because noScroll defaults to true, while setCurrentItem
 * still changes pages from code.
 */
package com.leo.post.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 定义可以控制是否支持滑动的viewpager
 * <p/>
 */
public class NoScrollViewPager extends ViewPager {

    private boolean noScroll = true;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNoScroll(boolean noScroll) {
        this.noScroll = noScroll;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        // Returning false means the pager neither consumes nor acts on the touch, so no drag
        // starts.
        if (noScroll) {
            return false;
        } else {
            return super.onTouchEvent(arg0);
        }
    }

    private Rect mRect;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (noScroll) {
            return false;
        } else if (mRect != null){
            float x = ev.getX();
            float y = ev.getY();
            // getX and getY are relative to the pager, so the rect passed to setTouchRect must be
            // in the pager's coordinates; touches inside it stay with the child view.
            if (mRect.contains((int) x, (int) y)) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }

    public void setTouchRect(Rect rect) {
        mRect = rect;
    }
}
