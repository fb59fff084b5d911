/*
 * Handles an age-group choice from AgePopup on the settings screen. It shows the chosen label,
 * turns the index into a birth date through DateUtil and sends that date to
 * SettingsActivity.updateUser with type 4.
 */
package com.leo.post.ui.activity;

import com.leo.network.param.UpdateUserParam;
import com.leo.post.R;
import com.leo.post.ui.popup.AgePopup;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.DateUtil;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;

final class BirthdayPickerCallback implements AgePopup.AgeSelectListener
{
	final SettingsActivity activity;

	BirthdayPickerCallback(SettingsActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onAgeSelected(int index)
	{
		// Without a network nothing changes. Picking the group already in ageIndex also does
		// nothing, so no request is sent.
		if(!(NetworkUtils.isNetworkAvailable(activity.getApplicationContext())))
		{
			ToastUtils.showToast(activity, R.string.network_error);
		}
		else if(activity.ageIndex != index)
		{
			String sAge = activity.getAgeLabel(index);
			activity.birthdayView.setText(sAge);
			String birthdate = DateUtil.getBirthDateByAgeGroup(index);
			UpdateUserParam param = new UpdateUserParam();
			param.birthday = birthdate;
			AnalyticsUtils.trackSettings("stg_age");
			this.activity.updateUser(param, 4);
		}
	}
}
