/*
 * Draws circular waves around the first track point, or around the picture centre when there are
 * none. Each sample is pushed away from that centre, scaled by strength and by trackWeight, so
 * only pixels near tracks or the region move.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "riffle": water ripples spread from the drawn tracks (or painted region); strength sets their
 * height.
 */
public final class RiffleEffect extends PointPathEffect {

    /**
     * The 0.0001 offset keeps normalize from getting a zero vector at the centre itself. Each
     * point passes one wave period per second.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + TRACK_WEIGHT
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  float w = trackWeight(uv, 0.25);\n"
            + "  float wave = sin(distance(uv, pointCount > 0 ? points[0] : vec2(0.5)) * 60.0 - time * 6.2831853);\n"
            + "  uv += normalize(uv - (pointCount > 0 ? points[0] : vec2(0.5)) + 0.0001) * wave * 0.01 * strength * w;\n"
            + "  gl_FragColor = texture2D(inputImageTexture, clamp(uv, 0.0, 1.0));\n"
            + "}\n";

    public RiffleEffect(Effect effect) {
        super(effect);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 2000;
    }
}
