package com.leo.post.composite;

/**
 * Shadow switched. On the GL looper: rebuilds the text effect with the changed style.
 */
final class ShadowUpdateRunnable implements Runnable {
    final YinYangEditText editText;

    ShadowUpdateRunnable(YinYangEditText editText) {
        this.editText = editText;
    }

    @Override
    public final void run() {
        editText.reset(editText.mCurrentTextStyle);
    }
}
