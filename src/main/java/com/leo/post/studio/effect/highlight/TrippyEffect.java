/*
 * Takes red from a sample shifted by (+shift, 0), blue from one shifted by (-shift, -shift/2), and
 * green and alpha from the pixel itself. The shift follows sin(time * π), one period every 2
 * seconds.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "trippy": the colour channels drift apart and back; strength sets the shift.
 */
public final class TrippyEffect extends TouchEffect {

    /**
     * At strength 1 the largest shift is 0.02 of the width. Clamp keeps the offset samples inside
     * the picture.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "void main() {\n"
            + "  float shift = 0.02 * strength * sin(time * 3.1415927);\n"
            + "  vec2 uv = textureCoordinate;\n"
            + "  float r = texture2D(inputImageTexture, clamp(uv + vec2(shift, 0.0), 0.0, 1.0)).r;\n"
            + "  vec4 g = texture2D(inputImageTexture, uv);\n"
            + "  float b = texture2D(inputImageTexture, clamp(uv - vec2(shift, shift * 0.5), 0.0, 1.0)).b;\n"
            + "  gl_FragColor = vec4(r, g.g, b, g.a);\n"
            + "}\n";

    public TrippyEffect(Effect effect) {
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
