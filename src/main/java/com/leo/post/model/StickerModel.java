/*
 * Wraps one network sticker under an id and manages its download and its unpacked folder.
 * initDownUtil points the DownloadTask at the sticker url, the sticker directory, the hash and a
 * file named by id. isFileExists then asks the task whether that file is downloaded, and startDown
 * starts it, forwarding progress tagged with the id. getPath finds or creates the unzipped folder
 * named from the hash and caches its path.
 */
package com.leo.post.model;

import android.text.TextUtils;

import com.leo.network.model.NetStickerModel;
import com.leo.post.app.AppDirs;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class StickerModel {


    String id;

    private NetStickerModel stickerModel;

    private transient DownloadTask mDownUitl = new DownloadTask();

    private String mStickerPath;  // 设置了path 表示文件已经解压，直接可以使用，否则从 AppDirs.stickerDir 下按 stickerModel.mHash 查找


    transient StickerDownListener mListener;

    /**
     * Forwards callbacks only while a listener is set; reports arriving without one are dropped.
     */
    private transient DownloadTask.DownloadListener mDownLoadListener = new DownloadTask.DownloadListener() {
        @Override
        public void onDownload(int progress, int status) {
            if (mListener != null) {
                mListener.onDownload(progress, status, id);
            }
        }
    };

    public StickerModel() {

    }

    public StickerModel(String id, NetStickerModel stickerModel) {

        this.id = id;
        this.stickerModel = stickerModel;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NetStickerModel getStickerModel() {
        return this.stickerModel;
    }

    public void setStickerModel(NetStickerModel stickerModel) {
        this.stickerModel = stickerModel;
    }

    public DownloadTask getDownUitl() {
        return mDownUitl;
    }

    public void startDown(StickerDownListener listener) {
        this.mListener = listener;
        // Sets the target directory again, but url, hash and file name still come only from
        // initDownUtil, which must run first.
        mDownUitl.setFinalDir(AppDirs.stickerDir);
        mDownUitl.attachListenerAndStart(mDownLoadListener);
    }


    public interface StickerDownListener {
        void onDownload(int progress, int status, String id);
    }

    public void unsubscribe() {
        mDownUitl.cancel();
    }


    /**
     * Tries three sources in order: the cached path, then a non-empty extracted folder named from
     * mHash under the sticker directory, then unzipping the raw file named by mId. Returns an
     * empty string when the raw file is missing, unzip returns -1, or an IOException is thrown.
     */
    public String getPath() {
        if (!TextUtils.isEmpty(mStickerPath)) {
            return mStickerPath;
        } else {
            File file = new File(AppDirs.stickerDir, stickerModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX);
            if (file.exists() && file.isDirectory() && file.list().length > 0) {
                // This cached path comes from getAbsolutePath and has no trailing separator,
                // unlike the one built after unzipping.
                mStickerPath = file.getAbsolutePath();
                return mStickerPath;
            } else {
                // Looks up the raw file by mId, while initDownUtil names the download by id. The
                // two match when the model is built with the network sticker's own id, as
                // RemixModel does.
                File fileT = new File(AppDirs.stickerDir, stickerModel.mId);
                if (fileT.isFile() && fileT.exists()) {
                    try {
                        // Any unzip result other than -1 counts as success.
                        boolean isZip = ZipUtils.unzip(fileT, AppDirs.stickerDir + stickerModel.mHash + File.separator) != -1;
                        if (isZip) {
                            mStickerPath = AppDirs.stickerDir + stickerModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX + File.separator;
                        } else {
                            return "";
                        }
                        return mStickerPath;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return "";
                }
                return "";
            }
        }
    }

    public void setPath(String path) {
        mStickerPath = path;
    }

    public boolean isFileExists() {
            // Meaningful only after initDownUtil has set url, directory and file name.
            return mDownUitl.isDownloaded();
    }

    public void initDownUtil(){
        mDownUitl.setUrl(stickerModel.mUrl);
        mDownUitl.setFinalDir(AppDirs.stickerDir);
        mDownUitl.setMd5(stickerModel.mHash);
        mDownUitl.setFileName(id);
    }

}
