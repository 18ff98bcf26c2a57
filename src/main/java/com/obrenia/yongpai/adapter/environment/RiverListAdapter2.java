/*
 * Lists rivers as rows with the river name, a person in charge, a contact department and a contact
 * person; the two person cells become tappable when a phone number is present. getView rebinds
 * every cell of a recycled row, click listeners included, and hides the divider on the last row. A
 * tap goes through PhoneClickListener to the caller's OnPhoneClickListener with the number and a
 * display message built at bind time; the adapter never dials, so acting on the number is left to
 * the caller.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverListAdapter2 extends ArrayAdapter<RiverListSubBean> {


	private List<RiverListSubBean> items = new ArrayList<RiverListSubBean>();
	private int layoutId;
	/**
	 * Caller callback that receives a phone number together with a prefixed label naming whom it
	 * belongs to.
	 */
	private OnPhoneClickListener listener;
	
	
	public interface OnPhoneClickListener {
		public void onPhoneClick(String number , String name);
	}
	

	public RiverListAdapter2(Context context, int item_layoutId,
			List<RiverListSubBean> items, OnPhoneClickListener listener) {
		super(context, item_layoutId, items);
		this.layoutId = item_layoutId;
		this.items = items;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RiverViewHolder holder;

		if (convertView == null) {

			holder = new RiverViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);

			// The layout must contain all nine ids looked up here; rl_item_title2 and
			// rl_item_title4 are the areas that take the phone listeners.
			holder.rlItemTitle2 = ViewCache.findCachedView(convertView,
					R.id.rl_item_title2);
			holder.rlItemTitle4 = ViewCache.findCachedView(convertView,
					R.id.rl_item_title4);
			holder.tvItemTitle1 = ViewCache.findCachedView(convertView,
					R.id.tv_item_title1);
			holder.tvItemTitle2 = ViewCache.findCachedView(convertView,
					R.id.tv_item_title2);
			holder.tvItemTitle3 = ViewCache.findCachedView(convertView,
					R.id.tv_item_title3);
			holder.tvItemTitle4 = ViewCache.findCachedView(convertView,
					R.id.tv_item_title4);
			holder.ivItemTitle2 = ViewCache.findCachedView(convertView,
					R.id.iv_item_title2);
			holder.ivItemTitle4 = ViewCache.findCachedView(convertView,
					R.id.iv_item_title4);
			holder.viewLine = ViewCache.findCachedView(convertView,
					R.id.view_line);

			convertView.setTag(holder);

		} else {
			holder = (RiverViewHolder) convertView.getTag();
		}

		// Only the last row drops its divider: with 3 items, position 2 hides view_line while
		// positions 0 and 1 show it. Both states are set because rows are recycled.
		if (position == items.size() - 1) {
			holder.viewLine.setVisibility(View.GONE);
		} else {
			holder.viewLine.setVisibility(View.VISIBLE);
		}
		
		holder.tvItemTitle1.setText(items.get(position).getRiverName());
		holder.tvItemTitle2.setText(items.get(position).getChargePerson());
		holder.tvItemTitle3.setText(items.get(position).getContantDep());
		holder.tvItemTitle4.setText(items.get(position).getContantPeople());
		// With a charge phone, the charge-person text turns blue, its area gets a phone listener
		// and the phone icon shows; the message is the 二级河长: prefix followed by the person's name.
		if(!StringUtils.isEmpty(items.get(position).getChargePhone())){
			holder.tvItemTitle2.setTextColor(getContext().getResources().getColor(R.color.blue));
			holder.rlItemTitle2.setOnClickListener(new PhoneClickListener(items.get(position).getChargePhone(), "二级河长:"+items.get(position).getChargePerson()));
			holder.ivItemTitle2.setVisibility(View.VISIBLE);
		}else{
			holder.tvItemTitle2.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
			// no phone: replace a listener left over from a recycled row
			holder.rlItemTitle2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.ivItemTitle2.setVisibility(View.GONE);
		}
		// The contact cell follows the same rule using the contact phone; for department "A" and
		// person "B" the message is "部门:A B".
		if(!StringUtils.isEmpty(items.get(position).getContantPhone())){
			holder.tvItemTitle4.setTextColor(getContext().getResources().getColor(R.color.blue));
			holder.rlItemTitle4.setOnClickListener(new PhoneClickListener(items.get(position).getContantPhone(), "部门:"+items.get(position).getContantDep()+" "+items.get(position).getContantPeople()));
			holder.ivItemTitle4.setVisibility(View.VISIBLE);
		}else{
			holder.tvItemTitle4.setTextColor(getContext().getResources().getColor(R.color.text_color_title));
			holder.rlItemTitle4.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			holder.ivItemTitle4.setVisibility(View.GONE);
		}
		
		
		return convertView;

	}
	
	/**
	 * 电话点击事件
	 */
	class PhoneClickListener implements View.OnClickListener{
		/**
		 * Phone and message are fixed when the row is bound; rebinding the row creates a new
		 * listener carrying the new item's values.
		 */
		private String phone;
		private String message;
		public PhoneClickListener(String phone,String message){
			this.phone = phone;
			this.message = message;
		}
		@Override
		public void onClick(View v) {
			listener.onPhoneClick(phone, message);
		}
		
	}

	/**
	 * Holds the row's views, including the two clickable containers and their phone icons, so
	 * recycled rows skip the lookups.
	 */
	static class RiverViewHolder {
		RelativeLayout rlItemTitle2;
		RelativeLayout rlItemTitle4;
		TextView tvItemTitle1;
		TextView tvItemTitle2;
		TextView tvItemTitle3;
		TextView tvItemTitle4;
		ImageView ivItemTitle2;
		ImageView ivItemTitle4;
		View viewLine;
	}
}
