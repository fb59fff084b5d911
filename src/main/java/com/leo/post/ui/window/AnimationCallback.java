/*
 * Hooks that EditWindow's slide animations call as they start, end or are cancelled.
 */
package com.leo.post.ui.window;

public interface AnimationCallback {
    void onStart();

    void onEnd();

    void onCancel();
}
