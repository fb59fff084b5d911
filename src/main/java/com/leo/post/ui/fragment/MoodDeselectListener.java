/*
 * When the deselect animation of the previously chosen mood ends, this restores the view's full
 * opacity and sets its image to the small mood at fragment.emojiIndex.
 */
package com.leo.post.ui.fragment;

import android.animation.Animator;

import pl.droidsonroids.gif.GifImageView;

final class MoodDeselectListener implements Animator.AnimatorListener{

    final MoodItemClickListener outer;
    final GifImageView view;
    MoodDeselectListener(MoodItemClickListener outer,GifImageView view){
        this.outer = outer;
        this.view = view;
    }
    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        view.setAlpha(1.0f);
        // emojiIndex is read when the animation ends, not when it starts, so it takes the value
        // the fragment holds at that moment.
        view.setImageResource(MatterFragment.mSmallMoods[outer.fragment.emojiIndex]);
    }
    @Override
    public void onAnimationCancel(Animator animation) {}

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
