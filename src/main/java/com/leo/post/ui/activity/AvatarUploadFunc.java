/*
 * An Rx Func1 that takes an OkJson update response and, when ok is true, starts an UploadTask for
 * the activity's avatarPath using the returned token and part length, passing the same response on
 * unchanged.
 */
package com.leo.post.ui.activity;

import com.leo.network.model.OkJson;
import com.leo.network.response.UpdateResponse;
import com.leo.post.upload.UploadTask;

import rx.functions.Func1;

final class AvatarUploadFunc implements Func1
{
	final SettingsActivity activity;
	final int type;
	
	AvatarUploadFunc(SettingsActivity activity, int opt)
	{
		this.activity = activity;
		this.type = opt;
	}
	
	@Override
	public final Object call(Object result)
	{
		OkJson<UpdateResponse> json = (OkJson)result;
		if(json.ok)
		{
			UploadTask uploadTask = new UploadTask(new AvatarUploadListener(this) , null);
			uploadTask.uploadAvatar(this.activity.avatarPath , json.data.getToken() , json.data.getPartLength() , this.type);
		}
		return json;
	}
}
