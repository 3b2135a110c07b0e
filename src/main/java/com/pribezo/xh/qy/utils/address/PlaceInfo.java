/*
 * Serializable holder for one saved delivery address. It holds the recipient name and phone, the
 * sheng, shi and qu names, the detail text and a default flag. It also has three public region
 * code fields that have no accessors.
 */
package com.pribezo.xh.qy.utils.address;

import java.io.Serializable;

/**
 * 一条收货地址
 */
public class PlaceInfo implements Serializable {

    /**
     * Kept exactly as given; no accessor here trims or validates any field.
     */
    private String pid;
    private String name;
    private String phone;
    private String sheng;
    private String shi;
    private String qu;
    private String details;
    /**
     * false until setIs_default is called.
     */
    private boolean is_default;
    /**
     * Public fields read and written directly, outside the getter and setter pairs.
     */
    public String provinceCode;
    public String cityCode;
    public String countyCode;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSheng() {
        return sheng;
    }

    public void setSheng(String sheng) {
        this.sheng = sheng;
    }

    public String getShi() {
        return shi;
    }

    public void setShi(String shi) {
        this.shi = shi;
    }

    public String getQu() {
        return qu;
    }

    public void setQu(String qu) {
        this.qu = qu;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
