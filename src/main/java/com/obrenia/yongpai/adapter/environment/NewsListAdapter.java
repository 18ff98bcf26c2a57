/*
 * Binds NewsDynamicInfoBean items to rows showing a thumbnail, the title, the time and an optional
 * county block. The thumbnail is loaded through the caller's BitmapUtils. The county block is
 * hidden when the item's county is empty, and the title is grey for items marked read. A
 * ViewHolder in each row's tag keeps the child views, so recycled rows skip the lookups.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class NewsListAdapter extends ArrayAdapter<NewsDynamicInfoBean> {

	private List<NewsDynamicInfoBean> items = new ArrayList<NewsDynamicInfoBean>();
	private int layoutId;
	private BitmapUtils bitmapUtils;

	public NewsListAdapter(Context context, int resource,
			List<NewsDynamicInfoBean> objects, BitmapUtils bitmapUtils) {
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
			holder.image = ViewCache.findCachedView(convertView,
					R.id.iv_item_image);
			holder.titleText = ViewCache.findCachedView(convertView,
					R.id.tv_item_title);
			holder.timeText = ViewCache.findCachedView(convertView,
					R.id.tv_item_time);
			holder.countyLayout = ViewCache.findCachedView(convertView,
					R.id.ll_county);
			holder.countyText = ViewCache.findCachedView(convertView,
					R.id.tv_county);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Calls display on every bind, with null when tb is absent, so a reused image view is
		// always given this item's source.
		if (items.get(position).getTb() != null) {
			bitmapUtils.display(holder.image, items.get(position).getTb());
		} else {
			bitmapUtils.display(holder.image, null);
		}
		holder.titleText.setText(items.get(position).getTitle());
		holder.timeText.setText(items.get(position).getAddtime());

		// Visibility is set both ways because recycled rows keep whatever the previous item left.
		// The county text below is set whether or not the block is visible.
		if (StringUtils.isEmpty(items.get(position).getCounty())) {

			holder.countyLayout.setVisibility(View.GONE);
		} else {

			holder.countyLayout.setVisibility(View.VISIBLE);
		}
		holder.countyText.setText(items.get(position).getCounty());

		// Read items get text_color_gray and unread ones text_color_title. Both cases are set so
		// recycled rows never keep the old colour.
		if (items.get(position).ismDbReadStatus()) {
			holder.titleText.setTextColor(getContext().getResources().getColor(
					R.color.text_color_gray));
		} else {
			holder.titleText.setTextColor(getContext().getResources().getColor(
					R.color.text_color_title));
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
		TextView titleText;
		TextView timeText;
		LinearLayout countyLayout;
		TextView countyText;
	}

}
