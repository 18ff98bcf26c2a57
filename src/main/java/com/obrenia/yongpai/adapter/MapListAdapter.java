/*
 * Shows a list of map rows as single-line titles. Read rows are gray and unread rows use the title
 * color, and the read state is kept in step with ReadStatusDao. Each map supplies "value" as the
 * title and "key" as the store id, and may also carry "readStatus". When "readStatus" is present,
 * it is pushed into the store. When it is absent, the store is asked and the answer is written
 * back into the map, so later binds of that row take the first path.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.readStatus.ReadStatusDao;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MapListAdapter extends BaseAdapter {
    private Context context;
    private List<Map<String, Object>> items = new ArrayList<>();
    private LayoutInflater inflater = null;

    public MapListAdapter(Context context, List<Map<String, Object>> items) {
        // The caller's list is held by reference, so clearItems empties that same list. The caller
        // still has to notify the adapter afterward.
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
    }

    public void clearItems() {
        items.clear();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call.
        View convertView = null;

        if (null != this.inflater) {
            Map<String, Object> map = items.get(position);
            convertView = this.inflater.inflate(R.layout.item_reportstuff_layout, null);

            TextView verTitle = (TextView) convertView.findViewById(R.id.vertitle);
            verTitle.setSingleLine(true);
            verTitle.setEllipsize(TextUtils.TruncateAt.END);
            verTitle.setText((String) this.items.get(position).get("value"));

            Object o = map.get("readStatus");
            if (null != o) {
                // The value is parsed from its text, so Integer 1 and "1" both count as read. A
                // non-numeric value throws NumberFormatException.
                if (Integer.valueOf(o.toString()).intValue() == 1) {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_gray));
                    // A read row only updates an existing record and never creates one.
                    if (ReadStatusDao.exists(this.items.get(position).get("key").toString())) {
                        ReadStatusDao.updateStatus(this.items.get(position).get("key").toString(), 1);
                    }
                } else {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_title));
                    if (!ReadStatusDao.exists(this.items.get(position).get("key").toString())) {
                        // A missing record for an unread row is created with status 0. The same
                        // extra argument 10 is passed to isRead below.
                        ReadStatusDao.saveStatus(this.items.get(position).get("key").toString(), 0, 10);
                    } else {
                        ReadStatusDao.updateStatus(this.items.get(position).get("key").toString(), 0);
                    }
                }
            } else {
                if (ReadStatusDao.isRead(this.items.get(position).get("key").toString(), 10)) {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_gray));
                    // Caching the store's answer in the map saves a store lookup on later binds of
                    // this row.
                    map.put("readStatus", 1);
                } else {
                    verTitle.setTextColor(ContextCompat.getColor(this.context, R.color.text_color_title));
                    map.put("readStatus", 0);
                }
            }

        }
        return convertView;
    }

}
