/*
 * Subscriber for a login refresh on the settings screen. A response with ok false shows
 * network_error, and both that case and a stream error log stg_login_custom_ref. A good response
 * reaches only the base class.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.OkJson;
import com.leo.post.R;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.ToastUtils;

final class RefreshLoginSubscriber extends BaseSubscriber
{
	final SettingsActivity activity;
	
	RefreshLoginSubscriber(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onNext(Object obj)
	{
		OkJson result = (OkJson)obj;
		super.onNext(result);
		
		if(!result.ok)
		{
			ToastUtils.showToast(activity, R.string.network_error);
			AnalyticsUtils.trackSettings("stg_login_custom_ref");
		}
	}
	
	public final void onCompleted()
	{
		super.onCompleted();
	}
	
	public final void onError(Throwable e)
	{
		super.onError(e);
		AnalyticsUtils.trackSettings("stg_login_custom_ref");
	}
}
