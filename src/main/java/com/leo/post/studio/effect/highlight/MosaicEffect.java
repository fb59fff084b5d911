package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "mosaic": pixelates along the drawn tracks (or painted region); strength sets the tile size (up
 * to 1/20 of the picture). Mask images, when present, give the tile shape.
 */
public final class MosaicEffect extends PointPathEffect {

    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform sampler2D maskTexture;\n"
            + TRACK_WEIGHT
            + "void main() {\n"
            + "  float tiles = mix(120.0, 20.0, strength);\n"
            + "  vec2 cell = floor(textureCoordinate * tiles) / tiles + 0.5 / tiles;\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  vec4 mosaic = texture2D(inputImageTexture, cell);\n"
            + "  vec2 local = fract(textureCoordinate * tiles);\n"
            + "  vec4 shape = texture2D(maskTexture, vec2(local.x, 1.0 - local.y));\n"
            + "  mosaic.rgb *= mix(1.0, 0.8 + 0.2 * shape.a, step(0.01, shape.a));\n"
            + "  gl_FragColor = mix(color, mosaic, trackWeight(textureCoordinate, 0.1));\n"
            + "}\n";

    public MosaicEffect(Effect effect, String resDir) {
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
