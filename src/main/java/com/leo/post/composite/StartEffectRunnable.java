package com.leo.post.composite;

/**
 * Ends the pause of startChangingEffect(): the text is drawn on the canvas again.
 */
final class StartEffectRunnable implements Runnable {
    final YinYangEditText editText;

    StartEffectRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.mIsChangingEffect = false;
    }
}
