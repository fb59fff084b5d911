/*
 * Pairs a matt id with its NetMattModel, the two values MattModelDao stores, and manages the
 * downloaded files for it. initMatt configures the DownloadTask with directory, hash and URL.
 * startDown begins the download and forwards progress tagged with this matt's id. getPath finds a
 * usable local folder, unzipping the downloaded archive when no extracted folder exists yet. The
 * transient fields hold runtime download state that is not written to the table.
 */
package com.leo.post.model;

import android.text.TextUtils;

import com.leo.network.model.NetMattModel;
import com.leo.post.app.AppDirs;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ZipUtils;

import java.io.File;
import java.io.IOException;

public class MattModel {
    String id;
    private NetMattModel mattModel;

    private transient DownloadTask loadUitl = new DownloadTask();

    public interface MattDownListener {
        void onDownload(int progress, int maxProgress, String mattId);
    }

    transient MattDownListener mattDownListener;

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public NetMattModel getMattModel() {
        return this.mattModel;
    }

    public void setMattModel(NetMattModel mattModel) {
        this.mattModel = mattModel;
    }

    public MattModel() {
    }

    public MattModel(String id, NetMattModel mattModel) {
        this.id = id;
        this.mattModel = mattModel;
    }

    public DownloadTask getDownUitl() {
        return loadUitl;
    }

    /**
     * Bridges DownloadTask progress to MattDownListener, adding this matt's id, and does nothing
     * while no listener is set.
     */
    private transient DownloadTask.DownloadListener mDownLoadListener = new DownloadTask.DownloadListener() {

        @Override
        public void onDownload(int current, int count) {
            if (null != mattDownListener) {
                mattDownListener.onDownload(current, count, id);
            }

        }
    };

    /**
     * Stores the listener before starting, because the bridge above reads mattDownListener on each
     * progress event.
     */
    public void startDown(MattDownListener downListener) {
        this.mattDownListener = downListener;
        loadUitl.setFinalDir(AppDirs.mattDir);
        loadUitl.attachListenerAndStart(mDownLoadListener);
    }

    public void unsubscribe() {
        loadUitl.cancel();
    }

    public String getPath() {
        String ret = "";
        // The id "ocean" is served from the app assets and never touches the download directory.
        if (id.equals("ocean")) {
            ret = "assets:mashup/ocean";
        } else {
            // An extracted folder named by the hash plus TEMP_FOLDER_SUFFIX is used as it is, but
            // only when it exists, is a directory and is not empty.
            File file = new File(AppDirs.mattDir, mattModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX);
            if(file.exists()&&file.isDirectory()&&file.list().length>0){
                ret=file.getAbsolutePath();
            }else{
                String url = mattModel.mUrl;
                String saveFileName = "";
                try {
                    // The archive file is named by the MD5 digest of the download URL; if hashing
                    // throws, the name stays empty and the method returns "".
                    saveFileName = DigestUtil.hashString(url, "MD5");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (TextUtils.isEmpty(saveFileName)) {
                    return ret;
                }
                File archiveFile = new File(AppDirs.mattDir, saveFileName);
                if (archiveFile.isFile() && archiveFile.exists()) {
                    try {
                       // An unzip result of -1 gives ""; any other result gives the extracted
                       // folder path with a trailing separator. An IOException, or a missing
                       // archive, also leaves "".
                       int unzipret= ZipUtils.unzip(archiveFile, AppDirs.mattDir + mattModel.mHash + File.separator);
                       if(unzipret==-1){
                           ret="";
                       }else{
                           ret=AppDirs.mattDir + mattModel.mHash + ZipUtils.TEMP_FOLDER_SUFFIX+ File.separator;
                       }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
        return ret;
    }

    public boolean isFileExists() {
      // The download state comes only from the DownloadTask, so it depends on what initMatt
      // configured.
      return   loadUitl.isDownloaded();
    }
    /**
     * Must run before isFileExists or a download, so that the task has the URL, the expected hash
     * and the file name it derives from them.
     */
    public void initMatt(){
        loadUitl.setFinalDir(AppDirs.mattDir);
        loadUitl.setMd5(mattModel.mHash);
        loadUitl.setUrl(mattModel.mUrl);
        loadUitl.generateFileName();
    }
}
