/*
 * Click handler for the ShareActivity target grid. It records the chosen label and checks that the
 * target is available. It then shares activity.path directly, as a GIF, or through a SharePopup
 * choice.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.ui.popup.SharePopup;
import com.leo.post.util.ShareManager;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.WeChatShare;

final class ShareItemClickListener implements AdapterView.OnItemClickListener
{
	final ShareActivity activity;
	
	ShareItemClickListener(ShareActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent , View view , int position , long id)
	{
		// Repeat taps on the same item are ignored until clickIntervalMs has passed. With an
		// interval of 1000 ms, a second tap 400 ms later does nothing, while a tap on a different
		// item always goes through.
		if((position != activity.selectedIndex) || (activity.lastClickTime + activity.clickIntervalMs <= System.currentTimeMillis()))
		{
			activity.selectedIndex = position;
			activity.lastClickTime = System.currentTimeMillis();
			Analytics.recordEvent("z2203", activity.getString(ShareManager.shareLabelRes[position]));
			// Position 3 skips queryShareTargets and checks for WeChat below instead; any other
			// position stops here if the query returns false.
			if((position == 3) || (ShareManager.getInstance().queryShareTargets(position, activity)))
			{
				switch(position)
				{
					case 0:
					case 1:
						ShareManager.getInstance().shareToApp(activity, position, activity.path, 100, false);
						break;
					case 2:
						activity.shareGif(position, activity.path);
						break;
					case 3:
						if(WeChatShare.getInstance().isWeChatInstalled())
						{
							activity.shareGif(position, activity.path);
						}
						else
						{
							ToastUtils.showToast(activity, R.string.no_install);
						}
						break;
					// The position is passed to the popup listener so the popup choice applies to
					// this target.
					case 4:
					case 5:
						final SharePopup popup = new SharePopup(activity.findViewById(R.id.activity_share) , activity);
						final int shareType = position;
						popup.setOnItemClickListener(new SharePopupItemClickListener(this, popup, shareType));
						popup.show();
						break;
				}
			}
		}
	}
}
