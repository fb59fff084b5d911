package com.leo.post.composite;

/**
 * Switches the edit/normal/selected mode on the GL looper, so the canvas never draws a half
 * switched text, then redraws the view.
 */
final class ModeRunnable implements Runnable {
    final YinYangEditText editText;
    final int mode;

    ModeRunnable(YinYangEditText editText, int mode) {
        this.editText = editText;
        this.mode = mode;
    }

    @Override
    public final void run() {
        editText.mMode = mode;
        editText.postInvalidate();
    }
}
