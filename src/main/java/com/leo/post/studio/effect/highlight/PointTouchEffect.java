package com.leo.post.studio.effect.highlight;

import android.graphics.PointF;
import android.opengl.GLES20;

import com.leo.post.studio.effect.Effect;
import com.leo.post.studio.effect.impl.PointEffect;

/**
 * A motion effect centred on one picked point ("heartbeat", "reverse"). The point is in fractions
 * of the picture (0..1, from the top left) and reaches the shader as the uniform center, in
 * texture coordinates; until one is set the centre of the picture is used.
 */
public abstract class PointTouchEffect extends TouchEffect implements PointEffect {

    private final PointF point = new PointF(0.5f, 0.5f);

    public PointTouchEffect(Effect effect) {
        super(effect);
    }

    @Override
    public void setPoint(PointF point) {
        if (point != null) {
            synchronized (this.point) {
                this.point.set(point);
            }
        }
    }

    @Override
    public PointF getPoint() {
        synchronized (point) {
            return new PointF(point.x, point.y);
        }
    }

    @Override
    protected void onDrawUniforms(int program, float time) {
        PointF p = getPoint();
        // Texture v runs upward, so the point's y is flipped.
        GLES20.glUniform2f(GLES20.glGetUniformLocation(program, "center"), p.x, 1f - p.y);
    }
}
