package com.meldarel.prompt.utils.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Activity 栈管理：每个 BaseActivity 创建时加入，用于一次关闭全部页面（退出登录、切换语言）。
 */
public class AppManager {

    private static AppManager instance;

    private final Stack<Activity> activityStack = new Stack<>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * Nothing removes an activity when it is destroyed, so the ones already finishing or destroyed
     * are dropped here, which keeps the stack from holding dead activities.
     */
    public synchronized void addActivity(Activity activity) {
        List<Activity> dead = new ArrayList<>();
        for (Activity a : activityStack) {
            if (a.isFinishing() || a.isDestroyed()) {
                dead.add(a);
            }
        }
        activityStack.removeAll(dead);
        activityStack.add(activity);
    }

    public synchronized void finishActivity(Activity activity) {
        if (activity != null) {
            activityStack.remove(activity);
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public synchronized void finishAllActivity() {
        for (Activity activity : new ArrayList<>(activityStack)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityStack.clear();
    }

    /**
     * Whether this app is in front: its process has foreground importance, as it has while one
     * of its activities is on top. The context is not needed for the check.
     */
    public static boolean isOnForground(Context context) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(info);
        return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }
}
