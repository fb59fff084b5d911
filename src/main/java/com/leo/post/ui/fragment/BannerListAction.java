/*
 * Receives the stored banner list and keeps the banners whose files are already on disk. It then
 * shows the next banner or, when none are on disk and a surface exists, calls loadBanners. In
 * every case it finishes by requesting fresh banners.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.BannerModel;

import java.util.List;

final class BannerListAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	BannerListAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object bannerModels) {
		List<BannerModel> models = (List<BannerModel>) bannerModels;
		if(models != null && !models.isEmpty()){
			for(BannerModel model : models){
				// The URL is set and the local file name generated before the on-disk check.
				model.getDownStatus().setUrl(model.getMSrc());
				model.getDownStatus().generateFileName();
				if(model.getDownStatus().isDownloaded()){
					fragment.downloadedBanners.add(model);
				}
			}
		}
		if(fragment.downloadedBanners.isEmpty()){
			if(fragment.surface != null){
                fragment.loadBanners();
			}
		}else {
			fragment.showNextBanner();
		}
		Home2Fragment.requestBanners(fragment);
	}
}
