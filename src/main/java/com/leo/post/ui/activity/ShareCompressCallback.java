/*
 * Compression callbacks for a ShareActivity share. The progress indicator is shown on start and
 * hidden on success or failure, and a failure also shows the fail_to_gif toast.
 */
package com.leo.post.ui.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.leo.post.R;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.WeChatShare;

final class ShareCompressCallback implements ShareManager.ShareCallback
{
	final ShareActivity activity;
	final int type;
	final String path;
	
	ShareCompressCallback(ShareActivity activity, int type, String path)
	{
		this.activity = activity;
		this.type = type;
		this.path = path;
	}
	
	@Override
	public void onCompressFailed()
	{
		activity.hideProgress();
		ToastUtils.showToast(activity, R.string.fail_to_gif);
	}
	
	@Override
	public void onCompressSuccess()
	{
		activity.hideProgress();
		// Type 3 goes to WeChatShare.sendEmoji with the arrow bitmap; every other type goes to
		// ShareManager.shareToApp with 100 and true.
		if(type == 3)
		{
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.arrow);
			WeChatShare.getInstance().sendEmoji(path, "share", bmp, 0);
		}
		else
		{
			ShareManager.getInstance().shareToApp(activity, type, path, 100, true);
		}
	}
	
	@Override
	public void onCompressStart()
	{
		activity.showProgress();
	}
}
