/*
 * Binds saved addresses to item_shouhuo rows: name and phone on one line, and province, city,
 * district and detail on another. A default badge appears only for the default address. Delete
 * taps are not handled here; they pass the row position to the DeleteItemListener, which owns
 * removing the item and refreshing the list.
 */
package com.pribezo.xh.qy.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribezo.xh.qy.R;
import com.pribezo.xh.qy.utils.address.PlaceInfo;

import java.util.List;

/**
 * 收货地址列表；删除交给 DeleteItemListener
 */
public class AddressAdapter extends BaseAdapter {

    public interface DeleteItemListener {
        void delete(int position);
    }

    private final Context context;
    private final List<PlaceInfo> list;
    /**
     * Optional; while it is unset, delete taps do nothing.
     */
    private DeleteItemListener deleteItemListener;

    public AddressAdapter(Context context, List<PlaceInfo> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemDeleteListener(DeleteItemListener listener) {
        this.deleteItemListener = listener;
    }

    @Override
    public int getCount() {
        // A null list reads as empty; getItem and getView assume a non-null list, which holds
        // whenever the count is positive.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound in full below, including the badge visibility and the click
        // listener, so nothing carries over from the item the row showed before.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_shouhuo, null);
        }
        PlaceInfo info = list.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName() + "  " + info.getPhone());
        ((TextView) convertView.findViewById(R.id.tv_address)).setText(
                info.getSheng() + " " + info.getShi() + " " + info.getQu() + " " + info.getDetails());
        convertView.findViewById(R.id.tv_default).setVisibility(info.isIs_default() ? View.VISIBLE : View.GONE);
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (deleteItemListener != null) {
                    // position is the one captured when this row was bound, and the listener maps
                    // it to its own list.
                    deleteItemListener.delete(position);
                }
            }
        });
        return convertView;
    }
}
