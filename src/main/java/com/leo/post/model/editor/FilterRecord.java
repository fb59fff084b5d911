/*
 * Remembers a chosen filter: whether it is the normal one, whether it came from assets, its path,
 * and its strength, which defaults to 1.0.
 */
package com.leo.post.model.editor;

public class FilterRecord {

    private boolean mIsNomarl;
    private boolean mIsFromAssets;
    private String mPath;
    private float mPrecent = 1.0F;

    /**
     * Copies all four fields, so later setter calls on either record leave the other unchanged.
     */
    public FilterRecord(FilterRecord record) {
        mIsNomarl = record.isNormal();
        mIsFromAssets = record.isFromAssets();
        mPath = record.getPath();
        mPrecent = record.getPrecent();
    }

    public FilterRecord(boolean isNormal, boolean isFromAsset, String path) {
        mIsNomarl = isNormal;
        mIsFromAssets = isFromAsset;
        mPath = path;
    }

    public void setNormal(boolean isNormal) {
        mIsNomarl = isNormal;
    }

    public boolean isNormal() {
        return mIsNomarl;
    }

    public void setFromAssets(boolean fromAssets) {
        mIsFromAssets = fromAssets;
    }

    public boolean isFromAssets() {
        return mIsFromAssets;
    }

    public void setPath(String path) {
        mPath = path;
    }

    public String getPath() {
        return mPath;
    }

    public void setPrecent(float precent) {
        mPrecent = precent;
    }

    public float getPrecent() {
        return mPrecent;
    }
}
