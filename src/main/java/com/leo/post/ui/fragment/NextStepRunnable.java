/*
 * Posted task that calls the fragment's showNextStep on whichever thread runs it.
 */
package com.leo.post.ui.fragment;

final class NextStepRunnable implements Runnable {
    final CameraFragment fragment;

    NextStepRunnable(CameraFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.showNextStep();
    }
}
