/*
 * Lets the user pick a full date on year, month and day wheels and posts it to a Handler. The year
 * wheel runs from 100 years before the current year up to the current year. The initial date is
 * mapped onto wheel positions from a normalized "yyyy-M-d" string. Every wheel change runs
 * updateDays, which rebuilds the day wheel for that month's length and keeps selectedDate in step
 * with the wheels. Submit sends submitWhat with that date as "yyyy-MM-dd", and every dismissal
 * then sends cancelWhat.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.wheel.widget.OnWheelChangedListener;
import com.obrenia.yongpai.wheel.widget.WheelView;
import com.obrenia.yongpai.wheel.widget.adapters.NumericWheelAdapter;
import com.seldenia.iluqiao.R;

import java.util.Calendar;
import java.util.Date;

public class WheelDatePopup extends PopupWindow implements View.OnClickListener{
	private WheelView yearWheel;
	private WheelView monthWheel;
	private WheelView dayWheel;
	private String selectedDate;
	private Button submitButton;
	private Button cancelButton;
	private Activity activity;
	private View view;
	private ViewFlipper flipper;
	/**
	 * Starting positions when the selected date has no dash: year item 80 (twenty years before the
	 * current year), June, and the 15th.
	 */
	private int yearIndex = 80;
	private int monthIndex = 5;
	private int dayIndex = 14;
	private NumberWheelAdapter monthAdapter;
	private NumberWheelAdapter yearAdapter;
	private NumberWheelAdapter dayAdapter;
	private Handler handler;
	private int submitWhat;
	private int cancelWhat;
	
	public WheelDatePopup(Activity activity,Handler handler,int submitWhat,int cancelWhat,String selectedDate){
		super(activity);
		this.activity = activity;
		this.handler = handler;
		this.submitWhat = submitWhat;
		this.cancelWhat = cancelWhat;
		this.selectedDate = normalizeDate(selectedDate);
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.wheelpickdate_popup, null);
		flipper = new ViewFlipper(activity);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		dayWheel = (WheelView) view.findViewById(R.id.day);
		
		submitButton = (Button) view.findViewById(R.id.submit);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		Calendar c = Calendar.getInstance();
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(yearWheel, monthWheel, dayWheel);
			}
		};

		int curYear = c.get(Calendar.YEAR);
		// normalizeDate yields "yyyy-M-d", so the split gives year, month and day. The year
		// becomes an offset into the 101-item year wheel; with current year 2024, the year 1990
		// maps to 100 - 34 = 66.
		if (!(this.selectedDate == null || ("".equals(this.selectedDate)))) {
			if (this.selectedDate.contains("-")) {
				String[] arry = this.selectedDate.split("-");
				this.yearIndex = 100 - (curYear - Integer.parseInt(arry[0]));
				this.monthIndex = Integer.parseInt(arry[1]) - 1;
				this.dayIndex = Integer.parseInt(arry[2]) - 1;
			}
		}
		
		this.monthAdapter = new NumberWheelAdapter(activity, 1, 12, 5);
		monthWheel.setViewAdapter(this.monthAdapter);
		monthWheel.setCurrentItem(this.monthIndex);
		monthWheel.addChangingListener(listener);

		// Holds 101 items, from the current year minus 100 through the current year, which matches
		// the offset computed above and the one used in updateDays.
		this.yearAdapter = new NumberWheelAdapter(activity,curYear - 100, curYear, 80);
		yearWheel.setViewAdapter(this.yearAdapter);
		yearWheel.setCurrentItem(this.yearIndex);
		yearWheel.addChangingListener(listener);

		// The first updateDays builds the day adapter so that the saved day index has items to
		// land on. The second clamps that day to the month's length and records selectedDate. The
		// day listener is attached only after both calls.
		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.setCurrentItem(this.dayIndex);

		updateDays(yearWheel, monthWheel, dayWheel);
		dayWheel.addChangingListener(listener);
		
		flipper.addView(view);
		flipper.setFlipInterval(6000000);
		setContentView(flipper);
		
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		this.update();
	}
	
	/**
	 * Zero-pads the first three dash-separated parts, parses them as "yyyy-MM-dd" and reformats
	 * them without padding, so "2024-03-05" gives "2024-3-5". Input that is null, empty or has
	 * fewer than three parts, or that throws while being parsed, yields the current date instead.
	 */
	public static String normalizeDate(String date) {
		Date selDate = new Date();
		try {
			if (date != null && date.length() > 0) {
				String[] arry = date.split("-");
				if (arry.length > 2) {
					for (int i = 0; i < 3; i++) {
						if (i == 0) {
							// Each padded string drops as many leading characters as the part is
							// long, so a year becomes four digits and a month or day two; for
							// example "3" gives "003".substring(1) = "03".
							arry[i] = ("0000" + arry[i]).substring(arry[i].length());
						} else {
							arry[i] = ("00" + arry[i]).substring(arry[i].length());
						}
					}
					date = arry[0] + "-" + arry[1] + "-" + arry[2];
					selDate = DateUtils.parseDate(date, "yyyy-MM-dd");
				}
			}
		} catch (Exception ex) {
			Log.e("Errrr", ex.getMessage());
		}
		return DateUtils.formatDate(selDate, "yyyy-M-d");
	}

	private void updateDays(WheelView year, WheelView month, WheelView day) {
		Calendar calendar = Calendar.getInstance();
		// Start from the first day so that setting the month cannot roll over into the next one
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		// The year wheel lists the 100 years up to the current one
		calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR) - 100 + year.getCurrentItem());
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		int day_of_month = calendar.get(Calendar.DAY_OF_MONTH);
		
		// day_of_month is always 1 here because it was set above, so the adapter's selected index
		// is 0.
		this.dayAdapter = new NumberWheelAdapter(activity, 1, maxDays, day_of_month - 1);
		day.setViewAdapter(this.dayAdapter);
		// Keeps the current day unless the new month is shorter: day 31 moved to a 28-day February
		// becomes 28.
		int curDay = Math.min(maxDays, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);
		// Updated on every wheel change; this is the value onClick submits.
		this.selectedDate = calendar.get(Calendar.YEAR) + "-" + (month.getCurrentItem() + 1) + "-" + (day.getCurrentItem() + 1);
	}

	@Override
	public void dismiss() {
		Message msg = new Message();
		msg.what = this.cancelWhat;
		handler.sendMessage(msg);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			dismiss();
			break;
		case R.id.submit:
			Message msg = new Message();
			msg.what = submitWhat;
			Bundle b = new Bundle();
			// Reformats the tracked "yyyy-M-d" date as zero-padded "yyyy-MM-dd" before sending it.
			b.putString("date",
					DateUtils.formatDate(DateUtils.parseDate(selectedDate, "yyyy-M-d"), "yyyy-MM-dd"));
			msg.setData(b);
			handler.sendMessage(msg);
			dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		flipper.startFlipping();
	}

	/**
	 * Numeric adapter drawn at text size 20 in sans-serif.
	 */
	private class NumberWheelAdapter extends NumericWheelAdapter {
		int currentIndex;
		int selectedIndex;

		public NumberWheelAdapter(Context context, int minValue, int maxValue, int selectedIndex) {
			super(context, minValue, maxValue);
			this.selectedIndex = selectedIndex;
			this.setTextSize(20);
		}		

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);			
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			currentIndex = index;
			return super.getItemText(index);
		}
	}
}
