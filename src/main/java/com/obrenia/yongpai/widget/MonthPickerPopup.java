/*
 * Lets the user pick a year and month between a minimum and a maximum date on two wheels, and
 * reports the choice to a Handler. The constructor first normalizes the bounds and the initial
 * date to the first of a month. It then fills the year wheel once and the month wheel for the
 * selected year. Whenever either wheel moves, the month list is rebuilt so that it only offers
 * months inside the bounds for the chosen year. Submit posts submitWhat with a "yyyy-MM-dd" date
 * for day 1 of the chosen month, and every dismissal, submit included, then posts cancelWhat.
 */
package com.obrenia.yongpai.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.obrenia.yongpai.wheel.widget.adapters.ArrayWheelAdapter;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MonthPickerPopup extends PopupWindow implements View.OnClickListener {
	/**
	 * When no maximum date is given, initSelectedDate ends the range this many years after today.
	 */
	private static int yearsAhead = 2;	
	/**
	 * Plain year numbers, index-aligned with yearLabels and so with the year wheel items;
	 * updateMonths and onClick read the year back by wheel position.
	 */
	private List<String> years = new ArrayList<String>();
	private List<String> yearLabels = new ArrayList<String>();
	/**
	 * 1-based month numbers, index-aligned with monthLabels and replaced on every fillMonths call,
	 * so a month wheel index only means something against the current contents.
	 */
	private List<String> monthNumbers = new ArrayList<String>();
	private List<String> monthLabels = new ArrayList<String>();
	/**
	 * Held in "yyyy-M-1" form once clampDate has run; onClick overwrites it with the wheels'
	 * choice.
	 */
	private String selectedDate;
	private String minDate;
	private String maxDate;
	private Button submitButton;
	private Button cancelButton;
	private Activity activity;
	private View view;
	private WheelView yearWheel;
	private WheelView monthWheel;
	private Handler handler;
	private int submitWhat;
	private int cancelWhat;
	private ViewFlipper flipper;
	
	public MonthPickerPopup(Activity activity,Handler handler,int submitWhat,int cancelWhat,String minDate,String maxDate,String selectedDate){
		this.activity = activity;
		this.handler = handler;
		this.submitWhat = submitWhat;
		this.cancelWhat = cancelWhat;
		// The order of these three assignments matters: initSelectedDate reads minDate, and
		// clampDate reads both minDate and maxDate.
		this.minDate = WheelDatePopup.normalizeDate(minDate);
		this.maxDate = initSelectedDate(maxDate);
		this.selectedDate = this.clampDate(selectedDate);
		
		LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = mInflater.inflate(R.layout.wheelpickmonth, null);
		flipper = new ViewFlipper(activity);
		flipper.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		
		submitButton = (Button) view.findViewById(R.id.submit);
		cancelButton = (Button) view.findViewById(R.id.cancel);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		yearWheel = (WheelView) view.findViewById(R.id.year);
		monthWheel = (WheelView) view.findViewById(R.id.month);
		// Both wheels are filled before the listener is attached, so positioning them here cannot
		// reach updateMonths.
		fillYears();
		this.initMonths();

		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Both wheels share this listener, so a month change also rebuilds the month list;
				// the same month stays selected while it is still offered.
				updateMonths(yearWheel, monthWheel);
			}
		};
		yearWheel.addChangingListener(listener);
		monthWheel.addChangingListener(listener);
		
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
	 * Falls back to minDate when no date is given. Otherwise it pulls the normalized date into the
	 * range from minDate to maxDate, then snaps it to the first of its month. Example: with bounds
	 * 2020-3-15 and 2022-6-1, "2023-1-5" becomes "2022-6-1", and "2020-3-10" is raised to
	 * 2020-3-15 and returned as "2020-3-1".
	 */
	private String clampDate(String selectedDate) {			
		Date minimum = DateUtils.parseDate(this.minDate, "yyyy-M-d");
		Date maximum = DateUtils.parseDate(this.maxDate, "yyyy-M-d");		
		String resultDate = "";
		if (selectedDate == null || selectedDate.length()==0) {
			resultDate = this.minDate;
		} else {			
			resultDate = WheelDatePopup.normalizeDate(selectedDate);
			Date date = DateUtils.parseDate(resultDate, "yyyy-M-d");
			if( date.before(minimum) ) {
				resultDate = this.minDate;
			} else if ( date.after(maximum)) {
				resultDate = this.maxDate;
			}			
		}
		Date date = DateUtils.parseDate(resultDate, "yyyy-M-d");
		resultDate = DateUtils.formatDate(date, "yyyy-M-")+"1";
		return resultDate;
	}
	
	/**
	 * Lists every year from the minimum year to the maximum year inclusive. selectedIndex counts
	 * the years listed before the selected one, so bounds 2020 to 2022 with 2021 selected give
	 * index 1.
	 */
	private void fillYears() {
		int selectedIndex = 0;
		Calendar minCal = Calendar.getInstance();		
		minCal.setTime(DateUtils.parseDate(this.minDate, "yyyy-M-d"));		
		int minYear = minCal.get(Calendar.YEAR);
		
		minCal.setTime(DateUtils.parseDate(this.maxDate, "yyyy-M-d"));		
		int maxYear = minCal.get(Calendar.YEAR);
		
		minCal.setTime(DateUtils.parseDate(this.selectedDate, "yyyy-M-d"));		
		int selectedYear = minCal.get(Calendar.YEAR);	
		boolean isFind = false;
		for (int year = minYear ; year<=maxYear; year++ ) {
			years.add(String.valueOf(year));
			yearLabels.add(String.valueOf(year) + "年");
			if ( year == selectedYear) {
				isFind = true;
			}
			if ( isFind == false) {
				selectedIndex++;
			}
		}
		
		String[] labs = new String[yearLabels.size()];
		labs = yearLabels.toArray(labs);

		// The selected index also goes to the adapter, which draws that row in black.
		LabelWheelAdapter monthAdapter = new LabelWheelAdapter(activity, labs, selectedIndex);
		yearWheel.setViewAdapter(monthAdapter);
		yearWheel.setCurrentItem(selectedIndex);
	}

	/**
	 * selectedMonth is 0-based like Calendar.MONTH, while the stored numbers and labels are
	 * 1-based. The minimum year starts at the minimum month and the maximum year ends at the
	 * maximum month. A year that is both uses both limits, and any other year gets all twelve
	 * months.
	 */
	private void fillMonths(int selectedYear, int selectedMonth) {	
		boolean isFind = false;
		Calendar minCal = Calendar.getInstance();		
		minCal.setTime(DateUtils.parseDate(this.minDate, "yyyy-M-d"));		
		int minYear = minCal.get(Calendar.YEAR);
		int minMonth = minCal.get(Calendar.MONTH);
		
		minCal.setTime(DateUtils.parseDate(this.maxDate, "yyyy-M-d"));		
		int maxYear = minCal.get(Calendar.YEAR);
		int maxMonth = minCal.get(Calendar.MONTH);
		int monthIndex = 0;
		int month = 0;
		this.monthNumbers.clear();
		this.monthLabels.clear();
		if ( selectedYear == minYear) {
			if ( minYear == maxYear ) {
				for (month = minMonth; month <= maxMonth; month++) {
					this.monthNumbers.add(String.valueOf(month + 1));
					this.monthLabels.add(String.valueOf(month + 1) + "月");
					if ( month == selectedMonth) {
						isFind = true;
					}
					if ( isFind == false) {
						monthIndex++;
					}
				}
			} else {
				for (month = minMonth; month < 12; month++) {
					this.monthNumbers.add(String.valueOf(month + 1));
					this.monthLabels.add(String.valueOf(month + 1) + "月");
					if ( month == selectedMonth) {
						isFind = true;
					}
					if ( isFind == false) {
						monthIndex++;
					}
				}	
			}
		} else if ( selectedYear == maxYear) {
			if ( minYear == maxYear ) {
				for (month = minMonth; month <= maxMonth; month++) {
					this.monthNumbers.add(String.valueOf(month + 1));
					this.monthLabels.add(String.valueOf(month + 1) + "月");	
					if ( month == selectedMonth) {
						isFind = true;
					}
					if ( isFind == false) {
						monthIndex++;
					}
				}
			} else {
				for (month = 0; month <= maxMonth; month++) {
					this.monthNumbers.add(String.valueOf(month + 1));
					this.monthLabels.add(String.valueOf(month + 1) + "月");	
					if ( month == selectedMonth) {
						isFind = true;
					}
					if ( isFind == false) {
						monthIndex++;
					}
				}				
			}
		} else {
			for (month = 0; month < 12; month++) {
				this.monthNumbers.add(String.valueOf(month + 1));
				this.monthLabels.add(String.valueOf(month + 1) + "月");	
				if ( month == selectedMonth) {
					isFind = true;
				}
				if ( isFind == false) {
					monthIndex++;
				}
			}			
		}
		
		
		String[] labs = new String[this.monthLabels.size()];
		labs = this.monthLabels.toArray(labs);
		// If the previous month is not offered for this year, the wheel falls back to the first
		// listed month. Example: with bounds 2020-3 to 2022-6, moving to 2022 with September
		// selected lists 1 to 6 and picks 1.
		if ( isFind == false) {
			monthIndex = 0;
		}
		LabelWheelAdapter monthAdapter = new LabelWheelAdapter(
				activity, labs, monthIndex);
		monthWheel.setViewAdapter(monthAdapter);
		monthWheel.setCurrentItem(monthIndex);
	}

	/**
	 * Reads the wheels' current year and month values, turns the 1-based month into a 0-based one,
	 * and rebuilds the month wheel around them.
	 */
	private void updateMonths(WheelView year, WheelView month) {
		int tempYear = Integer.parseInt(years.get(year.getCurrentItem()));
		int tempMonth = Integer.parseInt(monthNumbers.get(month
				.getCurrentItem()));
		this.fillMonths(tempYear, tempMonth - 1);
	}
	
	/**
	 * Builds maxDate. An empty input means today plus yearsAhead years, and any date before
	 * minDate is raised to minDate. The result is always the first of a month in "yyyy-M-1" form,
	 * e.g. a computed 2026-5-20 becomes "2026-5-1".
	 */
	private String initSelectedDate(String initDate) {
		Date date = new Date();		
		if ( initDate == null || initDate.length() == 0) {
			Calendar c = Calendar.getInstance();
			c.setTime(date);
			c.add(Calendar.YEAR, yearsAhead);
			date = c.getTime();
			initDate = DateUtils.formatDate(date, "yyyy-M-")+"1";
		} 
		date = DateUtils.parseDate(WheelDatePopup.normalizeDate(initDate), "yyyy-M-d");
		Date minimum = DateUtils.parseDate(this.minDate, "yyyy-M-d");
		if ( date.before(minimum)) {
			initDate = this.minDate;
		}
		date = DateUtils.parseDate(initDate, "yyyy-M-d");
		return DateUtils.formatDate(date, "yyyy-M-")+"1";
	}

	/**
	 * Builds the first month list from the clamped selected date, which lies within the bounds, so
	 * its month is always among those listed.
	 */
	private void initMonths() {		
		Calendar curr = Calendar.getInstance();
		curr.setTime(DateUtils.parseDate(this.selectedDate, "yyyy-M-d"));		
		int curYear = curr.get(Calendar.YEAR);
		int curMonth = curr.get(Calendar.MONTH);
		this.fillMonths(curYear, curMonth);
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
			// Rebuilds the date from the wheel positions, always on day 1, then reformats
			// "yyyy-M-d" as zero-padded "yyyy-MM-dd" under the "date" key.
			this.selectedDate = years.get(yearWheel.getCurrentItem())
					+ "-" + monthNumbers.get(monthWheel.getCurrentItem()) + "-1";
			b.putString("date", DateUtils.formatDate(DateUtils.parseDate(this.selectedDate, "yyyy-M-d"), "yyyy-MM-dd"));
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
	 * Wheel adapter that draws every row at size 20 in sans-serif, and the row whose index equals
	 * selectedIndex in black.
	 */
	class LabelWheelAdapter extends ArrayWheelAdapter<String> {
		int currentIndex;
		int selectedIndex;
		
		public LabelWheelAdapter(Context context, String[] items, int selectedIndex) {
			super(context, items);
			this.selectedIndex = selectedIndex;
			this.setTextSize(20);
		}		

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if ( currentIndex == this.selectedIndex) {
				view.setTextColor(this.context.getResources().getColor(R.color.black));
			}			
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Stored before delegating, so that configureTextView, reached while this item's view
			// is built, can compare it with selectedIndex.
			currentIndex = index;
			return super.getItem(index, cachedView, parent);
		}
	}
}
