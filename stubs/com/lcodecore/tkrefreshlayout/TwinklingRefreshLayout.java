/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout), which no
 * registry serves; written from the project's callers. A FrameLayout, inflatable from XML, that
 * hosts one content view (a list) and shows an IHeaderView above it on pull-down (refresh) and an
 * IBottomView below it on pull-up (load more), telling a RefreshListenerAdapter.
 */
package com.lcodecore.tkrefreshlayout;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class TwinklingRefreshLayout extends FrameLayout {

    private static final float DRAG_RATE = 0.5f;

    private FrameLayout headerHolder;
    private FrameLayout bottomHolder;
    private IHeaderView headerView;
    private IBottomView bottomView;
    private RefreshListenerAdapter listener;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private boolean refreshing;
    private boolean loadingMore;

    private float headHeight;
    private float maxHeadHeight;
    private float bottomHeight;
    private float maxBottomHeight;
    private int touchSlop;

    /** 1 while pulling down, -1 while pulling up, 0 otherwise. */
    private int dragMode;
    private float downY;
    /** Content offset: > 0 shows the header, < 0 the footer. */
    private float offset;
    private ValueAnimator animator;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Heights are fixed at 80 and 120 dp for the header and 60 and 120 dp for the footer, and
        // the AttributeSet reaches only FrameLayout, so refresh and load-more can only be switched
        // on or off through the setters. The library's layout reads these heights and its enable
        // switches from its tr_ prefixed XML attributes.
        float density = context.getResources().getDisplayMetrics().density;
        headHeight = 80 * density;
        maxHeadHeight = 120 * density;
        bottomHeight = 60 * density;
        maxBottomHeight = 120 * density;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHolder = new FrameLayout(context);
        bottomHolder = new FrameLayout(context);
        addView(headerHolder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) maxHeadHeight, Gravity.TOP));
        addView(bottomHolder, new LayoutParams(LayoutParams.MATCH_PARENT, (int) maxBottomHeight, Gravity.BOTTOM));
        applyOffset(0);
    }

    public void setHeaderView(IHeaderView header) {
        headerView = header;
        headerHolder.removeAllViews();
        if (header != null && header.getView() != null) {
            headerHolder.addView(detach(header.getView()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    public void setBottomView(IBottomView bottom) {
        bottomView = bottom;
        bottomHolder.removeAllViews();
        if (bottom != null && bottom.getView() != null) {
            bottomHolder.addView(detach(bottom.getView()),
                    new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    public void setOnRefreshListener(RefreshListenerAdapter refreshListener) {
        listener = refreshListener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /** Shows the header and asks the listener to refresh, as if the user had pulled down. */
    public void startRefresh() {
        post(new Runnable() {
            @Override
            public void run() {
                beginRefresh();
            }
        });
    }

    /** Ends a refresh: the header finishes, then goes back out of sight. */
    public void finishRefreshing() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        if (headerView == null) {
            animateTo(0, null);
            return;
        }
        headerView.onFinish(new OnAnimEndListener() {
            @Override
            public void onAnimEnd() {
                animateTo(0, new Runnable() {
                    @Override
                    public void run() {
                        if (headerView != null) {
                            headerView.reset();
                        }
                    }
                });
            }
        });
    }

    /** Ends a load-more: the footer finishes and goes back out of sight. */
    public void finishLoadmore() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        if (bottomView != null) {
            bottomView.onFinish();
        }
        animateTo(0, new Runnable() {
            @Override
            public void run() {
                if (bottomView != null) {
                    bottomView.reset();
                }
            }
        });
    }

    private void beginRefresh() {
        if (refreshing || loadingMore) {
            return;
        }
        refreshing = true;
        animateTo(headHeight, null);
        if (headerView != null) {
            headerView.startAnim(maxHeadHeight, headHeight);
        }
        // Only onRefresh and onLoadMore reach the listener in this stub. The library's layout also
        // reports pulling and releasing fractions and the end of a refresh or load-more to its
        // RefreshListenerAdapter.
        if (listener != null) {
            listener.onRefresh(this);
        }
    }

    private void beginLoadMore() {
        if (refreshing || loadingMore) {
            return;
        }
        loadingMore = true;
        animateTo(-bottomHeight, null);
        if (bottomView != null) {
            bottomView.startAnim(maxBottomHeight, bottomHeight);
        }
        if (listener != null) {
            listener.onLoadMore(this);
        }
    }

    // ---- touch ----

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == 0) {
                    dragMode = dragModeFor(ev.getY() - downY);
                }
                break;
            default:
                break;
        }
        return dragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragMode = 0;
                return enableRefresh || enableLoadmore;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (dragMode == 0) {
                    dragMode = dragModeFor(dy);
                }
                if (dragMode == 1) {
                    float y = Math.max(0, Math.min(maxHeadHeight, (dy - touchSlop) * DRAG_RATE));
                    applyOffset(y);
                    if (headerView != null) {
                        headerView.onPullingDown(y / headHeight, maxHeadHeight, headHeight);
                    }
                } else if (dragMode == -1) {
                    float y = Math.max(0, Math.min(maxBottomHeight, (-dy - touchSlop) * DRAG_RATE));
                    applyOffset(-y);
                    if (bottomView != null) {
                        bottomView.onPullingUp(y / bottomHeight, maxBottomHeight, bottomHeight);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int mode = dragMode;
                dragMode = 0;
                if (mode == 1) {
                    if (offset >= headHeight) {
                        beginRefresh();
                    } else {
                        animateTo(0, new Runnable() {
                            @Override
                            public void run() {
                                if (headerView != null) {
                                    headerView.reset();
                                }
                            }
                        });
                    }
                } else if (mode == -1) {
                    if (-offset >= bottomHeight) {
                        beginLoadMore();
                    } else {
                        animateTo(0, new Runnable() {
                            @Override
                            public void run() {
                                if (bottomView != null) {
                                    bottomView.reset();
                                }
                            }
                        });
                    }
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A drag is taken over only when the content cannot scroll further that way. A fling that
     * reaches the edge gives no overscroll bounce here, while the library's layout has overscroll,
     * set by setEnableOverScroll and on by default.
     */
    private int dragModeFor(float dy) {
        if (refreshing || loadingMore || (animator != null && animator.isRunning())) {
            return 0;
        }
        if (dy > touchSlop && enableRefresh && !canScroll(getContentView(), -1)) {
            return 1;
        }
        if (dy < -touchSlop && enableLoadmore && !canScroll(getContentView(), 1)) {
            return -1;
        }
        return 0;
    }

    /** Whether the view or a shown descendant can still scroll that way (-1 up, 1 down). */
    private static boolean canScroll(View view, int direction) {
        if (view == null || view.getVisibility() != VISIBLE) {
            return false;
        }
        if (view.canScrollVertically(direction)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (canScroll(group.getChildAt(i), direction)) {
                    return true;
                }
            }
        }
        return false;
    }

    // ---- offset ----

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != headerHolder && child != bottomHolder) {
                return child;
            }
        }
        return null;
    }

    private void applyOffset(float y) {
        offset = y;
        View content = getContentView();
        if (content != null) {
            content.setTranslationY(y);
        }
        // The header's bottom edge follows the content's top, the footer's top its bottom.
        headerHolder.setTranslationY(Math.max(0, y) - maxHeadHeight);
        bottomHolder.setTranslationY(maxBottomHeight + Math.min(0, y));
    }

    private void animateTo(final float target, final Runnable onEnd) {
        if (animator != null) {
            animator.cancel();
        }
        final boolean header = offset > 0 || target > 0;
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float y = (Float) animation.getAnimatedValue();
                applyOffset(y);
                if (target == 0) {
                    if (header && headerView != null) {
                        headerView.onPullReleasing(y / headHeight, maxHeadHeight, headHeight);
                    } else if (!header && bottomView != null) {
                        bottomView.onPullReleasing(-y / bottomHeight, maxBottomHeight, bottomHeight);
                    }
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    applyOffset(target);
                    if (onEnd != null) {
                        onEnd.run();
                    }
                }
            }
        });
        animator.start();
    }

    private static View detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }
}
