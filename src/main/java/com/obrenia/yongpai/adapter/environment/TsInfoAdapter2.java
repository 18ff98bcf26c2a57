/*
 * Binds TsInfoBean items into rows with a number, river name, handling state, thumbnail, topic and
 * contents. The BitmapUtils loader comes from the caller, so its setup and lifetime belong to
 * whoever built the adapter. getView reuses recycled rows through a holder on the tag and rewrites
 * each view from the item at that position.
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

public class TsInfoAdapter2 extends ArrayAdapter<TsInfoBean> {


	private List<TsInfoBean> items = new ArrayList<TsInfoBean>();
	private int layoutId;
	/**
	 * Supplied by the caller, not created here; every thumbnail in the list is loaded through it.
	 */
	private BitmapUtils imageLoader = null;
	
	public TsInfoAdapter2(Context context, int item_layoutId,
			List<TsInfoBean> items , BitmapUtils imageLoader) {
		super(context, item_layoutId, items);
		this.layoutId = item_layoutId;
		this.items = items;
		this.imageLoader = imageLoader;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TsInfoViewHolder holder;

		if (convertView == null) {

			holder = new TsInfoViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);

			// The layout must contain all six ids looked up here.
			holder.numberText = ViewCache.findCachedView(convertView,
					R.id.tv_No);
			holder.nameText = ViewCache.findCachedView(convertView,
					R.id.tv_river_name);
			holder.stateText = ViewCache.findCachedView(convertView,
					R.id.tv_state);
			holder.imageView = ViewCache.findCachedView(convertView,
					R.id.iv_item_image);
			holder.titleText = ViewCache.findCachedView(convertView,
					R.id.tv_item_title);
			holder.valueText = ViewCache.findCachedView(convertView,
					R.id.tv_item_value);
			
			convertView.setTag(holder);

		} else {
			holder = (TsInfoViewHolder) convertView.getTag();
		}
		
		
		// The id gets the prefix 编号:, so an id of 12 shows as "编号:12".
		holder.numberText.setText("编号:"+items.get(position).getID());
		holder.nameText.setText(items.get(position).getRiverName());
		holder.stateText.setText(items.get(position).getHandleState());
		// The state text takes the item's color string, such as "#3366CC"; an empty color falls
		// back to "#000000", so a recycled row does not keep the previous item's color.
		if (!StringUtils.isEmpty(items.get(position).getColor())){
			holder.stateText.setTextColor(Color.parseColor(items.get(position).getColor()));
		}else{
			holder.stateText.setTextColor(Color.parseColor("#000000"));
		}
		// Both branches call the loader, the empty case with null, so every bind hands the image
		// view to the loader for the current item.
		if (!StringUtils.isEmpty(items.get(position).getTb())) {
			
			imageLoader.display(holder.imageView, items.get(position).getTb());
			
		} else {
			imageLoader.display(holder.imageView, null);
		}
		holder.titleText.setText(items.get(position).getTopic());
		holder.valueText.setText(items.get(position).getContents());

		return convertView;

	}

	/**
	 * Holds the row's six views so recycled rows skip the lookups.
	 */
	static class TsInfoViewHolder {
		TextView numberText;
		TextView nameText;
		TextView stateText;
		ImageView imageView;
		TextView titleText;
		TextView valueText;
		
	}
}
