/*
 * Stand-in for com.baidu.aip.asrwakeup3.core.util.AuthUtil, a helper of the Baidu ASR demo
 * "core" module (not a served artifact). getParam() gives a fresh, mutable map holding the
 * account parameters the recogniser's "asr.start" json carries; the values are placeholders,
 * as the stand-in recogniser checks no account.
 */
package com.baidu.aip.asrwakeup3.core.util;

import java.util.LinkedHashMap;
import java.util.Map;

public class AuthUtil {

    public static final String APP_ID = "YOUR_APP_ID";
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final String SECRET = "YOUR_SECRET_KEY";

    public static Map<String, Object> getParam() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("appid", APP_ID);
        params.put("key", APP_KEY);
        params.put("secret", SECRET);
        return params;
    }
}
