/*
 * A tap on the user page's settings icon starts SettingsActivity through the fragment and then
 * logs the "me_setting_click" event.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.leo.post.ui.activity.SettingsActivity;
import com.leo.post.util.AnalyticsUtils;

/**
 * Opens settings, then records the click event.
 */
final class MeSettingsIconClickListener implements View.OnClickListener {

    final MeFragment fragment;
    MeSettingsIconClickListener(MeFragment fragment){
        this.fragment = fragment;
    }


    @Override
    public void onClick(View v) {
        // The intent's context comes from getActivity(), so the fragment must be attached when the
        // click arrives.
        fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
        AnalyticsUtils.trackMe("me_setting_click");
    }
}
