/*
 * Receives WeChat SDK callbacks. On creation it registers the app key from resources and hands the
 * launching intent to the SDK, which calls onReq or onResp here. A response either posts its error
 * code on RxBus or passes the auth code to LeoMegaManager, and the activity then closes.
 */
package com.leo.post.wxapi;

import android.app.Activity;
import android.os.Bundle;

import com.leo.network.bus.RxBus;
import com.leo.network.event.WxLoginEvent;
import com.leo.post.R;
import com.velvilix.mega.LeoMegaManager;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window is created.
        setTheme(R.style.AppTheme_FullScreen);
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_key));
        api.registerApp(getString(R.string.wx_key));
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        int errCode = baseResp.errCode;

        String authCode = "";
        if (baseResp instanceof SendAuth.Resp) {
            SendAuth.Resp resp = (SendAuth.Resp) baseResp;
            authCode = resp.code;
        }

        // Zero means success. Only a SendAuth response fills authCode.
        if (errCode != 0) {
            RxBus.getDefault().post(new WxLoginEvent(errCode));
        } else {
            LeoMegaManager.getInstance(this).wxLogin(authCode);
        }
        finish();
    }
}
