package com.pribezo.xh.qy.view.activity;

/**
 * 再入市记录（标题见清单）
 */
public class AgainRecdActivity extends TiXianActivity {
}
