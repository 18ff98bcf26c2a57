/*
 * Binds a list of News items to list rows, each showing a title, a thumbnail loaded through xUtils
 * BitmapUtils, a coloured state label picked by the item's time order, an optional count label
 * and, for one state only, a start time. The list lives in the adapter's own field rather than in
 * ArrayAdapter's storage, so getCount and getItem read that field directly and setItems swaps it
 * and redraws. getView rebuilds a ViewHolder for every row and stores it in the row's tag.
 */
package com.obrenia.yongpai.live.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class LiveListAdapter extends ArrayAdapter {
	private List<News> items;
	private int itemLayout;
	/**
	 * Reassigned at the start of every getView call, so it only ever refers to the row currently
	 * being bound.
	 */
	ViewHolder holder;
	private BitmapUtils imageLoader;

	public LiveListAdapter(@NonNull Context context, int itemLayout, List<News> items) {
		// No list is passed to ArrayAdapter, so its own storage stays empty and the overridden
		// getCount and getItem supply the data instead.
		super(context, itemLayout);
		this.items=items;
		this.itemLayout=itemLayout;
		this.imageLoader = new BitmapUtils(context);
		// Any thumbnail that fails to load shows this drawable in its place.
		imageLoader.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}

	public void setItems(List<News> items) {
		this.items = items;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the adapter can be attached before any data has arrived.
		return items!=null?items.size():0;
	}

	@Nullable
	@Override
	public Object getItem(int position) {
		// There is no null check here; the list view only asks for positions below getCount, which
		// is zero while items is null.
		return items.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return position;
	}

	@NonNull
	@Override
	public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
		// A fresh holder is made on each call and is replaced by the tagged one when a row is
		// reused, but all five views are looked up again below in both cases.
		holder=new ViewHolder();
		if (convertView==null){
			// With a null parent the inflater does not apply the layout parameters declared on the
			// row's root element.
			convertView= LayoutInflater.from(getContext()).inflate(itemLayout,null);
		}else{
			holder= (ViewHolder) convertView.getTag();
		}
		holder.titleView= (TextView) convertView.findViewById(R.id.tv_live_title);
		holder.timeView= (TextView) convertView.findViewById(R.id.tv_live_time);
		holder.imageView= (ImageView) convertView.findViewById(R.id.img_live);
		holder.stateView= (TextView) convertView.findViewById(R.id.tv_live_state);
		holder.peopleNumberView= (TextView) convertView.findViewById(R.id.tv_live_people_number);
		News news=(News)getItem(position);
		if (news!=null){
			holder.titleView.setText(news.getTitle());
			imageLoader.display(holder.imageView,news.getTb1());
			// Time orders 1, 2 and 3 each set their own text and background; any other value
			// leaves whatever a reused row showed before.
			if (news.getTimeOrder() == 1) {
				holder.stateView.setText(R.string.txt_live_state_0);
				holder.stateView.setBackgroundResource(R.drawable.iluqiao_corner_e20f00);
			}else if (news.getTimeOrder() == 2){
				holder.stateView.setText(R.string.txt_live_state_1);
				holder.stateView.setBackgroundResource(R.drawable.iluqiao_corner_f5b400);
			}else if (news.getTimeOrder() == 3){
				holder.stateView.setText(R.string.txt_live_state_2);
				holder.stateView.setBackgroundResource(R.drawable.iluqiao_corner_b0b0b0);
			}
			// The count label is hidden when the tag is null or empty, or when the item is in
			// state 2; otherwise it shows the tag text.
			if (news.getTag()==null||"".equals(news.getTag())||news.getTimeOrder()==2){
				holder.peopleNumberView.setVisibility(View.GONE);
			}else{
				holder.peopleNumberView.setVisibility(View.VISIBLE);
				holder.peopleNumberView.setText(news.getTag());
			}
			if (news.getTimeOrder() == 2) {
				String startTime=news.getStartTime()==null?"":news.getStartTime().trim();
				if (!TextUtils.isEmpty(startTime)) {
					// Keeps the text from the first space up to the last colon, so "2016-07-14
					// 09:30:00" gives substring(10, 16) = " 09:30", with the leading space. A
					// trimmed value without a space, or with no colon after one, makes substring
					// throw.
					String time=startTime.substring(startTime.indexOf(" "),startTime.lastIndexOf(":"));
					holder.timeView.setVisibility(View.VISIBLE);
					holder.timeView.setText(time);
				}else{
					holder.timeView.setVisibility(View.GONE);
				}
			}else{
				holder.timeView.setVisibility(View.GONE);
			}
		}
		// Storing the holder lets the next reuse of this row fetch it back from the tag.
		convertView.setTag(holder);
		return convertView;
	}

	class ViewHolder{
		private TextView titleView;
		private TextView timeView;
		private ImageView imageView;
		private TextView stateView;
		private TextView peopleNumberView;
	}
}
