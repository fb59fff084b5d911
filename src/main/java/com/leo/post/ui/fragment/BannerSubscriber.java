/*
 * Handles the banner request response. An ok response records one analytics event and passes a
 * non-empty banner list to saveBanners. A failed response or an error records a second event.
 */
package com.leo.post.ui.fragment;

import com.leo.network.model.NetBannerModel;
import com.leo.network.model.OkJson;
import com.leo.network.response.BannerResponse;
import com.leo.post.app.Analytics;
import com.leo.post.util.BaseSubscriber;

import java.util.List;

final class BannerSubscriber extends BaseSubscriber {

	final Home2Fragment fragment; 
	
	BannerSubscriber(Home2Fragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public final void onNext(Object response) {
		OkJson json = (OkJson) response;
		// Base handling runs first, before the ok flag is read.
		super.onNext(json);
		
		if(json.ok){
			Analytics.recordSimpleEvent("z0010");
			final List<NetBannerModel> banners = ((BannerResponse) json.data).mBanners;
			// saveBanners is not called for a null or empty list.
			if(banners != null && !banners.isEmpty())
				Home2Fragment.saveBanners(fragment, banners);
		}else{
			Analytics.recordSimpleEvent("z0011");
		}
	}

	@Override
	public final void onError(Throwable e) {
		super.onError(e);
		Analytics.recordSimpleEvent("z0011");
	}
}
