/*
 * Serializable, so one article can be passed whole through an Intent extra.
 */
package com.pribezo.xh.qy.bean;

import java.io.Serializable;

/**
 * 文章（帮助中心列表和详情）
 */
public class NoticeBean implements Serializable {
    public String notice_id;
    public String title;
    public String createTime;
    public String detail;
}
