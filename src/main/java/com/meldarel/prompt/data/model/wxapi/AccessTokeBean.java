package com.meldarel.prompt.data.model.wxapi;

/**
 * The part of WeChat's /sns/oauth2/access_token answer that login uses. Field names follow the
 * response keys; the other keys (expires_in, refresh_token, scope, unionid) are not read.
 */
public class AccessTokeBean {

    private String access_token;
    private String openid;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }
}
