/*
 * Renders RiverListSubBean items as single-line rows holding the river name. The caller's layout
 * is inflated once per row view and reused through the ViewHolder in its tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class RiverListAdapter extends ArrayAdapter<RiverListSubBean> {

	private List<RiverListSubBean> items = new ArrayList<RiverListSubBean>();
	/**
	 * Layout resource inflated for each new row; the same id is also passed to the superclass.
	 */
	private int layoutId;

	public RiverListAdapter(Context context, int resource,
			List<RiverListSubBean> objects) {
		super(context, resource, objects);
		this.layoutId = resource;
		this.items = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);
			holder.riverNameText = ViewCache.findCachedView(convertView,
					R.id.tv_river_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Set on every call, since a recycled row still shows the river of the item it last held.
		holder.riverNameText.setText(items.get(position).getRiverName());

		return convertView;
	}

	static class ViewHolder {
		TextView riverNameText;
	}
}
