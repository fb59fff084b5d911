/*
 * Collects the resources one work item needs (a frame, a matt, unique stickers and a motion
 * effect) and downloads them one after another. Progress is reported as a combined percentage to a
 * single RemixDownLoadListener. The constructor counts the resources and splits 100 evenly among
 * them. startDown then chains frame, matt, each sticker in list order, then effect; each step
 * starts the next one from its success callback, or directly when its files are already present.
 * mResourceCount drops as each resource finishes, and reaching zero reports onSuccess. A FAILED
 * status reports onError and starts no further step.
 */
package com.leo.post.model;

import android.text.TextUtils;

import com.leo.network.model.NetEffectModel;
import com.leo.network.model.NetFrameModel;
import com.leo.network.model.NetMattModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.WorkItemBean;
import com.leo.post.app.AppDirs;
import com.leo.post.studio.EffectFactory;
import com.leo.post.util.DownloadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RemixModel  implements Serializable{

    private static final String TAG = RemixModel.class.getSimpleName();
    /**
     * Set to the number of resources in the constructor and decremented as each one is found or
     * downloaded. Zero ends the chain with onSuccess.
     */
    transient int mResourceCount = 0;  //资源数合计

    /**
     * Each resource's share of 100, from integer division. With 3 resources each share is 100 / 3
     * = 33.
     */
    transient int mDivideProgress = 100;  // 单进度

    private MattModel mMatt;
    private FrameModel mModel;

    private String mVideoPath = "";

    private List<StickerModel> mStickers;

    /**
     * Ids already added, so a sticker repeated in the work item is downloaded only once.
     */
    private transient Set<String> mStickerIds = new HashSet<>();

    private MotionEffectModel mEffectModel;
    private boolean hasFrame = false;
    int mStickerIndex = 0;
    /**
     * Sum of the shares of finished resources. mCurrentProgress adds the in-flight resource's
     * partial share on top of this.
     */
    int mProgress = 0;
    int mCurrentProgress = 0;


    private WorkItemBean mItemBean;

    private transient DownloadTask mLoadUitl;

    public RemixModel(WorkItemBean workItemBean) {
        this.mItemBean = workItemBean;
        mStickers = new ArrayList<>();


        if (workItemBean.mStickers != null) {
            for (NetStickerModel netStickerModel : workItemBean.mStickers) {
                if (! mStickerIds.contains(netStickerModel.mId)){
                    mStickerIds.add(netStickerModel.mId);
                    mStickers.add(new StickerModel(netStickerModel.mId,netStickerModel));
                }
            }
        }

        // Each unique sticker counts as one resource. Frame, matt and effect add at most one each,
        // since later steps use only the first entry of each list.
        mResourceCount += mStickers.size();

        if (workItemBean.mFrames != null && !workItemBean.mFrames.isEmpty()) {
            hasFrame = true;
            mResourceCount++;
        }

        if (workItemBean.mMatts != null && !workItemBean.mMatts.isEmpty()) {
            mResourceCount++;
        }

        // When the first effect's id is "normal", no effect model is created and nothing is
        // counted for it.
        if (workItemBean.mEffects != null && !workItemBean.mEffects.isEmpty()
                && !workItemBean.mEffects.get(0).id.equals("normal")) {
            NetEffectModel effectModel = workItemBean.mEffects.get(0);
            mEffectModel = new MotionEffectModel(effectModel.id, effectModel.type, effectModel);
            mResourceCount++;
        }

        // Guards against dividing by zero when nothing needs downloading; mDivideProgress then
        // stays 100.
        if (mResourceCount != 0) {
            mDivideProgress = 100 / mResourceCount;
        }
        mLoadUitl = new DownloadTask();
        mLoadUitl.setFinalDir(AppDirs.materialDir);
        mLoadUitl.setCheckMd5(false);

    }






    public void startDown(RemixDownLoadListener listener) {
        this.mListener = listener;
        // With nothing to fetch, success is reported at once, on the caller's thread.
        if (mResourceCount == 0) {
            onSuccess();
        } else {
            // The frame goes first when present. Otherwise the chain starts at the matt step,
            // which falls through to stickers when there is no matt.
            if (hasFrame) {
                startDownFrame();
            } else {
                startDownMatt();
            }
        }
    }


    private void startDownFrame() {
        NetFrameModel frame = mItemBean.mFrames.get(0);
        mModel = new FrameModel(frame.mId, frame);
        mModel.initDownUtil();
        // A frame already on disk counts as done without a download: the count drops, progress
        // advances one share, and the matt step begins.
        if (!mModel.isFileExists()) {
            mModel.startDown(mFrameListener);
        } else {
            mResourceCount--;
            if (mResourceCount == 0){
                onSuccess();
            }else {
                mProgress += mDivideProgress;
                onProgress(mProgress);
                startDownMatt();
            }

        }
    }

    /**
     * On SUCCESS the frame is finished and the chain moves to the matt. DOWNLOADING maps the 0–100
     * value into the frame's share: with a share of 33, mProgress 0 and progress 50, (int)(33 * 50
     * / 100f) = 16 is reported. FAILED reports the error and ends the chain.
     */
    private transient FrameModel.FrameDownloadListener mFrameListener = new FrameModel.FrameDownloadListener() {
        @Override
        public void onDownload(int progress, int status, String id) {
            if (status == DownloadTask.Status.SUCCESS) {
                mResourceCount--;
                if (mResourceCount == 0) {
                    onSuccess();
                } else {
                    mProgress += mDivideProgress;
                    onProgress(mProgress);
                    startDownMatt();
                }
            } else if(status == DownloadTask.Status.DOWNLOADING){

                int curr = (int) (mDivideProgress * progress / 100f);
                mCurrentProgress = curr + mProgress;
                onProgress(mCurrentProgress);

            }else if(status == DownloadTask.Status.FAILED){
                onError();
            }

        }
    };

    /**
     * Same scheme as the frame listener, except that success moves on to the stickers.
     */
    private transient MattModel.MattDownListener mMattListener = new MattModel.MattDownListener() {
        @Override
        public void onDownload(int progress, int status, String id) {

            if (status == DownloadTask.Status.SUCCESS) {
                mResourceCount--;
                if (mResourceCount == 0) {
                    onSuccess();
                } else {
                    mProgress += mDivideProgress;
                    onProgress(mProgress);
                    startStickers();
                }
            } else if(status == DownloadTask.Status.DOWNLOADING){

                int curr = (int) (mDivideProgress * progress / 100f);
                mCurrentProgress = curr + mProgress;
                onProgress(mCurrentProgress);

            } else if(status == DownloadTask.Status.FAILED){
                onError();
            }
        }
    };


    final void startDownMatt() {
        if (mItemBean.mMatts != null && !mItemBean.mMatts.isEmpty()) {
            // Only the first matt is used, wrapped in a new NetMattModel built from it.
            NetMattModel mattModel = new NetMattModel(mItemBean.mMatts.get(0));
            mMatt = new MattModel(mattModel.mId, mattModel);
            mMatt.initMatt();
            // A matt whose id is "ocean" is never downloaded; it is treated like one already on
            // disk.
            if (!mMatt.isFileExists()  && !mMatt.getId().equals("ocean")) {
                mMatt.startDown(mMattListener);
            } else {
                mResourceCount--;
                if (mResourceCount == 0) {
                    onSuccess();
                } else {
                    mProgress += mDivideProgress;
                    onProgress(mProgress);
                    startStickers();
                }
            }
        } else {
            // No matt was counted in the constructor, so the chain goes straight to stickers
            // without touching the count.
            startStickers();
        }
    }

    final void startStickers() {

        // Past the last sticker, the chain moves on to the effect.
        if (mStickerIndex >= mStickers.size()) {
            startDownEffect();
        } else {
            StickerModel stickerModel = mStickers.get(mStickerIndex);
            stickerModel.initDownUtil();
            // Stickers already present are skipped by recursing with the next index. Each adds one
            // share to mProgress but calls no onProgress until a later step reports.
            if (stickerModel.isFileExists()) {
                mResourceCount--;
                if (mResourceCount == 0) {
                    onSuccess();
                } else {
                    mProgress += mDivideProgress;
                    mStickerIndex++;
                    startStickers();
                }
            } else {
                stickerModel.startDown(new StickerModel.StickerDownListener() {
                    @Override
                    public void onDownload(int progress, int status, String id) {
                        // Divides progress by 100f first. With a share of 25 and progress 40, this
                        // adds 10 to mProgress. Unlike the frame and matt listeners, this reports
                        // progress for every status before checking it.
                        int curr = (int) (mDivideProgress * (progress / 100f));
                        mCurrentProgress = curr + mProgress;
                        onProgress(mCurrentProgress);

                        if (status == DownloadTask.Status.SUCCESS){
                            mResourceCount--;
                            if (mResourceCount == 0) {
                                onSuccess();
                            } else {
                                mProgress += mDivideProgress;
                                mStickerIndex++;
                                startStickers();
                            }
                        }else if(status == DownloadTask.Status.FAILED){
                            onError();
                        }
                    }
                });
            }

        }
    }

    /**
     * Runs last in the chain. With no effect model, the count already reached zero at an earlier
     * step, so nothing more is reported here.
     */
    private void startDownEffect() {
        if (mEffectModel != null){
            mEffectModel.initDownUtil();
            // Downloads only when the unpacked folder is missing and EffectFactory treats the id
            // as a mask effect. In every other case the effect counts as ready and success is
            // reported.
            if (!mEffectModel.isFileExists() && EffectFactory.isMaskEffect(mEffectModel.getId())){
                // A mask effect with an empty url is reported as an error rather than skipped.
                if (!TextUtils.isEmpty(mEffectModel.getLoadUitl().getUrl())){
                    mEffectModel.startDown(new MotionEffectModel.EffectDownloadListener() {
                        @Override
                        public void onDownload(int progress, int status, String id) {
                            // Reports success directly without decrementing mResourceCount,
                            // because the effect is always the final step.
                            if (status == DownloadTask.Status.SUCCESS ){
                                onSuccess();
                            }else if(status == DownloadTask.Status.DOWNLOADING){
                                mCurrentProgress = mProgress + (int) (mDivideProgress * progress / 100f);
                                onProgress(mCurrentProgress);
                            }else if(status == DownloadTask.Status.FAILED){
                                onError();
                            }
                        }
                    });
                }else {
                    onError();
                }

            }else {
                onSuccess();
            }
        }

    }


    public String getVideoPath() {
        return mVideoPath;
    }

    public void setVideoPath(String videoPath) {
        this.mVideoPath = videoPath;
    }

    public List<StickerModel> getStickers(){
        return mStickers;
    }

    public FrameModel getFrame() {
        return mModel;
    }

    public MattModel getMatt() {
        return mMatt;
    }

    public WorkItemBean getWorkItem(){
        return mItemBean;
    }


    /**
     * After removeListener clears this, onProgress, onError and onSuccess drop their events, while
     * downloads already started keep running.
     */
    private transient RemixDownLoadListener mListener;

    public void removeListener() {
        mListener = null;
    }

    final void onProgress(int progress) {
        if (mListener != null) {
            mListener.onProgress(progress);
        }
    }

    final void onError() {
        if (mListener != null) {
            mListener.onError();
        }
    }

    final void onSuccess() {
        if (mListener != null) {
            mListener.onSuccess();
        }
    }


    /**
     * Progress values are the summed shares described above. onError or onSuccess marks the end of
     * the chain.
     */
    public interface RemixDownLoadListener {
        void onProgress(int progress);

        void onError();

        void onSuccess();

    }
}
