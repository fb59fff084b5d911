/*
 * Social buttons first show the loading overlay and then start the provider's flow. Facebook and
 * Twitter results arrive through snsListener, set on the shared LeoMega manager in onViewCreated
 * and cleared in onDetach. WeChat sends an authorization request through the SDK and waits for a
 * WxLoginEvent on RxBus, kept in subscription until onDestroy. snsLogin turns the provider's ids
 * into a server login. The WeChat button is hidden when the WeChat app is not installed.
 */
package com.leo.post.ui.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.network.event.WxLoginEvent;
import com.leo.network.param.LoginParam;
import com.leo.post.R;
import com.leo.post.app.PostApplication;
import com.leo.post.util.AnalyticsUtils;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaManager;
import com.velvilix.mega.LeoMegaManager.LoginListener;
import com.velvilix.mega.LeoMegaManager.SnsType;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Entry screen. It routes to email login or sign-up, and handles Facebook and Twitter login
 * through LeoMegaManager and WeChat login through the WeChat SDK.
 */
public class LoginOrRegisterFragment extends BaseFragment {

	/**
	 * showLoading and hideLoading always switch this overlay and its animation together.
	 */
	View loadingView;

	AnimationDrawable loadingAnimation;
	
	private LeoMegaManager snsManager;
	
	private LoginListener snsListener = new SnsLoginListener(this);
	
	/**
	 * Holds only the RxBus subscription for WxLoginEvent, which is replaced on each WeChat tap.
	 */
	private Subscription subscription;
	
	private IWXAPI wxApi;

	/**
	 * Static and takes the fragment, so helper classes such as HideLoadingAction can close the
	 * overlay.
	 */
	static void hideLoading(LoginOrRegisterFragment fragment) {
		fragment.loadingView.setVisibility(View.GONE);
		fragment.loadingAnimation.stop();
	}

	/**
	 * Logs in with the social account's src, sid and uid. loginType is passed through to
	 * LoginOrRegisterSubscriber.
	 */
	static void snsLogin(LoginOrRegisterFragment fragment, String src, String sid, String uid, int loginType) {
		LoginParam param = new LoginParam();
		param.src = src;
		param.sid = sid;
		param.uid = uid;
		Map<String, String> map = new HashMap<String, String>();
		map.put("x-leo-agent-version", PostApplication.getVersionCode());
		// Unlike LoginFragment.login, it does not retry, and it builds the service from the
		// application context.
		fragment.addSubscribe(RequestClient.Instance.getAccountService(fragment.getActivity().getApplicationContext())
				.useLogin(map, param)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new LoginOrRegisterSubscriber(fragment, loginType)));
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addContentLayout(R.layout.fragment_login_or_register);
		setTitleVisible(false);
		findView(R.id.login_button).setOnClickListener(this);
		findView(R.id.sign_up_button).setOnClickListener(this);
		findView(R.id.facebook_login_iv).setOnClickListener(this);
		findView(R.id.twitter_login_iv).setOnClickListener(this);
		findView(R.id.wechat_login_iv).setOnClickListener(this);
		findView(R.id.back_iv).setOnClickListener(this);
		// The loading_iv drawable must be an AnimationDrawable, or this cast throws.
		loadingAnimation = (AnimationDrawable) ((ImageView) findView(R.id.loading_iv)).getDrawable();
		loadingView = findView(R.id.loading);
		
		snsManager = LeoMega.getManager();
		snsManager.setListener(snsListener);
		
		wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), getString(R.string.wx_key));
		wxApi.registerApp(getString(R.string.wx_key));
		if(!wxApi.isWXAppInstalled()){
			findView(R.id.wechat_login_iv).setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sign_up_button:
				AnalyticsUtils.trackLoginRegister("lgn_reg_email_click");
				listener.onFragmentInteraction(2);
				break;
			case R.id.login_button:
				listener.onFragmentInteraction(1);
				break;
			case R.id.facebook_login_iv:
				AnalyticsUtils.trackLoginRegister("lgn_fb");
				showLoading();
				snsManager.loginWithAccount(SnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
				break;
			case R.id.twitter_login_iv:
				AnalyticsUtils.trackLoginRegister("lgn_tw");
				showLoading();
				snsManager.loginWithAccount(SnsType.LEO_MEGA_SNS_TYPE_TWITTER);
				break;
			case R.id.wechat_login_iv:
				AnalyticsUtils.trackLoginRegister("lgn_wechat");
				// Checked again here because the app may have been removed since the view was
				// created.
				if(!wxApi.isWXAppInstalled()){
					showToast(R.string.no_install);
					break;
				} 
				showLoading();
				// Drops an earlier listener before subscribing again, so repeated taps do not
				// stack handlers. HideLoadingAction handles each event and WxLoginEmptyAction
				// handles an error.
				if(subscription!=null && !subscription.isUnsubscribed()){
					subscription.unsubscribe();
				}
				subscription = RxBus.getDefault().toObservable(WxLoginEvent.class)
								.subscribeOn(Schedulers.io())
								.observeOn(AndroidSchedulers.mainThread())
								.subscribe(new HideLoadingAction(this), new WxLoginEmptyAction(this));
				if(wxApi == null){
					wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), getString(R.string.wx_key));
					wxApi.registerApp(getString(R.string.wx_key));
				}
				SendAuth.Req req = new SendAuth.Req();
				// snsapi_userinfo asks for the user's profile, and state is sent back with the
				// authorization response.
				req.scope = "snsapi_userinfo";
				req.state = "weixin_test";
				wxApi.sendReq(req);
				break;
			case R.id.back_iv:
				getActivity().finish();
				break;
			default:
				super.onClick(v);
				break;
		}
	}
	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(subscription!=null && !subscription.isUnsubscribed()){
			subscription.unsubscribe();
		}
	}


	@Override
	public void onDetach() {
		super.onDetach();
		// Removes this fragment's listener from the shared manager and unregisters the WeChat
		// client created in onViewCreated.
		snsManager.setListener(null);
		wxApi.unregisterApp();
	}


	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		loadingAnimation.start();
	}

}
