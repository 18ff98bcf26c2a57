/*
 * Shows NewsDynamicInfoBean items as rows with a thumbnail, title and time, loading the thumbnail
 * through the caller's BitmapUtils. Titles of items whose read status is true are grey; others use
 * the title colour. Row views are reused through a ViewHolder kept in the view's tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.NewsDynamicInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class NewsImageAdapter extends ArrayAdapter<NewsDynamicInfoBean> {

	private List<NewsDynamicInfoBean> items = new ArrayList<NewsDynamicInfoBean>();
	private int layoutId;
	/**
	 * Image loader supplied by the caller; getView hands it each row's image view and the item's
	 * tb value.
	 */
	private BitmapUtils bitmapUtils;

	public NewsImageAdapter(Context context, int resource,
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// display is called in both branches, so every bind updates the recycled image view. It
		// passes null when the item has no tb.
		if (items.get(position).getTb() != null) {
			bitmapUtils.display(holder.image, items.get(position).getTb());
		} else {
			bitmapUtils.display(holder.image, null);
		}
		holder.titleText.setText(items.get(position).getTitle());
		holder.timeText.setText(items.get(position).getAddtime());

		// Both colours are set explicitly because a reused row may still carry the other one.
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
	}

}
