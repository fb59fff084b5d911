/*
 * Adapts a LoginCallback to a BaseAccountService, passing a server login's success or error
 * message straight to the service's onLoginSuccess or onLoginError.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.AccountProxy;

/**
 * 登录结果中转器。
 * 
 */
final class AccountLoginForwarder implements AccountLoginRequests.LoginCallback {

	final BaseAccountService service;

	AccountLoginForwarder(BaseAccountService service) {
		this.service = service;
	}

	@Override
	public final void onSuccess(AccountProxy account) {
		service.onLoginSuccess(account);
	}

	@Override
	public final void onError(String message) {
		service.onLoginError(message);
	}

}
