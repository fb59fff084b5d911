/*
 * Runs the login-or-register screen: it plays a preview video behind the choices and starts either
 * an in-app login or sign-up flow or a third-party login. onViewCreated sizes the TextureView from
 * the "edit_w"/"edit_h" arguments and wires the buttons, the shared LeoMegaManager listener and
 * the WeChat API. Once the TextureView's surface exists, a VideoPrepareTask is started, and the
 * MediaPlayer is released when that surface is destroyed or the fragment detaches. Third-party
 * logins show the loading overlay until a package-level callback calls hideLoading, and the static
 * login helper sends the resulting credentials to the account service.
 */
package com.leo.post.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.ImageView;

import com.leo.network.RequestClient;
import com.leo.network.bus.RxBus;
import com.leo.network.event.WxLoginEvent;
import com.leo.network.param.LoginParam;
import com.leo.post.R;
import com.leo.post.app.Analytics;
import com.leo.post.app.PostApplication;
import com.leo.post.util.DisplayUtil;
import com.leo.post.util.AppLogger;
import com.velvilix.mega.LeoMega;
import com.velvilix.mega.LeoMegaManager;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class EditLoginOrRegisterFragment extends BaseFragment implements TextureView.SurfaceTextureListener {

    private TextureView videoView;
    Surface surface;
    String videoPath;
    private View videoLayout;

    private int editWidth, editHeight;

    View loadingView;
    private Subscription wxLoginSubscription;
    AnimationDrawable loadingAnimation;

    private IWXAPI wxApi;

    private LeoMegaManager megaClient;

    /**
     * Created once per fragment and registered with the shared manager in onViewCreated; onDetach
     * clears it again so the manager stops calling into a detached fragment.
     */
    private LeoMegaManager.LoginListener megaListener = new EditSnsLoginListener(this);

    private AsyncTask surfaceTask;
    MediaPlayer mediaPlayer;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        addContentLayout(R.layout.fragment_login_or_register2);
        setTitleVisible(false);

        findView(R.id.login_button).setOnClickListener(this);
        findView(R.id.sign_up_button).setOnClickListener(this);

        findView(R.id.facebook_login_iv).setOnClickListener(this);
        findView(R.id.twitter_login_iv).setOnClickListener(this);
        findView(R.id.wechat_login_iv).setOnClickListener(this);
        findView(R.id.back_iv).setOnClickListener(this);

        // Requires arguments to be set; a missing bundle throws here, and a missing "video_path"
        // leaves videoPath null.
        videoPath = getArguments().getString("video_path");

        videoLayout = findView(R.id.video_layout);
        videoView = (TextureView) findView(R.id.video_view);

        ImageView loadingImage = (ImageView) findView(R.id.loading_iv);
        loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

        editWidth = getArguments().getInt("edit_w", 0);
        editHeight = getArguments().getInt("edit_h", 0);

        // A zero or absent width or height skips resizing, and the TextureView keeps the size from
        // its layout.
        if (editWidth != 0 && editHeight != 0) {
            // Screen height minus the status bar and the fixed non-video content gives the tallest
            // the video may be.
            int maxHeight = DisplayUtil.getScreenHeight() -
                    DisplayUtil.getStatusBarHeight(getActivity()) -
                    getResources().getDimensionPixelSize(R.dimen.login_register_content_ecept_video);
            int viewWidth;
            int viewHeight;

            // A tall source is fitted to maxHeight, keeping the aspect ratio; for example,
            // 1080x1920 with maxHeight 1500 gives 1080*1500/1920 = 843 x 1500. The product is
            // computed in int before the float division.
            if (editHeight > maxHeight) {
                viewWidth = (int) ((float) (editWidth * maxHeight) / editHeight);
                viewHeight = maxHeight;
            } else {

                // Otherwise the width is the source width less 30dp and the height follows the
                // ratio; with 720x1000 and 30dp = 90px this gives 630 x 875.
                viewWidth = editWidth - DisplayUtil.dpToPx(getActivity(), 30.0F);
                viewHeight = viewWidth * editHeight / editWidth;
            }

            AppLogger.debugArgs("login", "w = " + editWidth, "h = " + editHeight);

            videoView.getLayoutParams().width = viewWidth;
            videoView.getLayoutParams().height = viewHeight;

            // Only the layout params were changed, so a layout pass must be requested for the new
            // size to take effect.
            videoLayout.requestLayout();

        }

        videoView.setSurfaceTextureListener(this);

        loadingView = findView(R.id.loading);

        megaClient = LeoMega.getManager();
        megaClient.setListener(megaListener);

        wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), getString(R.string.wx_key));
        wxApi.registerApp(getString(R.string.wx_key));
        // The WeChat button is hidden when the WeChat app is absent, so the click path also shows
        // a toast in that case.
        if (!wxApi.isWXAppInstalled()) {
            findView(R.id.wechat_login_iv).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.sign_up_button:
                Analytics.recordSimpleEvent("z2301");
                // Sign-up and login are handed to the host listener with codes 2 and 1; this
                // fragment performs no navigation itself.
                listener.onFragmentInteraction(2);
                break;
            case R.id.login_button:
                Analytics.recordSimpleEvent("z2302");
                listener.onFragmentInteraction(1);
                break;
            case R.id.facebook_login_iv:
                Analytics.recordSimpleEvent("z2303");
                // For these providers the result comes back through megaListener, set in
                // onViewCreated, and not through this method.
                showLoading();
                megaClient.loginWithAccount(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_FACEBOOK);
                break;
            case R.id.twitter_login_iv:
                Analytics.recordSimpleEvent("z2304");
                showLoading();
                megaClient.loginWithAccount(LeoMegaManager.SnsType.LEO_MEGA_SNS_TYPE_TWITTER);
                break;
            case R.id.wechat_login_iv:
                Analytics.recordSimpleEvent("z2305");
                if (wxApi.isWXAppInstalled()) {
                    showLoading();
                    // Any previous subscription is cancelled first, so repeated taps never leave
                    // more than one WxLoginEvent subscriber alive.
                    if (wxLoginSubscription != null && !wxLoginSubscription.isUnsubscribed()) {
                        wxLoginSubscription.unsubscribe();
                    }
                    wxLoginSubscription = RxBus.getDefault()
                            .toObservable(WxLoginEvent.class)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new EditLoginHideLoadingAction(this), new EditWxLoginEmptyAction(this));

                    if (wxApi == null) {
                        wxApi = WXAPIFactory.createWXAPI(getActivity().getApplicationContext(), getString(R.string.wx_key));
                        wxApi.registerApp(getString(R.string.wx_key));
                    }

                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "weixin_test";
                    // The WeChat SDK opens the WeChat app; its answer comes back later as a
                    // WxLoginEvent on the RxBus.
                    wxApi.sendReq(req);
                } else {
                    showToast(R.string.no_install);
                }
                break;
            case R.id.back_iv:
                Analytics.recordSimpleEvent("z2308");
                getActivity().finish();
                break;
            default:
                super.onClick(view);
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The subscription is dropped so a late WxLoginEvent does not reach a destroyed fragment.
        if (wxLoginSubscription != null && !wxLoginSubscription.isUnsubscribed()) {
            wxLoginSubscription.unsubscribe();
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        megaClient.setListener(null);
        wxApi.unregisterApp();

        // The preparation task is cancelled with interruption, and the player is stopped, reset
        // and then released, so no player outlives the fragment.
        if (surfaceTask != null && !surfaceTask.isCancelled()) {
            surfaceTask.cancel(true);
            surfaceTask = null;
        }

        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void onAttach(Activity context) {
        super.onAttach(context);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // The SurfaceTexture is wrapped in a Surface and kept in a field;
        // onSurfaceTextureDestroyed releases it again.
        this.surface = new Surface(surface);

        surfaceTask = new VideoPrepareTask(this);
        surfaceTask.execute();

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The player must be released before the surface it draws to, and it is nulled so onDetach
        // does not release it twice.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (this.surface != null) {
            this.surface.release();
        }
        this.surface = null;
        // Returning true tells the TextureView to release the SurfaceTexture itself, and no
        // further frames are drawn.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingAnimation.start();
    }

    /**
     * Static and package-visible so the separate callback classes in this package can end the
     * loading state for a given fragment.
     */
    static void hideLoading(EditLoginOrRegisterFragment fragment) {
        fragment.loadingView.setVisibility(View.GONE);
        fragment.loadingAnimation.stop();
    }

    // Sends the third-party account credentials to the account service
    static void login(EditLoginOrRegisterFragment fragment, String src, String sid, String uid, int type) {
        LoginParam param = new LoginParam();
        param.src = src;
        param.sid = sid;
        param.uid = uid;
        Map<String, String> headers = new HashMap<>();
        headers.put("x-leo-agent-version", PostApplication.getVersionCode());
        // The request runs on the io scheduler. EditLoginOrRegisterSubscriber gets the result on the main
        // thread, along with the same src and type.
        fragment.addSubscribe(RequestClient.Instance.getAccountService(fragment.getActivity().getApplicationContext())
                .useLogin(headers, param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new EditLoginOrRegisterSubscriber(fragment, src, type)));
    }
}
