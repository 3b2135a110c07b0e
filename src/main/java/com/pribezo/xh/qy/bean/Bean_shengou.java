/*
 * Plain holder of three display strings for one row: a name, a count and a time.
 */
package com.pribezo.xh.qy.bean;

/**
 * 配售资格已使用 / 已中奖的一行
 */
public class Bean_shengou {
    public String name;
    public String count;
    public String time;
}
