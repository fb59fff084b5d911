/*
 * Inverts colours in a ring around the centre uniform. The radius grows from 0 to 1.5 every 1.5
 * seconds and then restarts. The ring's soft half-width is 0.02 + 0.2 * strength.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "reverse": a ring of inverted colour spreads out from the picked point once per cycle; strength
 * sets its width.
 */
public final class TouchRippleEffect extends PointTouchEffect {

    /**
     * No point in the unit square is farther than about 1.414 from the centre, so the ring has
     * left the picture before the radius resets.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform vec2 center;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float radius = fract(time / 1.5) * 1.5;\n"
            + "  float d = distance(textureCoordinate, center);\n"
            + "  float ring = 1.0 - smoothstep(0.0, 0.02 + 0.2 * strength, abs(d - radius));\n"
            + "  gl_FragColor = vec4(mix(color.rgb, vec3(1.0) - color.rgb, ring), color.a);\n"
            + "}\n";

    public TouchRippleEffect(Effect effect) {
        super(effect);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 1500;
    }
}
