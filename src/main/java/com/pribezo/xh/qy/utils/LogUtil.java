/*
 * Logs at debug level under one fixed tag. The message is built with String.format, so a stray %
 * without a matching argument throws.
 */
package com.pribezo.xh.qy.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    private static final String TAG = "qy";

    public static void d(String format, Object... args) {
        Log.d(TAG, String.format(format, args));
    }
}
