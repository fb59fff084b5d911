/*
 * Handles a choice in the SharePopup that opens for targets 4 and 5. It hides the popup and shares
 * activity.path to the stored target.
 */
package com.leo.post.ui.activity;

import android.view.View;
import android.widget.AdapterView;

import com.leo.post.ui.popup.SharePopup;
import com.leo.post.util.ShareManager;

final class SharePopupItemClickListener implements AdapterView.OnItemClickListener
{
	final ShareItemClickListener parent;
	final SharePopup popup;
	final int position;
	
	SharePopupItemClickListener(ShareItemClickListener parent , SharePopup popup , int position)
	{
		this.parent = parent;
		this.popup = popup;
		this.position = position;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent , View view , int position , long id)
	{
		this.popup.hide();
		// Popup item 0 shares the file as it is through shareToApp and item 1 goes through
		// shareGif; any other item only hides the popup.
		switch(position)
		{
			case 0:
				ShareManager.getInstance().shareToApp(this.parent.activity, this.position, this.parent.activity.path, 100, false);
				break;
			case 1:
				this.parent.activity.shareGif(this.position, this.parent.activity.path);
				break;
		}
	}
}
