/*
 * Shows a venue's bookable schedule for one of three upcoming days: tomorrow, the day after, and
 * the day after that, labelled by weekday. The venue comes from the launching intent, and
 * initViews fills the header, computes the three dates and builds a fresh adapter. selectDate
 * highlights one tab, asks SchedulePresenter for that day's schedule and passes the date to the
 * adapter. onScheduleLoaded replaces the list contents. onResume rebuilds the tabs and reloads the
 * first date, so returning to the screen always resets the selection to tomorrow.
 */
package com.obrenia.yongpai.sport.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.adapter.ScheduleAdapter;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.VenueInfo;
import com.obrenia.yongpai.sport.presenter.SchedulePresenter;
import com.obrenia.yongpai.sport.view.ScheduleCallback;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportVenueScheduleActivity extends BaseActivityV2 implements ScheduleCallback {

	@ViewInject(R.id.tv_title) private TextView titleText;
	@ViewInject(R.id.tv_score) private TextView scoreText;
	@ViewInject(R.id.tv_address) private TextView addressText;
	@ViewInject(R.id.ll_date_0) private LinearLayout dateTab0;
	@ViewInject(R.id.ll_date_1) private LinearLayout dateTab1;
	@ViewInject(R.id.ll_date_2) private LinearLayout dateTab2;
	@ViewInject(R.id.tv_date_title_0) private TextView dateTitle0;
	@ViewInject(R.id.tv_date_subtitle_0) private TextView dateSubtitle0;
	@ViewInject(R.id.tv_date_title_1) private TextView dateTitle1;
	@ViewInject(R.id.tv_date_subtitle_1) private TextView dateSubtitle1;
	@ViewInject(R.id.tv_date_title_2) private TextView dateTitle2;
	@ViewInject(R.id.tv_date_subtitle_2) private TextView dateSubtitle2;
	@ViewInject(R.id.lv) private ListView scheduleList;

	/*日程安排*/
	private Date date0;
	private Date date1;
	private Date date2;
	private List<ScheduleItem> schedules;
	/**
	 * Holds 0, 1 or 2; selectDate uses it to ignore taps on the tab already selected.
	 */
	private int selectedDateIndex;
	private ScheduleAdapter scheduleAdapter;

	public VenueInfo venue;

  private SchedulePresenter schedulePresenter;

	@Nullable
	private String weekdayName(Calendar calendar) {

		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		switch (dayOfWeek) {
			case Calendar.SUNDAY:
				return "周日";
			case Calendar.MONDAY:
				return "周一";
			case Calendar.TUESDAY:
				return "周二";
			case Calendar.WEDNESDAY:
				return "周三";
			case Calendar.THURSDAY:
				return "周四";
			case Calendar.FRIDAY:
				return "周五";
			case Calendar.SATURDAY:
				return "周六";
		}
		return null;

	}

	private void selectDate(int index) {

		if (index == selectedDateIndex) {
			return;
		}

		switch (index) {
			case 0:
				selectedDateIndex = 0;
				dateTab0.setBackgroundResource(R.drawable.border_sport_blue);
				dateTab1.setBackgroundResource(R.drawable.border_sport_gray);
				dateTab2.setBackgroundResource(R.drawable.border_sport_gray);
				// The schedule request and the adapter's date are set together so the rows match
				// the chosen day.
				schedulePresenter.loadSchedule(venue.getVenueId(), date0);
				scheduleAdapter.setDate(date0);
				break;
			case 1:
				selectedDateIndex = 1;
				dateTab0.setBackgroundResource(R.drawable.border_sport_gray);
				dateTab1.setBackgroundResource(R.drawable.border_sport_blue);
				dateTab2.setBackgroundResource(R.drawable.border_sport_gray);
				schedulePresenter.loadSchedule(venue.getVenueId(), date1);
				scheduleAdapter.setDate(date1);
				break;
			case 2:
				selectedDateIndex = 2;
				dateTab0.setBackgroundResource(R.drawable.border_sport_gray);
				dateTab1.setBackgroundResource(R.drawable.border_sport_gray);
				dateTab2.setBackgroundResource(R.drawable.border_sport_blue);
				schedulePresenter.loadSchedule(venue.getVenueId(), date2);
				scheduleAdapter.setDate(date2);
				break;
		}

	}

	private void initViews() {

		// 初始化场馆信息
		titleText.setText(venue.getName());
		scoreText.setText(venue.getScore());
		addressText.setText(venue.getAddress());

		// 初始化tab
		dateTab0.setBackgroundResource(R.drawable.border_sport_blue);
		dateTab1.setBackgroundResource(R.drawable.border_sport_gray);
		dateTab2.setBackgroundResource(R.drawable.border_sport_gray);
		// Reset here so that after onResume a tap on tab 0 counts as already selected.
		selectedDateIndex = 0;

		// 初始化时间
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date());

		// Calendar.add rolls across month and year ends; MONTH is zero-based, hence + 1, giving
		// subtitles in month.day form.
		calendar.add(Calendar.DATE, 1);
		dateTitle0.setText("明天");
		dateSubtitle0.setText(calendar.get(Calendar.MONTH) + 1 + "." + calendar.get(Calendar.DATE));
		date0 = calendar.getTime();
		dateTab0.setOnClickListener(new DateTabClickListener());

		calendar.add(Calendar.DATE, 1);
		dateTitle1.setText("后天");
		dateSubtitle1.setText(calendar.get(Calendar.MONTH) + 1 + "." + calendar.get(Calendar.DATE));
		date1 = calendar.getTime();
		dateTab1.setOnClickListener(new DateTabClickListener());

		calendar.add(Calendar.DATE, 1);
		// The third tab is three days ahead and shows its weekday instead of a fixed label.
		String weekday = weekdayName(calendar);
		dateTitle2.setText(weekday);
		dateSubtitle2.setText(calendar.get(Calendar.MONTH) + 1 + "." + calendar.get(Calendar.DATE));
		date2 = calendar.getTime();
		dateTab2.setOnClickListener(new DateTabClickListener());

		// A new list and adapter are made on every call, including from onResume, replacing the
		// ones shown before.
		schedules = new ArrayList<ScheduleItem>();
		scheduleAdapter = new ScheduleAdapter(this, schedules);
		scheduleAdapter.setTitle(venue.getName());
		scheduleList.setAdapter(scheduleAdapter);

	}

	private void loadSchedules() {

		// 向服务器请求日程信息
		schedulePresenter.loadSchedule(venue.getVenueId(), date0);
		scheduleAdapter.setDate(date0);
		scheduleAdapter.ignoreValue(venue.getVenueId());
		scheduleAdapter.setVenueName(venue.getName());
		scheduleAdapter.setImgUrl(venue.getImgUrl());
		
	}

	@Override
	protected View getRightButton() {
		return null;
	}

	@Override
	public void onScheduleLoaded(List<ScheduleItem> data) {

		// 加载日程信息
		schedules.clear();
		if (data != null && !data.isEmpty()) {
			schedules.addAll(data);
		}
		scheduleAdapter.notifyDataSetChanged();

	}

	@Override
	protected String getTitleText() {
		return "场地选择";
	}

	@Override
	protected int getTitleTextColor() {
		return R.color.black;
	}

	@Override
	protected int getTitleBarColor() {
		return R.color.sport_bg_title;
	}

	@Override
	protected boolean useDetailBackIcon() {
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_venue_schedule);
		ViewUtils.inject(this);

		// Callers must pass a VenueInfo under "venue". initViews reads it without a null check.
		venue = (VenueInfo) getIntent().getSerializableExtra("venue");
    schedulePresenter = new SchedulePresenter(this, this);

		// onResume also runs right after onCreate and repeats both calls.
		initViews();
		loadSchedules();

	}

	@Override
	protected void onResume() {

		super.onResume();
		initViews();
		loadSchedules();
    // loadSchedules has already requested date0, so this asks for the same day again.
    schedulePresenter.loadSchedule(venue.getVenueId(), date0);

	}

	/**
	 * Each tab gets its own instance, which maps the clicked view's id to a tab index.
	 */
	class DateTabClickListener extends ThrottledClickListener {

		@Override
		public void onThrottledClick(View v) {

			switch (v.getId()) {
				case R.id.ll_date_0: //明天
				  selectDate(0);
					break;
				case R.id.ll_date_1: //后天
				  selectDate(1);
					break;
				case R.id.ll_date_2: //超出两天
				  selectDate(2);
					break;
			}

		}
	}

}
