/*
 * Finishes the selection of a mood. The gif is put on the view when the animation starts, and the
 * fragment's emojiIndex becomes this position only when the animation ends.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

import pl.droidsonroids.gif.GifImageView;

final class MoodSelectListener implements Animator.AnimatorListener {

    final MoodItemClickListener outer;
    final int position;
    final GifImageView view;
    MoodSelectListener(MoodItemClickListener outer,int position,GifImageView view){
        this.outer = outer;
        this.position = position;
        this.view = view;
    }
    @Override
    public void onAnimationStart(Animator animation) {
        MatterFragment.setMoodGif(outer.fragment,position,view);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // Until this point emojiIndex still holds the old row, which is the value that
        // MoodItemClickListener compares taps against.
        outer.fragment.emojiIndex = position;
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
