/*
 * Derives the current user's membership state and per-user trial counters from the user record
 * that SPUtils caches in SharedPreferences. isVipCheck decides membership from the stored vip
 * level and end time. The trial-count methods use that result and the user id to read or write the
 * counters.
 */
package com.meldarel.prompt.utils;

import android.util.Log;

import com.meldarel.prompt.base.BaseApplication;
import com.meldarel.prompt.data.model.response.UserInfoBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class MemberUtil {
    public static boolean isVipCheck() {
        UserInfoBean.InfoBean userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        if (userInfo == null) return false;

        if (userInfo.getVip() > 0) {
            // An empty end time counts as membership with no expiry.
            if (userInfo.getEnd_time().equals("")) {
                return true;
            }
            long end_time;
            long curr_time;
            try {
                // The end time is parsed in the device's default time zone and compared with the
                // clock below; a value that fails to parse also counts as a member.
                end_time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(userInfo.getEnd_time()).getTime();
                curr_time = System.currentTimeMillis();
                Log.d("TAG", "isVipCheck: " + end_time + "  , " + curr_time);
            } catch (ParseException e) {
                e.printStackTrace();
                return true;
            }
            // Inclusive, so a membership ending exactly now still counts.
            if (end_time >= curr_time) {
                return true;
            }
        }
        return false;
    }

    public static int getNotVipTryTimes(String key) {
        if (isVipCheck())
            return 1;
        UserInfoBean.InfoBean userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        if (userInfo == null) return 0;

        String id = String.valueOf(userInfo.getId());
        // Counters are kept per user by prefixing the id, so id 42 with key "X" reads "42X". An
        // unset counter yields 5, and members get 1 from the check above.
        return (int) SPUtils.get(BaseApplication.mContext, id + key, 5);

    }

    public static void setNotVipTryTimes(String key, int times) {
        UserInfoBean.InfoBean userInfo = SPUtils.getUserInfo(BaseApplication.mContext, "LOCAL_USER_INFO_JSON_STR");
        if (userInfo == null) return;

        String id = String.valueOf(userInfo.getId());
        SPUtils.put(BaseApplication.mContext, id + key, times);

    }
}
