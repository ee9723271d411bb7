/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.mini.AutoCheck, a helper of the Baidu ASR demo
 * "core" module (not a served artifact). checkAsr(params) checks the set-up the recogniser
 * needs; here that is only that the params carry the account keys AuthUtil gives. It then sends
 * message 100 with itself as obj to the caller's Handler, where obtainErrorMessage() tells what
 * is wrong ("" when nothing is).
 */
package com.baidu.aip.asrwakeup3.core.mini;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.Map;

public class AutoCheck {

    private static final int MSG_CHECK_DONE = 100;

    private final Context mContext;
    private final Handler mHandler;
    private final boolean mEnableOffline;
    private String mErrorMessage = "";

    public AutoCheck(Context context, Handler handler, boolean enableOffline) {
        this.mContext = context;
        this.mHandler = handler;
        this.mEnableOffline = enableOffline;
    }

    public void checkAsr(Map<String, Object> params) {
        StringBuilder errors = new StringBuilder();
        for (String key : new String[]{"appid", "key", "secret"}) {
            if (params.get(key) == null) {
                errors.append("missing param: ").append(key).append('\n');
            }
        }
        synchronized (this) {
            mErrorMessage = errors.toString();
        }
        Message message = mHandler.obtainMessage(MSG_CHECK_DONE, this);
        mHandler.sendMessage(message);
    }

    public synchronized String obtainErrorMessage() {
        return mErrorMessage;
    }
}
