/*
 * Same placeholder view as Fragment01, labelled 活动.
 */
package com.pribezo.xh.qy.view.fragment;

/**
 * 活动页（页签 2）
 */
public class Fragment02 extends Fragment01 {

    @Override
    protected String getTabName() {
        return "活动";
    }
}
