/*
 * Keeps the single application object in a static field so helpers without a Context can reach it.
 * It also keeps a list of activities that register themselves, so exit() can finish them all in
 * one pass.
 */
package com.pribezo.xh.qy;

import android.app.Activity;
import android.app.Application;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用入口：初始化 xUtils，记下打开过的页面，退出时一并关闭
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private final List<Activity> activityList = new ArrayList<>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any screen is created. GlobalConfig.getToken and UiUtils.inflate read it, and
        // getInstance() returns null until this line runs.
        instance = this;
        x.Ext.init(this);
    }

    public void addActivityList(Activity activity) {
        activityList.add(activity);
    }

    /**
     * 关闭记下的所有页面
     */
    public void exit() {
        // Activities that are already finishing are skipped, so finish() is not called on them a
        // second time.
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
    }
}
