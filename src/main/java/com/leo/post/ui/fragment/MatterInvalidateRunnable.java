/*
 * Resets the scrolled flag and invalidates the picture recycler, so that the pre-draw listener
 * computes the exposure area again.
 */
package com.leo.post.ui.fragment;

final class MatterInvalidateRunnable implements Runnable {

    final MatterFragment fragment;
    MatterInvalidateRunnable(MatterFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.scrolled = false;
        fragment.picRecycler.invalidate();
    }
}
