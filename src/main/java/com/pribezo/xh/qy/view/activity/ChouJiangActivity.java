package com.pribezo.xh.qy.view.activity;

/**
 * 抽奖详情（标题见清单）
 */
public class ChouJiangActivity extends TiXianActivity {
}
