/*
 * Resumes a login after its service token was rejected. With the refreshed token, it leaves the
 * pending set and resends the same request and callback with one fewer retry.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.internal.TokenManager.TokenListener;

final class RetryLoginHandler implements TokenListener {

	final ServerLoginHandler snsLoginHandler;

	RetryLoginHandler(ServerLoginHandler snsLoginHandler) {
		this.snsLoginHandler = snsLoginHandler;
	}

	@Override
	public final void onTokenReceived(String token) {
		AccountLoginRequests.sPendingLogins.remove(this);
		AccountLoginRequests.loginWithServer(snsLoginHandler.request, token,
				snsLoginHandler.callback, snsLoginHandler.retriesLeft - 1);
	}

}
