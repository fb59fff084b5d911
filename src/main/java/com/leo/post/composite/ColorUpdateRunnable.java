package com.leo.post.composite;

/**
 * Text colour changed. On the GL looper: rebuilds the text effect with the changed style.
 */
final class ColorUpdateRunnable implements Runnable {
    final YinYangEditText editText;

    ColorUpdateRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
