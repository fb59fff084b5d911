/*
 * Subscriber for a SettingsActivity user update. On an ok response it shows modify_success and
 * stores the field picked by type in UserManager. An ok-false response or a stream error shows
 * modify_fail instead.
 */
package com.leo.post.ui.activity;

import com.leo.network.bus.RxBus;
import com.leo.network.event.UserEvent;
import com.leo.network.model.OkJson;
import com.leo.network.response.UpdateResponse;
import com.leo.post.R;
import com.leo.post.util.BaseSubscriber;
import com.leo.post.util.DateUtil;
import com.leo.post.util.ToastUtils;
import com.leo.post.util.UserManager;

final class ModifyUserSubscriber extends BaseSubscriber
{
	final SettingsActivity activity;
	final int type;
	
	ModifyUserSubscriber(SettingsActivity activity, int type)
	{
		this.activity = activity;
		this.type = type;
	}
	
	public final void onNext(Object obj)
	{
		OkJson<UpdateResponse> result = (OkJson<UpdateResponse>)obj;
		super.onNext(result);
		if(result.ok)
		{
			ToastUtils.showToast(activity, R.string.modify_success);
			String nickName;
			String gender;
			String birthDate;
			UserEvent event;
			// Type 2 is the nickname from NicknameDialogCallback and type 3 is the gender from
			// GenderPickerCallback; both are also posted as a UserEvent. Any type other than 2, 3
			// or 4 gets only the toast.
			switch(this.type)
			{
				case 2:
					nickName = result.data.getUser().getNickName();
					UserManager.Instance.setNickName(nickName);
					event = new UserEvent();
					event.nickName = nickName;
					RxBus.getDefault().post(event);
					break;
				case 3:
					gender = result.data.getUser().getGender();
					UserManager.Instance.setGender(gender);
					event = new UserEvent();
					event.gender = gender;
					RxBus.getDefault().post(event);
					break;
				// The returned birthday is mapped back to an age group and stored in ageIndex, so
				// BirthdayPickerCallback skips a repeat pick of the same group. No UserEvent is
				// posted for this type.
				case 4:
					birthDate = result.data.getUser().getBirthday();
					UserManager.Instance.setBirthday(birthDate);
					int ageNumber = DateUtil.getAgeGroup(birthDate);
					activity.ageIndex = ageNumber;
					break;
				default:
					break;
			}
		}
		else
		{
			ToastUtils.showToast(activity, R.string.modify_fail);
		}
	}

	public final void onCompleted()
	{
		super.onCompleted();
	}
	
	public final void onError(Throwable e)
	{
		super.onError(e);
		ToastUtils.showToast(activity, R.string.modify_fail);
	}
}
