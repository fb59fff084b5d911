/*
 * Turns the server's login reply into an AccountProxy for a LoginCallback. The
 * product_account_info and sns objects are required, while each other field falls back to empty or
 * 0 when absent. Transport errors are reported directly. A rejected service token is refreshed
 * through a RetryLoginHandler and the login resent until retries reach zero.
 */
package com.velvilix.mega.internal.account;

import com.velvilix.mega.AccountInfo;
import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.TokenManager;
import com.velvilix.mega.internal.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

final class ServerLoginHandler implements HttpClient.Callback {

	final AccountLoginRequests.LoginCallback callback;
	final AccountLoginRequests.LoginRequest request;
	final int retriesLeft;

	ServerLoginHandler(AccountLoginRequests.LoginCallback callback,
			AccountLoginRequests.LoginRequest request, int retries) {
		this.callback = callback;
		this.request = request;
		this.retriesLeft = retries;
	}

	@Override
	public final void onError(LeoMegaException exeption) {
		if (callback != null) {
			callback.onError(exeption.getMessage());
		}
	}

	/**
	 * 解析服务端返回的账号、会话及SNS授权信息
	 */
	@Override
	public final void onResponse(String rsp) {
		try {
			JSONObject json = new JSONObject(rsp);
			// getJSONObject throws when either object is missing, which ends in onError. The opt
			// reads below never throw, so a missing session_expires_in, for example, yields 0.
			JSONObject productInfo = json.getJSONObject("product_account_info");
			JSONObject snsDoc = json.getJSONObject("sns");
			String sessionId = json.optString("session_id");
			long expires = json.optLong("session_expires_in");
			long sidSeq = json.optLong("sid_seq");
			String id = productInfo.optString("id");
			String name = productInfo.optString("name");
			String logo = productInfo.optString("avatar_url");
			String snsName = snsDoc.optString("name");
			String snsAccessToken = snsDoc.optString("access_token");
			String snsTokenSecret = snsDoc.optString("token_secret");

			// With no callback, the reply is still parsed but the account is not built.
			if (callback != null) {
				AccountInfo accountInfo = new AccountInfo(id, name, logo);
				AccountProxy account = new AccountProxy(request.snsType,
						accountInfo, sessionId, expires, sidSeq,
						snsAccessToken, snsTokenSecret);
				callback.onSuccess(account);
			}
		} catch (JSONException e) {
			if (callback != null) {
				callback.onError("loginWithServer failed: " + e.getMessage());
			}
		}
	}

	@Override
	public final void onTokenInvalid() {
		// Starts at 1 from ServiceTokenLoginHandler: a first rejection refreshes the token and
		// resends with 0, and a second rejection reports service token invalid.
		if (retriesLeft > 0) {
			RetryLoginHandler retry = new RetryLoginHandler(this);
			AccountLoginRequests.sPendingLogins.add(retry);
			TokenManager.getInstance(LeoMega.getContext()).refreshServiceToken(retry);
		} else {
			if (callback != null) {
				callback.onError("service token invalid");
			}
		}
	}

}
