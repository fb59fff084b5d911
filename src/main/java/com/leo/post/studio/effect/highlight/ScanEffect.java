/*
 * Adds a pale blue-white band around a horizontal line. The line's texture v falls from 1 to 0
 * every 2 seconds, matching the 2000 ms cycle, and the band fades out 0.06 from it.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "scan": a bright band sweeps down the picture once per cycle; strength sets its brightness.
 */
public final class ScanEffect extends TouchEffect {

    /**
     * Example: at time 0.5 the line sits at v = 1 - fract(0.25) = 0.75.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float line = 1.0 - fract(time / 2.0);\n"
            + "  float band = 1.0 - smoothstep(0.0, 0.06, abs(textureCoordinate.y - line));\n"
            + "  gl_FragColor = vec4(color.rgb + band * strength * vec3(0.8, 0.9, 1.0), color.a);\n"
            + "}\n";

    public ScanEffect(Effect effect) {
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
