/*
 * Shows a short-duration toast. The activities and ExitUtil use it for validation hints and for
 * retMsg text from the server.
 */
package com.pribezo.xh.qy.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 吐司提示
 */
public class ToastUtil {

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
