package com.meldarel.prompt.net.Requst;

/**
 * @desc activity/fragment 生命周期的观察者
 */
public interface ActivityLifyCycle {

    /**
     *  暂停时的回调
     */
    void onPause();

    /**
     *  Activity对应生命周期的onDestroy时调用的方法
     */
    void onDestroy();
}
