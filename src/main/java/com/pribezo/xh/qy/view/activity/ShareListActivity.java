package com.pribezo.xh.qy.view.activity;

/**
 * 分享记录（标题见清单）
 */
public class ShareListActivity extends TiXianActivity {
}
