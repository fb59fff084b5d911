/*
 * Wraps one downloadable frame: its network description, its id, a DownloadTask that fetches the
 * archive into AppDirs.frameDir, and the path of the unpacked contents. The expected order is
 * initDownUtil, which configures the task from the network model, then startDown, whose progress
 * is forwarded to the caller's listener with the frame id added. getPath later turns the
 * downloaded archive into a folder path and caches it in mFramePath.
 */
package com.leo.post.model;

import android.text.TextUtils;

import com.leo.network.model.NetFrameModel;
import com.leo.post.app.AppDirs;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class FrameModel {
    /**
     * 网络模型的信息
     */
    private NetFrameModel frameModel;
    /**
     * 框架的id
     */
    String id;
    /**
     * 下载器
     */
    private transient DownloadTask loadUitl = new DownloadTask();
    /**
     * 下载监听的实例对象
     */
    private transient DownloadTask.DownloadListener mListener = new DownloadTask.DownloadListener() {
        // Relies on startDown having set mDownloadListener before the task starts.
        @Override
        public void onDownload(int progress, int max) {
            mDownloadListener.onDownload(progress, max, id);
        }
    };
    /**
     * 信息解压后的存放路径
     */
    private String mFramePath;

    /**
     * 下载接口
     */
    transient FrameDownloadListener mDownloadListener;


    public FrameModel() {

    }

    public FrameModel(String id, NetFrameModel frameModel) {
        this.id = id;
        this.frameModel = frameModel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NetFrameModel getFrameModel() {
        return frameModel;
    }

    public void setFrameModel(NetFrameModel frameModel) {
        this.frameModel = frameModel;
    }

    public DownloadTask getLoadUitl() {
        return loadUitl;
    }

    /**
     * 开始下载
     */
    public void startDown(FrameDownloadListener listener) {
        mDownloadListener = listener;
        loadUitl.attachListenerAndStart(mListener);
    }

    /**
     * 如果框架已经解压{完整解压}
     * 直接返回路径
     * <p>
     * 否则如果框架已经下载{完整下载}
     * 则解压文件
     * <p>
     * 解压完成将解压完成的路径返回，
     * 失败则返回空字符串
     */
    public String getPath() {
        // A path set earlier, by setPath or by a previous successful call, is returned without
        // touching the disk.
        if (!TextUtils.isEmpty(mFramePath)) {
            return mFramePath;
        }
        /**
         * 检查是否有完整的解压文件路径
         * 如果有，则返回
         */
        File touchFile = new File(AppDirs.frameDir, frameModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX);
        // The folder counts as complete only if it exists, is a directory and holds at least one
        // entry; an empty folder falls through to unzipping.
        if (touchFile.exists() && touchFile.isDirectory() && touchFile.list().length > 0) {
            mFramePath = touchFile.getAbsolutePath();
            return mFramePath;
        }
        /**
         * 如果不存在完整的解压文件路径，
         * 则解压已下载的文件
         */
        File configFile = new File(AppDirs.frameDir, id);
        if (configFile.isFile() && configFile.exists()) {
            try {
                // Example: with id f1 and hash abc, the archive frameDir/f1 is unpacked toward
                // frameDir plus abc and a separator, while the cached path is frameDir plus abc,
                // TEMP_FOLDER_SUFFIX and a separator; a code of -1 returns an empty string and
                // caches nothing.
                int code = ZipUtils.unzip(configFile, AppDirs.frameDir + frameModel.mHash + File.separator);
                if (code == -1) {
                    return "";
                }
                mFramePath = AppDirs.frameDir + frameModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX + File.separator;
                return mFramePath;
            } catch (IOException e) {
                // The IOException is only printed, and control reaches the final empty-string
                // return.
                e.printStackTrace();
            }
        }
        return "";
    }

    public void setPath(String path) {
        mFramePath = path;
    }

    /**
     * 判断文件是否存在，
     * 框架下载完整则返回True
     * 否则返回False
     */
    public boolean isFileExists() {
        return loadUitl.isDownloaded();
    }


    /**
     * 取消下载操作
     */
    public void unsubscribe() {
        if (loadUitl != null) {
            loadUitl.cancel();
        }
    }

    /**
     * 初始化下载器之后才
     * 允许进行下载操作
     */
    public void initDownUtil() {
        // frameModel must be non-null here; the file name is set to id, which is the name getPath
        // looks for in frameDir.
        loadUitl.setFinalDir(AppDirs.frameDir);
        loadUitl.setUrl(frameModel.mUrl);
        loadUitl.setMd5(frameModel.mHash);
        loadUitl.setFileName(id);
    }

    public interface FrameDownloadListener {

        void onDownload(int progress, int maxProgress, String id);
    }
}
