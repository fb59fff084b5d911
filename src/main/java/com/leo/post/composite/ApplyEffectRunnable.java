package com.leo.post.composite;

import com.leo.post.animation.TextEffect;

/**
 * Installs the paragraph's effect from apply(). On the GL looper: installs the effect (null removes it) and resets it with the current
 * style.
 */
class ApplyEffectRunnable implements Runnable {
    final YinYangEditText editText;
    final TextEffect effect;

    ApplyEffectRunnable(YinYangEditText editText, TextEffect effect) {
        this.editText = editText;
        this.effect = effect;
    }

    @Override
    public final void run() {
        editText.mTextEffects = effect;
        if (effect != null) {
            editText.reset(editText.mCurrentTextStyle);
        }
    }
}
