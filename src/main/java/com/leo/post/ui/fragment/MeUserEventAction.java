/*
 * Applies a UserEvent to the profile header, updating only the fields that the event carries as
 * non-empty strings.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.leo.network.event.UserEvent;
import com.leo.post.R;

import rx.functions.Action1;

final class MeUserEventAction implements Action1 {

  final MeFragment fragment;

  MeUserEventAction(MeFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void call(Object obj) {
    UserEvent event = (UserEvent) obj;
    if (!TextUtils.isEmpty(event.avatarUrl)) {
      // Glide loads the avatar without a cross-fade and shows avatar_default until the image
      // arrives.
      Glide.with(fragment).load(event.avatarUrl).dontAnimate().placeholder(R.mipmap.avatar_default).into(fragment.avatarView);
    }

    if (!TextUtils.isEmpty(event.nickName)) {
      fragment.nameView.setText(event.nickName);
      fragment.adapter.notifyDataSetChanged();
    }

    if (!TextUtils.isEmpty(event.gender)) {
      // Gender "M" picks the male icon; any other non-empty value, lowercase "m" included, picks
      // the female icon.
      final int resId = "M".equals(event.gender)?
          R.mipmap.icon_male:R.mipmap.icon_female;
      fragment.sexView.setImageResource(resId);
    }
  }
}
