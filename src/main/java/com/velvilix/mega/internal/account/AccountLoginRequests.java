/*
 * Drives server logins and OAuth1 request-token fetches, each of which needs a service token
 * first. Each public entry builds a LoginRequest for its URL and credentials, keeps a
 * TokenListener handler in sPendingLogins and asks TokenManager for a token. That handler then
 * calls loginWithServer or requestTokenWithServer with one retry. These post a JSON body of app
 * id, service token and the request's non-null SNS fields. The HTTP handler turns the reply into a
 * callback, or refreshes a rejected token and resends with one fewer retry.
 */
package com.velvilix.mega.internal.account;

import android.text.TextUtils;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaManager.SnsType;
import com.velvilix.mega.internal.ApiUrls;
import com.velvilix.mega.internal.TokenManager;
import com.velvilix.mega.internal.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class AccountLoginRequests {

	// TokenManager holds its listeners only weakly, so each login's token listener is kept here
	// until its token (or the empty token of a failure) arrives.
	static final Set<Object> sPendingLogins = Collections
			.synchronizedSet(new HashSet<Object>());

	/**
	 * 带着service token向服务端请求登录
	 */
	static void loginWithServer(LoginRequest request, String serviceToken,
			LoginCallback callback, int retries) {
		// A failed token fetch arrives as an empty token, so it ends here with an error and no
		// request is sent; with a null callback the failure is silent.
		if (TextUtils.isEmpty(serviceToken)) {
			if (callback != null) {
				callback.onError("service token is null");
			}
		} else {
			String reqBody = buildLoginBody(request, serviceToken);
			// retries travels with the handler so that onTokenInvalid can decide whether another
			// token refresh is allowed.
			HttpClient.post(request.url, "application/json", null, reqBody,
					new ServerLoginHandler(callback, request, retries));
		}
	}

	/**
	 * 带着service token向服务端请求request token
	 */
	static void requestTokenWithServer(LoginRequest request, String serviceToken,
			RequestTokenCallback callback, int retries) {
		// Same guard and body as loginWithServer; only the response handler differs, because this
		// reply carries a request token rather than an account.
		if (TextUtils.isEmpty(serviceToken)) {
			if (callback != null) {
				callback.onError("service token is null");
			}
		} else {
			String reqBody = buildLoginBody(request, serviceToken);
			HttpClient.post(request.url, "application/json", null, reqBody,
					new RequestTokenResponseHandler(callback, retries, request));
		}
	}

	/**
	 * 使用授权码登录，本地授权后得到授权码，向LeoMega Open Api服务端请求登录
	 * 
	 * @param snsType
	 *            第三方类型
	 * @param snsName
	 *            第三方类型名称
	 * @param code
	 *            授权返回码
	 * @param callback
	 *            服务端数据回调
	 */
	public static void loginWithAuthCode(SnsType snsType, String snsName,
			String code, LoginCallback callback) {
		LoginRequest request = new LoginRequest(ApiUrls.CODE_LOGIN_URL,
				snsType, snsName);
		// Only accessCode is set, so the body's sns object holds just name and access_code.
		request.accessCode = code;
		dispatchLogin(request, callback);
	}

	/**
	 * 使用accessToken登录，本地授权后得到accessToken，向LeoMega
	 * Open Api服务端请求登录
	 * 
	 * @param snsType
	 *            第三方类型
	 * @param snsName
	 *            第三方类型名称
	 * @param accessToken
	 *            授权得到的accessToken
	 * @param openId
	 *            第三方openID
     *
	 * @param callback
	 *            服务端数据回调
	 */
	public static void loginWithAccessToken(SnsType snsType, String snsName,
			String accessToken, String openId, LoginCallback callback) {
		LoginRequest request = new LoginRequest(ApiUrls.TOKEN_LOGIN_URL,
				snsType, snsName);
		// Both go into the sns object as access_token and open_id; a null openId is left out of
		// the body.
		request.accessToken = accessToken;
		request.openId = openId;
		dispatchLogin(request, callback);
	}

	/**
	 * Logs in with an OAuth1 request token, its secret and the verifier, each sent as its own
	 * field of the sns object.
	 */
	public static void loginWithVerifier(SnsType snsType, String snsName,
			String resquestToken, String requestTokenSecret, String verifier,
			LoginCallback callback) {
		LoginRequest request = new LoginRequest(ApiUrls.OAUTH1_REQ_TOKEN_LOGIN_URL,
				snsType, snsName);
		request.requestToken = resquestToken;
		request.tokenSecret = requestTokenSecret;
		request.verifier = verifier;
		dispatchLogin(request, callback);
	}

	/**
	 * 游戏客户端 向游戏服务器异步请求获取request token
	 * 
	 * @param snsType
	 *            第三方类型
	 * @param snsName
	 *            第三方类型名称
	 * @param callback
	 *            服务端数据回调
	 */
	public static void requestOAuthToken(SnsType snsType, String snsName,
			RequestTokenCallback callback) {
		LoginRequest request = new LoginRequest(ApiUrls.OAUTH1_REQ_TOKEN_URL,
				snsType, snsName);
		RequestTokenServiceHandler handler = new RequestTokenServiceHandler(request, callback);
		// Stays in the set until the token arrives; the handler removes itself in onTokenReceived.
		sPendingLogins.add(handler);
		TokenManager.getInstance(LeoMega.getContext()).getServiceToken(handler);
	}

	/**
	 * Shared by the three login entries: the login is sent once a service token arrives, and an
	 * empty token ends as an error inside loginWithServer.
	 */
	private static void dispatchLogin(LoginRequest request, LoginCallback callback) {
		ServiceTokenLoginHandler handler = new ServiceTokenLoginHandler(request, callback);
		sPendingLogins.add(handler);
		TokenManager.getInstance(LeoMega.getContext()).getServiceToken(handler);
	}

	/**
	 * Every credential is optional and skipped when null; a null request yields only app_id and
	 * service_token. A code login gives app_id, service_token and an sns object with name and
	 * access_code. A JSONException only stops the remaining puts, and whatever was added is still
	 * returned.
	 */
	private static String buildLoginBody(LoginRequest request, String serviceToken) {
		JSONObject container = new JSONObject();
		try {
			container.put("app_id", LeoMega.getAppId());
			container.put("service_token", serviceToken);
			if (request != null) {
				JSONObject snsObject = new JSONObject();
				snsObject.put("name", request.snsName);
				if (request.accessToken != null) {
					snsObject.put("access_token", request.accessToken);
				}
				if (request.accessCode != null) {
					snsObject.put("access_code", request.accessCode);
				}
				if (request.openId != null) {
					snsObject.put("open_id", request.openId);
				}
				if (request.tokenSecret != null) {
					snsObject.put("token_secret", request.tokenSecret);
				}
				if (request.requestToken != null) {
					snsObject.put("request_token", request.requestToken);
				}
				if (request.verifier != null) {
					snsObject.put("verifier", request.verifier);
				}
				container.put("sns", snsObject);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return container.toString();
	}

	/**
	 * 
	 * 第三方平台登录返回调
	 * 
	 */
	public interface LoginCallback {

		/**
		 * 服务端返回成功
		 * 
		 * @param account
		 *            账号实例
		 */
		void onSuccess(AccountProxy account);

		/**
		 * 服务端返回错误
		 * 
		 * @param message
		 *            错误信息
		 */
		void onError(String message);
	}

	/**
	 * 
	 * 第三方平台请求token返回调
	 * 
	 */
	public interface RequestTokenCallback {

		/**
		 * 服务端返回成功, 回调Request Token
		 * 
		 * @param token
		 *            Request Token
		 */
		void onSuccess(String token, String tokenSecret);

		/**
		 * 服务端返回错误
		 * 
		 * @param message
		 *            错误信息
		 */
		void onError(String message);
	}

	/**
	 * Mutable holder for one request's URL and credentials; fields left null are dropped from the
	 * JSON body. snsType is not sent; ServerLoginHandler uses it to label the AccountProxy it
	 * builds.
	 */
	public static final class LoginRequest {

		public LoginRequest(String url, SnsType snsType, String snsName) {
			this.url = url;
			this.snsType = snsType;
			this.snsName = snsName;
		}

		public String url;
		public String accessToken;
		public String openId;
		public String tokenSecret;
		public String snsName;
		SnsType snsType;
		public String requestToken;
		public String verifier;
		public String accessCode;
	}

}
