/*
 * Same placeholder view as Fragment01, labelled 通知.
 */
package com.pribezo.xh.qy.view.fragment;

/**
 * 通知页（页签 3）
 */
public class Fragment03 extends Fragment01 {

    @Override
    protected String getTabName() {
        return "通知";
    }
}
