/*
 * Posterises each channel to four levels (0, 1/3, 2/3, 1) and lays the current mask frame over
 * that by the mask's alpha. The result is then blended with the original by strength.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "mondrian": flat colour blocks with lines from the mask image laid over the picture; strength
 * sets the mix.
 */
public final class MondrianEffect extends TouchEffect {

    /**
     * Example: a channel value of 0.4 gives floor(1.7) / 3 = 1/3. A cycle of 0 still lets a
     * multi-image mask animate, because TouchEffect takes the longer of cycle and mask length.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec3 poster = floor(color.rgb * 3.0 + 0.5) / 3.0;\n"
            + "  vec4 mask = texture2D(maskTexture, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"
            + "  vec3 blocks = mix(poster, mask.rgb, mask.a);\n"
            + "  gl_FragColor = vec4(mix(color.rgb, blocks, strength), color.a);\n"
            + "}\n";

    public MondrianEffect(Effect effect, String resDir) {
        super(effect, resDir);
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
