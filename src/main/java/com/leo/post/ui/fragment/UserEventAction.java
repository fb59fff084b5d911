/*
 * Applies a user event to the home header. A non-empty avatar URL is loaded into the avatar view,
 * resized to arrowOffset on both sides, and a non-empty nickname replaces the text; empty fields
 * leave the old values.
 */
package com.leo.post.ui.fragment;

import android.text.TextUtils;

import com.leo.network.event.UserEvent;
import com.leo.post.util.ImageLoader;

final class UserEventAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	UserEventAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object arg0) {
		UserEvent userEvent = (UserEvent) arg0;
		if(!TextUtils.isEmpty(userEvent.avatarUrl)){
			ImageLoader.Instance.loadResized(userEvent.avatarUrl, fragment.avatarView, fragment.arrowOffset, fragment.arrowOffset);
		}
		if(!TextUtils.isEmpty(userEvent.nickName)){
			fragment.nicknameView.setText(userEvent.nickName);
		}
	}
}
