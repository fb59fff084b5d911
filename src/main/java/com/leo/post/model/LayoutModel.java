/*
 * Holds one layer of a layout: id, alignments, text centre position, image margins, icon and
 * price, with plain getters and setters. It is built either field by field, as LayoutModelDao does
 * when reading a row, or from a NetLayoutModel, where the position array and margin strings become
 * floats.
 */
package com.leo.post.model;

import com.leo.network.model.NetLayoutModel;

//图层model
public class LayoutModel {

    private String mId;    //图层id
    private String mImageAlign;    //图片对齐方式
    private String mTextAlign;    //文字对齐方式
    private float xPrecent;    //文字中心点相对整张照片的 X
    private float yPrecent;    //文字中心点相对整张照片的 Y
    private float mUp;    //图片上边距
    private float mRight;    //图片右边距
    private float mDown;    //图片下边距
    private float mLeft;    //图片左边距
    private String mIcon;    //标签图片地址
    private String mPrice;    //标注价格

    /**
     * The argument order matches the LAYOUT_MODEL column order that LayoutModelDao.readEntity
     * passes in.
     */
    public LayoutModel(String mId, String mImageAlign, String mTextAlign, float xPrecent, float yPrecent,
                       float mUp, float mRight, float mDown, float mLeft, String mIcon, String mPrice) {
        this.mId = mId;
        this.mImageAlign = mImageAlign;
        this.mTextAlign = mTextAlign;
        this.xPrecent = xPrecent;
        this.yPrecent = yPrecent;
        this.mUp = mUp;
        this.mRight = mRight;
        this.mDown = mDown;
        this.mLeft = mLeft;
        this.mIcon = mIcon;
        this.mPrice = mPrice;
    }

    /**
     * This form leaves the strings null and the floats at 0.
     */
    public LayoutModel() {

    }

    /**
     * Reads mTextPosition[0..1] and mImageMargin[0..3] without checks, so both arrays must be
     * present and hold at least 2 and 4 entries, and no margin entry may be null.
     */
    public LayoutModel(NetLayoutModel layoutModel) {
        this.mId = layoutModel.mId;
        this.mImageAlign = layoutModel.mImageAlign;
        this.mTextAlign = layoutModel.mTextAlign;
        this.xPrecent = layoutModel.mTextPosition[0];
        this.yPrecent = layoutModel.mTextPosition[1];
        // Margins are taken in the order up, right, down, left. A margin of "auto" becomes 201;
        // any other value goes through Float.parseFloat, so "12.5" gives 12.5f, and any other
        // non-numeric string throws NumberFormatException.
        this.mUp = layoutModel.mImageMargin[0].equals("auto") ? 201 : Float.parseFloat(layoutModel.mImageMargin[0]);
        this.mRight = layoutModel.mImageMargin[1].equals("auto") ? 201 : Float.parseFloat(layoutModel.mImageMargin[1]);
        this.mDown = layoutModel.mImageMargin[2].equals("auto") ? 201 : Float.parseFloat(layoutModel.mImageMargin[2]);
        this.mLeft = layoutModel.mImageMargin[3].equals("auto") ? 201 : Float.parseFloat(layoutModel.mImageMargin[3]);
        this.mIcon = layoutModel.mIcon;
        // String.valueOf turns the network price into text; for example, a numeric 9.9 becomes
        // "9.9".
        this.mPrice = String.valueOf(layoutModel.mPrice);
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getMImageAlign() {
        return mImageAlign;
    }

    public void setMImageAlign(String mImageAlign) {
        this.mImageAlign = mImageAlign;
    }

    public String getMTextAlign() {
        return mTextAlign;
    }

    public void setMTextAlign(String mTextAlign) {
        this.mTextAlign = mTextAlign;
    }

    public float getXPrecent() {
        return xPrecent;
    }

    public void setXPrecent(float xPrecent) {
        this.xPrecent = xPrecent;
    }

    public float getYPrecent() {
        return yPrecent;
    }

    public void setYPrecent(float yPrecent) {
        this.yPrecent = yPrecent;
    }

    public float getMUp() {
        return mUp;
    }

    public void setMUp(float mUp) {
        this.mUp = mUp;
    }

    public float getMRight() {
        return mRight;
    }

    public void setMRight(float mRight) {
        this.mRight = mRight;
    }

    public float getMDown() {
        return mDown;
    }

    public void setMDown(float mDown) {
        this.mDown = mDown;
    }

    public float getMLeft() {
        return mLeft;
    }

    public void setMLeft(float mLeft) {
        this.mLeft = mLeft;
    }

    public String getMIcon() {
        return mIcon;
    }

    public void setMIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public String getMPrice() {
        return mPrice;
    }

    public void setMPrice(String mPrice) {
        this.mPrice = mPrice;
    }
}
