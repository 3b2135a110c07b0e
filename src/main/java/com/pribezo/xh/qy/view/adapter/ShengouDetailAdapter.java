/*
 * Fills a shared row from a detail entry: its reason, "有效期：" followed by its valid time, and a
 * state label with its colour. The entry's state index picks both the label and the colour.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.pribezo.xh.qy.bean.Bean_shengoudetail;

import java.util.List;

/**
 * 配售资格明细：按行的 state 画成可用 / 待激活 / 已失效
 */
public class ShengouDetailAdapter extends ListRowAdapter<Bean_shengoudetail> {

    /**
     * Both arrays are indexed by state, so state must be 0, 1 or 2; for example, state 1 gives 待激活
     * in orange.
     */
    private static final String[] STATE_NAMES = {"可用", "待激活", "已失效"};
    private static final int[] STATE_COLORS = {Color.parseColor("#2E7D32"), Color.parseColor("#EF6C00"), Color.GRAY};

    public ShengouDetailAdapter(Context context, List<Bean_shengoudetail> list) {
        super(context, list);
    }

    public void setList(List<Bean_shengoudetail> list) {
        // This only swaps the backing list; the caller must call notifyDataSetChanged for the rows
        // to redraw.
        this.list = list;
    }

    @Override
    protected void bindRow(Bean_shengoudetail item, TextView title, TextView time, TextView amount, TextView state) {
        title.setText(item.getReason());
        time.setText("有效期：" + item.getValidTime());
        state.setText(STATE_NAMES[item.getState()]);
        state.setTextColor(STATE_COLORS[item.getState()]);
    }
}
