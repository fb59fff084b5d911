package com.leo.post.composite;

import com.leo.post.animation.TextEffect;

/**
 * Posted by setTextEffects(TextEffect); installs the effect as ApplyEffectRunnable does.
 */
final class SetEffectRunnable extends ApplyEffectRunnable {

    SetEffectRunnable(YinYangEditText editText, TextEffect effect) {
        super(editText, effect);
    }
}
