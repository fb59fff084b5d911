package com.leo.post.studio.effect;

import com.leo.post.studio.RenderTarget;

/**
 * One node of the studio's GL effect chain: it renders its input into its own framebuffer texture
 * (see RenderTarget), with a strength from 0 to 1. getDuration() is 0 for a static effect and the
 * length of one cycle in ms for an animated one; reset() restarts that cycle. All drawing runs on
 * the GL thread.
 */
public interface Effect extends RenderTarget {

    void setStrength(float strength);

    float getStrength();

    long getDuration();

    void reset();
}
