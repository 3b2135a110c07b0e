/*
 * Adds one hidden View across the top of the activity's decor view, sized to the platform status
 * bar height. Callers show it and colour it through the two setters. Creating the manager already
 * changes the view tree.
 */
package com.pribezo.xh.qy.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 透明状态栏下，在状态栏位置垫一块着色的 View
 */
public class SystemBarTintManager {

    private final View statusBarTintView;

    public SystemBarTintManager(Activity activity) {
        // The decor view is a FrameLayout subclass, which is why FrameLayout.LayoutParams with TOP
        // gravity takes effect on the added child.
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        Resources res = activity.getResources();
        // The height comes from the framework dimension looked up by name. If the lookup fails,
        // the id is 0 and the view gets zero height, so enabling the tint then shows nothing.
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        int height = id > 0 ? res.getDimensionPixelSize(id) : 0;
        statusBarTintView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP);
        statusBarTintView.setVisibility(View.GONE);
        // Added as the last child, so it is drawn above the existing content.
        decorView.addView(statusBarTintView, params);
    }

    public void setStatusBarTintEnabled(boolean enabled) {
        statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setStatusBarTintResource(int res) {
        statusBarTintView.setBackgroundResource(res);
    }
}
