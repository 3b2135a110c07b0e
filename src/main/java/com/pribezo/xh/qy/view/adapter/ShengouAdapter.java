/*
 * Fills a shared row with an entry's name, time and count, leaving the state view untouched.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribezo.xh.qy.bean.Bean_shengou;

import java.util.List;

/**
 * 配售资格已使用 / 已中奖：名称、时间、数量
 */
public class ShengouAdapter extends ListRowAdapter<Bean_shengou> {

    public ShengouAdapter(Context context, List<Bean_shengou> list) {
        super(context, list);
    }

    @Override
    protected void bindRow(Bean_shengou item, TextView title, TextView time, TextView amount, TextView state) {
        title.setText(item.name);
        time.setText(item.time);
        // The count gets a multiplication-sign prefix, so a count of 3 shows as ×3.
        amount.setText("×" + item.count);
    }
}
