package com.leo.post.composite;

/**
 * Opacity changed. On the GL looper: rebuilds the text effect with the changed style.
 */
final class AlphaUpdateRunnable implements Runnable {
    final YinYangEditText editText;

    AlphaUpdateRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
