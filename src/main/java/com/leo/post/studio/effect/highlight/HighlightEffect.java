package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "highlight": keeps colour along the drawn tracks (or painted region) and dims the rest to grey;
 * the lit area breathes slightly. Strength sets how far the rest is dimmed.
 */
public final class HighlightEffect extends PointPathEffect {

    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
            + "varying vec2 textureCoordinate;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float strength;\n"
            + "uniform float time;\n"
            + "uniform vec2 resolution;\n"
            + "uniform vec2 points[32];\n"
            + "uniform int pointCount;\n"
            + "uniform sampler2D regionTexture;\n"
            + "uniform float hasRegion;\n"
            + "float trackWeight(vec2 uv, float radius) {\n"
            + "  float w = 0.0;\n"
            + "  for (int i = 0; i < 32; i++) {\n"
            + "    if (i >= pointCount) break;\n"
            + "    w = max(w, 1.0 - smoothstep(radius * 0.5, radius, distance(uv, points[i])));\n"
            + "  }\n"
            + "  if (hasRegion > 0.5) w = max(w, texture2D(regionTexture, vec2(uv.x, 1.0 - uv.y)).a);\n"
            + "  return w;\n"
            + "}\n"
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
