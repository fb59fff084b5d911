package com.leo.post.composite;

/**
 * resetTextEffects(). On the GL looper: rebuilds the text effect with the changed style.
 */
final class ResetRunnable implements Runnable {
    final YinYangEditText editText;

    ResetRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
