/*
 * Plain holder of four strings for one record; the amount and the status stay as unparsed text.
 */
package com.pribezo.xh.qy.bean;

/**
 * 一条充值记录
 */
public class ChongZhiRecordBean {
    public String typeName;
    public String rechargeTime;
    public String status;
    public String totalFee;
}
