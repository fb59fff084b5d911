/*
 * Ignores its argument and refreshes the header from the user manager's current user, loading the
 * avatar resized to an arrowOffset square and setting the nickname.
 */
package com.leo.post.ui.fragment;

import com.leo.post.util.ImageLoader;
import com.leo.post.util.UserManager;

final class UserInfoLoadAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	UserInfoLoadAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object t) {
		ImageLoader.Instance.loadResized(UserManager.Instance.getUser().getAvatar(), fragment.avatarView, fragment.arrowOffset, fragment.arrowOffset);
		fragment.nicknameView.setText(UserManager.Instance.getUser().getNickName());
	}
}
