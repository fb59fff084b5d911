/*
 * Holds one work item (an id, a category id and a WorkItemBean) and downloads the assets it lists
 * onto disk. isLoaded checks which files are already present and prepares the effect model.
 * startDownLoad counts the pending assets, splits 100 progress points between them and starts a
 * fixed chain: first frame, mask effect, each sticker in turn, then first matt. Each step's
 * completion callback starts the next, so downloads run one after another and all report through
 * the WorkDownListener kept in mListener. The transient fields hold this run's state and are not
 * serialized.
 */
package com.leo.post.model;

import android.text.TextUtils;

import com.leo.network.model.NetEffectModel;
import com.leo.network.model.NetFrameModel;
import com.leo.network.model.NetHomeMattMode;
import com.leo.network.model.NetMattModel;
import com.leo.network.model.NetStickerModel;
import com.leo.network.model.WorkItemBean;
import com.leo.post.app.AppDirs;
import com.leo.post.app.PostApplication;
import com.leo.post.studio.EffectFactory;
import com.leo.post.util.DigestUtil;

import rx.Subscription;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WorkItemModel implements Serializable {


    private String id;
    private String mCategoryId;

    /**
     * Used by WorkItemModelDao.readEntity; categoryId and model are null when their columns are
     * NULL.
     */
    public WorkItemModel(String id, String categoryId ,WorkItemBean model) {
        this.id = id;
        mCategoryId = categoryId;
        this.model = model;
    }

    /**
     * Stored by WorkItemModelDao as a single text column through WorkItemConverter.
     */
    private WorkItemBean model;


    /**
     * Gets the whole item's progress in points out of 100, then error or success once the run
     * ends.
     */
    public interface WorkDownListener {
        void download(int progress);

        void error();

        void success();
    }

    public WorkItemModel(){}

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public WorkItemBean getModel() {
        return this.model;
    }

    public void setModel(WorkItemBean model) {
        this.model = model;
    }

    /**
     * True only when the first frame, every listed sticker, the first matt and a mask effect's file
     * are on disk, as startDownLoad fetches them; absent or empty lists count as loaded. Also builds
     * mEffectModel, which startDownLoad and startEffect reuse.
     */
    public boolean isLoaded() {
        File file;

        List<NetFrameModel> frames = model.mFrames;
        if (frames != null && frames.size() > 0) {
            // subList(0, 1) limits the check to the first frame, the only one startFrame
            // downloads.
            for (NetFrameModel netFrame : frames.subList(0, 1)) {
                file = new File(AppDirs.frameDir + netFrame.mId);
                if (!file.exists()) {
                    return false;
                }
            }
        }

        List<NetStickerModel> stickers = model.mStickers;
        if (stickers != null && stickers.size() > 0) {
            for (NetStickerModel sticker : stickers) {
                file = new File(AppDirs.stickerDir + sticker.mId);
                if (!file.exists()) {
                    return false;
                }
            }
        }
        List<NetHomeMattMode> matts = model.mMatts;
        if (matts != null && matts.size() > 0) {
            for (NetHomeMattMode matt : matts.subList(0, 1)) {
                try {
                    // matt files are stored under the MD5 of their download url
                    String md5 = DigestUtil.hashString(matt.mattingUrl, "MD5");
                    file = new File(AppDirs.mattDir + md5);
                    if (!file.exists())
                        if (!matt.mattingId.equals("ocean")) {
                            return false;
                        }

                } catch (Exception e) {
                    e.printStackTrace();
                    // If hashing fails, the item is reported as loaded and the effect check below
                    // is skipped.
                    return true;
                }
            }
        }
        if (model.mEffects != null && !model.mEffects.isEmpty()) {
            NetEffectModel netEffectModel = model.mEffects.get(0);
            // Rebuilt on every call, replacing any instance built earlier.
            mEffectModel = new MotionEffectModel(netEffectModel.id, netEffectModel.type, netEffectModel);
            mEffectModel.initDownUtil();
            // Non-mask effects need no file here, and startEffect does not download them either.
            if (EffectFactory.isMaskEffect(mEffectModel.getId())) {
                if (!mEffectModel.isFileExists()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Points already credited to finished items; the frame step sets it, later steps add their
     * share.
     */
    transient int mProgress = 0;
    /**
     * Last value sent to mListener.download; returned by getProgress.
     */
    transient int mCurrentProgress = 0;
    // share of the overall progress taken by each downloaded item
    transient int mPieceProgress = 0;
    /**
     * Items still to finish; each success decrements it and success fires when it reaches 0.
     */
    transient int mNeedDownCount = 0;

    transient WorkDownListener mListener;

    public void startDownLoad(WorkItemModel.WorkDownListener listener) {

        // A second call during a run is ignored; isDowning is cleared only when a download fails,
        // so after a successful run later calls also return here.
        if (isDowning) {
            return;
        }
        isDowning = true;
        mListener = listener;
        // Only the first frame and the first matt are fetched, so each counts once.
        mNeedDownCount = 0;
        // Restarts the sticker chain at the first sticker.
        mStickerIndex = 0;
        if (model.mFrames != null && !model.mFrames.isEmpty()) {
            mNeedDownCount = 1;
        }
        if (model.mStickers != null && !model.mStickers.isEmpty()) {
            mNeedDownCount += model.mStickers.size();
        }
        if (model.mMatts != null && !model.mMatts.isEmpty()) {
            mNeedDownCount += 1;
        }
        if (model.mEffects != null && !model.mEffects.isEmpty()) {
            // Only a mask effect is downloaded and counted; mEffectModel is reused if isLoaded
            // already built it.
            if (EffectFactory.isMaskEffect(model.mEffects.get(0).id)) {
                if (mEffectModel == null) {
                    NetEffectModel netEffectModel = model.mEffects.get(0);
                    mEffectModel = new MotionEffectModel(netEffectModel.id, netEffectModel.type, netEffectModel);
                    mEffectModel.initDownUtil();
                }
                mNeedDownCount += 1;
            }
        }
        // Nothing to fetch: report full progress and success at once, with no download started.
        if (mNeedDownCount == 0) {
            mPieceProgress = 100;
            mListener.download(100);
            mListener.success();
            return;
        }
        // Integer division: with 3 items each is worth 33 points, so the last progress report
        // before success is 99 rather than 100.
        mPieceProgress = (100 / mNeedDownCount);
        if (model.mFrames != null && !model.mFrames.isEmpty()) {
            File file = new File(AppDirs.frameDir, model.mFrames.get(0).mId);
            if (!file.exists()) {
                startFrame();
            } else {
                // startFrame also counts a frame already on disk as done before moving on.
                startFrame();
            }
        } else if (model.mEffects != null && !model.mEffects.isEmpty()) {
            // With no frame the chain starts at the effect; startEffect goes on to startStickers
            // when there is no mask effect.
            startEffect();
        } else {
            // startStickers continues with startMatts once the stickers are done.
            startStickers();
        }

    }

    /**
     * Position in model.mStickers of the sticker being fetched.
     */
    transient int mStickerIndex = 0;
    transient boolean isDowning = false;

    /**
     * Fetches the first frame after registering it in the database, so getFrameById and getFrame
     * can find it later; when done it hands off to startEffect, or calls success if the frame was
     * the last counted item.
     */
    private void startFrame() {
        if (model.mFrames != null && !model.mFrames.isEmpty()) {
            NetFrameModel netFrameModel = model.mFrames.get(0);
            mFrameModel = new FrameModel(netFrameModel.mId, netFrameModel);
            FrameModel frameModelById = getFrameById(mFrameModel.getId());
            if (frameModelById == null) {
                PostApplication.getDaoSession().getFrameModelDao().insert(mFrameModel);
            }
            mFrameModel.initDownUtil();
            if (mFrameModel.isFileExists()) {
                // A frame already on disk gets its full share without a download.
                mProgress = mPieceProgress;
                mNeedDownCount--;
                if (mNeedDownCount == 0) {
                    mListener.success();
                } else {
                    startEffect();
                }
            } else {
                mFrameModel.startDown(new FrameModel.FrameDownloadListener() {
                    @Override
                    public void onDownload(int progress, int status, String error) {
                        // progress is this frame's own percentage: at 50 with a 25-point share, p
                        // = 12. The frame is first in the chain, so mProgress is set rather than
                        // added to.
                        int p = (int) (mPieceProgress * (progress / 100.0f));
                        mProgress = p;
                        mCurrentProgress = mProgress;
                        mListener.download(mCurrentProgress);
                        if (status == com.leo.post.util.DownloadTask.Status.SUCCESS) {
                            mNeedDownCount--;
                            if (mNeedDownCount == 0) {
                                mListener.success();
                            } else {
                                startEffect();
                            }
                        } else if (status == com.leo.post.util.DownloadTask.Status.FAILED) {
                            // Clearing isDowning lets a later startDownLoad call retry.
                            isDowning = false;
                            mListener.error();
                        }
                    }
                });
            }

        }
    }

    public FrameModel getFrameById(String id){
        // unique() returns null when no row has this id, which startFrame uses to decide whether
        // to insert.
        return (FrameModel) PostApplication.getDaoSession().getFrameModelDao().queryBuilder().where(FrameModelDao.Properties.Id.eq(id)).unique();
    }

    /**
     * Walks model.mStickers by mStickerIndex, one download at a time, and moves on to startMatts
     * once the index passes the end or there are no stickers. Each sticker it starts is appended
     * to mStickers, which getStickers then returns.
     */
    final void startStickers() {
        if (model.mStickers == null || mStickerIndex >= model.mStickers.size()) {
            startMatts();
        } else {
            StickerModel stickerModel = new StickerModel(model.mStickers.get(mStickerIndex).mId, model.mStickers.get(mStickerIndex));
            stickerModel.initDownUtil();
            if (mStickers == null) {
                mStickers = new ArrayList<>();
            }
            mStickers.add(stickerModel);
            stickerModel.startDown(new StickerModel.StickerDownListener() {
                @Override
                public void onDownload(int progress, int status, String error) {
                    int p = (int) (mPieceProgress * (progress / 100.0f));
                    // Example: 4 items give 25 points each; after the frame mProgress is 25, so a
                    // sticker at 40% reports 25 + 10 = 35.
                    mCurrentProgress = mProgress + p;
                    mListener.download(mCurrentProgress);
                    if (status == com.leo.post.util.DownloadTask.Status.SUCCESS) {
                        mNeedDownCount--;
                        // When the last counted item is a sticker, success fires here and
                        // startMatts is not reached.
                        if (mNeedDownCount == 0) {
                            mListener.success();
                        } else {
                            mProgress += mPieceProgress;
                            mStickerIndex++;
                            startStickers();
                        }
                    } else if (status == com.leo.post.util.DownloadTask.Status.FAILED) {
                        isDowning = false;
                        mListener.error();
                    }
                }
            });
        }


    }

    /**
     * Copies the first matt's fields into a NetMattModel so a MattModel can be built and
     * downloaded. This is the last step of the chain, so it only calls success when the count
     * reaches 0 and starts nothing after it.
     */
    private void startMatts() {
        NetHomeMattMode netMattModel = null;
        if(model.mMatts != null && !model.mMatts.isEmpty()) {
            netMattModel = model.mMatts.get(0);
        }
        if(netMattModel != null) {
            NetMattModel netModel = new NetMattModel();
            netModel.mId = netMattModel.mattingId;
            netModel.mHash = netMattModel.mattingHash;
            netModel.mIcon = netMattModel.mattingIcon;
            netModel.mName = netMattModel.mattingName;
            netModel.mUrl = netMattModel.mattingUrl;
            netModel.mPrice = netMattModel.mattingPrice;
            MattModel mattModel = new MattModel(netModel.mId, netModel);
            mattModel.initMatt();
            // "ocean" is never downloaded; like a file already on disk, it just counts as done.
            if(!mattModel.isFileExists() && !mattModel.getId().equals("ocean")) {
                mattModel.startDown(new MattModel.MattDownListener() {
                    @Override
                    public void onDownload(int progress, int status, String error) {
                        int p = (int) (mPieceProgress * (progress / 100.0f));
                        mCurrentProgress = mProgress + p;
                        mListener.download(mCurrentProgress);
                        if (status == com.leo.post.util.DownloadTask.Status.SUCCESS) {
                            mNeedDownCount--;
                            if (mNeedDownCount == 0) {
                                mListener.success();
                            }
                        } else if (status == com.leo.post.util.DownloadTask.Status.FAILED) {
                            isDowning = false;
                            mListener.error();
                        }
                    }
                });
            }else{
                mNeedDownCount--;
                if (mNeedDownCount == 0) {
                    mListener.success();
                }
            }
        }
    }

    /**
     * Built by isLoaded or startDownLoad from the first listed effect; null when no effect was
     * listed.
     */
    private transient MotionEffectModel mEffectModel;

    /**
     * Downloads the mask effect, if any, then continues with startStickers. A non-mask or absent
     * effect goes straight to stickers without changing the count, because startDownLoad did not
     * count it.
     */
    final void startEffect() {
        if(mEffectModel != null && EffectFactory.isMaskEffect(mEffectModel.getId())){
            // An effect with id "normal" counts as done without a download, like one already on
            // disk.
            if (!mEffectModel.isFileExists() && !mEffectModel.getId().equals("normal")) {
                mEffectModel.startDown(new MotionEffectModel.EffectDownloadListener() {
                    @Override
                    public void onDownload(int progress, int status, String error) {
                        int p = (int) (mPieceProgress * (progress / 100.0f));
                        mCurrentProgress = mProgress + p;
                        mListener.download(mCurrentProgress);
                        if (status == com.leo.post.util.DownloadTask.Status.SUCCESS) {
                            mNeedDownCount--;
                            if (mNeedDownCount == 0) {
                                mListener.success();
                            }else{
                                mProgress += mPieceProgress;
                                startStickers();
                            }
                        } else if (status == com.leo.post.util.DownloadTask.Status.FAILED) {
                            isDowning = false;
                            mListener.error();
                        }
                    }
                });
            }else{
                mNeedDownCount--;
                if (mNeedDownCount == 0) {
                    mListener.success();
                }else{
                    mProgress += mPieceProgress;
                    startStickers();
                }
            }
        }else {
            startStickers();
        }
    }


    /**
     * Overall progress last reported to the listener, in points out of 100.
     */
    public int getProgress() {
        return mCurrentProgress;
    }

    private transient FrameModel mFrameModel;
    private transient Subscription mGetFrameSub;

    /**
     * Returns the cached model for the first frame, loading it from the database on first use.
     * Returns null when no frame is listed, its id is empty, or no row is stored yet; a null load
     * is retried on the next call.
     */
    public FrameModel getFrame() {
        String id = null;
        if(model.mFrames != null && !model.mFrames.isEmpty()) {
            id = model.mFrames.get(0).mId;
        }
        if (!TextUtils.isEmpty(id)) {
            if (mFrameModel != null)
                return mFrameModel;
            mFrameModel = getFrameById(id);
            return mFrameModel;
        }
        return null;
    }

    /**
     * Java deserialization skips initializers of transient fields, so this can be null;
     * startStickers and getStickers check for that.
     */
    private transient List<StickerModel> mStickers = new ArrayList<>();

    /**
     * Returns the stickers gathered by a download run if there are any; otherwise builds one
     * StickerModel per listed sticker. An empty result is rebuilt on every call.
     */
    public List<StickerModel> getStickers() {
        if (mStickers != null && !mStickers.isEmpty()) {
            return mStickers;
        }
        if (mStickers == null) {
            mStickers = new ArrayList<>();
        }else{
            mStickers.clear();
        }
        if(model.mStickers != null) {
            for (NetStickerModel sticker : model.mStickers) {
                StickerModel management = new StickerModel(sticker.mId, sticker);
                management.initDownUtil();
                mStickers.add(management);
            }
        }
        return mStickers;
    }

    public String getMCategoryId() {
        return this.mCategoryId;
    }

    public void setMCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

}
