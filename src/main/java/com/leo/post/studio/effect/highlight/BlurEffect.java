/*
 * Averages a 5x5 grid of 25 equally weighted samples around each pixel. The tap spacing is
 * strength times four pixels, so strength 0 leaves the picture unchanged.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "blur": a 5x5 box blur whose radius grows with strength (up to 4 pixels between taps).
 */
public final class BlurEffect extends TouchEffect {

    /**
     * Dividing by max(resolution, 1) turns pixels into texture units and keeps the divisor at
     * least 1. Clamp pins border taps. Example: width 1000 at strength 0.5 gives taps 0.002 apart,
     * reaching 4 pixels out.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "void main() {\n"
            + "  vec2 step = strength * 4.0 / max(resolution, vec2(1.0));\n"
            + "  vec4 sum = vec4(0.0);\n"
            + "  for (int x = -2; x <= 2; x++) {\n"
            + "    for (int y = -2; y <= 2; y++) {\n"
            + "      sum += texture2D(inputImageTexture, clamp(textureCoordinate + vec2(float(x), float(y)) * step, 0.0, 1.0));\n"
            + "    }\n"
            + "  }\n"
            + "  gl_FragColor = sum / 25.0;\n"
            + "}\n";

    public BlurEffect(Effect effect) {
        super(effect);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 0;
    }
}
