/*
 * Collects a new delivery address. The region comes back from EditAddressActivity as a City in
 * onActivityResult, and the other fields are typed in. save() checks the fields in order, then
 * posts one JSON body with the login token. The protected fields, showCity and addressId are open
 * to subclasses, and a non-null addressId is sent as is. A successful save just closes the screen.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.address.City;
import com.pribezo.xh.qy.utils.data.IP;
import com.pribezo.xh.qy.utils.myaddress.EditAddressActivity;
import com.pribezo.xh.qy.view.BaseActivity;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 添加收货地址：姓名、电话、地区（EditAddressActivity 选择）、详细地址
 */
@ContentView(R.layout.activity_shouhuoadd)
public class ShouhuoAddActivity extends BaseActivity {

    /**
     * Matched in onActivityResult to tell the region pick apart from any other result.
     */
    private static final int REQUEST_CITY = 1;

    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    protected TextView titleTv;
    @ViewInject(R.id.et_name)
    protected EditText et_name;
    @ViewInject(R.id.et_phone)
    protected EditText et_phone;
    @ViewInject(R.id.tv_region)
    protected TextView tv_region;
    @ViewInject(R.id.et_detail)
    protected EditText et_detail;
    @ViewInject(R.id.tv_save)
    private TextView tv_save;

    /** 选中的地区 */
    protected City city;
    /** 修改时的地址 id，添加时为空 */
    protected String addressId;

    @Override
    public void initViewAndData() {
        titleTv.setText("添加收货地址");
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        tv_region.setOnClickListener(mOnClickLis);
        tv_save.setOnClickListener(mOnClickLis);
    }

    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
                case R.id.tv_region:
                    // Started for a result so the pick can come back; picking again replaces the
                    // earlier choice.
                    startActivityForResult(new Intent(activity, EditAddressActivity.class), REQUEST_CITY);
                    break;
                case R.id.tv_save:
                    save();
                    break;
            }
        }
    };

    /**
     * 地区选择页以 11 返回选中的 City
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out returns RESULT_CANCELED rather than 11, so city keeps its earlier value.
        if (requestCode == REQUEST_CITY && resultCode == 11 && data != null) {
            // Replaces any region chosen earlier.
            city = (City) data.getSerializableExtra("city");
            showCity();
        }
    }

    /**
     * Protected, so a subclass that sets city itself can call it to fill in the label.
     */
    protected void showCity() {
        // Joins the three names with single spaces: province A, city B and district C show as A B
        // C; a null name prints as null.
        tv_region.setText(city.getProvince() + " " + city.getCity() + " " + city.getDistrict());
    }

    private void save() {
        String name = et_name.getText().toString().trim();
        String phone = et_phone.getText().toString().trim();
        String detail = et_detail.getText().toString().trim();
        // Checks run in screen order and stop at the first failure, so each tap shows at most one
        // toast.
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showMessage(activity, "请输入收货人姓名");
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showMessage(activity, "请输入手机号");
        } else if (city == null) {
            ToastUtil.showMessage(activity, "请选择地区");
        } else if (TextUtils.isEmpty(detail)) {
            ToastUtil.showMessage(activity, "请输入详细地址");
        } else {
            JSONObject json = new JSONObject();
            try {
                // JSONObject.put with a null value removes the key, so when adding an address,
                // addressId is left out of the body entirely.
                json.put("addressId", addressId);
                json.put("consigneeName", name);
                json.put("phoneNo", phone);
                // Codes are sent, not names; the names are only shown on screen.
                json.put("provinceCode", city.getProvinceCode());
                json.put("cityCode", city.getCityCode());
                json.put("countyCode", city.getDistrictCode());
                json.put("addressDetail", detail);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Closed first in both callbacks.
            loadingDialog.show();
            // Sends the JSON as the raw body, with the stored token as the loginToken header.
            OkHttpUtils.postString()
                    .url(IP.add_update)
                    .mediaType(MediaType.parse("application/json; charset=utf-8"))
                    .content(json.toString())
                    .addHeader("loginToken", GlobalConfig.getToken())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e) {
                            // A failed request only logs and closes the dialog; the form stays
                            // filled, so the user can tap save again.
                            LogUtil.d("保存地址%s", e.toString());
                            loadingDialog.close();
                        }

                        @Override
                        public void onResponse(String response) {
                            LogUtil.d("保存地址%s", response);
                            loadingDialog.close();
                            parseSaveData(response);
                        }
                    });
        }
    }

    private void parseSaveData(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.optInt("retCode") == 1) {
                // On success the screen closes without setting a result, so the opener learns
                // nothing through onActivityResult.
                finish();
            } else {
                ToastUtil.showMessage(activity, json.optString("retMsg"));
            }
        } catch (JSONException e) {
            // A reply that is not JSON is only logged; the dialog is already closed and the form
            // stays as it was.
            e.printStackTrace();
        }
    }
}
