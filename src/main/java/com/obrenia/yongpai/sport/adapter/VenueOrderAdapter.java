/*
 * Shows the user's venue orders in a list. Each row displays the order image, the venue name, the
 * space with the booked date and time, and the amount. Rows are recycled through a view holder
 * kept in the view tag, and images load through one BitmapUtils created per adapter.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LocalOrderInfo;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

/**
 * 场馆订单 Adapter: the venue, the space with the booked day and time, and the amount.
 */
public class VenueOrderAdapter extends BaseAdapter {

	private Context context;
	/**
	 * The caller's list is kept by reference, not copied. Changes to it show only after
	 * notifyDataSetChanged, and a null list fails in getCount.
	 */
	private List<LocalOrderInfo> orders;
	private BitmapUtils bitmapUtils;

	public VenueOrderAdapter(Context context, List<LocalOrderInfo> orders) {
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

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		VenueOrderHolder holder;
		// A new row is inflated and its views looked up only when no recycled view is given.
		// Otherwise the holder comes back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			holder = new VenueOrderHolder();
			// The row is inflated with no parent, so layout parameters from the root of
			// item_sport_venueorder are not applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_venueorder, null);
			holder.picture = (ImageView) convertView.findViewById(R.id.iv_sport_venueorder_pic);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_name);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_time);
			holder.amountView = (TextView) convertView.findViewById(R.id.tv_sport_venueorder_amount);
			convertView.setTag(holder);
		} else {
			holder = (VenueOrderHolder) convertView.getTag();
		}

		LocalOrderInfo order = orders.get(position);
		// The image loads asynchronously into the recycled ImageView, which replaces the request
		// of the row it showed before.
		bitmapUtils.display(holder.picture, order.getImg());
		holder.nameView.setText(order.getName());
		// The space name, booked date and booked time are joined with single spaces, and a null
		// field shows as "null".
		holder.timeView.setText(order.getSpace_name() + " " + order.getBook_date() + " " + order.getBook_time());
		// The amount string gets a ¥ prefix and is otherwise shown as received.
		holder.amountView.setText("¥" + order.getPay_amount());
		return convertView;
	}

	private class VenueOrderHolder {
		ImageView picture;
		TextView nameView;
		TextView timeView;
		TextView amountView;
	}

}
