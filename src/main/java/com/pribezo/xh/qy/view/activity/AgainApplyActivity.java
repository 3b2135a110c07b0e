package com.pribezo.xh.qy.view.activity;

/**
 * 再入市申请（标题见清单）
 */
public class AgainApplyActivity extends TiXianActivity {
}
