/*
 * Collects a banner once its file download reports success. The first success while bannersReady
 * is false clears the old list and sets the flag, so later successes append to the list.
 */
package com.leo.post.ui.fragment;

import com.leo.post.model.BannerModel;
import com.leo.post.util.DownloadTask;

final class BannerDownloadListener implements DownloadTask.DownloadListener {

	final Home2Fragment fragment; 
	final BannerModel model;

	BannerDownloadListener(Home2Fragment fragment, BannerModel model) {
		this.fragment = fragment;
		this.model = model;
	}

	@Override
	public final void onDownload(int arg0, int status) {
		if(status == DownloadTask.Status.SUCCESS){
			if(!fragment.bannersReady){
				fragment.downloadedBanners.clear();
				Home2Fragment.markBannersReady(fragment, true);
			}
			fragment.downloadedBanners.add(model);
		}
	}
}
