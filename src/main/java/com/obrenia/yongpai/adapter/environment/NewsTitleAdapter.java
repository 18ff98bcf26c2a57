/*
 * Lists NewsDynamicInfoBean titles in rows from a caller-supplied layout. Each title is grey when
 * the item is marked read and uses the title colour otherwise. The only child view is cached in a
 * ViewHolder on the row's tag, so it is looked up only when a row is inflated.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class NewsTitleAdapter extends ArrayAdapter<NewsDynamicInfoBean> {

	private List<NewsDynamicInfoBean> items = new ArrayList<NewsDynamicInfoBean>();
	private int layoutId;
	
	public NewsTitleAdapter(Context context, int resource,
			List<NewsDynamicInfoBean> objects) {
		super(context, resource, objects);
		items = objects;
		layoutId = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder.titleText = ViewCache.findCachedView(convertView, R.id.tv_item_title);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		holder.titleText.setText(items.get(position).getTitle());
		// The colour is reset on every bind because a recycled row keeps the colour of the item it
		// showed before.
		if (items.get(position).ismDbReadStatus()) {
			holder.titleText.setTextColor(getContext().getResources().getColor(R.color.text_color_gray));
		} else {
			holder.titleText.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
		}
		return convertView;
	}
	
	static class ViewHolder
    {
		TextView titleText;
    }
}
