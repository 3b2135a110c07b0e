/*
 * Shared base for lists built from the generic item_list row. getView inflates or recycles the
 * row, looks up its title, time, amount and state views, and hands them with the item to the
 * subclass's bindRow. Subclasses fill only the views they need.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribezo.xh.qy.R;

import java.util.List;

/**
 * 用通用行 item_list 的列表适配器：子类只填四个字段
 */
public abstract class ListRowAdapter<T> extends BaseAdapter {

    protected Context context;
    protected List<T> list;

    public ListRowAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_list, null);
        }
        // The four views are looked up on every bind. One adapter always fills the same views, so
        // a view its subclass never sets keeps the layout's initial content.
        bindRow(getItem(position),
                convertView.findViewById(R.id.tv_title),
                convertView.findViewById(R.id.tv_time),
                convertView.findViewById(R.id.tv_amount),
                convertView.findViewById(R.id.tv_state));
        return convertView;
    }

    protected abstract void bindRow(T item, TextView title, TextView time, TextView amount, TextView state);
}
