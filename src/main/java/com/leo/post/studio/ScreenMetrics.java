/*
 * Holds shared static screen and square rectangles plus an orientation flag; updateRects must run
 * before the rectangles hold the display size, and the getters hand out the same mutable
 * instances.
 */
package com.leo.post.studio;

import android.graphics.Rect;

import com.leo.post.util.DisplayUtil;

public final class ScreenMetrics {
    private static Rect screenRect = new Rect();
    private static Rect squareRect = new Rect();
    private static boolean portrait = true;

    public static final void setPortrait(boolean x) {
        portrait = x;
    }

    public static final Rect getScreenRect() {
        return screenRect;
    }
    
    public static final Rect getSquareRect() {
        return squareRect;
    }

    public static final int getOrientedHeight() {
        return portrait ? DisplayUtil.getScreenHeight() : DisplayUtil.getScreenWidth();
    }
    
    public static final Rect getSquareBounds() {
        return squareRect;
    }

    /**
     * squareRect is width by width, e.g. 1080x1920 gives a 1080x1080 square.
     */
    public static void updateRects() {
        int height = DisplayUtil.getScreenHeight();
        int width = DisplayUtil.getScreenWidth();
        screenRect.set(0, 0, width, height);
        width = DisplayUtil.getScreenWidth();
        squareRect.set(0, 0, width, width);
    }
    
    /**
     * Portrait returns {1, height/width}, e.g. {1, 1.777...} for 1080x1920; landscape returns {1,
     * 1}.
     */
    public static float[] getAspectRatio() {
        if (portrait) {
            return new float[] {
                1F,
                1F * DisplayUtil.getScreenHeight() / DisplayUtil.getScreenWidth()
            };
        }
        else
            return new float[] {1, 1};
    }
}
