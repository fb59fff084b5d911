/*
 * Resets the header whatever value arrives: clears the nickname text and shows the default
 * circular avatar image.
 */
package com.leo.post.ui.fragment;

import com.leo.post.R;

final class UserInfoClearAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	UserInfoClearAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object t) {
		fragment.nicknameView.setText("");
		fragment.avatarView.setImageResource(R.mipmap.avator_default_circle);
	}
}
