/*
 * Gives a SwipeRefreshView one shared refresh setup: the spinner uses the app's main colour, and
 * each pull calls the supplied RefreshLister.
 */
package com.pribezo.xh.qy.utils.refresh;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.widgets.SwipeRefreshView;

/**
 * 下拉刷新的统一设置
 */
public class SwipeRefreshUtil {

    public interface RefreshLister {
        void refresh();
    }

    public static void setRefresh(SwipeRefreshView refreshView, Activity activity, final RefreshLister lister) {
        // A single colour is passed, so every frame of the spinner uses it.
        refreshView.setColorSchemeColors(activity.getResources().getColor(R.color.main));
        refreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The callback only starts the loading. The caller must stop the spinner with
                // setRefreshing(false) once it is done.
                lister.refresh();
            }
        });
    }
}
