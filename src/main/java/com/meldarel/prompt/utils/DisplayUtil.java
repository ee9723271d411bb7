package com.meldarel.prompt.utils;

import android.content.Context;

/**
 * dp 与 px 换算、屏幕宽高（像素）。DisplayUtils 与 ScreenUtils 的同名功能都转到这里。
 */
public class DisplayUtil {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getWindowsHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
