/*
 * Stand-in for the Tencent (QQ) Open SDK's com.tencent.tauth.Tencent (the SDK isn't served and
 * there is no QQ app on the JVM). The calls a QQ sign-in manager makes:
 * createInstance(appId, context), login(activity, scope, listener),
 * onActivityResultData(...), setOpenId / setAccessToken / getQQToken, logout.
 * The account signed in to the phone's QQ comes only from setQQAccount(openId, accessToken,
 * profileJson), which a test or the start runner calls the way a person would sign in to QQ:
 * then login answers onComplete with {"ret":0,"openid","access_token","expires_in"} and
 * com.tencent.connect.UserInfo.getUserInfo answers with the profile json (nickname,
 * figureurl_qq_2, ...). With no account login answers onCancel, as a person backing out of QQ.
 * Answers arrive on the main thread, through the listener given to login; nothing comes back
 * through onActivityResult, so onActivityResultData has nothing to handle.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String EXPIRES_IN = "7776000";

    private static Tencent sInstance;
    private static boolean sPermissionGranted;

    // 手机 QQ 上登录的账号（只由测试或启动器设置）
    private static String sAccountOpenId;
    private static String sAccountAccessToken;
    private static String sAccountProfileJson;

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        if (sInstance == null || !sInstance.mToken.getAppId().equals(appId)) {
            sInstance = new Tencent(appId);
        }
        return sInstance;
    }

    /**
     * 用户同意隐私政策后调用
     */
    public static void setIsPermissionGranted(boolean granted) {
        sPermissionGranted = granted;
    }

    /**
     * 设备输入：手机 QQ 上登录的账号（只由测试或启动器调用；openId 为 null 表示没有账号）
     */
    public static synchronized void setQQAccount(String openId, String accessToken, String profileJson) {
        sAccountOpenId = openId;
        sAccountAccessToken = accessToken;
        sAccountProfileJson = profileJson;
    }

    /**
     * 已登录的账号资料（供 com.tencent.connect.UserInfo 使用）；token 不属于该账号时为 null
     */
    public static synchronized String profileFor(QQToken token) {
        if (sAccountOpenId == null || token == null || !sAccountOpenId.equals(token.getOpenId())
                || sAccountAccessToken == null || !sAccountAccessToken.equals(token.getAccessToken())) {
            return null;
        }
        return sAccountProfileJson == null ? "{}" : sAccountProfileJson;
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final String openId;
        final String accessToken;
        synchronized (Tencent.class) {
            openId = sAccountOpenId;
            accessToken = sAccountAccessToken;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (openId == null) {
                    listener.onCancel();
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("ret", 0);
                    response.put("openid", openId);
                    response.put("access_token", accessToken);
                    response.put("expires_in", EXPIRES_IN);
                    setOpenId(openId);
                    setAccessToken(accessToken, EXPIRES_IN);
                    listener.onComplete(response);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        mToken.setAccessToken(accessToken, expiresIn);
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    public String getAccessToken() {
        return mToken.getAccessToken();
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void logout(Context context) {
        mToken.setOpenId(null);
        mToken.setAccessToken(null, "0");
    }
}
