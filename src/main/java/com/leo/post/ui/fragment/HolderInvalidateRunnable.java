/*
 * Clears the fragment's scrolled flag and invalidates its picture recycler, so that
 * MatterPreDrawListener sets the exposure area again on the next pre-draw.
 */
package com.leo.post.ui.fragment;

final class HolderInvalidateRunnable implements Runnable {
    final MatterFragment.PictureAdapter holder;
    HolderInvalidateRunnable(MatterFragment.PictureAdapter holder){
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.fragment.scrolled = false;
        holder.fragment.picRecycler.invalidate();
    }
}
