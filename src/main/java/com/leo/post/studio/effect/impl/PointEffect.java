package com.leo.post.studio.effect.impl;

import android.graphics.PointF;

/**
 * An effect centred on one point the user picked, in picture fractions (0..1 from the top left).
 */
public interface PointEffect {

    void setPoint(PointF point);

    PointF getPoint();
}
