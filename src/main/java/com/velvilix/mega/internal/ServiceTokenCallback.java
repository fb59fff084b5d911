/*
 * Handles the HTTP result of a service-token request for TokenManager and writes the outcome into
 * the manager's fields. A transport error asks the manager to fetch again with one fewer retry.
 * Once retries reach zero, listeners get an empty token instead. A response is accepted only when
 * it has a non-empty token and a positive expiry; these are then stored with the current time,
 * saved and passed to listeners. Both the exhausted-error path and the response path clear
 * manager.refreshing.
 */
package com.velvilix.mega.internal;

import android.text.TextUtils;
import android.util.Log;

import com.velvilix.mega.LeoMegaException;
import com.velvilix.mega.internal.utils.HttpClient;
import com.velvilix.mega.internal.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端openapi交互获取Service Token的回调
 *
 */
final class ServiceTokenCallback implements HttpClient.Callback {

	final TokenManager manager;

	final int retriesLeft;

	/**
	 * 构造函数
	 * @param manager Token管理器
	 * @param retryCount 剩余重试次数
	 */
	ServiceTokenCallback(TokenManager manager, int retryCount) {
		this.manager = manager;
		this.retriesLeft = retryCount;
	}

	@Override
	public final void onError(LeoMegaException e) {
		if (retriesLeft > 0) {
			manager.fetchServiceToken(retriesLeft - 1);
		} else {
			Logger.log(
					Log.DEBUG,
					"LeoMegaTokenManager",
					"get service token failed: " + e.getMessage(),
					null);
			manager.notifyListeners("");
			manager.refreshing = false;
		}
	}

	@Override
	public final void onResponse(String rsp) {
		String serviceToken = "";
		// These keep their defaults if parsing stops partway. For example, a reply with
		// service_token but no expires_in leaves expires at 0, so the check below rejects it.
		long expires = 0;
		try {
			JSONObject jsonRsp = new JSONObject(rsp);
			serviceToken = jsonRsp.getString("service_token");
			expires = jsonRsp.getLong("expires_in");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(serviceToken) && (expires > 0)) {
			manager.serviceToken = serviceToken;
			manager.tokenExpires = expires;
			manager.tokenTimestamp = System.currentTimeMillis();
			manager.saveToken(manager.serviceToken, manager.tokenExpires,
					manager.tokenTimestamp);
			manager.notifyListeners(manager.serviceToken);
		} else {
			Logger.log(Log.DEBUG, "LeoMegaTokenManager",
					"get token or expires is null, serviceToken = "
							+ serviceToken + ", expires = " + expires, null);
			manager.notifyListeners("");
		}
		manager.refreshing = false;
	}

	@Override
	public final void onTokenInvalid() {
	}

}
