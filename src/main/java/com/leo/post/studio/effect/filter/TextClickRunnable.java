package com.leo.post.studio.effect.filter;

/**
 * Delayed single tap on a text: hands the tapped text to the layout's text click listener (the
 * VideoStudioLayout counterpart of studio.StudioClickTask).
 */
final class TextClickRunnable implements Runnable {
    final VideoStudioLayout.GestureListener holder;

    TextClickRunnable(VideoStudioLayout.GestureListener holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        VideoStudioLayout layout = holder.layout;
        if (layout.mOnTextClickListener != null) {
            layout.mOnTextClickListener.onTextClick(layout.mBeEditText);
        }
    }
}
