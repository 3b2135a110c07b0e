/*
 * Fills a notice row with its title and creation time only; the amount and state views of the
 * shared row stay as the layout defines them.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.widget.TextView;

import com.pribezo.xh.qy.bean.NoticeBean;

import java.util.List;

/**
 * 文章列表：标题、时间
 */
public class MessageAdapter extends ListRowAdapter<NoticeBean> {

    public MessageAdapter(Context context, List<NoticeBean> list) {
        super(context, list);
    }

    @Override
    protected void bindRow(NoticeBean item, TextView title, TextView time, TextView amount, TextView state) {
        title.setText(item.title);
        time.setText(item.createTime);
    }
}
