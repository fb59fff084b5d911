package com.leo.post.composite;

import com.leo.post.animation.TextEffect;

/**
 * Installs the effect whose key apply() kept until the render looper existed. On the GL looper: installs the effect (null removes it) and resets it with the current
 * style.
 */
final class CacheEffectRunnable implements Runnable {
    final YinYangEditText editText;
    final TextEffect effect;

    CacheEffectRunnable(YinYangEditText editText, TextEffect effect) {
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
