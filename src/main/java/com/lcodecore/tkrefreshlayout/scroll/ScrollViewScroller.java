/*
 * Runnable that scrolls a ScrollView to the bottom of its content.
 */
package com.lcodecore.tkrefreshlayout.scroll;

import android.view.View;
import android.widget.ScrollView;

final class ScrollViewScroller implements Runnable {

    final ScrollView scrollView;

    ScrollViewScroller(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // FOCUS_DOWN makes fullScroll go to the bottom rather than the top.
        scrollView.fullScroll(View.FOCUS_DOWN);
    }
}
