/*
 * Relays a server login's outcome to a BaseAccountService; it is used for access-token logins and
 * behaves the same as AccountLoginForwarder.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.AccountProxy;

final class SecondaryLoginForwarder implements AccountLoginRequests.LoginCallback {

	final BaseAccountService service;

	SecondaryLoginForwarder(BaseAccountService service) {
		this.service = service;
	}

	@Override
	public final void onSuccess(AccountProxy account) {
		this.service.onLoginSuccess(account);
	}

	@Override
	public final void onError(String message) {
		this.service.onLoginError(message);
	}

}
