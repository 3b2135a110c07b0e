/*
 * Plain data holder for one region entry: its code, its name and whether it is selected.
 */
package com.pribezo.xh.qy.bean;

/**
 * 省市区选择里的一项
 */
public class AddressBean {
    public String areaDictCode;
    public String areaDictName;
    public boolean isSelect;
}
