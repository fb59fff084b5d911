/*
 * Desaturates the picture. The shader blends each pixel toward its luminance by strength and keeps
 * alpha. A cycle of 0 means the result does not change over time.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "bAndw": fades the picture to grey by its luminance; strength 1 is fully black and white.
 */
public final class BlackWhiteEffect extends TouchEffect {

    /**
     * Example: pure red (1, 0, 0) at strength 0.5 has grey 0.299, so it becomes about (0.65, 0.15,
     * 0.15).
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  gl_FragColor = vec4(mix(color.rgb, vec3(grey), strength), color.a);\n"
            + "}\n";

    public BlackWhiteEffect(Effect effect) {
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
