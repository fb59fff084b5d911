/*
 * Waits for a refreshed service token after a rejected request-token call, leaves the pending set,
 * and resends the stored request with one fewer retry.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenManager.TokenListener;

final class RequestTokenRetryHandler implements TokenListener {

	final RequestTokenResponseHandler tokenHandler;

	RequestTokenRetryHandler(RequestTokenResponseHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}

	@Override
	public final void onTokenReceived(String token) {
		AccountLoginRequests.sPendingLogins.remove(this);
		AccountLoginRequests.requestTokenWithServer(tokenHandler.request, token,
				tokenHandler.callback, tokenHandler.retriesLeft - 1);
	}

}
