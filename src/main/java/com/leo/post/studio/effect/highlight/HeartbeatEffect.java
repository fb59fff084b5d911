package com.leo.post.studio.effect.highlight;

import com.leo.post.studio.effect.Effect;

/**
 * "heartbeat": the picture swells around the picked point twice a second, like a pulse; strength
 * sets the swell.
 */
public final class HeartbeatEffect extends PointTouchEffect {

    private static final String FRAGMENT_SHADER =
            FRAGMENT_HEADER
            + "uniform vec2 center;\n"
            + "void main() {\n"
            + "  float beat = pow(abs(sin(time * 6.2831853)), 4.0);\n"
            + "  float zoom = 1.0 + 0.12 * strength * beat;\n"
            + "  vec2 uv = center + (textureCoordinate - center) / zoom;\n"
            + "  gl_FragColor = texture2D(inputImageTexture, clamp(uv, 0.0, 1.0));\n"
            + "}\n";

    public HeartbeatEffect(Effect effect) {
        super(effect);
    }

    @Override
    protected String getFragmentShader() {
        return FRAGMENT_SHADER;
    }

    @Override
    protected long getCycle() {
        return 1000;
    }
}
