/*
 * Tests whether segment p1–p2 crosses segment p3–p4.
 */
package com.leo.post.util;

import android.graphics.PointF;

public final class LineUtil {
    /**
     * Solves p1 + t(p2 − p1) = p3 + s(p4 − p3) with Cramer's rule and returns true when t and s
     * both lie in [0, 1]. Pairs with |denom| ≤ 1e-6 (parallel or collinear) return false. Example:
     * (0,0)-(2,2) against (0,2)-(2,0) gives denom 8, t = 0.5 and s = 0.5, so the result is true.
     */
    public static boolean segmentsIntersect(PointF p1, PointF p2, PointF p3, PointF p4) {
        boolean isIntersect = false;
        double denom = crossDeterminant(p2.x - p1.x, p3.x - p4.x, p2.y - p1.y, p3.y - p4.y);
        if (!(denom <= 1e-6 && denom >= -1e-6)) {
            double num1 = crossDeterminant(p3.x - p1.x, p3.x - p4.x, p3.y - p1.y, p3.y - p4.y);
            num1 /= denom;
            if (!(num1 > 1.0) && !(num1 < 0.0)) {
                double num2 = crossDeterminant(p2.x - p1.x, p3.x - p1.x, p2.y - p1.y, p3.y - p1.y);
                num2 /= denom;
                if (!(num2 > 1.0) && !(num2 < 0.0)) {
                    isIntersect = true;
                    AppLogger.debug("LineUtil", "true++++++++++++++");
                }
            }
        }
        return isIntersect;
    }

    /**
     * Returns the determinant of the 2×2 matrix with columns (v1, v3) and (v2, v4).
     */
    private static double crossDeterminant(double v1, double v2, double v3, double v4) {
        return v1 * v4 - v2 * v3;
    }
}
