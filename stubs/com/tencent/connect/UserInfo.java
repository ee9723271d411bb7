/*
 * Stand-in for the Tencent (QQ) Open SDK's com.tencent.connect.UserInfo (the SDK isn't served).
 * getUserInfo answers, on the main thread, with the profile json of the QQ account handed to
 * Tencent.setQQAccount when the token belongs to it ("ret":0 added when missing); otherwise with
 * an error, as the QQ server refuses an unknown token.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    private static final int ERROR_TOKEN_INVALID = 100016;

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        this.mToken = token;
    }

    public void getUserInfo(final IUiListener listener) {
        final String profile = Tencent.profileFor(mToken);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (profile == null) {
                    listener.onError(new UiError(ERROR_TOKEN_INVALID, "access token is invalid", null));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(profile);
                    if (!json.has("ret")) {
                        json.put("ret", 0);
                    }
                    listener.onComplete(json);
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), profile));
                }
            }
        });
    }
}
