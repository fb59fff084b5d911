/*
 * Plain data holder for one FILTTER_MODEL row: seven string fields with paired getters and setters
 * and no other logic.
 */
package com.leo.post.model;

public class FiltterModel {
    private String mId;
    private String mHash;
    private String mName;
    private String mVersion;
    private String mUrl;
    private String mIcon;
    private String mPrice;

    /**
     * Parameter order matches the table's column order, which FiltterModelDao.readEntity relies on
     * when it passes cursor values by position.
     */
    public FiltterModel(String mId, String mHash, String mName, String mVersion, String mUrl, String mIcon, String mPrice) {
        this.mId = mId;
        this.mHash = mHash;
        this.mName = mName;
        this.mVersion = mVersion;
        this.mUrl = mUrl;
        this.mIcon = mIcon;
        this.mPrice = mPrice;
    }

    /**
     * Lets an object be made with no values and filled afterwards through the setters.
     */
    public FiltterModel() {
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getMHash() {
        return mHash;
    }

    public void setMHash(String mHash) {
        this.mHash = mHash;
    }

    public String getMName() {
        return mName;
    }

    public void setMName(String mName) {
        this.mName = mName;
    }

    public String getMVersion() {
        return mVersion;
    }

    public void setMVersion(String mVersion) {
        this.mVersion = mVersion;
    }

    public String getMUrl() {
        return mUrl;
    }

    public void setMUrl(String mUrl) {
        this.mUrl = mUrl;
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
