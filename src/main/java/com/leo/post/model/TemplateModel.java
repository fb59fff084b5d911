package com.leo.post.model;

import com.leo.network.model.NetStickerModel;
import com.leo.network.model.NetTemplateModel;
import com.leo.post.util.DownloadTask;

import java.util.ArrayList;
import java.util.List;

/**
 * Written for this project (the class was missing): entity of table TEMPLATE_MODEL (see
 * TemplateModelDao), one camera template from the server. Besides the stored id and model it
 * holds the template's frame and stickers as material models (built by initData) and downloads
 * them one after another, frame first, reporting one combined progress.
 */
public class TemplateModel {

    private String mId;
    private NetTemplateModel mModel;

    private transient FrameModel mFrameModel;
    private transient List<StickerModel> mStickerModels;
    private transient TemplateDownListener mListener;
    private transient List<Object> mPending;
    private transient int mPieceCount;
    private transient int mDoneCount;
    private transient int mProgress;
    private transient boolean mDownloading;

    public interface TemplateDownListener {
        /**
         * @param progress combined progress 0..100
         * @param state a DownloadTask.Status: DOWNLOADING, then SUCCESS or FAILED
         */
        void download(int progress, int state);
    }

    public TemplateModel() {
    }

    public TemplateModel(String mId, NetTemplateModel mModel) {
        this.mId = mId;
        this.mModel = mModel;
    }

    public String getMId() {
        return this.mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public NetTemplateModel getMModel() {
        return this.mModel;
    }

    public void setMModel(NetTemplateModel mModel) {
        this.mModel = mModel;
    }

    /**
     * Builds the frame and sticker models with their downloaders. Runs again on demand for
     * models read from the database.
     */
    public void initData() {
        mFrameModel = null;
        mStickerModels = new ArrayList<>();
        if (mModel == null) {
            return;
        }
        if (mModel.mFrame != null) {
            mFrameModel = new FrameModel(mModel.mFrame.mId, mModel.mFrame);
            mFrameModel.initDownUtil();
        }
        if (mModel.mStickers != null) {
            for (NetStickerModel sticker : mModel.mStickers) {
                StickerModel stickerModel = new StickerModel(sticker.mId, sticker);
                stickerModel.initDownUtil();
                mStickerModels.add(stickerModel);
            }
        }
    }

    private void ensureData() {
        if (mStickerModels == null) {
            initData();
        }
    }

    /**
     * True when the frame and every sticker are on disk; a template without them is loaded.
     */
    public boolean isLoaded() {
        ensureData();
        if (mFrameModel != null && !mFrameModel.isFileExists()) {
            return false;
        }
        for (StickerModel sticker : mStickerModels) {
            if (!sticker.isFileExists()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Last combined progress, 0 while nothing is downloading.
     */
    public int getProgress() {
        return mProgress;
    }

    /**
     * Downloads what is missing. A second call while running only replaces the listener.
     */
    public void startDown(TemplateDownListener listener) {
        mListener = listener;
        if (mDownloading) {
            return;
        }
        ensureData();
        mPending = new ArrayList<>();
        if (mFrameModel != null && !mFrameModel.isFileExists()) {
            mPending.add(mFrameModel);
        }
        for (StickerModel sticker : mStickerModels) {
            if (!sticker.isFileExists()) {
                mPending.add(sticker);
            }
        }
        mPieceCount = mPending.size();
        mDoneCount = 0;
        mProgress = 0;
        mDownloading = true;
        downloadNext();
    }

    private void downloadNext() {
        if (mDoneCount >= mPieceCount) {
            mDownloading = false;
            mProgress = 100;
            if (mListener != null) {
                mListener.download(100, DownloadTask.Status.SUCCESS);
            }
            return;
        }
        Object piece = mPending.get(mDoneCount);
        if (piece instanceof FrameModel) {
            ((FrameModel) piece).startDown(new FrameModel.FrameDownloadListener() {
                @Override
                public void onDownload(int progress, int status, String id) {
                    onPieceUpdate(progress, status);
                }
            });
        } else {
            ((StickerModel) piece).startDown(new StickerModel.StickerDownListener() {
                @Override
                public void onDownload(int progress, int status, String id) {
                    onPieceUpdate(progress, status);
                }
            });
        }
    }

    /**
     * Each piece takes an equal share: with 2 pieces, the second at 50% gives 75.
     */
    private void onPieceUpdate(int progress, int status) {
        if (!mDownloading) {
            return;
        }
        if (status == DownloadTask.Status.SUCCESS) {
            mDoneCount++;
            mProgress = mDoneCount * 100 / mPieceCount;
            if (mDoneCount < mPieceCount && mListener != null) {
                mListener.download(mProgress, DownloadTask.Status.DOWNLOADING);
            }
            downloadNext();
        } else if (status == DownloadTask.Status.FAILED) {
            mDownloading = false;
            if (mListener != null) {
                mListener.download(mProgress, DownloadTask.Status.FAILED);
            }
        } else if (status == DownloadTask.Status.DOWNLOADING) {
            mProgress = (mDoneCount * 100 + progress) / mPieceCount;
            if (mListener != null) {
                mListener.download(mProgress, DownloadTask.Status.DOWNLOADING);
            }
        }
    }

    /**
     * Stops a running download and drops the listener.
     */
    public void unsubscribe() {
        mDownloading = false;
        mListener = null;
        if (mFrameModel != null) {
            mFrameModel.unsubscribe();
        }
        if (mStickerModels != null) {
            for (StickerModel sticker : mStickerModels) {
                sticker.unsubscribe();
            }
        }
    }

    /**
     * Folder of the unpacked frame, "" while not downloaded, null without a frame.
     */
    public String getFrameFilePath() {
        ensureData();
        return mFrameModel != null ? mFrameModel.getPath() : null;
    }

    /**
     * Folders of the unpacked stickers, in template order ("" for one not downloaded).
     */
    public List<String> getStickerFilePaths() {
        ensureData();
        List<String> paths = new ArrayList<>();
        for (StickerModel sticker : mStickerModels) {
            paths.add(sticker.getPath());
        }
        return paths;
    }
}
