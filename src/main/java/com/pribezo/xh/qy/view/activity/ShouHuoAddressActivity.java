/*
 * Shows the user's delivery addresses, fetched from the server every time the screen resumes, and
 * lets the user open one, add one, call a number or delete one. getData empties dataList and shows
 * progress, getAddressDataFromServlet posts the request with the login token, and parseAddressData
 * turns each JSON entry into a PlaceInfo appended to dataList, which AddressAdapter displays. A
 * delete starts from the adapter's callback, goes through deleAddress and parseDeleteData, and
 * removes the row only when the server answers with retCode 1.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.GlobalConfig;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.address.PlaceInfo;
import com.pribezo.xh.qy.view.BaseActivity;
import com.pribezo.xh.qy.view.adapter.AddressAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_shouhuoaddress)
public class ShouHuoAddressActivity extends BaseActivity {

    @ViewInject(R.id.tv_add)
    private TextView addTv;
    @ViewInject(R.id.lv_address)
    private ListView addressLv;
    @ViewInject(R.id.ln_call)
    private LinearLayout callLn;
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    /**
     * Shows the value stored under "call" in GlobalConfig, or "0" when none is stored.
     */
    @ViewInject(R.id.tv_call)
    private TextView tv_call;
    private AddressAdapter addressAdapter;
    /**
     * 地址
     */
    private List<PlaceInfo> dataList;
    private String type;
    @Override
    public void initViewAndData() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            type = bundle.getString("type");
        }
        // The list is created before the adapter so both share it; parse methods change it in
        // place and notifyDataChange redraws.
        dataList = new ArrayList<>();
        titleTv.setText("收货地址");
        addressAdapter = new AddressAdapter(activity,dataList);
        addressLv.setAdapter(addressAdapter);
        tv_call.setText(GlobalConfig.getString(activity,"call","0"));
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
        callLn.setOnClickListener(mOnClickLis);
        addTv.setOnClickListener(mOnClickLis);
        addressLv.setOnItemClickListener(mOnItemClickLis);
        // position indexes dataList directly, so the list must match what the adapter shows.
        addressAdapter.setOnItemDeleteListener(new AddressAdapter.DeleteItemListener() {
            @Override
            public void delete(int position) {
               // Each request removes its own row when its response arrives, so a second delete
               // sent before the first answers does not change which row goes.
               deletePlace = dataList.get(position);
                // Shows the consignee name of the row being deleted.
                ToastUtil.showMessage(activity,deletePlace.getName());
                deleAddress(deletePlace.getPid());
            }
        });
    }
    /**
     * Last row a delete was started for; deleAddress copies it into a local at once.
     */
    private PlaceInfo deletePlace;
    private void deleAddress(String pId) {
        // Captured into the callback so the reply removes the row chosen for this request even if
        // deletePlace changes meanwhile.
        final PlaceInfo place = deletePlace;
        JSONObject json = new JSONObject();
        try {
            json.put("addressId", pId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String token = GlobalConfig.getToken();
        OkHttpUtils
                .postString()
                .url("https://api.app.example/interfaces/app/useraddress/invalid")
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json.toString())
                .addHeader("loginToken",token)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // A failed request only logs: the row stays and no message is shown.
                        LogUtil.d("删除地址++%s","出错了");
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("删除地址++%s",response);
                        parseDeleteData(response, place);
                    }
                });
    }

    /**
     * optInt gives 0 when retCode is missing, so such a reply removes nothing; retMsg, possibly
     * empty, is shown for success and failure alike.
     */
    private void parseDeleteData(String response, PlaceInfo place) {
        try {
            JSONObject json = new JSONObject(response);
            String retMsg = json.optString("retMsg");
            int retCode = json.optInt("retCode");
            if(retCode == 1){
                // Removes the element via List.remove(Object), so it matches the object the delete
                // started with.
                dataList.remove(place);
                notifyDataChange();
            }
            ToastUtil.showMessage(activity,retMsg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Item的点击事件
     */
    private AdapterView.OnItemClickListener mOnItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(dataList!=null){
                // putExtra with a PlaceInfo compiles only because PlaceInfo is Serializable or
                // Parcelable.
                PlaceInfo placeInfo = dataList.get(position);
                Intent intent = new Intent(activity,ShouhuoDetailActivity.class);
                intent.putExtra("placeInfo",placeInfo);
                startActivity(intent);
            }
        }
    };
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.top_image_back:
                    activity.finish();
                    break;
                case R.id.ln_call:
                    showCallDialog();
                    break;
                case R.id.tv_add:
                    Intent intent = new Intent(activity,ShouhuoAddActivity.class);
                    startActivity(intent);
                    break;
            }
        }
    };
    @Override
    protected void onResume() {
        super.onResume();
        // Refetching on every resume reloads the list after returning from the add or detail
        // screen.
        getData();
    }
    /**
     * 获取地址
     */
    private void getData() {
        // Clearing first keeps rows from being appended twice across resumes, since
        // parseAddressData only appends.
        dataList.clear();
        progress.showWithStatus("加载中...");
        getAddressDataFromServlet();
    }
    /**
     * 请求获取地址
     */
    private void getAddressDataFromServlet() {
       String loginToken =  GlobalConfig.getToken();
        OkHttpUtils.post()
                .url("https://api.app.example/interfaces/app/useraddress/list")
                .addHeader("loginToken",loginToken)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e) {
                        // On a network error only the progress is dismissed; dataList stays empty.
                        if(progress!=null){
                            progress.dismiss();
                        }
                    }
                    @Override
                    public void onResponse(String response) {
                        LogUtil.d("收货地址%s",response);
                        parseAddressData(response);
                    }
                });
    }
    /**
     * 解析地址信息
     * @param response 数据
     */
    private void parseAddressData(String response) {
        PlaceInfo placeInfo;
        try {
            JSONObject jsonObject = new JSONObject(response);
            int retCode = jsonObject.optInt("retCode");
            String retMsg = jsonObject.optString("retMsg");
            if (retCode == 1) {
                // getJSONArray throws when "data" is absent; the catch below then dismisses the
                // progress.
                JSONArray data = jsonObject.getJSONArray("data");
                for (int i = 0; i < data.length(); i++) {
                    JSONObject js = (JSONObject) data.get(i);
                    placeInfo = new PlaceInfo();
                    placeInfo.setDetails(js.optString("addressDetail"));
                    placeInfo.setName(js.optString("consigneeName"));
                    placeInfo.setPhone(js.optString("phoneNo"));
                    placeInfo.setSheng(js.optString("provinceName"));
                    placeInfo.setShi(js.optString("cityName"));
                    placeInfo.setQu(js.optString("countyName"));
                    placeInfo.setPid(js.optString("addressId"));
                    String defaultFlag = js.optString("defaultFlag");
                    // Only this exact flag value marks the address as default; any other or
                    // missing value gives false.
                    if("CONSADDRDEFAULTFLAG_YES".equals(defaultFlag)){
                        placeInfo.setIs_default(true);
                    }else {
                        placeInfo.setIs_default(false);
                    }
                    // Region codes are stored in addition to the names, for screens that receive
                    // this PlaceInfo.
                    placeInfo.cityCode = js.optString("cityCode");
                    placeInfo.provinceCode = js.optString("provinceCode");
                    placeInfo.countyCode = js.optString("countyCode");
                    dataList.add(placeInfo);

                }
                if(progress!=null){
                    progress.dismiss();
                }
                notifyDataChange();
            } else {
                ToastUtil.showMessage(activity, retMsg);
                if(progress!=null){
                    progress.dismiss();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if(progress!=null){
                progress.dismiss();
            }
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void notifyDataChange() {
        if(addressAdapter!=null) {
            // Called after every change to dataList so the list view redraws from the shared list.
            addressAdapter.notifyDataSetInvalidated();
        }
    }

}
