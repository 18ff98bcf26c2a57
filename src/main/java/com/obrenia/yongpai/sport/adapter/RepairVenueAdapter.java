/*
 * Binds repair venues to rows using the holder pattern. The public state field chooses how the
 * status button looks on every row: the text and background are the same in both branches, and
 * only the enabled flag changes.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.RepairVenue;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class RepairVenueAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Read on each bind, so changing it affects rows only when the list rebinds them.
	 */
	public int state; // 为1时状态按钮不可点击
	private List<RepairVenue> venues;
	private BitmapUtils bitmapUtils;
	/**
	 * The list is kept by reference and must be non-null for getCount.
	 */
	public RepairVenueAdapter(Context context, List<RepairVenue> venues) {
		this.context = context;
		this.venues = venues;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return venues.size();
	}

	@Override
	public Object getItem(int position) {
		return venues.get(position);
	}

	/**
	 * The position doubles as the id.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RepairVenueHolder holder;
		if (convertView == null) {
			holder = new RepairVenueHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_repair, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sport_repaire_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_sport_repaire_addr);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_sport_repair_state);
			convertView.setTag(holder);
		} else {
			holder = (RepairVenueHolder) convertView.getTag();
		}
		
		// 设置状态
		RepairVenue venue = venues.get(position); 
		// Set on every bind, because a recycled row would otherwise keep the enabled flag of the
		// venue it showed before.
		switch (state) {
		case 1:
			holder.stateView.setBackgroundResource(R.drawable.border_sport_green);
			holder.stateView.setText("");
			holder.stateView.setEnabled(false);
			break;
		default:
			holder.stateView.setBackgroundResource(R.drawable.border_sport_green);
			holder.stateView.setText("");
			holder.stateView.setEnabled(true);
			break;
		}
		
		// 设置名称
		holder.nameView.setText(venue.getName());

		// 设置地址
		holder.addressView.setText(venue.getAreaName()+venue.getAddress());
		
		return convertView;
	}

	private class RepairVenueHolder {
		TextView nameView;
		TextView addressView;
		TextView stateView;
	}

}
