/*
 * Hosts one channel's login flow. The channel type comes from the launch extras, or from saved
 * state after recreation, and it picks a BaseAccountService from LoginHandler. That service then
 * drives the UI and receives Back presses and activity results. Without a service, the login is
 * reported as failed and the activity closes. On destroy, it tears down any auth views registered
 * through setAuthViews.
 */
package com.velvilix.mega.internal.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.velvilix.mega.AccountProxy;
import com.velvilix.mega.LeoMegaManager.SnsType;
import com.velvilix.mega.internal.LeoMegaCallbacks;
import com.velvilix.mega.internal.utils.Logger;

public class LeoMegaLoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.log(Log.DEBUG, TAG, "onCreate", null);

		// Saved state takes precedence over the intent, so a recreated activity keeps its channel.
		if (savedInstanceState != null) {
			snsType = (SnsType) savedInstanceState
					.getSerializable(KEY_SNS_TYPE);
		} else {
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				snsType = (SnsType) extras.getSerializable(KEY_SNS_TYPE);
			}
		}

		if (snsType != null) {
			LoginHandler factory = LoginHandler.getInstance(this);
			accountService = factory.getService(snsType);
		}

		// This covers both a missing channel type and a channel with no service, so the failure
		// proxy may carry a null type.
		if (null == accountService) {
			LeoMegaCallbacks.onLoginFailure(
					new AccountProxy(snsType), "get AccountService failed");
			finish();
		} else {
			accountService.onLoginStarted(this);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (snsType != null) {
			outState.putSerializable(KEY_SNS_TYPE, snsType);
		}
		super.onSaveInstanceState(outState);
	}

	public static void start(Context context, SnsType snsType) {
		Intent intent = new Intent(context, LeoMegaLoginActivity.class);
		Bundle extras = new Bundle();
		extras.putSerializable(KEY_SNS_TYPE, snsType);
		intent.putExtras(extras);
		// Needed because context may be an application context, which cannot start an activity
		// without a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean handled = false;
		if (accountService != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			int keyCode = event.getKeyCode();
			// Only the Back key-down is consumed and handed to the service; other keys and the
			// key-up go to default dispatch.
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				handled = true;
				accountService.cancelLogin();
			}
		}
		if (!handled) {
			handled = super.dispatchKeyEvent(event);
		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (accountService != null) {
			accountService.onActivityResult(requestCode, resultCode, data);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onDestroy() {
		Logger.log(Log.DEBUG, TAG, "onDestroy", null);
		// Views are cleared before the web view is released, and the release restores cookies and
		// destroys it.
		if (null != container) {
			container.removeAllViews();
		}
		if (null != webView) {
			webView.releaseWebView();
		}
		super.onDestroy();
	}

	public final void setAuthViews(ViewGroup container, LeoMegaAuthWebView webView) {
		this.container = container;
		this.webView = webView;
	}

	private SnsType snsType = null;
	private BaseAccountService accountService = null;
	private ViewGroup container;
	private LeoMegaAuthWebView webView;

	private final static String TAG = "LeoMegaLoginActivity";
	private final static String KEY_SNS_TYPE = "key_sns_type";

}
