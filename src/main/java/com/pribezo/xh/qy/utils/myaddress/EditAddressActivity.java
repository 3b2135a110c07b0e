/*
 * Lets the user pick a province, then a city, then an area from three lists, loading each level
 * from the area endpoint by the code of the item chosen above it. The field type names the level
 * being loaded, and the three result fields hold the current picks. A click on one level clears
 * the picks below it and starts the load of the next level. getDataFromServlet clears the target
 * list and posts the request, parseData fills that list from the reply, and notifyDataChange
 * redraws all three lists. complete returns the chosen names and codes in a City extra with result
 * code 11 once every level has a pick.
 */
package com.pribezo.xh.qy.utils.myaddress;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.AddressBean;
import com.pribezo.xh.qy.utils.LogUtil;
import com.pribezo.xh.qy.utils.ToastUtil;
import com.pribezo.xh.qy.utils.address.City;
import com.pribezo.xh.qy.utils.data.IP;
import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.BaseActivity;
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

/**
 * 省市区选择
 */
@ContentView(R.layout.activity_city3)
public class EditAddressActivity extends BaseActivity {
    //	实体类对象
    private City city;
    //	显示固定数据的ListView
    @ViewInject(R.id.lv_province)
    private ListView lvProvince;
    @ViewInject(R.id.lv_city)
    private ListView lvCity;
    /**
     * Hidden until a city is picked; nothing hides it again afterwards.
     */
    @ViewInject(R.id.lv_area)
    private ListView lvArea;
    //	显示固定数据的TextView
    @ViewInject(R.id.tv_province)
    private TextView tv_province;
    @ViewInject(R.id.tv_city)
    private TextView tv_city;
    @ViewInject(R.id.tv_area)
    private TextView tv_area;
    //适配器
    private AddressAdapter provinceAdapter;
    private AddressAdapter cityAdapter;
    private AddressAdapter areaAdapter;

    //	用于显示的集合
    private List<AddressBean> provinceLists;
    /**
     * Like provinceLists and areaLists, this is the same object its adapter holds, so it must be
     * cleared and filled in place; assigning a new list would leave the adapter showing the old
     * one.
     */
    private List<AddressBean> cityLists;
    private List<AddressBean> areaLists;
    //	当前选中的数据
    private AddressBean resultProvince;
    /**
     * Set by the item listeners and read by getDataFromServlet and complete; picking a higher
     * level resets the picks below it, so complete asks for them again.
     */
    private AddressBean resultCity;
    private AddressBean resultArea;

    /**
     * type tells getDataFromServlet which parent code to send and which list to clear. parseData
     * reads type again when the response arrives, and appends the items to the list type names at
     * that moment. Only the latest request's response is parsed, so type still names its list.
     */
    public static final String PROVINCE = "province";
    public static final String CITY = "city";
    public static final String AREA = "area";
    /**
     * Set by initViewAndData and by the province and city listeners before each getDataFromServlet
     * call; the area listener leaves it unchanged.
     */
    public String type;
    /** 已发出的请求数，只认最后一个请求的应答 */
    private int requestCount;

    @ViewInject(R.id.btn_back)
    private Button btn_back;
    @ViewInject(R.id.btn_submit)
    private Button btn_submit;

    /**
     * Hides the city and area lists and labels, wraps each list in its own adapter, then loads the
     * top level; type must be PROVINCE first so the request sends the root parent code 100000 and
     * clears provinceLists.
     */
    @Override
    public void initViewAndData() {
//		设置
        lvArea.setVisibility(View.GONE);
        lvCity.setVisibility(View.GONE);
//		初始化集合
        provinceLists = new ArrayList<AddressBean>();
        cityLists = new ArrayList<AddressBean>();
        areaLists = new ArrayList<AddressBean>();
//		适配器
        provinceAdapter = new AddressAdapter(provinceLists);
        lvProvince.setAdapter(provinceAdapter);
        tv_city.setVisibility(View.GONE);
        tv_area.setVisibility(View.GONE);
        cityAdapter = new AddressAdapter(cityLists);
        lvCity.setAdapter(cityAdapter);
        areaAdapter = new AddressAdapter(areaLists);
        lvArea.setAdapter(areaAdapter);
//		请求数据
        type = PROVINCE;
        // The dialog is dismissed by parseData once a reply is read, or by onError.
        progress.showWithStatus("加载中...");
        getDataFromServlet();
    }

    /**
     * Back closes the screen without setting a result.
     */
    @Override
    public void setListener() {
//		设置监听
        lvProvince.setOnItemClickListener(provinceListener);
        lvCity.setOnItemClickListener(cityListener);
        lvArea.setOnItemClickListener(areaListener);

        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    //	省份listView的listener
    AdapterView.OnItemClickListener provinceListener = new AdapterView.OnItemClickListener() {
        // position indexes provinceLists directly because the adapter's getItem returns null. type
        // and the cleared picks must be set before getDataFromServlet, which reads type and
        // resultProvince to choose the parent code and the list to clear.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//			 记录当前的点击的数据
            resultProvince = null;
            resultProvince = provinceLists.get(position);
//			之前选中的变成没选中，这次选中的变成选中
            changeDatas(provinceLists, position);
//			清空地区集合的选中状态
            if (areaLists != null) {
                // The old area rows stay in the list and on screen; only their marks are removed
                // here, and the list is refilled once a city is chosen.
                for (AddressBean bean : areaLists) {
                    bean.isSelect = false;
                }
            }
//			通知更新
            notifyDataChange();
//			发送网络请求
            type = CITY;
//			清空数据
            resultCity = null;
            resultArea = null;
//			设置显示
            lvCity.setVisibility(View.VISIBLE);
            tv_city.setVisibility(View.VISIBLE);
//			网络请求
            getDataFromServlet();
        }
    };
    //  市区
    AdapterView.OnItemClickListener cityListener = new AdapterView.OnItemClickListener() {
        // Sends resultCity's code as the parent and leaves resultProvince as it is, so picking
        // another city keeps the province.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//			记录当前选中城市
            resultCity = null;
            resultCity = cityLists.get(position);
//			更换选中状态
            changeDatas(cityLists, position);
//			再次通知更新
            notifyDataChange();
//			发送网络请求
            type = AREA;
//			清空数据
            resultArea = null;
//			设置显示
            lvArea.setVisibility(View.VISIBLE);
            tv_area.setVisibility(View.VISIBLE);
//			网络请求
            getDataFromServlet();
        }
    };
    //	地区
    AdapterView.OnItemClickListener areaListener = new AdapterView.OnItemClickListener() {
        // Last level: it records the pick and redraws without any request, so type stays AREA.
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
//			地区选中状态
            resultArea = null;
            resultArea = areaLists.get(position);
//			再次更换选中状态
            changeDatas(areaLists, position);
            notifyDataChange();
        }
    };

    /**
     * 换数据的选中
     *
     * @param dataLists
     * @param position
     */
    private void changeDatas(List<AddressBean> dataLists, int position) {
        // Keeps exactly one item marked: for position 2 in a list of 5, only index 2 ends up true;
        // a position outside the list leaves all of them false.
        for (int i = 0; i < dataLists.size(); i++) {
            AddressBean bean = dataLists.get(i);
            if (i == position) {
                bean.isSelect = true;
            } else {
                bean.isSelect = false;
            }
        }
    }

    /**
     * 地址加载
     */
    private void getDataFromServlet() {
//		 发送网络请求
        JSONObject json = new JSONObject();
        // The list is cleared before sending so that parseData's appends start from empty. For
        // CITY or AREA with no pick above, nothing is put and nothing is cleared, so the body is
        // an empty JSON object.
        try {
            switch (type) {
                case PROVINCE:
                    json.put("parentAreaCode", "100000");
                    provinceLists.clear();
                    break;
                case CITY:
                    if (resultProvince != null) {
                        json.put("parentAreaCode", resultProvince.areaDictCode);
                        cityLists.clear();
                    }
                    break;
                case AREA:
                    if (resultCity != null) {
                        json.put("parentAreaCode", resultCity.areaDictCode);
                        areaLists.clear();
                    }
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The counter is shared by all three levels, so any newer request makes older replies
        // stale, whatever their type. This matters because parseData reads type when the reply
        // arrives and would otherwise add an old reply's items to the list now being loaded.
        final int request = ++requestCount;
        OkHttpUtils.postString().url(IP.sheng_shi_qu).mediaType
                (MediaType.parse("application/json; charset=utf-8")).content
                (json.toString()).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                // On failure the cleared list stays empty.
                LogUtil.d("省市区++%s", "出错了");
                progress.dismiss();
                ToastUtil.showMessage(activity, "加载失败，请检查网络");
            }

            @Override
            public void onResponse(String response) {
                LogUtil.d("省市区++%s", response);
                // 之后又发了请求（如又点了别的省）：这个应答已过时
                if (request == requestCount) {
                    parseData(response);
                }
            }
        });
    }

    /**
     * 解析数据
     */
    private void parseData(String response) {
        // optInt gives 0 when retCode is missing or not a number, so such replies take the default
        // branch. A JSONException, for example when data is absent on success, is only printed:
        // nothing is added and the progress dialog stays open.
        try {
            JSONObject json = new JSONObject(response);
            int retCode = json.optInt("retCode");
            String retMsg = json.optString("retMsg");

            switch (retCode) {
                case 1:
                    JSONArray data = json.getJSONArray("data");
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject js = (JSONObject) data.get(i);
                        AddressBean addressBean = new AddressBean();
                        addressBean.areaDictCode = js.optString("areaDictCode");
                        addressBean.areaDictName = js.optString("areaDictName");
                        addressBean.isSelect = false;
                        // Relies on type still naming the level that was requested; items are
                        // added in server order, all unmarked.
                        switch (type) {
                            case PROVINCE:
                                provinceLists.add(addressBean);
                                break;
                            case CITY:
                                cityLists.add(addressBean);
                                break;
                            case AREA:
                                areaLists.add(addressBean);
                                break;
                        }
                    }
                    notifyDataChange();
                    progress.dismiss();
                    break;
                default:
                    ToastUtil.showMessage(activity, retMsg);
                    progress.dismiss();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通知更新
     */
    private void notifyDataChange() {
        // Invalidates all three adapters whichever list changed, so each list redraws from its
        // current data and marks; the null checks let this run even before the adapters exist.
        if (provinceAdapter != null) {
            provinceAdapter.notifyDataSetInvalidated();
        }

        if (cityAdapter != null) {
            cityAdapter.notifyDataSetInvalidated();
        }

        if (areaAdapter != null) {
            areaAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * 设置地址
     *
     * @param v：点击的控件
     */
    public void complete(View v) {
//		传递数据
        city = null;
        // Checks the levels in order: province, city, area. The first missing one shows its own
        // toast and returns with no result, so a result from here always carries all six name and
        // code fields taken from picks.
        city = new City();
        if (resultProvince != null) {
            city.setProvince(resultProvince.areaDictName);
            city.setProvinceCode(resultProvince.areaDictCode);
        } else {
            ToastUtil.showMessage(activity, "请选择地址");
            return;
        }

        if (resultCity != null) {
            city.setCity(resultCity.areaDictName);
            city.setCityCode(resultCity.areaDictCode);
        } else {
            ToastUtil.showMessage(activity, "请选择市区");
            return;
        }


        if (resultArea != null) {
            city.setDistrict(resultArea.areaDictName);
            city.setDistrictCode(resultArea.areaDictCode);
        } else {
            ToastUtil.showMessage(activity, "请选择区/县");
            return;
        }
//		返回选择结果
        Intent intent = new Intent();
        intent.putExtra("city", city);
        // The caller must match result code 11 and the extra key city to read the pick.
        setResult(11, intent);
        finish();
    }

    /**
     * Draws one row per AddressBean from the list it is given, a list the activity also holds, so
     * clearing or refilling that list changes what is shown after the next notify. getItem returns
     * null and getItemId returns 0, so the listeners index the lists by position.
     */
    class AddressAdapter extends BaseAdapter {
        List<AddressBean> addressLists;

        public AddressAdapter(List<AddressBean> list) {
            this.addressLists = list;
        }

        @Override
        public int getCount() {
            return addressLists == null ? 0 : addressLists.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // A recycled row keeps its ViewHolder in the tag, so only new rows are inflated and
            // looked up.
            if (convertView == null) {
                convertView = UiUtils.inflate(R.layout.item_address_select);
                vh = new ViewHolder(convertView);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

//			获取指定地址的数据
            AddressBean dataBean = addressLists.get(position);

            vh.tv_address.setText(dataBean.areaDictName);
            // Both branches must set the background, because a recycled row still carries the
            // color of the row it last showed.
            if (dataBean.isSelect) {
//				已经选中
                vh.ll_address_bg.setBackgroundColor(Color.parseColor("#D7D7D7"));
            } else {
//				未选中
                vh.ll_address_bg.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            return convertView;
        }

    }

    /**
     * Caches each row's text and background views once per inflated row, so getView skips the
     * lookups for recycled rows.
     */
    public static class ViewHolder {
        public View rootView;
        public TextView tv_address;
        public LinearLayout ll_address_bg;

        public ViewHolder(View rootView) {
            this.rootView = rootView;
            this.tv_address = rootView.findViewById(R.id.tv_address);
            this.ll_address_bg = rootView.findViewById(R.id.ll_address_bg);
        }

    }

}
