package com.leo.post.model;

/**
 * Written for this project (the class was missing): one picture of the phone's gallery, as read
 * by PhotoLoader from the media store: its file path and the media store id of its thumbnail.
 */
public class PhotoModel {
    private String path;
    private long mThumbnailId;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getmThumbnailId() {
        return mThumbnailId;
    }

    public void setmThumbnailId(long mThumbnailId) {
        this.mThumbnailId = mThumbnailId;
    }
}
