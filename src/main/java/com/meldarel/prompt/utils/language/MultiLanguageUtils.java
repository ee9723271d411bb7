package com.meldarel.prompt.utils.language;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;

import com.meldarel.prompt.utils.SPUtils;

import java.util.Locale;

/**
 * 多语言：所选语言存在 SP 的 SP_LANGUAGE 中，"en" 为英文，其余（含未选过）为中文，
 * 与各处读取 SP_LANGUAGE 的判断一致。
 */
public class MultiLanguageUtils {

    /**
     * 每个页面创建时应用所选语言
     */
    public static Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            initAppLanguage(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    };

    /**
     * Applies the stored language to the context's resources and to the application's.
     */
    public static void initAppLanguage(Context context) {
        setLocale(context, isEnLanguage(context) ? Locale.ENGLISH : Locale.CHINESE);
    }

    /**
     * Stores the choice ("en" stays "en", anything else is stored as "zh") and applies it.
     * Screens already shown keep their text until they are created again.
     */
    public static void changeAppLanguage(Context context, String language) {
        SPUtils.put(context, "SP_LANGUAGE", "en".equals(language) ? "en" : "zh");
        initAppLanguage(context);
    }

    public static boolean isEnLanguage(Context context) {
        return "en".equals(SPUtils.get(context, "SP_LANGUAGE", ""));
    }

    private static void setLocale(Context context, Locale locale) {
        updateResources(context.getResources(), locale);
        Context appContext = context.getApplicationContext();
        if (appContext != null && appContext.getResources() != context.getResources()) {
            updateResources(appContext.getResources(), locale);
        }
    }

    private static void updateResources(Resources resources, Locale locale) {
        Configuration config = resources.getConfiguration();
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
