/*
 * Error handler for user info updates: casts the value to Throwable and logs it at info level
 * under the home fragment's tag, without changing the UI.
 */
package com.leo.post.ui.fragment;

import com.leo.post.util.AppLogger;

final class UserInfoErrorAction implements rx.functions.Action1 {

	final Home2Fragment fragment; 
	
	UserInfoErrorAction(Home2Fragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void call(Object t) {
		Throwable throwable = (Throwable)t;
		AppLogger.info(Home2Fragment.TAG, "modify user info exception:" + throwable);
	}
}
