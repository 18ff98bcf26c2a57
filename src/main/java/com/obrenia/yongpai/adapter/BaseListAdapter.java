/*
 * Generic base for list adapters. A subclass builds each row in createItemView, and the base
 * answers the count, item and id from the shared data list. After each row is built, getView
 * attaches click handlers for the child view ids registered in the public clickListeners map. That
 * map starts out null, so it must be assigned before rows are bound for these handlers to apply.
 */
package com.obrenia.yongpai.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

@SuppressLint("UseSparseArrays")
public abstract class BaseListAdapter<E> extends BaseAdapter {
    public LayoutInflater inflater;
    public Context context;
    public List<E> data;
    public Map<Integer, OnChildClickListener> clickListeners;

    public BaseListAdapter(Context context, List<E> data) {
        this.context = context;
        this.data = data;
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Each registered id that exists in the row gets a click handler that reports the row view,
     * the clicked child, the position and the data item. Ids the row lacks, and ids mapped to
     * null, are skipped.
     */
    private void bindChildClicks(final View rootView, final Integer position, final Object object) {
        if (clickListeners != null) {
            for (Integer resId : clickListeners.keySet()) {
                View child = rootView.findViewById(resId);
                final OnChildClickListener listener = clickListeners.get(resId);
                if (child != null && listener != null) {
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            listener.onChildClick(rootView, v, position, object);
                        }
                    });
                }
            }
        }
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    public List<E> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View itemView = createItemView(position, convertView, parent);
        // This binding runs after createItemView, so a handler from the map replaces any click
        // listener the subclass put on the same child.
        bindChildClicks(itemView, position, data.get(position));
        return itemView;
    }

    public interface OnChildClickListener {
        void onChildClick(View parentView, View childView, Integer position, Object object);
    }
}
