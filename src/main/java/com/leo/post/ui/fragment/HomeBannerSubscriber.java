package com.leo.post.ui.fragment;

import com.leo.network.model.NetBannerModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.BannerResponse;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.model.BannerModel;
import com.leo.post.util.BaseSubscriber;

import java.util.ArrayList;
import java.util.List;

/**
 * Written for this project (the class was missing): puts the server's banners at the head of the
 * works feed, in place of the stored ones, and stores them as the new set (deleteAll, then
 * insertInTx, as the banner home does). The banner holder itself checks the files on disk and
 * downloads the missing ones. A reply without banners keeps what is shown.
 */
final class HomeBannerSubscriber extends BaseSubscriber {
    final HomeFragment fragment;

    HomeBannerSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(Object response) {
        OkJson json = (OkJson) response;
        super.onNext(json);
        if (json.ok) {
            Analytics.recordSimpleEvent("z0010");
            List<NetBannerModel> netBanners = ((BannerResponse) json.data).mBanners;
            if (netBanners != null && !netBanners.isEmpty()) {
                List<BannerModel> models = new ArrayList<>();
                for (NetBannerModel netModel : netBanners) {
                    models.add(new BannerModel(netModel));
                }
                fragment.banners.clear();
                fragment.banners.addAll(models);
                fragment.adapter.setBanners(fragment.banners);
                if (PostApplication.getDaoSession() != null) {
                    PostApplication.getDaoSession().getBannerModelDao().deleteAll();
                    PostApplication.getDaoSession().getBannerModelDao().insertInTx(models);
                }
            }
        } else {
            Analytics.recordSimpleEvent("z0011");
        }
    }

    @Override
    public final void onError(Throwable e) {
        super.onError(e);
        Analytics.recordSimpleEvent("z0011");
    }
}
