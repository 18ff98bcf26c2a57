/*
 * Displays TsImageInfoBean pictures as image-only rows, handing each bean's picName to the
 * caller's BitmapUtils. New rows are inflated from the caller's layout and reused through the
 * ViewHolder in their tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.TsImageInfoBean;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class TsImageAdapter extends ArrayAdapter<TsImageInfoBean> {

	private List<TsImageInfoBean> items = new ArrayList<TsImageInfoBean>();
	private int layoutId;
	/**
	 * Image loader shared with the caller; getView passes it each row's image view.
	 */
	private BitmapUtils bitmapUtils;

	public TsImageAdapter(Context context, int resource,
			List<TsImageInfoBean> objects, BitmapUtils bitmapUtils) {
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
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// When the list is null or empty, display gets null instead of the list being indexed.
		// With any items, the position is used directly, so it must fall within the list.
		if (items != null && items.size() > 0) {
			bitmapUtils.display(holder.image, items.get(position).getPicName());
		} else {
			bitmapUtils.display(holder.image, null);
		}

		return convertView;
	}

	static class ViewHolder {
		ImageView image;
	}
}
