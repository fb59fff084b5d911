package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "highlight": keeps colour along the drawn tracks (or painted region) and dims the rest to grey;
 * the lit area breathes slightly. Strength sets how far the rest is dimmed.
 */
public final class HighlightEffect extends PointPathEffect {

    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + TRACK_WEIGHT
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float radius = 0.12 + 0.02 * sin(time * 4.1887902);\n"
            + "  float w = trackWeight(textureCoordinate, radius);\n"
            + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114)) * (1.0 - 0.4 * strength);\n"
            + "  gl_FragColor = vec4(mix(mix(color.rgb, vec3(grey), strength), color.rgb, w), color.a);\n"
            + "}\n";

    public HighlightEffect(Effect effect) {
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
