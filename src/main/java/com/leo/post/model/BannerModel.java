/*
 * Holds one banner entry (id, type, repeat count, duration and source), built either from a
 * NetBannerModel or from database columns. It is stored through BannerModelDao, which reads and
 * writes only those five fields. Each instance also carries its own DownloadTask: startDown starts
 * it, with or without a listener, and getDownStatus exposes it.
 */
package com.leo.post.model;

import com.leo.network.model.NetBannerModel;
import com.leo.post.util.DownloadTask;

public class BannerModel {
    private String mId;
    private String mType;

    private int mRepeat;

    private int mDuration;

    private String mSrc;

    /**
     * This task is not one of the persisted columns, so an entity loaded from the database gets a
     * fresh one.
     */
    private DownloadTask mDownUitl = new DownloadTask();

    private String mVideo = "video";
    public BannerModel(){

    }

    /**
     * Copies the five fields from the network model; no DownloadTask is taken from it.
     */
    public BannerModel(NetBannerModel obj){
        this.mId = obj.mId;
        this.mType = obj.mType;
        this.mRepeat = obj.mRepeat;
        this.mDuration = obj.mDuration;
        this.mSrc = obj.mSrc;
    }

    /**
     * BannerModelDao.readEntity uses this constructor to build an entity from a cursor row.
     */
    public BannerModel(String mId, String mType, int mRepeat, int mDuration, String mSrc) {
        this.mId = mId;
        this.mType = mType;
        this.mRepeat = mRepeat;
        this.mDuration = mDuration;
        this.mSrc = mSrc;
    }

    public String getMId() {
        return this.mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getMType() {
        return this.mType;
    }

    public void setMType(String mType) {
        this.mType = mType;
    }

    public int getMRepeat() {
        return this.mRepeat;
    }

    public void setMRepeat(int mRepeat) {
        this.mRepeat = mRepeat;
    }

    public int getMDuration() {
        return this.mDuration;
    }

    public void setMDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public String getMSrc() {
        return this.mSrc;
    }

    public void setMSrc(String mSrc) {
        this.mSrc = mSrc;
    }

    public DownloadTask getDownStatus(){
        return mDownUitl;
    }

    /**
     * True only when the type equals "video" exactly, case included; mType must be non-null,
     * because equals is called on it.
     */
    public boolean isVideo(){
        return this.getMType().equals(mVideo);
    }

    /**
     * 开始下载
     */
    public void startDown(){
        mDownUitl.startDownload();
    }

    /**
     * 开始下载
     * @param listener 监听对象
     */
    public void startDown(DownloadTask.DownloadListener listener){
        mDownUitl.attachListenerAndStart(listener);
    }
}
