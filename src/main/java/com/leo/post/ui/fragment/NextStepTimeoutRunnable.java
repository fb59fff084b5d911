/*
 * Fallback trigger for the next step. If showingNextStep is still false, it sets the flag first,
 * so later checks see it as handled, and then calls showNextStep.
 */
package com.leo.post.ui.fragment;

import com.leo.post.util.AppLogger;

final class NextStepTimeoutRunnable implements Runnable {
    final CameraFragment fragment;

    NextStepTimeoutRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (!fragment.showingNextStep) {
            fragment.showingNextStep = true;
            AppLogger.info("", ">1000ms -> nextStep()");
            fragment.showNextStep();
        }
    }
}
