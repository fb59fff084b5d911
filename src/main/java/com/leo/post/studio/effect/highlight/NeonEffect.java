/*
 * Finds edges from the difference in average brightness between each pixel's left/right and
 * up/down neighbours, one pixel away. It tints them with a hue that cycles over time and height,
 * and adds that light onto the picture scaled by strength. Bright, opaque mask areas glow as well.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "neon": edges glow in shifting colours, shaped by the effect's mask images; strength sets the
 * glow.
 */
public final class NeonEffect extends TouchEffect {

    /**
     * The edge value is multiplied by 4 and clamped, so a total neighbour difference of 0.25
     * already gives full glow. Where mask glow is larger, m uses it instead. The hue's cos(time *
     * π) repeats every 2 seconds, matching the 2000 ms cycle.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "  vec2 px = 1.0 / max(resolution, vec2(1.0));\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float l = dot(texture2D(inputImageTexture, textureCoordinate - vec2(px.x, 0.0)).rgb, vec3(0.333));\n"
            + "  float r = dot(texture2D(inputImageTexture, textureCoordinate + vec2(px.x, 0.0)).rgb, vec3(0.333));\n"
            + "  float u = dot(texture2D(inputImageTexture, textureCoordinate + vec2(0.0, px.y)).rgb, vec3(0.333));\n"
            + "  float d = dot(texture2D(inputImageTexture, textureCoordinate - vec2(0.0, px.y)).rgb, vec3(0.333));\n"
            + "  float edge = clamp((abs(l - r) + abs(u - d)) * 4.0, 0.0, 1.0);\n"
            + "  vec3 hue = 0.5 + 0.5 * cos(time * 3.1415927 + textureCoordinate.y * 6.0 + vec3(0.0, 2.0, 4.0));\n"
            + "  vec4 mask = texture2D(maskTexture, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y));\n"
            + "  float m = max(mask.a * dot(mask.rgb, vec3(0.333)), edge);\n"
            + "  gl_FragColor = vec4(color.rgb + hue * m * strength, color.a);\n"
            + "}\n";

    public NeonEffect(Effect effect, String resDir) {
        super(effect, resDir);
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
