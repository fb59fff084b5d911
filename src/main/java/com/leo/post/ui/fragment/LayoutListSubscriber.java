package com.leo.post.ui.fragment;

import com.leo.post.model.BannerModel;
import com.leo.post.util.AppLogger;

import java.util.List;

import rx.Subscriber;

/**
 * Written for this project (the class was missing): receives the banners stored in the database.
 * Stored banners are shown at once; the server is then asked for the current ones, which
 * HomeBannerSubscriber puts in their place.
 */
final class LayoutListSubscriber extends Subscriber<List<BannerModel>> {
    final HomeFragment fragment;

    LayoutListSubscriber(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNext(List<BannerModel> stored) {
        if (stored != null && !stored.isEmpty()) {
            fragment.banners.clear();
            fragment.banners.addAll(stored);
            fragment.adapter.setBanners(fragment.banners);
        }
        fragment.loadBanners();
    }

    @Override
    public final void onCompleted() {
    }

    @Override
    public final void onError(Throwable e) {
        // A failed database read falls back to the server alone.
        AppLogger.error(HomeFragment.TAG, "stored banners: " + e);
        fragment.loadBanners();
    }
}
