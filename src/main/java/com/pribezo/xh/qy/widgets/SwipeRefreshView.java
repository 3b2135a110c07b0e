/*
 * Adds nothing to SwipeRefreshLayout beyond the two-argument constructor used when inflating it
 * from XML.
 */
package com.pribezo.xh.qy.widgets;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/**
 * 下拉刷新控件
 */
public class SwipeRefreshView extends SwipeRefreshLayout {

    public SwipeRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
