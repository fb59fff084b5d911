/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout), which no
 * registry serves; written from the project's callers. The pull-down header that
 * TwinklingRefreshLayout shows above its content.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IHeaderView {
    View getView();

    /** While the user pulls down; fraction = shown height / headHeight. */
    void onPullingDown(float fraction, float maxHeadHeight, float headHeight);

    /** While the header goes back after the finger left. */
    void onPullReleasing(float fraction, float maxHeadHeight, float headHeight);

    /** Refreshing has started. */
    void startAnim(float maxHeadHeight, float headHeight);

    /** Refreshing is over; the header calls listener.onAnimEnd() when it may be hidden. */
    void onFinish(OnAnimEndListener listener);

    /** The header was hidden. */
    void reset();
}
