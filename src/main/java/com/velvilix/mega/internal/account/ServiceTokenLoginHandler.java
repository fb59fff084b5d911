/*
 * First step of a server login. When TokenManager delivers a service token, the handler removes
 * itself from sPendingLogins and sends the login with one retry; an empty token becomes an error
 * in loginWithServer.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenManager.TokenListener;
import com.velvilix.mega.internal.account.AccountLoginRequests.LoginCallback;
import com.velvilix.mega.internal.account.AccountLoginRequests.LoginRequest;

final class ServiceTokenLoginHandler implements TokenListener {

	final LoginRequest request;
	final LoginCallback callback;

	ServiceTokenLoginHandler(LoginRequest request, LoginCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void onTokenReceived(String token) {
		AccountLoginRequests.sPendingLogins.remove(this);
		AccountLoginRequests.loginWithServer(request, token, callback, 1);
	}

}
