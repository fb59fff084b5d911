package com.leo.post.ui.activity;

import android.view.View;

import com.leo.post.R;
import com.leo.post.ui.widget.LoadingButton;
import com.leo.post.util.AnalyticsUtils;
import com.leo.post.util.DateUtil;
import com.leo.post.util.DigestUtil;
import com.leo.post.util.NetworkUtils;
import com.leo.post.util.ToastUtils;

import java.io.File;

/**
 * Confirm on the profile screen: sends nickname, gender, birth date (from the age group) and the
 * avatar, which is either the id of the preset one in front of the gallery or, for an own picture
 * in the add slot, its length and MD5 (the file itself is uploaded once the server accepts).
 */
final class UserInfoSubmitListener implements View.OnClickListener {
    final UserInfoActivity activity;

    UserInfoSubmitListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            ToastUtils.showToast(activity, R.string.network_error);
            return;
        }
        AnalyticsUtils.trackLoginRegister("lgn_reg_ok");
        String nickName = activity.nameInput.getText().toString().trim();
        String birthday = DateUtil.getBirthDateByAgeGroup(activity.selectedAge);
        int index = activity.avatarGallery.getSelectedItemPosition() % (activity.avatars.size() + 1);
        String avatarId = null;
        int length = 0;
        String md5 = null;
        if (index < activity.avatars.size()) {
            avatarId = activity.avatars.get(index).getId();
        } else if (activity.avatarPath != null) {
            File file = new File(activity.avatarPath);
            try {
                md5 = DigestUtil.hashFile(file, "MD5");
                length = (int) file.length();
            } catch (Exception e) {
                ToastUtils.showToast(activity, R.string.file_not_exists);
                return;
            }
        } else if (!activity.avatars.isEmpty()) {
            // The add slot without an own picture keeps the first preset avatar.
            avatarId = activity.avatars.get(0).getId();
        }
        activity.okButton.setStatus(LoadingButton.LoadingStatus.STATUS_LOADING);
        UserInfoActivity.submitUserInfo(activity, nickName, birthday, activity.gender, avatarId, length, md5);
    }
}
