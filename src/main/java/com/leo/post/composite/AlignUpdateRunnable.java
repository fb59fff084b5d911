package com.leo.post.composite;

/**
 * Alignment changed. On the GL looper: rebuilds the text effect with the changed style.
 */
final class AlignUpdateRunnable implements Runnable {
    final YinYangEditText editText;

    AlignUpdateRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
