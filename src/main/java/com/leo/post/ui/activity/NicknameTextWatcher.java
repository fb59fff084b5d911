package com.leo.post.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

/**
 * Nickname field of the profile screen: the clear button shows while there is text, and the
 * confirm button is enabled once a name, a gender and an age group are all given.
 */
final class NicknameTextWatcher implements TextWatcher {
    final UserInfoActivity activity;

    NicknameTextWatcher(UserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean hasName = s.toString().trim().length() > 0;
        if (activity.deleteNameButton != null) {
            activity.deleteNameButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
        }
        activity.okButton.setEnabled(hasName && !TextUtils.isEmpty(activity.gender) && activity.selectedAge != 0);
    }
}
