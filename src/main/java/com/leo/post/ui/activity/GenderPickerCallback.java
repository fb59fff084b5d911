/*
 * Turns a SelectDialog gender choice into M or F, sets the matching settings icon and sends the
 * value to SettingsActivity.updateUser with type 3.
 */
package com.leo.post.ui.activity;

import com.leo.network.param.UpdateUserParam;
import com.leo.post.R;
import com.leo.post.ui.dialog.SelectDialog;
import com.leo.post.util.AnalyticsUtils;

final class GenderPickerCallback implements SelectDialog.OnGenderSelectListener
{
	final SettingsActivity activity;
	
	GenderPickerCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}
	
	public final void onGenderSelected(int which)
	{
		// Any index other than 0 or 1 keeps the default M and logs only the general stg_gender
		// event, with no per-gender event.
		String gender = "M";
		if(which == 0)
		{
			gender = "M";
			AnalyticsUtils.trackSettings("stg_gender_male");
		}
		else if(which == 1)
		{
			gender = "F";
			AnalyticsUtils.trackSettings("stg_gender_female");
		}
		
		activity.genderView.setImageResource(gender.equals("F")?R.mipmap.icon_female:R.mipmap.icon_male);
		UpdateUserParam param = new UpdateUserParam();
		param.gender = gender;
		AnalyticsUtils.trackSettings("stg_gender");
		activity.updateUser(param, 3);
	}
}
