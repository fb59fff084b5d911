/*
 * Describes one motion effect by id, type and network record, and drives its download through a
 * DownloadTask. Callers run initDownUtil first, which gives the task the effect directory, the
 * record's url and hash, and the file name id.zip. Then startDown starts the task and forwards its
 * progress callbacks, tagged with this effect's id, to the caller's listener. unsubscribe cancels
 * the task, and isFileExists looks for the unpacked folder rather than the zip.
 */
package com.leo.post.model;

import com.leo.network.model.NetEffectModel;
import com.leo.post.app.AppDirs;
import com.leo.post.util.DownloadTask;
import com.leo.post.util.ZipUtils;

import java.io.File;

public class MotionEffectModel {
    String id;
    private int type;
    private NetEffectModel effectModel;
    private String path;

    /**
     * Transient, like both listeners, so the task and callbacks stay out of serialized state.
     */
    private transient DownloadTask loadUitl = new DownloadTask();

    transient EffectDownloadListener mDownloadListener;

    /**
     * Turns the task's two-argument callback into EffectDownloadListener's three. It reads
     * mDownloadListener without a null check, so startDown must have set it before the task
     * reports.
     */
    private transient DownloadTask.DownloadListener mListener = new DownloadTask.DownloadListener() {
        @Override
        public void onDownload(int progress, int status) {
            mDownloadListener.onDownload(progress, status,id);
        }
    };

    public MotionEffectModel() {
    }

    public MotionEffectModel(String id, int type, NetEffectModel effectModel) {
        this.id = id;
        this.type = type;
        this.effectModel = effectModel;
    }

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NetEffectModel getEffectModel() {
        return this.effectModel;
    }

    public void setEffectModel(NetEffectModel effectModel) {
        this.effectModel = effectModel;
    }


    public void startDown(EffectDownloadListener listener) {
        this.mDownloadListener = listener;
        loadUitl.attachListenerAndStart(mListener);
    }

    public interface EffectDownloadListener {
        void onDownload(int progress, int status ,String id);
    }


    public void unsubscribe() {
        if (loadUitl != null) {
            loadUitl.cancel();
        }
    }


    public boolean isFileExists() {
        // Builds the unpacked folder name from id plus the zip helper's folder suffix under the
        // effect directory. An existing but empty folder counts as absent.
        File file = new File(AppDirs.effectDir + id + ZipUtils.TEMP_FOLDER_SUFFIX);
        if (file.exists() && file.isDirectory() && file.list().length > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Must run before startDown. It reads effectModel.url and effectModel.hash, so effectModel
     * must be non-null here.
     */
    public void initDownUtil(){
        loadUitl.setFinalDir(AppDirs.effectDir);
        loadUitl.setUrl(effectModel.url);
        loadUitl.setMd5(effectModel.hash);
        loadUitl.setFileName(id+".zip");
    }

    public DownloadTask getLoadUitl() {
        return loadUitl;
    }
}
