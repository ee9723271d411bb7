package com.meldarel.prompt.utils;

import android.content.Context;

/**
 * Same job as DisplayUtil under the names ChooseCoverAdapter calls.
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dpValue) {
        return DisplayUtil.dp2px(context, dpValue);
    }

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getWindowsWidth(context);
    }
}
