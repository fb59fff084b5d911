package com.leo.post.animation;

/**
 * Defaults of the text animations. defaultMode is the timing mode a text starts in (see
 * EffectText.setAnimMode): 0x1001 plays the effect from its fade-in time to the end of its
 * duration, 0x1002 only within a set start..end window, 0x1003 draws without timing.
 */
public final class AppConfig {

    public static final int defaultMode = 0x1001;
}
