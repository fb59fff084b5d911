/*
 * Subscriber for the SettingsActivity user-info request. On an ok response it copies gender,
 * nickname, avatar and birthday into activity.user, stores that user in UserManager and refreshes
 * the views.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.OkJson;
import com.leo.network.model.UserModel;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.UserManager;

final class UserInfoSubscriber extends BaseSubscriber
{
	final SettingsActivity activity;
	
	UserInfoSubscriber(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onNext(Object obj)
	{
		OkJson<UserModel> result = (OkJson<UserModel>)obj;
		super.onNext(result);
		// A response with ok false leaves the user and the views untouched, and errors go only to
		// the base class.
		if(result.ok)
		{
			activity.user.setGender(result.data.getGender());
			activity.user.setNickName(result.data.getNickName());
			activity.user.setAvatar(result.data.getAvatar());
			activity.user.setBirthday(result.data.getBirthday());
			UserManager.Instance.setUser(activity.user);
			this.activity.refreshUserViews();
		}
	}
	
	public final void onError(Throwable e)
	{
		super.onError(e);
	}
	
	public final void onCompleted()
	{
		super.onCompleted();
	}
}
