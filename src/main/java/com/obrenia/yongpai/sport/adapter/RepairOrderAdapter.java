/*
 * Binds repair orders to rows using the holder pattern. Each bind sets a fixed icon and fixed
 * status text, then the order's name and address; only those two fields come from the order.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LocalRepairOrder;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class RepairOrderAdapter extends BaseAdapter {

	private Context context;
	
	/**
	 * Held by reference; it must not be null, since getCount reads its size directly.
	 */
	private List<LocalRepairOrder> orders;
	private BitmapUtils bitmapUtils;
	public RepairOrderAdapter(Context context, List<LocalRepairOrder> orders) {
		this.context = context;
		this.orders = orders;
		bitmapUtils = new BitmapUtils(context);
	}

	@Override
	public int getCount() {
		return orders.size();
	}

	@Override
	public Object getItem(int position) {
		return orders.get(position);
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
		RepairOrderHolder holder;
		if (convertView == null) {
			holder = new RepairOrderHolder();
			// Inflated once per new row; the looked-up views are cached in the tag so that reuse
			// skips findViewById.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_repair_order, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_repair_pic);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sport_repaire_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_sport_repaire_addr);
			holder.stateView = (TextView) convertView.findViewById(R.id.tv_sport_repair_state);
			convertView.setTag(holder);
		} else {
			holder = (RepairOrderHolder) convertView.getTag();
		}
		
		// 设置图片
		LocalRepairOrder order = orders.get(position);
		// The same drawable is used for every order, so no download is needed here.
		holder.picture.setImageResource(R.drawable.baoxiudingdan);
		
		// 设置状态
		holder.stateView.setText("");
		
		// 设置名称
		holder.nameView.setText(order.getName());

		// 设置地址
		holder.addressView.setText(order.getAddress());
		
		return convertView;
	}

	private class RepairOrderHolder {
		ImageView picture;
		TextView nameView;
		TextView addressView;
		TextView stateView;
	}

}
