/*
 * Shows time slots as "start~end" lines for a picker list, using the holder pattern. The list
 * passed to the constructor is the one read on each bind.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.WorkTime;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class WorkTimeAdapter extends BaseAdapter {
	/**
	 * This initial list is replaced by the constructor argument, which must be non-null for
	 * getCount.
	 */
	private List<WorkTime> workTimes = new ArrayList<WorkTime>();
	private Context context;


    public WorkTimeAdapter(Context context,
                           List<WorkTime> workTimes) {
        this.context = context;
        this.workTimes = workTimes;
    }

    @Override
    public int getCount() {
        return workTimes.size();
    }

    /**
     * Returns the position as an Integer, not the WorkTime, so callers index their own list to get
     * the slot.
     */
    @Override
    public Object getItem(int index) {
        return index;
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        WorkTimeHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.blend_dialog_list_item, null);
            holder = new WorkTimeHolder();
            holder.label = (TextView) convertView
                    .findViewById(R.id.blend_dialog_list_item_textview);
            convertView.setTag(holder);
        } else {
            holder = (WorkTimeHolder) convertView.getTag();
        }
        
        // For a start of 08:00 and an end of 09:30, the line reads 08:00~09:30; both times must be
        // non-null for concat.
        holder.label.setText(workTimes.get(index).getStartTime().concat("~")
				.concat(workTimes.get(index).getEndTime()));
        return convertView;
    }

    class WorkTimeHolder {
        TextView label;
    }

}
