package com.leo.post.app.update;

import android.support.v7.widget.RecyclerView;

import com.leo.network.RequestClient;
import com.leo.post.app.MaterialStore;
import com.leo.post.app.PostApplication;
import com.leo.post.model.FrameModel;
import com.leo.post.model.HeaderFactory;
import com.leo.post.model.MattModel;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.model.MotionEffectModelDao;
import com.leo.post.model.StickerModel;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The studio's materials while a studio screen is open. The effects are held here: start() loads
 * the stored ones (type 0 the motion effects, type 1 the static ones, whose list begins with the
 * first motion effect) and fetches the server's list, which EffectsSubscriber stores and shows in
 * the adapters the effect windows registered. Stickers, mattes and frames come from MaterialStore.
 */
public enum EffectManager {
    Instance;

    final List<MotionEffectModel> primaryEffects = new ArrayList<>();
    final List<MotionEffectModel> secondaryEffects = new ArrayList<>();
    WeakReference<RecyclerView.Adapter> primaryAdapter;
    WeakReference<RecyclerView.Adapter> secondaryAdapter;
    Subscription subscription;

    /**
     * Loads the stored effects and starts fetching the server's; paired with stop().
     */
    public final void start() {
        MotionEffectModelDao dao = PostApplication.getDaoSession().getMotionEffectModelDao();
        List<MotionEffectModel> primary = dao.queryBuilder()
                .where(MotionEffectModelDao.Properties.Type.eq(Integer.valueOf(0))).list();
        List<MotionEffectModel> secondary = dao.queryBuilder()
                .where(MotionEffectModelDao.Properties.Type.eq(Integer.valueOf(1))).list();
        primaryEffects.clear();
        for (MotionEffectModel model : primary) {
            model.initDownUtil();
            primaryEffects.add(model);
        }
        secondaryEffects.clear();
        if (!primaryEffects.isEmpty()) {
            secondaryEffects.add(primaryEffects.get(0));
        }
        for (MotionEffectModel model : secondary) {
            model.initDownUtil();
            secondaryEffects.add(model);
        }
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        subscription = RequestClient.Instance.getPosttoServiceApi().getEffects(HeaderFactory.create())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EffectsSubscriber(this));
    }

    /**
     * Stops the fetch and forgets the adapters.
     */
    public final void stop() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        primaryAdapter = null;
        secondaryAdapter = null;
    }

    /**
     * The motion effects; the adapter is refreshed when the server's list arrives.
     */
    public final List<MotionEffectModel> getMotionEffects(RecyclerView.Adapter adapter) {
        primaryAdapter = new WeakReference<>(adapter);
        return primaryEffects;
    }

    /**
     * The static effects; the adapter is refreshed when the server's list arrives.
     */
    public final List<MotionEffectModel> getStaticEffects(RecyclerView.Adapter adapter) {
        secondaryAdapter = new WeakReference<>(adapter);
        return secondaryEffects;
    }

    public final List<StickerModel> getStickerList() {
        return MaterialStore.Instance.getStickers();
    }

    public final List<MattModel> getMattList() {
        return MaterialStore.Instance.getMattes();
    }

    /**
     * The frame window's list: an empty "no frame" entry at 0, then the stored frames, so a
     * frame's index is its grid position.
     */
    public final List<FrameModel> getFrames() {
        List<FrameModel> frames = new ArrayList<>();
        frames.add(new FrameModel());
        frames.addAll(MaterialStore.Instance.getFrames());
        return frames;
    }

    /**
     * The frame with this id, or null.
     */
    public final FrameModel getFrameModel(String id) {
        if (id == null) {
            return null;
        }
        for (FrameModel frame : MaterialStore.Instance.getFrames()) {
            if (id.equals(frame.getId())) {
                return frame;
            }
        }
        return null;
    }
}
