/*
 * Lists paid orders from caller-supplied maps and shows each order's time, order id and total. A
 * tap on a row's detail area becomes a Handler message that carries the constructor's what code
 * plus the row index and order id. The receiving Handler decides what to do with that message.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PaidOrderAdapter extends BaseAdapter{
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater=null;
	private Context context;
	private Handler handler;
	private int what;
	
	public PaidOrderAdapter(Context _context,List<Map<String, Object>> _items,Handler _handler,int what) {
		// Keeps the caller's own list in place of the initial empty one, so changes on either side
		// are shared.
		items = _items;
		context = _context;
		this.handler=_handler;
		this.what=what;
		inflater = LayoutInflater.from(_context);
	}
	
	public void clear() {
		// Empties the shared list without notifying observers; the caller must call
		// notifyDataSetChanged before the list view shows the change.
		items.clear();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view=null;
		if (inflater != null) {
			view = inflater.inflate(R.layout.orderpaper_main_myorder_paylist_item, null);
			TextView dateView = (TextView) view.findViewById(R.id.tv_order_date);
			TextView orderidView = (TextView) view.findViewById(R.id.tv_order_orderid);
			TextView moneyView = (TextView) view.findViewById(R.id.tv_order_money);
			LinearLayout detailLayout=(LinearLayout) view.findViewById(R.id.ll_paper_arraw);//订单详情
			
			if (detailLayout != null) {
				// A new listener is made on each bind and captures the row index at that moment.
				detailLayout.setOnClickListener(new OrderDetailListener(position));
			}
			
			if (dateView != null) {
				// Map values are cast to String, so each entry must be a String or absent; a value
				// of any other type throws ClassCastException.
				dateView.setText((String) items.get(position).get("addtime"));
			}
			if (orderidView != null) {
				orderidView.setText((String) items.get(position).get("orderid"));
			}
			if (moneyView != null) {
				// String concatenation turns an absent totalPrice into "¥null".
				moneyView.setText("¥"+(String) items.get(position).get("totalPrice"));
			}
		}
		return view;
	}
	
	class OrderDetailListener implements View.OnClickListener{
		private int position;
		
		public OrderDetailListener(int position){
			this.position = position;
		}
		
		@Override
		public void onClick(View arg0) {
			Message message = new Message();
			message.what = what;
			Bundle bundle = new Bundle();
			// The index travels as a decimal string under "point", so the receiver must parse it
			// back to a number.
			bundle.putString("point", String.valueOf(position));//序号
			bundle.putString("orderid", (String) items.get(position).get("orderid"));
			message.setData(bundle);
			// The handler passed to the constructor must be non-null by the time a row is tapped.
			handler.sendMessage(message);
		}
		
	}
}
