/*
 * Implements a double-press exit. A first press, or any press more than EXIT_TIME ms after the
 * last recorded one, only records the time and shows a hint. A second press inside that window
 * finishes every registered activity through MyApplication.
 */
package com.pribezo.xh.qy.utils;

import android.app.Activity;
import android.os.SystemClock;

import com.pribezo.xh.qy.MyApplication;

/**
 * 再按一次退出：两次返回间隔在 EXIT_TIME 内才退出
 */
public class ExitUtil {

    private static final long EXIT_TIME = 2000;
    private final Activity activity;
    private long lastTime;

    public ExitUtil(Activity activity) {
        this.activity = activity;
    }

    public void exit() {
        long now = SystemClock.elapsedRealtime();
        // lastTime 0 means no press has been recorded yet. Example: presses at 10000 and 11500 ms
        // exit, since the gap is 1500; presses at 10000 and 12500 only restart the window.
        if (lastTime == 0 || now - lastTime > EXIT_TIME) {
            lastTime = now;
            ToastUtil.showMessage(activity, "再按一次退出程序");
        } else {
            // Finishes the registered activities only; nothing here ends the process.
            MyApplication.getInstance().exit();
        }
    }
}
