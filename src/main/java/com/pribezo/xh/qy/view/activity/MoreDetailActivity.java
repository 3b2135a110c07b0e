/*
 * Shows read-only detail figures for one item, taken from a FivePriceBean.DataBean passed in the
 * starting intent under "data". Each figure is written once in initViewAndData: a null value shows
 * its label followed by "- -", and any other value shows the label, the value and a unit. The back
 * button is the only control, and it closes the screen.
 */
package com.pribezo.xh.qy.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.bean.FivePriceBean;
import com.pribezo.xh.qy.view.BaseActivity;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_moredetail)
public class MoreDetailActivity extends BaseActivity{
    @ViewInject(R.id.top_image_back)
    private ImageView backIv;
    @ViewInject(R.id.top_image_right)
    private ImageView rightIv;
    @ViewInject(R.id.top_center_tit)
    private TextView titleTv;
    @ViewInject(R.id.tv_xianjia)
    private TextView tv_xian_jia;
    @ViewInject(R.id.tv_zhang_fu)
    private TextView tv_zhang_fu;
    @ViewInject(R.id.tv_current_count)
    private TextView tv_current_count;
    @ViewInject(R.id.tv_ke_yong)
    private TextView tv_ke_yong;
    @ViewInject(R.id.tv_dong_jie)
    private TextView tv_dong_jie;
    @ViewInject(R.id.tv_liang_bi)
    private TextView tv_liang_bi;
    @ViewInject(R.id.tv_zui_gao)
    private TextView tv_zui_gao;
    @ViewInject(R.id.tv_zui_di)
    private TextView tv_zui_di;
    @ViewInject(R.id.tv_all_deal)
    private TextView tv_all_deal;
    @ViewInject(R.id.tv_all_money)
    private TextView tv_all_money;
    @ViewInject(R.id.tv_huan_shou)
    private TextView tv_huan_shou;
    @ViewInject(R.id.tv_raisingLimit)
    private TextView tv_raisingLimit;
    @ViewInject(R.id.tv_downLimit)
    private TextView tv_downLimit;
    @ViewInject(R.id.tv_zong_liang)
    private TextView tv_zong_liang;
    @ViewInject(R.id.tv_liu_tong)
    private TextView tv_liu_tong;
    @ViewInject(R.id.tv_shi_zhi)
    private TextView tv_shi_zhi;
    /**
     * Set only in initViewAndData from the intent extra; nothing on this screen changes it.
     */
    private FivePriceBean.DataBean data;

    @Override
    public void initViewAndData() {
        titleTv.setText("更多详情");
        Intent intent = getIntent();
        // Callers must put a DataBean under "data". The lines that follow call its getters
        // directly, with no check for a missing extra.
        if(intent !=null){
            //页面传值过来
             data = (FivePriceBean.DataBean) intent.getSerializableExtra("data");
        }
        // Every line below follows the same pattern. For example, a current price of 12.5 becomes
        // "现价：12.5元/批", and a null price becomes "现价：- -".
        tv_xian_jia.setText(data.getCurrentPrice()== null? "现价：- -" : "现价："+data.getCurrentPrice()+"元/批");
        tv_zhang_fu.setText(data.getIncreaseChange()== null? "涨幅：- -" : "涨幅："+data.getIncreaseChange()+"%");
        // getAmount feeds both this view and tv_zong_liang below, so the two always show the same
        // number under different labels.
        tv_current_count.setText(data.getAmount()== null? "当前总量：- -" : "当前总量："+data.getAmount()+"批");
        tv_ke_yong.setText(data.getHolderQty()== null? "可用：- -" : "可用："+data.getHolderQty()+"批");
        tv_dong_jie.setText(data.getFreezeQty()== null? "冻结：- -" : "冻结："+data.getFreezeQty()+"批");
        tv_zui_gao.setText(data.getHighPrice()== null? "最高：- -" : "最高："+data.getHighPrice()+"元/批");
        tv_zui_di.setText(data.getLowPrice()== null? "最低：- -" : "最低："+data.getLowPrice()+"元/批");
        tv_all_deal.setText(data.getDealVolume()== null? "总成交量：- -" : "总成交量："+data.getDealVolume()+"批");
        // The two totals here and the market value use "元" with no "/批", unlike the price fields,
        // which use "元/批".
        tv_all_money.setText(data.getDealAmount()== null? "总成交额：- -" : "总成交额："+data.getDealAmount()+"元");
        tv_raisingLimit.setText(data.getRaisingLimit()== null? "涨停：- -" : "涨停："+data.getRaisingLimit()+"元/批");
        tv_downLimit.setText(data.getDownLimit()== null? "跌停：- -" : "跌停："+data.getDownLimit()+"元/批");
        tv_zong_liang.setText(data.getAmount()== null? "总量：- -" : "总量："+data.getAmount()+"批");
        tv_liu_tong.setText(data.getCirculating()== null? "流通：- -" : "流通："+data.getCirculating()+"批");
        tv_shi_zhi.setText(data.getMarketValue()== null? "市值：- -" : "市值："+data.getMarketValue()+"元");
    }

    @Override
    public void setListener() {
        backIv.setOnClickListener(mOnClickLis);
    }
    private View.OnClickListener mOnClickLis = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only the back button is given this listener in setListener, so this is the only
            // case.
            switch (view.getId()) {
                case R.id.top_image_back:
                    activity.finish();
                    break;
            }
        }
    };
}
