/*
 * Shifts each pixel's horizontal sample by a moving sine wave over its height. The shift shrinks
 * linearly to zero at texture v = 1.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "breeze": the picture sways sideways in a slow wave, as in wind; strength sets the amplitude.
 */
public final class BreezeEffect extends TouchEffect {

    /**
     * The phase makes one full turn every 3 seconds, matching the 3000 ms cycle. The peak shift is
     * 0.015 of the width, at strength 1 and v = 0.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  float phase = time * 6.2831853 / 3.0;\n"
            + "  uv.x += sin(uv.y * 12.0 + phase) * 0.015 * strength * (1.0 - uv.y);\n"
            + "  gl_FragColor = texture2D(inputImageTexture, clamp(uv, 0.0, 1.0));\n"
            + "}\n";

    public BreezeEffect(Effect effect) {
        super(effect);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 3000;
    }
}
