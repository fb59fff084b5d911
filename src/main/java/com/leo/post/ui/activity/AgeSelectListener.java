package com.leo.post.ui.activity;

import android.text.TextUtils;

import com.leo.post.R;
import com.leo.post.ui.popup.AgePopup;

/**
 * Age group picked in the profile screen (1 to 4): shows its label and enables confirm once a
 * name and a gender are also given.
 */
final class AgeSelectListener implements AgePopup.AgeSelectListener {
    static final int[] AGE_LABELS = {R.string.age_one, R.string.age_two, R.string.age_three, R.string.age_four};

    final UserInfoActivity activity;

    AgeSelectListener(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAgeSelected(int selectItem) {
        if (selectItem < 1 || selectItem > AGE_LABELS.length) {
            return;
        }
        activity.selectedAge = selectItem;
        activity.birthdayText.setText(AGE_LABELS[selectItem - 1]);
        if (activity.nameInput.getText().toString().trim().length() > 0 && !TextUtils.isEmpty(activity.gender)) {
            activity.okButton.setEnabled(true);
        }
    }
}
