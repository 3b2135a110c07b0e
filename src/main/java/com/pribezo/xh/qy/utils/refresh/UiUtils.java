/*
 * Static helpers for starting an activity, formatting a number and a time, and inflating a layout
 * with the application context.
 */
package com.pribezo.xh.qy.utils.refresh;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.pribezo.xh.qy.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 界面小工具
 */
public class UiUtils {

    public static void startActivityEasy(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * 保留两位小数：1234.5 -> "1234.50"
     */
    public static String getDouble2(Double value) {
        // Locale.US keeps a dot as the decimal separator whatever the device locale is. A null
        // value gives the text null.
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 下拉刷新完成时显示的更新时间
     */
    public static String getRefreshTime() {
        // Month and day, then 24-hour time. A new SimpleDateFormat is made on each call because
        // instances are not thread-safe to share.
        return "最近更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
    }

    public static View inflate(int layoutId) {
        // Inflates with the application context and no parent. Theme attributes therefore come
        // from the application theme, and the root's layout params are dropped.
        return View.inflate(MyApplication.getInstance(), layoutId, null);
    }
}
