/*
 * Base for one login channel. Subclasses supply the channel type, name and activity and drive the
 * login UI, then call loginWithAuthCode or loginWithAccessToken to complete the login against the
 * server. Server results return through the forwarders into onLoginSuccess or onLoginError. These
 * log the result, notify LeoMegaCallbacks and finish the login activity if it is still open.
 */
package com.velvilix.mega.internal.account;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaManager.LoginListener;
import com.velvilix.mega.LeoMegaManager.SnsType;
import com.velvilix.mega.internal.LeoMegaCallbacks;
import com.velvilix.mega.internal.utils.Logger;

/**
 * 
 * 帐号服务功能接口(登陆)
 * 
 */
public abstract class BaseAccountService {

	protected BaseAccountService(Context context, LoginHandler factory) {
		// Only the application context is kept, so the service does not hold an activity alive.
		this.appContext = context.getApplicationContext();
		this.factory = factory;
	}

	/**
	 * 登陆渠道类型
	 */
	public abstract SnsType getSnsType();

	/**
	 * 登陆渠道名称
	 */
	public abstract String getServiceName();

	/**
	 * 开始登录
	 */
	public abstract void onLoginStarted(LeoMegaLoginActivity activity);

	/**
	 * 用户取消登陆（比如说用户在登陆等待界面返回）
	 */
	public abstract void cancelLogin();

	/**
	 * 系统返回时(startActivityForResult)调用
	 */
	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	/**
	 * 登陆成功，帐号管理服务层通知帐号管理业务层
	 */
	public final void onLoginSuccess(AccountProxy accountProxy) {
		Logger.log(Log.INFO, TAG, "loginSuccess: " + getSnsType(), null);
		LeoMegaCallbacks.onLoginSuccess(accountProxy);
		finishLoginActivity();
	}

	/**
	 * 登陆失败，帐号管理服务层通知帐号管理业务层
	 * 
	 * @param message 错误信息
	 */
	public final void onLoginError(String message) {
		Logger.log(Log.INFO, TAG, "loginError: " + getSnsType() + ", "
				+ message, null);
		// No account came back, so a placeholder holding only the channel type is reported
		// together with the message.
		LeoMegaCallbacks.onLoginFailure(
				new AccountProxy(getSnsType()), message);
		finishLoginActivity();
	}

	public final void onLoginCancel() {
		Logger.log(Log.INFO, TAG, "loginCancel: " + getSnsType(), null);
		AccountProxy current = new AccountProxy(getSnsType());
		LoginListener callback = LeoMega.getManager().getListener();
		if (callback != null) {
			callback.onLoginStart();
		}
		finishLoginActivity();
	}

	private void finishLoginActivity() {
		LeoMegaLoginActivity activity = getActivity();
		// The guard makes a result that arrives before the activity exists, or after it is already
		// closing, do nothing here.
		if (null != activity && !activity.isFinishing()) {
			Logger.log(Log.INFO, TAG, "finishLogin", null);
			activity.finish();
		}
	}

	/**
	 * 当前的登录Activity
	 */
	public abstract LeoMegaLoginActivity getActivity();

	/**
	 * 每种登录渠道使用不同的请求码
	 */
	public final int getLoginCode() {
		// One code per channel: base 0x1abc plus the enum ordinal, so ordinal 2 yields 0x1abe.
		// Reordering SnsType changes every code.
		return SDLoginRequestCode + getSnsType().ordinal();
	}


	public final Context getContext() {
		return appContext;
	}

	public final void loginWithAuthCode(String code) {
		AccountLoginRequests.loginWithAuthCode(getSnsType(), getServiceName(),
				code, new AccountLoginForwarder(this));
	}

	public final void loginWithAccessToken(String token, String openId) {
		AccountLoginRequests.loginWithAccessToken(getSnsType(),
				getServiceName(), token, openId, new SecondaryLoginForwarder(
						this));
	}

	private Context appContext;
	@SuppressWarnings("unused")
	private final LoginHandler factory;

	private static final String TAG = "LeoMegaAccountService";
	private static final int SDLoginRequestCode = 0x1abc;
}
