package com.leo.post.composite;

/**
 * Whole style replaced. On the GL looper: rebuilds the text effect with the changed style.
 */
final class StyleUpdateRunnable implements Runnable {
    final YinYangEditText editText;

    StyleUpdateRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
