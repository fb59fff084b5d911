package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "riffle": water ripples spread from the drawn tracks (or painted region); strength sets their
 * height.
 */
public final class RiffleEffect extends PointPathEffect {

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
