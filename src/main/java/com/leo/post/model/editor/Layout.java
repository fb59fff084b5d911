/*
 * Holds a video alignment code, a paragraph placement code and a video padding that starts at 0,
 * each read and written through plain accessors.
 */
package com.leo.post.model.editor;

public class Layout {

    /**
     * Nine compass placements in the range 0x1101 to 0x1109. The paragraph placement field's
     * default, CENTER, comes from this group.
     */
    public static final int NORTH = 0x1104;
    public static final int SOUTH = 0x1102;
    public static final int WEST = 0x1103;
    public static final int EAST = 0x1101;
    public static final int NORTH_WEST = 0x1107;
    public static final int NORTH_EAST = 0x1108;
    public static final int SOUTH_WEST = 0x1106;
    public static final int SOUTH_EAST = 0x1105;
    public static final int CENTER = 0x1109;

    /**
     * Five video alignment codes in the range 0x1001 to 0x1005. This range does not overlap the
     * compass group, so a code shows which group it belongs to.
     */
    public static final int TOP = 0x1003;
    public static final int LEFT = 0x1002;
    public static final int FULL = 0x1001;
    public static final int RIGHT = 0x1004;
    public static final int BOTTOM = 0x1005;


    private int mVideoAlign = FULL;
    private float mPadding = 0.0f;
    private int mParagraphLayout = CENTER;

    public Layout(int videoAlign, int paragraphLayout) {
        mVideoAlign = videoAlign;
        mParagraphLayout = paragraphLayout;
    }

    public void setVideoAlign(int videoAlign) {
        mVideoAlign = videoAlign;
    }

    public int getVideoAlign() {
        return mVideoAlign;
    }

    public void setVideoPadding(float padding) {
        mPadding = padding;
    }

    public float getVideoPadding() {
        return mPadding;
    }

    public void setParagraphLayout(int paragraphLayout) {
        mParagraphLayout = paragraphLayout;
    }

    public int getParagraphLayout() {
        return mParagraphLayout;
    }
}
