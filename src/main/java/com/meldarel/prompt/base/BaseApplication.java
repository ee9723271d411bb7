package com.meldarel.prompt.base;

import android.app.Application;
import android.content.Context;

import com.clj.fastble.BleManager;
import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.XLog;
import com.meldarel.prompt.BuildConfig;
import com.meldarel.prompt.qq.QQLoginManager;
import com.meldarel.prompt.utils.SPUtils;
import com.meldarel.prompt.wxapi.WxLogin;
import com.tencent.mmkv.MMKV;

/**
 * 应用入口：MMKV、日志在启动时初始化，其余第三方 SDK 在用户同意隐私协议后由 baseInit 初始化
 */
public class BaseApplication extends Application {

    public static Context mContext;
    private static BaseApplication instance;

    /**
     * 谷歌商店版本走谷歌支付
     */
    public static boolean isGooglePlayRelease = "google".equals(BuildConfig.FLAVOR);

    /**
     * 蓝牙遥控按键的上次触发时间，用于防抖
     */
    private static long intervalTime;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static long getIntervalTime() {
        return intervalTime;
    }

    public static void setIntervalTime(long time) {
        intervalTime = time;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mContext = getApplicationContext();
        MMKV.initialize(this);
        XLog.init(new LogConfiguration.Builder().logLevel(BuildConfig.DEBUG ? LogLevel.ALL : LogLevel.NONE).tag("prompt").build());
        // 已同意过隐私协议时直接初始化
        if ((Boolean) SPUtils.get(this, "LOGIN_AGREEMENT_CHECK", false)) {
            baseInit();
        }
    }

    /**
     * 同意隐私协议后初始化第三方 SDK
     */
    public void baseInit() {
        BleManager.getInstance().init(this);
        WxLogin.initWx(this);
        QQLoginManager.init(this);
    }
}
