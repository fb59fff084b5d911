/*
 * Rotates coordinates about the centre by an angle growing with time and strength, then scales
 * them by 1 + strength. Fract and abs fold them into a mirrored tiling. The plain picture is then
 * blended back in where the current mask frame's alpha is high.
 */
package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "incption": the picture folds into mirrored copies that slowly turn; the mask images fade the
 * seams; strength sets how far it folds.
 */
public final class InceptionEffect extends TouchEffect {

    /**
     * The blend weight is seam * (1 - strength), so at strength 1 only the folded picture shows.
     * With no mask images the maskTexture sampler stays unbound.
     */
    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform sampler2D maskTexture;\n"
            + "void main() {\n"
            + "  vec2 uv = textureCoordinate - 0.5;\n"
            + "  float a = time * 1.5707963 * strength;\n"
            + "  uv = mat2(cos(a), -sin(a), sin(a), cos(a)) * uv;\n"
            + "  uv = abs(fract(uv * (1.0 + strength) + 0.5) * 2.0 - 1.0);\n"
            + "  vec4 folded = texture2D(inputImageTexture, uv);\n"
            + "  vec4 color = texture2D(inputImageTexture, textureCoordinate);\n"
            + "  float seam = texture2D(maskTexture, vec2(textureCoordinate.x, 1.0 - textureCoordinate.y)).a;\n"
            + "  gl_FragColor = mix(folded, color, seam * (1.0 - strength));\n"
            + "}\n";

    public InceptionEffect(Effect effect, String resDir) {
        super(effect, resDir);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 4000;
    }
}
