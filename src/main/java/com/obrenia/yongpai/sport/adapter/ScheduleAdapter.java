/*
 * Binds a venue's courts for one day. Each row resets to a disabled state, keeps the time slots
 * whose number is non-empty and not "0", and shows the first one's price. When the court also has
 * a book number other than "0", tapping the time label opens a picker, and the buy button starts
 * the payment screen with the chosen slot. The setters must run before rows are bound, since each
 * row's reserve listener copies their values at bind time, except the date.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.sport.activity.SportPayOrderActivity;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.obrenia.yongpai.sport.picker.WorkTimeDialog;
import com.obrenia.yongpai.sport.picker.WorkTimeListener;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ScheduleAdapter extends BaseAdapter {

	private List<ScheduleItem> schedules;
	private Context context;

	/**
	 * Shared by all rows; each tap on a time label replaces it with a new dialog.
	 */
	private WorkTimeDialog picker;

	private String imgUrl;
	private String venueName;
	/**
	 * Read from here at click time, not copied into the row's listener, so the latest setDate
	 * value is what gets sent.
	 */
	private Date date;
	private String title;
	private String venueId;
	
	public void setImgUrl(String url){
		this.imgUrl = url;
	}
	
	public void setDate(Date date){
		this.date = date;
	}
	
	public void setVenueName(String name){
		this.venueName = name;
	}
	
	/**
	 * Despite its name, this stores the venue id that the reserve listener sends on.
	 */
	public void ignoreValue(String id){
		this.venueId = id;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public ScheduleAdapter(Context context, List<ScheduleItem> items) {
		this.schedules = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return this.schedules.size();
	}

	@Override
	public Object getItem(int position) {
		return this.schedules.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ScheduleHolder holder;
		if (convertView == null) {
			holder = new ScheduleHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_venue_schedule, null);

			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.priceView = (TextView) convertView.findViewById(R.id.tv_price);
			holder.buyButton = (TextView) convertView.findViewById(R.id.tv_buy);
			holder.selectView = (TextView) convertView.findViewById(R.id.tv_select);

			convertView.setTag(holder);
		} else {
			holder = (ScheduleHolder) convertView.getTag();
		}
		
		ScheduleItem scheduleItem = this.schedules.get(position);
		
		
		// 场地名称
		holder.nameView.setText(scheduleItem.getName());
		
		// Reset first, because a recycled row would otherwise keep the previous court's enabled
		// button, price, chosen time and picker listener. The old buy listener can stay attached,
		// since a disabled view delivers no clicks.
		holder.buyButton.setText("");
		holder.buyButton.setEnabled(false);
		holder.buyButton.setBackgroundResource(R.drawable.border_sport_gray);
		holder.priceView.setText("");
		holder.selectView.setText("请选择预定时间");
		holder.selectView.setOnClickListener(null);

		List<WorkTime> timeItems = scheduleItem.getTimeItems();
		if ((timeItems != null) && (!timeItems.isEmpty())) {
			// Built anew on each bind and final so the picker callback can use it. For slot
			// numbers "0", "3", null and "1", it keeps the second and fourth slots.
			final List<WorkTime> availableTimes = new ArrayList<WorkTime>();
			for (int i = 0; i < timeItems.size(); i++) {
				WorkTime item = timeItems.get(i);
				String number = item.getNumber();
				if ((!TextUtils.isEmpty(number)) && (!"0".equals(number))) {
					availableTimes.add(item);
				}
			}
			// 场地价格
			final ScheduleHolder boundHolder = holder;
			if(!availableTimes.isEmpty() && availableTimes.get(0) != null){
				// Until a slot is picked, the row shows the price of the first available slot.
				holder.priceView.setText("".concat(availableTimes.get(0).getPrice()).concat(""));
				String bookNumber = scheduleItem.getBookNumber();
				if ((!TextUtils.isEmpty(bookNumber)) && (!"0".equals(bookNumber))){
					// The chosen slot lives only in this listener, so rebinding the row, for
					// example after scrolling, creates a new listener with no selection while the
					// label reads the prompt again.
					final ReserveClickListener reserveListener = new ReserveClickListener(imgUrl,venueName, scheduleItem, title, venueId, holder.selectView);
					holder.selectView.setOnClickListener(new ThrottledClickListener() {
						
						@Override
						public void onThrottledClick(View v) {
							// The dialog is shown before its slots are passed in.
							picker = new WorkTimeDialog(context, "请选择预定时间", 
									new WorkTimeListener() {
									@Override
									public void onItemSelected(int position, WorkTime item) {
										// Picking a slot stores it for the buy click and updates
										// the row: for a start of 09:00 and an end of 10:00, the
										// label reads 09:00~10:00.
										reserveListener.setSelectedTime(item);
										boundHolder.priceView.setText("".concat(item.getPrice()).concat(""));
										boundHolder.selectView.setText(item.getStartTime().concat("~").concat(item.getEndTime()));
									}
									@Override
									public void onCancel() {
									}
								});
								picker.show();
								picker.showWorkTimes(availableTimes);
								

						}
					});
					
					holder.buyButton.setEnabled(true);
					holder.buyButton.setText("");
					holder.buyButton.setBackgroundResource(R.drawable.border_sport_yellow);
					holder.buyButton.setOnClickListener(reserveListener);
				}
			}
		}
		return convertView;
	}

	/**
	 * Attached to the buy button. It carries everything the payment screen needs except the date,
	 * which it reads from the adapter when clicked.
	 */
	class ReserveClickListener extends ThrottledClickListener {
		private ScheduleItem schedule;
		private WorkTime selectedTime;
		private String title,venueId,venueName,imgUrl;
		private TextView timeView;

		public ReserveClickListener(String imgUrl, String venueName ,ScheduleItem scheduleItem, String title, String venueId ,TextView timeView ) {
			this.schedule = scheduleItem;
			this.title = title;
			this.venueId = venueId;
			this.venueName = venueName;
			this.imgUrl = imgUrl;
			this.timeView = timeView;
		}

		@Override
		public void onThrottledClick(View v) {
			// Only clicks on the buy button's id do anything; any other view falls through.
			switch (v.getId()) {
				case R.id.tv_buy:
					// 预定
					if (selectedTime == null) {
						ToastUtil.showToast(context, "请选择预定时间");
					} else {
						// The label goes back to the prompt once the payment screen is launched.
						timeView.setText("请选择预定时间");
						Intent intent = new Intent(context, SportPayOrderActivity.class);
						// The slot and schedule are sent as extras, so their types must be
						// Parcelable or Serializable; changing a key string changes what the
						// started screen finds under it.
						intent.putExtra("SCHEDULE", schedule);
						intent.putExtra("WORKTIME_LABLE", selectedTime);
						intent.putExtra("TITLE",title);
						intent.putExtra("DATE",date);
						intent.putExtra("VENUEID", venueId);
						intent.putExtra("VENUENAME", venueName);
						intent.putExtra("IMG", imgUrl);
						context.startActivity(intent);
					}
					break;

				default:
					break;
			}
		}

		public void setSelectedTime(WorkTime time) {
			this.selectedTime = time;
		}
	}

	/**
	 * Caches the row's views in the tag so reuse skips findViewById.
	 */
	class ScheduleHolder {
		public TextView nameView;
		public TextView priceView;
		public TextView buyButton;
		public TextView selectView;
	}

}
