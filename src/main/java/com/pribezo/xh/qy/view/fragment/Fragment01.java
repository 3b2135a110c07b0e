/*
 * Placeholder tab page: onCreateView returns a centred TextView showing getTabName(). Subclasses
 * override only that name to become the other tabs.
 */
package com.pribezo.xh.qy.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 列表页（页签 1）；活动、通知页沿用它，只换页名
 */
public class Fragment01 extends Fragment {

    /**
     * Override point for subclasses; the name is read once each time the view is created.
     */
    protected String getTabName() {
        return "列表";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(getActivity());
        textView.setGravity(Gravity.CENTER);
        textView.setText(getTabName());
        return textView;
    }
}
