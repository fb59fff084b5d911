/*
 * Receives the effects list from a network call and refreshes both the stored effects and the
 * in-memory effects held by the EffectManager. Each network model is wrapped as a
 * MotionEffectModel and sorted by type 0 or 1. For each type that has entries, the stored rows of
 * that type are deleted and replaced in one transactional insert. The loader's list for that type
 * is then rebuilt and its adapter notified. When the stream completes, the loader's subscription
 * is released.
 */
package com.leo.post.app.update;

import com.leo.network.model.NetEffectModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.EffectsResponse;
import com.leo.post.app.PostApplication;
import com.leo.post.model.MotionEffectModel;
import com.leo.post.model.MotionEffectModelDao;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

final class EffectsSubscriber extends BaseSubscriber {
    final EffectManager loader;

    EffectsSubscriber(EffectManager loader) {
        this.loader = loader;
    }

    @Override
    public final void onNext(Object o) {
        // The item must be an OkJson whose data is an EffectsResponse; any other type fails with a
        // ClassCastException at these casts.
        OkJson json = (OkJson) o;
        super.onNext(json);
        EffectsResponse response = (EffectsResponse) json.data;
        // A null or empty effects list leaves the database and both in-memory lists exactly as
        // they were.
        if (response.mEffects != null && response.mEffects.size() > 0) {
            List<MotionEffectModel> primaryList = new ArrayList<>();
            List<MotionEffectModel> secondaryList = new ArrayList<>();
            for (NetEffectModel netModel : response.mEffects) {
                MotionEffectModel model = new MotionEffectModel(netModel.id, netModel.type, netModel);
                model.initDownUtil();
                // Entries whose type is neither 0 nor 1 are wrapped but then dropped, so they are
                // neither stored nor shown.
                if (netModel.type == 0) {
                    primaryList.add(model);
                    continue;
                }
                if (netModel.type == 1) {
                    secondaryList.add(model);
                }
            }
            // A type with no entries in this response keeps its stored rows and its current
            // in-memory list.
            if (!primaryList.isEmpty()) {
                // replace the stored effects of type 0
                PostApplication.getDaoSession().getMotionEffectModelDao().queryBuilder()
                        .where(MotionEffectModelDao.Properties.Type.eq(Integer.valueOf(0))).buildDelete().executeDeleteWithoutDetachingEntities();
                PostApplication.getDaoSession().getMotionEffectModelDao().insertInTx(primaryList);
                loader.primaryEffects.clear();
                loader.primaryEffects.addAll(primaryList);
                // Either the holder or the adapter it returns may be null, in which case the list
                // is still updated but nothing is notified.
                if (loader.primaryAdapter != null && loader.primaryAdapter.get() != null) {
                    loader.primaryAdapter.get().notifyDataSetChanged();
                }
            }
            if (!secondaryList.isEmpty()) {
                // replace the stored effects of type 1
                PostApplication.getDaoSession().getMotionEffectModelDao().queryBuilder()
                        .where(MotionEffectModelDao.Properties.Type.eq(Integer.valueOf(1))).buildDelete().executeDeleteWithoutDetachingEntities();
                PostApplication.getDaoSession().getMotionEffectModelDao().insertInTx(secondaryList);
                // Primary effects are handled before secondary ones, so the head copied in comes
                // from this response when it had type 0 entries; otherwise it comes from the list
                // the loader already held. For example, primaries [A, B] and secondaries [X, Y]
                // give [A, X, Y].
                loader.secondaryEffects.clear();
                // the secondary list starts with the first primary effect, when there is one
                if (!loader.primaryEffects.isEmpty()) {
                    loader.secondaryEffects.add(loader.primaryEffects.get(0));
                }
                loader.secondaryEffects.addAll(secondaryList);
                if (loader.secondaryAdapter != null && loader.secondaryAdapter.get() != null) {
                    loader.secondaryAdapter.get().notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public final void onCompleted() {
        super.onCompleted();
        // Releases the loader's subscription once the stream finishes. An error goes only to the
        // base handler and does not unsubscribe here.
        loader.subscription.unsubscribe();
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
    }
}
