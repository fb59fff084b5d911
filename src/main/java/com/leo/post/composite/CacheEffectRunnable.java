package com.leo.post.composite;

import com.leo.post.animation.TextEffect;

/**
 * Installs the effect whose key apply() kept until the render looper existed, as ApplyEffectRunnable
 * does.
 */
final class CacheEffectRunnable extends ApplyEffectRunnable {

    CacheEffectRunnable(YinYangEditText editText, TextEffect effect) {
        super(editText, effect);
    }
}
