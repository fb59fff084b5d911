/*
 * Button handler for the nickname InputDialog. Button 1 shows the trimmed input and sends it to
 * SettingsActivity.updateUser with type 2.
 */
package com.leo.post.ui.activity;

import android.text.TextUtils;

import com.leo.network.param.UpdateUserParam;
import com.leo.post.ui.dialog.InputDialog;
import com.leo.post.util.AnalyticsUtils;

final class NicknameDialogCallback implements InputDialog.OnButtonClickListener
{
	final SettingsActivity activity;
	
	NicknameDialogCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onButtonClick(int which)
	{
		switch(which)
		{
			case 0:
				break;
			case 1:
				String name = activity.nameDialog.getInputView().getText().toString().trim();
				// Empty or whitespace-only input sends nothing, but the dialog is still dismissed
				// below.
				if(!TextUtils.isEmpty(name))
				{
					activity.nameView.setText(name);
					UpdateUserParam param = new UpdateUserParam();
					param.nickName = name;
					AnalyticsUtils.trackSettings("stg_name");
					this.activity.updateUser(param, 2);
				}
				break;
			// Unknown button indexes return before the dismiss, which leaves the dialog open.
			default:
				return;
		}
		activity.nameDialog.dismiss();
	}
}
