/*
 * First step of a request-token fetch. Once TokenManager delivers a service token, the handler
 * leaves sPendingLogins and posts the request with one retry, so a rejected token is refreshed at
 * most once.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenManager.TokenListener;
import com.velvilix.mega.internal.account.AccountLoginRequests.LoginRequest;
import com.velvilix.mega.internal.account.AccountLoginRequests.RequestTokenCallback;

final class RequestTokenServiceHandler implements TokenListener {

	final LoginRequest request;
	final RequestTokenCallback callback;

	RequestTokenServiceHandler(LoginRequest request,
			RequestTokenCallback callback) {
		this.request = request;
		this.callback = callback;
	}

	@Override
	public final void onTokenReceived(String token) {
		AccountLoginRequests.sPendingLogins.remove(this);
		AccountLoginRequests.requestTokenWithServer(request, token, callback, 1);
	}

}
