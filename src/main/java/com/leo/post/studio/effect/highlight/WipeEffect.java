/*
 * Greys the picture by strength where the current mask frame's brightness is below a moving
 * threshold. As progress runs from 0 to 1 every 2.5 seconds, colour spreads from bright mask areas
 * to dark ones.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "wipe": colour sweeps over a grey picture along the mask images' brightness; strength sets how
 * grey the rest stays.
 */
public final class WipeEffect extends TouchEffect {

    /**
     * Example: at progress 0.3, pixels with mask brightness below about 0.65 are fully greyed,
     * those above about 0.75 keep their colour, and a soft edge lies between.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float grey = dot(color.rgb, vec3(0.299, 0.587, 0.114));\n"
            + "  float gate = dot(texture2D(maskTexture, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).rgb, vec3(0.333));\n"
            + "  float progress = fract(time / 2.5);\n"
            + "  float reveal = smoothstep(progress - 0.05, progress + 0.05, 1.0 - gate);\n"
            + "  gl_FragColor = vec4(mix(color.rgb, mix(color.rgb, vec3(grey), strength), reveal), color.a);\n"
            + "}\n";

    public WipeEffect(Effect effect, String resDir) {
        super(effect, resDir);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 2500;
    }
}
