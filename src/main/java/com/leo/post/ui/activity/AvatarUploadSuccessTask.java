/*
 * Runnable posted to the UI thread by AvatarUploadListener; it shows the modify_success toast on
 * the SettingsActivity reached through that listener's AvatarUploadFunc.
 */
package com.leo.post.ui.activity;

import com.leo.post.R;
import com.leo.post.util.ToastUtils;

final class AvatarUploadSuccessTask implements Runnable
{
	final AvatarUploadListener parent;
	
	AvatarUploadSuccessTask(AvatarUploadListener avatarUploadListener)
	{
		parent = avatarUploadListener;
	}
	
	@Override
	public void run()
	{
		ToastUtils.showToast(parent.parent.activity, R.string.modify_success);
	}
}
