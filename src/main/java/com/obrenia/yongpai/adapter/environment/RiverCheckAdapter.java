/*
 * Shows RiverCheckListBean items as rows with the submit date, river name and submitter, taken
 * straight from each bean. Rows are inflated from the caller's layout once, then reused with the
 * ViewHolder kept in their tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class RiverCheckAdapter extends ArrayAdapter<RiverCheckListBean> {

	/**
	 * The list handed to both the constructor and the superclass; getView reads each row's bean
	 * from it by position.
	 */
	private List<RiverCheckListBean> items = new ArrayList<RiverCheckListBean>();
	private int layoutId;

	public RiverCheckAdapter(Context context, int resource,
			List<RiverCheckListBean> objects) {
		super(context, resource, objects);
		this.layoutId = resource;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder.timeText = ViewCache.findCachedView(convertView, R.id.tv_item_time);
			holder.titleText = ViewCache.findCachedView(convertView, R.id.tv_item_title);
			holder.nameText = ViewCache.findCachedView(convertView, R.id.tv_item_name);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}

		// All three texts are set on each bind, so a recycled row shows only the current item's
		// values.
		holder.timeText.setText(items.get(position).getSubmitDate());
		holder.titleText.setText(items.get(position).getRiverName());
		holder.nameText.setText(items.get(position).getSubmitter());

		return convertView;
	}
	
	static class ViewHolder
    {
        TextView timeText;
        TextView titleText;
        TextView nameText;
    }
}
