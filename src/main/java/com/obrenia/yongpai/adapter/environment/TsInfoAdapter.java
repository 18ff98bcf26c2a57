/*
 * Presents TsInfoBean records as rows showing a numbered label, river name, handling state,
 * thumbnail, topic, contents and complaint time. The state text is tinted with the bean's own
 * colour string, or black when that is empty. The thumbnail is loaded through the caller's
 * BitmapUtils when tb is non-empty. Child views are cached in a ViewHolder set as the row's tag,
 * so only newly inflated rows do the lookups.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class TsInfoAdapter extends ArrayAdapter<TsInfoBean> {

	private List<TsInfoBean> items = new ArrayList<TsInfoBean>();
	private int layoutId;
	private BitmapUtils bitmapUtils;

	public TsInfoAdapter(Context context, int resource,
			List<TsInfoBean> objects, BitmapUtils bitmapUtils) {
		super(context, resource, objects);
		this.layoutId = resource;
		this.items = objects;
		this.bitmapUtils = bitmapUtils;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);
			holder.numberText = ViewCache.findCachedView(convertView,
					R.id.tv_No);
			holder.riverNameText = ViewCache.findCachedView(convertView,
					R.id.tv_river_name);
			holder.stateText = ViewCache.findCachedView(convertView,
					R.id.tv_state);
			holder.image = ViewCache.findCachedView(convertView,
					R.id.iv_item_image);
			holder.titleText = ViewCache.findCachedView(convertView,
					R.id.tv_item_title);
			holder.valueText = ViewCache.findCachedView(convertView,
					R.id.tv_item_value);
			holder.timeText = ViewCache.findCachedView(convertView,
					R.id.tv_item_time);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The label is the prefix 编号: followed by the bean's ID; for example, ID 42 gives 编号:42.
		holder.numberText.setText("编号:" + items.get(position).getID());

		holder.riverNameText.setText(items.get(position).getRiverName());

		holder.stateText.setText(items.get(position).getHandleState());
		// A non-empty colour goes to Color.parseColor, which throws IllegalArgumentException
		// unless the string is a colour it can read, such as "#FF0000". The black fallback keeps
		// recycled rows from inheriting a previous tint.
		if (!StringUtils.isEmpty(items.get(position).getColor())) {

			holder.stateText.setTextColor(Color.parseColor(items.get(position)
					.getColor()));
		} else {

			holder.stateText.setTextColor(Color.parseColor("#000000"));
		}

		// Unlike the news adapters, an empty tb string is treated like null, and display receives
		// null.
		if (!StringUtils.isEmpty(items.get(position).getTb())) {
			bitmapUtils.display(holder.image, items.get(position).getTb());
		} else {
			bitmapUtils.display(holder.image, null);
		}

		holder.titleText.setText(items.get(position).getTopic());
		holder.valueText.setText(items.get(position).getContents());
		holder.timeText.setText(items.get(position).getComplainTime());

		return convertView;
	}

	static class ViewHolder {
		TextView numberText;
		TextView riverNameText;
		TextView stateText;
		ImageView image;
		TextView titleText;
		TextView valueText;
		TextView timeText;
	}

}
