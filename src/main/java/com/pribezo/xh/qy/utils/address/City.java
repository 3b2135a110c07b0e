/*
 * Serializable holder for a chosen province, city and district, each as a display name plus a
 * code. ShouhuoAddActivity receives it as the city Intent extra.
 */
package com.pribezo.xh.qy.utils.address;

import java.io.Serializable;

/**
 * 选中的省市区（名称和编码）
 */
public class City implements Serializable {

    /**
     * The names are for display; ShouhuoAddActivity.showCity joins them with spaces. The matching
     * codes are what the save request sends.
     */
    private String province;
    private String provinceCode;
    private String city;
    private String cityCode;
    private String district;
    /**
     * The setters accept null; showCity would then print the text null for that part.
     */
    private String districtCode;

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getProvinceCode() {
        return provinceCode;
    }

    public void setProvinceCode(String provinceCode) {
        this.provinceCode = provinceCode;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public String getDistrictCode() {
        return districtCode;
    }

    public void setDistrictCode(String districtCode) {
        this.districtCode = districtCode;
    }
}
