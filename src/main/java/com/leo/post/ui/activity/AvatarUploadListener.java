/*
 * Progress callback for the avatar upload that AvatarUploadFunc starts. On status 2 it posts a
 * UserEvent with the current user's avatar on the RxBus and queues a success toast on the UI
 * thread.
 */
package com.leo.post.ui.activity;

import com.leo.network.bus.RxBus;
import com.leo.network.event.UserEvent;
import com.leo.post.upload.ProgressListener;
import com.leo.post.util.UserManager;

final class AvatarUploadListener implements ProgressListener
{
	final AvatarUploadFunc parent;
	
	AvatarUploadListener(AvatarUploadFunc avatarUploadFunc)
	{
		parent = avatarUploadFunc;
	}
	
	@Override
	public void onProgress(int status , int parrt)
	{
		if(status == 2)
		{
			UserEvent event = new UserEvent();
			event.avatarUrl = UserManager.Instance.getUser().getAvatar();
			RxBus.getDefault().post(event);
			parent.activity.runOnUiThread(new AvatarUploadSuccessTask(this));
		}
	}
}
