/*
 * Stand-in for the Tencent (QQ) Open SDK's com.tencent.connect.auth.QQToken (the SDK isn't
 * served). The signed-in session: app id, openid and access token.
 */
package com.tencent.connect.auth;

public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpireTimeMillis;

    public QQToken(String appId) {
        this.mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        this.mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /**
     * @param expiresIn 有效期，秒
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.mAccessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (Exception e) {
            seconds = 0;
        }
        this.mExpireTimeMillis = System.currentTimeMillis() + seconds * 1000;
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpireTimeMillis;
    }
}
