/*
 * Thin wrappers over android.util.Log that forward each call only while one static switch is on.
 * Each wrapper returns Log's own result when it writes and a fixed sentinel when it does not. The
 * switch starts on and is flipped for the whole process through setIsShowLog, and every logging
 * overload checks it through isShowLog before delegating.
 */
package com.meldarel.prompt.utils;

import android.util.Log;

/**
 * 封装日志类
 */
public class LogUtils {
    /**
     * Process-wide switch read by every logging method; it defaults to true, so logs are written
     * until a caller turns them off.
     */
    private static boolean isShowLog = true;//是否打印Log日志
    /**
     * Returned by every wrapper in place of Log's result when logging is off, so a caller can tell
     * a skipped call from a written one.
     */
    private static final int NOT_SHOW_LOG = -1001;

    /**
     * Takes effect for all later calls from any class, because the switch is static and not tied
     * to a tag or level.
     */
    public static void setIsShowLog(boolean isShowLog) {
        LogUtils.isShowLog = isShowLog;
    }

    public static int v(String tag, String msg) {
        return isShowLog() ? Log.v(tag, msg) : NOT_SHOW_LOG;
    }

    public static int v(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.v(tag, msg, tr) : NOT_SHOW_LOG;
    }

    public static int d(String tag, String msg) {
        return isShowLog() ? Log.d(tag, msg) : NOT_SHOW_LOG;
    }

    public static int d(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.d(tag, msg, tr) : NOT_SHOW_LOG;
    }

    public static int i(String tag, String msg) {
        // Concatenating with an empty string turns a null tag or message into the text "null"
        // before it reaches Log.i; the three-argument overload passes them through unchanged.
        return isShowLog() ? Log.i("" + tag, "" + msg) : NOT_SHOW_LOG;
    }

    public static int i(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.i(tag, msg, tr) : NOT_SHOW_LOG;
    }

    public static int w(String tag, String msg) {
        return isShowLog() ? Log.w(tag, msg) : NOT_SHOW_LOG;
    }

    public static int w(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.w(tag, msg, tr) : NOT_SHOW_LOG;
    }

    /*
     * Send a WARN log message and log the exception.
     * @param tag Used to identify the source of a log message.     It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int w(String tag, Throwable tr) {
        return isShowLog() ? Log.w(tag, tr) : NOT_SHOW_LOG;
    }

    /*
     * Send an ERROR log message.
     * @param tag Used to identify the source of a log message.     It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     */
    public static int e(String tag, String msg) {
        // Same null-to-text conversion as the two-argument i overload.
        return isShowLog() ? Log.e("" + tag, "" + msg) : NOT_SHOW_LOG;
    }

    /*
     * Send an ERROR log message and log the exception.
     * @param tag Used to identify the source of a log message.     It usually identifies the class or activity where the log call occurs.
     * @param msg The message you would like logged.
     * @param tr  An exception to log
     */
    public static int e(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.e(tag, msg, tr) : NOT_SHOW_LOG;
    }

    public static int wtf(String tag, String msg) {
        return isShowLog() ? Log.wtf(tag, msg) : NOT_SHOW_LOG;
    }

    /*
     * Send an exception to the log as a "What a Terrible Failure" report.
     * @param tag Used to identify the source of a log message.     It usually identifies the class or activity where the log call occurs.
     * @param tr An exception to log
     */
    public static int wtf(String tag, Throwable tr) {
        return isShowLog() ? Log.wtf(tag, tr) : NOT_SHOW_LOG;
    }

    public static int wtf(String tag, String msg, Throwable tr) {
        return isShowLog() ? Log.wtf(tag, msg, tr) : NOT_SHOW_LOG;
    }

    /**
     * Not gated by the switch, since it only formats the throwable's stack trace into a string and
     * writes nothing.
     */
    public static String getStackTraceString(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    /**
     * The priority goes straight to Log.println, so it should be one of Log's level constants such
     * as Log.DEBUG.
     */
    public static int println(int priority, String tag, String msg) {
        return isShowLog() ? Log.println(priority, tag, msg) : NOT_SHOW_LOG;
    }

    /*
     *  取LogCat是否显示信息开关
     * @return true显示，false隐藏
     */
    private static boolean isShowLog() {
        if (!isShowLog) {
            return false;
        }
        return true;
    }
}
