package com.leo.post.composite;

import com.leo.post.animation.TextEffect;

/**
 * Posted by setTextEffects(TextEffect). On the GL looper: installs the effect (null removes it) and resets it with the current
 * style.
 */
final class SetEffectRunnable implements Runnable {
    final YinYangEditText editText;
    final TextEffect effect;

    SetEffectRunnable(YinYangEditText editText, TextEffect effect) {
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
