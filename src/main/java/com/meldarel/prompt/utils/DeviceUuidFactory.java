package com.meldarel.prompt.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 设备唯一标识：第一次取用时由 ANDROID_ID 生成（取不到则随机），之后从自己的 SharedPreferences 文件读出。
 * 不放在 SPUtils 的文件里，因为登录时 SPUtils.clear() 会清空那个文件。
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";
    /**
     * 部分旧设备共用的错误 ANDROID_ID
     */
    private static final String BAD_ANDROID_ID = "9774d56d682e549c";

    private static String uuid;

    public static synchronized String getDeviceId(Context context) {
        if (uuid != null) {
            return uuid;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        uuid = prefs.getString(PREFS_DEVICE_ID, null);
        if (uuid == null) {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (!TextUtils.isEmpty(androidId) && !BAD_ANDROID_ID.equals(androidId)) {
                uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                uuid = UUID.randomUUID().toString();
            }
            prefs.edit().putString(PREFS_DEVICE_ID, uuid).apply();
        }
        return uuid;
    }
}
