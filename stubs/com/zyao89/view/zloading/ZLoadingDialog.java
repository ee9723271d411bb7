/*
 * Stand-in for ZLoading's com.zyao89.view.zloading.ZLoadingDialog (the library isn't served).
 * BaseActivity.dialog() configures one (type, colours, hint text, duration) and onDestroy
 * dismisses it; nothing in the app shows it, so the stand-in keeps the settings and has no
 * window to dismiss.
 */
package com.zyao89.view.zloading;

import android.content.Context;

public class ZLoadingDialog {

    private final Context mContext;
    private Z_TYPE mType;
    private int mLoadingColor;
    private String mHintText;
    private float mHintTextSize;
    private int mHintTextColor;
    private int mDialogBackgroundColor;
    private double mDurationTime = 1;

    public ZLoadingDialog(Context context) {
        this.mContext = context;
    }

    public ZLoadingDialog setLoadingBuilder(Z_TYPE type) {
        this.mType = type;
        return this;
    }

    public ZLoadingDialog setLoadingColor(int color) {
        this.mLoadingColor = color;
        return this;
    }

    public ZLoadingDialog setHintText(String text) {
        this.mHintText = text;
        return this;
    }

    public ZLoadingDialog setHintTextSize(float size) {
        this.mHintTextSize = size;
        return this;
    }

    public ZLoadingDialog setHintTextColor(int color) {
        this.mHintTextColor = color;
        return this;
    }

    public ZLoadingDialog setDialogBackgroundColor(int color) {
        this.mDialogBackgroundColor = color;
        return this;
    }

    public ZLoadingDialog setDurationTime(double timeMultiple) {
        this.mDurationTime = timeMultiple;
        return this;
    }

    /**
     * 没有 show() 的调用方，因此没有窗口需要关闭
     */
    public void dismiss() {
    }
}
