package com.meldarel.prompt.wxapi;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信登录与支付的入口：api 在 BaseApplication.baseInit 里注册
 */
public class WxLogin {

    // 微信开放平台: appId 以及 appSecret
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String APP_SECRET = "YOUR_WX_APP_SECRET";

    public static IWXAPI api;

    public static void initWx(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID, true);
        api.registerApp(APP_ID);
    }

    /**
     * 拉起微信授权，结果由 WXEntryActivity 以 WX_LOGIN_REURN 广播送回
     */
    public static void longWx() {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "prompt_wx_login";
        api.sendReq(req);
    }
}
