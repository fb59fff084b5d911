/*
 * Handles a tap on the mood list. The last position opens the remix studio. Any other unselected
 * position is accepted once durationMillis have passed since startTime. It then disables the next
 * button, resets the selection, stores emotion position + 1 and reloads the sentence. A 250 ms
 * animation shrinks and fades the old row and grows the new one, and MoodSelectListener then
 * stores the new emojiIndex.
 */
package com.leo.post.ui.fragment;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.widget.AdapterView;

import com.leo.post.R;
import com.leo.post.util.AnalyticsUtils;

import pl.droidsonroids.gif.GifImageView;

final class MoodItemClickListener implements AdapterView.OnItemClickListener {

    final MatterFragment fragment;
    MoodItemClickListener(MatterFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {


        // The last entry of mMoods opens the studio instead of selecting a mood.
        if (position == MatterFragment.mMoods.length - 1) {
            MatterFragment.startRemixStudio(fragment);
        } else if (position != fragment.emojiIndex && System.currentTimeMillis() >= fragment.startTime + fragment.durationMillis) {
            fragment.nextButton.setEnabled(false);
            MatterFragment.resetSelectedIndex(fragment);
            AnalyticsUtils.trackEditor(String.format("%s%d%s", "editor_emotion_X", position, "_RECHOOSE"));
            fragment.startTime = System.currentTimeMillis();
            // Emotions are numbered from 1, so position 0 is stored as "1".
            fragment.emotion = String.valueOf(position + 1);
            MatterFragment.reloadSentence(fragment,null);
            AnimatorSet animatorSet = new AnimatorSet();
            // getChildAt counts visible children, so the position is offset by the first visible one.
            View selectedRow = parent.getChildAt(fragment.emojiIndex - parent.getFirstVisiblePosition());
            // With no previous choice (-1), or with the old row off screen, only the new row is
            // animated.
            if (fragment.emojiIndex != -1 && selectedRow != null) {
                GifImageView childSelected = (GifImageView) selectedRow.findViewById(R.id.gif_view);
                animatorSet.playTogether(ObjectAnimator.ofFloat(childSelected,View.SCALE_X,1.1f,1.0f).setDuration(250),
                        ObjectAnimator.ofFloat(childSelected,View.SCALE_Y,1.1f,1.0f).setDuration(250),
                        ObjectAnimator.ofFloat(childSelected,View.ALPHA,1.0f,0.5f).setDuration(250));
                animatorSet.addListener(new MoodDeselectListener(this,childSelected));
            }
            GifImageView childView = (GifImageView) view.findViewById(R.id.gif_view);
            // The pivot is set to the centre so that the 1.1 scale grows evenly around the middle
            // of the view.
            childView.setPivotX(childView.getWidth() / 2);
            childView.setPivotY(childView.getHeight() / 2);
            animatorSet.playTogether(ObjectAnimator.ofFloat(childView,View.SCALE_X,1.0f,1.1f).setDuration(250),
                    ObjectAnimator.ofFloat(childView,View.SCALE_Y,1.0f,1.1f).setDuration(250),
                    ObjectAnimator.ofFloat(childView,View.ALPHA,0.5f,1.0f).setDuration(250));
            animatorSet.addListener(new MoodSelectListener(this,position,childView));
            animatorSet.start();
        }
    }
}
