/*
 * Wraps one private SharedPreferences file named config behind static helpers. put() picks the
 * typed setter from the value's runtime type. The token helpers read through
 * MyApplication.getInstance(), so they need the application's onCreate to have run first.
 */
package com.pribezo.xh.qy.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.pribezo.xh.qy.MyApplication;

/**
 * 本地配置（SharedPreferences）：token、手机号、preindex 等
 */
public class GlobalConfig {

    private static final String NAME = "config";

    /**
     * Looked up on each call; the platform returns the same cached instance for the same name
     * within a process.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存值；value 为 null 时删除该项
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Only Integer keeps its type. Anything else, such as a Long or a Boolean, is stored
            // as its toString() text, so read it back with getString.
            editor.putString(key, value.toString());
        }
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this already sees the new value.
        editor.apply();
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // Throws ClassCastException if the key was stored as a String, which is what put() does
        // for any non-Integer value.
        return sp(context).getInt(key, defValue);
    }

    /**
     * 登录后存的 token，没有时为 null
     */
    public static String getToken() {
        return getString(MyApplication.getInstance(), "token", null);
    }

    public static boolean isHaveToken() {
        // An empty stored token counts as no login, the same as a missing one.
        return !TextUtils.isEmpty(getToken());
    }
}
