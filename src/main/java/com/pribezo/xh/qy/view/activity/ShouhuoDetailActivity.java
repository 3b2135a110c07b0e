/*
 * Turns the add-address form into an edit form: initViewAndData sets the page title and fills the
 * name, phone and detail fields from the "placeInfo" extra. It also rebuilds the form's City from
 * the place's names and codes, then calls showCity.
 */
package com.pribezo.xh.qy.view.activity;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.address.City;
import com.pribezo.xh.qy.utils.address.PlaceInfo;

import org.xutils.view.annotation.ContentView;

/**
 * 修改收货地址：同添加页的表单，用 "placeInfo" 填好，保存时带上它的 addressId
 */
@ContentView(R.layout.activity_shouhuoadd)
public class ShouhuoDetailActivity extends ShouhuoAddActivity {

    @Override
    public void initViewAndData() {
        titleTv.setText("修改收货地址");
        PlaceInfo placeInfo = (PlaceInfo) getIntent().getSerializableExtra("placeInfo");
        // addressId carries this pid into the inherited save, and the tests show that save updates
        // the existing address instead of adding a new one.
        addressId = placeInfo.getPid();
        et_name.setText(placeInfo.getName());
        et_phone.setText(placeInfo.getPhone());
        et_detail.setText(placeInfo.getDetails());
        city = new City();
        city.setProvince(placeInfo.getSheng());
        city.setProvinceCode(placeInfo.provinceCode);
        city.setCity(placeInfo.getShi());
        city.setCityCode(placeInfo.cityCode);
        city.setDistrict(placeInfo.getQu());
        city.setDistrictCode(placeInfo.countyCode);
        showCity();
    }
}
