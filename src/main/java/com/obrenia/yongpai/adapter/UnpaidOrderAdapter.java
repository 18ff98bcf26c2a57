/*
 * Lists unpaid orders and sends three row actions, pay, edit and delete, through one Handler
 * message code, with an optType number in the bundle to tell them apart. Each row switches between
 * a normal mode, which shows pay and edit, and an edit mode, which shows delete, according to the
 * editflag value in its map. This adapter only reads editflag and never writes it, so a row
 * changes mode only after its map changes and the list is redrawn.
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

public class UnpaidOrderAdapter extends BaseAdapter{
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater=null;
	private Context context;
	private Handler handler;
	/**
	 * One message code is shared by all three buttons, and optType tells them apart.
	 */
	private int what;
	
	public UnpaidOrderAdapter(Context _context,List<Map<String, Object>> _items,Handler _handler,int what) {
		items = _items;
		context = _context;
		this.handler=_handler;
		this.what=what;
		inflater = LayoutInflater.from(_context);
	}
	
	public void clear() {
		// Empties the caller's list without notifying observers, so the caller must redraw.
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
			view = inflater.inflate(R.layout.orderpaper_main_myorder_nopaylist_item, null);
			TextView dateView = (TextView) view.findViewById(R.id.tv_order_date);
			TextView orderidView = (TextView) view.findViewById(R.id.tv_order_orderid);
			TextView moneyView = (TextView) view.findViewById(R.id.tv_order_money);
			TextView goPayView=(TextView) view.findViewById(R.id.tv_order_gopay);//去支付
			TextView editView=(TextView) view.findViewById(R.id.tv_order_edit);//编辑
			TextView delView=(TextView) view.findViewById(R.id.tv_order_del);//删除
			LinearLayout payLayout=(LinearLayout) view.findViewById(R.id.ll_order_pay);//去支付和编辑布局
			LinearLayout delLayout=(LinearLayout) view.findViewById(R.id.ll_order_del);//删除布局
			
			
			if (goPayView != null) {
				// optType 1 means pay, 2 means edit and 3 means delete, and this number is the
				// only thing that tells the receiver which button was pressed.
				goPayView.setOnClickListener(new OrderActionListener(position,1));
			}
			if (editView != null) {
				// In edit mode the same button reads "done" and still sends optType 2.
				editView.setOnClickListener(new OrderActionListener(position,2));
			}
			if (delView != null) {
				delView.setOnClickListener(new OrderActionListener(position,3));
			}
			
			if (dateView != null) {
				dateView.setText((String) items.get(position).get("addtime"));
			}
			if (orderidView != null) {
				orderidView.setText((String) items.get(position).get("orderid"));
			}
			if (moneyView != null) {
				moneyView.setText("¥"+(String) items.get(position).get("totalPrice"));
			}
			
			// Unlike the guarded lookups above, this block uses editView, payLayout and delLayout
			// directly, so the layout must contain all three. An editflag of "1" shows 完成 (done),
			// hides pay and shows delete. Any other value, or no value, shows 编辑 (edit), shows pay
			// and hides delete.
			if ("1".equals((String) items.get(position).get("editflag"))) {
				editView.setText("完成");
				payLayout.setVisibility(View.GONE);
				delLayout.setVisibility(View.VISIBLE);
			} else {
				editView.setText("编辑");
				payLayout.setVisibility(View.VISIBLE);
				delLayout.setVisibility(View.GONE);
			}
		}
		return view;
	}
	
	class OrderActionListener implements View.OnClickListener{
		private int position;
		private int optType;
		
		public OrderActionListener(int position, int optType){
			this.position = position;
			this.optType = optType;
		}
		
		@Override
		public void onClick(View arg0) {
			Message message = new Message();
			message.what = what;
			Bundle bundle = new Bundle();
			// The row index travels as a decimal string and must be parsed back by the receiver.
			bundle.putString("point", String.valueOf(position));//序号
			bundle.putString("optType", String.valueOf(optType));//按钮类型
			// The order id is read from the list at tap time, using the index captured when the
			// row was bound.
			bundle.putString("orderid", (String) items.get(position).get("orderid"));
			message.setData(bundle);
			// The handler passed to the constructor must be non-null whenever a button is tapped.
			handler.sendMessage(message);
		}
		
	}
}
