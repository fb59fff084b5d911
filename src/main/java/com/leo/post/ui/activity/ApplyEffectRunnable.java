/*
 * Reapplies the text effect currently selected in EditTextActivity to its edit text;
 * FontSelectListener posts it after a font change resets the style.
 */
package com.leo.post.ui.activity;

final class ApplyEffectRunnable implements Runnable {
    final FontSelectListener listener;

    ApplyEffectRunnable(FontSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        //刷新特效
        if (listener.activity.selectedEffect != -1) {
            // A value of -1 leaves the text as it is; any other value indexes textNames.
            listener.activity.editText.setTextEffects(listener.activity.textNames[listener.activity.selectedEffect]);
        }
    }
}
