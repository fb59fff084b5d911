/*
 * Re-applies the chosen text effect to the edit view when run; a chosen index of -1 means none and
 * leaves the view as is.
 */
package com.leo.post.ui.widget;

final class ApplyTextEffectRunnable implements Runnable {
    final FontSelectListener listener;

    ApplyTextEffectRunnable(FontSelectListener fontSelectListener) {
        listener = fontSelectListener;
    }

    @Override
    public final void run() {
        if (listener.layout.mChooseTextEffect != -1) {
            listener.layout.mEditTv.setTextEffects(listener.layout.mTextNames[listener.layout.mChooseTextEffect]);
        }
    }
}
