package com.meldarel.prompt.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ 登录：拉起手机 QQ 授权，拿到 openid 与 access_token 后再取用户资料（get_user_info），
 * 资料 JSON（nickname、figureurl_qq_2 ...）交给 QQLoginListener.onQQLoginSuccess
 */
public class QQLoginManager {

    private static final String TAG = "QQLoginManager";

    // QQ 互联: appId
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";

    private static QQLoginManager instance;

    private Context mContext;
    private Tencent mTencent;
    private QQLoginListener mQQLoginListener;

    public interface QQLoginListener {
        void onQQLoginSuccess(JSONObject userInfo);

        void onQQLoginError(UiError uiError);

        void onQQLoginCancel();
    }

    public static QQLoginManager getInstance() {
        if (instance == null) {
            instance = new QQLoginManager();
        }
        return instance;
    }

    /**
     * 用户同意隐私政策后初始化（BaseApplication.baseInit）
     */
    public static void init(Context context) {
        Tencent.setIsPermissionGranted(true);
        getInstance().mContext = context.getApplicationContext();
        getInstance().mTencent = Tencent.createInstance(QQ_APP_ID, getInstance().mContext);
    }

    public static void setQQLoginListener(QQLoginListener listener) {
        getInstance().mQQLoginListener = listener;
    }

    /**
     * @param forceLogin true 时总是拉起 QQ 授权；false 时已有有效授权就直接取用户资料
     */
    public static void login(Activity activity, boolean forceLogin) {
        QQLoginManager manager = getInstance();
        if (!forceLogin && manager.mTencent.isSessionValid()) {
            manager.getUserInfo();
            return;
        }
        manager.mTencent.login(activity, "all", manager.loginListener);
    }

    /**
     * 在登录页的 onActivityResult 里调用，把 QQ 的授权结果交给 SDK
     */
    public static void onActivityResultData(int requestCode, int resultCode, Intent data) {
        Tencent.onActivityResultData(requestCode, resultCode, data, getInstance().loginListener);
    }

    public String getOpenId() {
        return mTencent == null ? null : mTencent.getOpenId();
    }

    private void getUserInfo() {
        new UserInfo(mContext, mTencent.getQQToken()).getUserInfo(userInfoListener);
    }

    /**
     * 授权结果：{"ret":0,"openid","access_token","expires_in"}
     */
    private final IUiListener loginListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            String openId = json == null ? "" : json.optString("openid");
            String accessToken = json == null ? "" : json.optString("access_token");
            if (json == null || json.optInt("ret", -1) != 0 || openId.isEmpty() || accessToken.isEmpty()) {
                onError(new UiError(json == null ? -1 : json.optInt("ret", -1), "QQ login fail", String.valueOf(response)));
                return;
            }
            mTencent.setOpenId(openId);
            mTencent.setAccessToken(accessToken, json.optString("expires_in"));
            getUserInfo();
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "login onError: " + uiError);
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQLoginError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQLoginCancel();
            }
        }
    };

    /**
     * 用户资料：ret 为 0 时成功
     */
    private final IUiListener userInfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            if (json == null || json.optInt("ret", -1) != 0) {
                onError(new UiError(json == null ? -1 : json.optInt("ret", -1), "QQ get_user_info fail", String.valueOf(response)));
                return;
            }
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQLoginSuccess(json);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "get_user_info onError: " + uiError);
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQLoginError(uiError);
            }
        }

        @Override
        public void onCancel() {
            if (mQQLoginListener != null) {
                mQQLoginListener.onQQLoginCancel();
            }
        }
    };
}
