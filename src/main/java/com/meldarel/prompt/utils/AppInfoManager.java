package com.meldarel.prompt.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.meldarel.prompt.BuildConfig;

/**
 * 应用信息
 */
public class AppInfoManager {

    /**
     * Version name of the given package; an empty package name means this app. For this app a
     * manifest without versionName falls back to BuildConfig.VERSION_NAME, so the value is never
     * null (it goes into every request as "version"). An unknown package gives "".
     */
    public static String getAppVersion(Context context, String packageName) {
        String pkg = TextUtils.isEmpty(packageName) ? context.getPackageName() : packageName;
        String versionName = null;
        try {
            versionName = context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (versionName == null) {
            versionName = pkg.equals(context.getPackageName()) ? BuildConfig.VERSION_NAME : "";
        }
        return versionName;
    }
}
