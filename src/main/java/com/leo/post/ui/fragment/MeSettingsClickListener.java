/*
 * Opens SettingsActivity from the fragment on click and then records a "me_setting_click"
 * analytics event.
 */
package com.leo.post.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.leo.post.ui.activity.SettingsActivity;
import com.leo.post.util.AnalyticsUtils;

final class MeSettingsClickListener implements View.OnClickListener {

  final MeFragment fragment;

  MeSettingsClickListener(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onClick(View v) {
    fragment.startActivity(new Intent(fragment.getActivity(), SettingsActivity.class));
    AnalyticsUtils.trackMe("me_setting_click");
  }
}
