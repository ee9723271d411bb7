package com.meldarel.prompt.utils;

import android.content.Context;

/**
 * Same job as DisplayUtil under the name HomeFragment calls.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtil.getWindowsWidth(context);
    }
}
