/*
 * Builds the "mine" tab as a plain ListView of entry names. Tapping a row opens the activity at
 * the same index in PAGES through UiUtils.startActivityEasy.
 */
package com.pribezo.xh.qy.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.pribezo.xh.qy.utils.refresh.UiUtils;
import com.pribezo.xh.qy.view.activity.AccountActivity;
import com.pribezo.xh.qy.view.activity.AgainActivity;
import com.pribezo.xh.qy.view.activity.MarketActivity;
import com.pribezo.xh.qy.view.activity.ModifyPwdActivity;
import com.pribezo.xh.qy.view.activity.PayActivity;
import com.pribezo.xh.qy.view.activity.ShareActivity;
import com.pribezo.xh.qy.view.activity.ShenGouActivity;
import com.pribezo.xh.qy.view.activity.ShouHuoAddressActivity;

/**
 * 我的（页签 4）：各功能入口
 */
public class Fragment04 extends Fragment {

    /**
     * NAMES and PAGES are parallel arrays of eight entries: the label at index i opens the page at
     * index i, so both must change together. For example, index 6, 帮助中心, opens MarketActivity.
     */
    private static final String[] NAMES = {"资金管理", "充值", "配售资格", "收货地址", "推荐分享", "再入市申请", "帮助中心", "修改登录密码"};
    private static final Class<?>[] PAGES = {AccountActivity.class, PayActivity.class, ShenGouActivity.class,
            ShouHuoAddressActivity.class, ShareActivity.class, AgainActivity.class, MarketActivity.class, ModifyPwdActivity.class};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, NAMES));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position comes from the ArrayAdapter over NAMES, so it is a valid index into
                // PAGES while both arrays keep the same length.
                UiUtils.startActivityEasy(getActivity(), PAGES[position]);
            }
        });
        return listView;
    }
}
