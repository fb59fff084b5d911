/*
 * List item that carries the banners for the home header and registers with BaseItem under view
 * type 5; the list starts empty, and setBanners replaces it.
 */
package com.leo.post.model;

import com.leo.network.model.BaseItem;

import java.util.ArrayList;
import java.util.List;

public class HomeHeadItemBean extends BaseItem {
    private List<BannerModel> mBanners = new ArrayList<>();

    public HomeHeadItemBean(int viewType) {
        super(5);
    }

    public void setBanners(List<BannerModel> banners) {
        this.mBanners = banners;
    }

    public List<BannerModel> getBanners() {
        return mBanners;
    }
}
