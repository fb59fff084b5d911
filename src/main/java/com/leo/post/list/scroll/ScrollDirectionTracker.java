/*
 * Works out whether a list is scrolling up or down from successive update calls. Each call
 * compares the first visible position and the top offset of the first child with the values saved
 * on the previous call. The listener hears only changes of direction, not every update.
 */
package com.leo.post.list.scroll;

import android.view.View;

/**
 * Class to determine the scroll direction of the view
 */
public final class ScrollDirectionTracker {
    private int lastPosition;
    private int lastOffset;
    /**
     * 0 matches neither UP nor DOWN, so the first movement seen always notifies the listener.
     */
    private int direction = 0;

    private final DirectionListener listener;

    public ScrollDirectionTracker(DirectionListener listener) {
        this.listener = listener;
    }

    /**
     * Updates the last scrolled position and top offset and notifies the listener
     * when the scroll direction changes.
     */
    public final void update(PositionAccessor accessor, int position) {
        final View topView = accessor.getChildAt(0);
        final int offset = topView == null ? 0 : topView.getTop();
        // When the first position is unchanged, the top child's offset decides: a change from -40
        // to -20 means the content moved down, which counts as scrolling up; an equal offset sends
        // nothing.
        if (position == lastPosition) {
            if (offset > lastOffset)
                dispatchUp();
            else if (offset < lastOffset)
                dispatchDown();

        } else if (position < lastPosition)
            dispatchUp();
        else
            dispatchDown();
        // Saved after dispatching so the next call compares against this one.
        lastOffset = offset;
        lastPosition = position;
    }

    private void dispatchDown() {
        if (direction != ScrollDirection.DOWN) {
            direction = ScrollDirection.DOWN;
            listener.onDirectionChanged(ScrollDirection.DOWN);
        }
    }

    private void dispatchUp() {
        if (direction != ScrollDirection.UP) {
            direction = ScrollDirection.UP;
            listener.onDirectionChanged(ScrollDirection.UP);
        }
    }

    public static final class ScrollDirection {
        public static final int UP = 1;
        public static final int DOWN = 2;

        private static final int[] VALUES =
                new int[]{UP, DOWN};

        /**
         * Returns a copy so callers cannot alter the shared array.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected ScrollDirection() {

        }
    }

    public interface DirectionListener {
        void onDirectionChanged(int direction);
    }

}
