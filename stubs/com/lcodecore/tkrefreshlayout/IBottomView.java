/*
 * Stand-in for the TwinklingRefreshLayout library (com.lcodecore.tkrefreshlayout), which no
 * registry serves; written from the project's callers. The pull-up footer that
 * TwinklingRefreshLayout shows below its content.
 */
package com.lcodecore.tkrefreshlayout;

import android.view.View;

public interface IBottomView {
    View getView();

    /** While the user pulls up; fraction = shown height / bottomHeight. */
    void onPullingUp(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more has started. */
    void startAnim(float maxBottomHeight, float bottomHeight);

    /** While the footer goes back after the finger left. */
    void onPullReleasing(float fraction, float maxBottomHeight, float bottomHeight);

    /** Loading more is over. */
    void onFinish();

    /** The footer was hidden. */
    void reset();
}
