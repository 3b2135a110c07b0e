/*
 * Fills each shared row from a recharge record: the type name as title, the recharge time, the
 * total fee as amount and the status as state, each written as the record holds it.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribezo.xh.qy.bean.ChongZhiRecordBean;

import java.util.List;

/**
 * 充值记录：类型、时间、金额、状态
 */
public class PayRecdAdapter extends ListRowAdapter<ChongZhiRecordBean> {

    public PayRecdAdapter(Context context, List<ChongZhiRecordBean> list) {
        super(context, list);
    }

    @Override
    protected void bindRow(ChongZhiRecordBean item, TextView title, TextView time, TextView amount, TextView state) {
        title.setText(item.typeName);
        time.setText(item.rechargeTime);
        amount.setText(item.totalFee);
        state.setText(item.status);
    }
}
