/*
 * Shows an existing newspaper order for viewing: name, image, prices, copy count, month range and
 * total, all taken from the "paper" extra. No listeners are attached here to change them. onCreate
 * reads the record and calls initViews, which snaps the stored "monthbegin" and "monthend" to the
 * first of their months, binds the views and calls fillPaperInfo. fillPaperInfo settles the range
 * and calls refreshDates, which shows the months, their count and the total through updatePrice.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.WheelDatePopup;
import com.seldenia.iluqiao.R;

import java.util.Calendar;
import java.util.Date;

public class OrderNewpaperOrderBrowseActivity extends BaseActivity {

	/** 报纸名称 **/
	private TextView paperNameView;

	/** 报纸图片 */
	private ImageView paperImage;

	/** 年价 */
	private TextView yearPriceView;

	/** 月价 */
	private TextView monthPriceView;

	/** 月份起点 */
	private TextView monthBeginView;

	/** 月份终点 */
	private TextView monthEndView;

	/** 月份数 */
	private TextView monthNumView;

	/** 订阅份数 */
	private TextView numView;

	/** 总价 */
	private TextView priceSumView;

	/** 减少份数布局 */
	private RelativeLayout numMinusLayout;

	/** 增加份数布局 */
	private RelativeLayout numPlusLayout;

	/** 开始月份选择布局 */
	private RelativeLayout monthBeginLayout;

	/** 结束月份选择 */
	private RelativeLayout monthEndLayout;

	/** 起始时间 */
	private String startDate;

	/** 截止时间 */
	private String endDate;

	/** 订阅的月份数 */
	private int monthCount;

	/** 总价格 */
	private double totalPrice;

	/** 报纸信息 */
	private NewspaperInfo paperInfo = new NewspaperInfo();

	/** 订阅开始月份 **/
	private String startDateText = "";

	/** 订阅结束月份 */
	private String endDateText = "";

	/**
	 * 获取两个日期之间的间隔月份
	 */
	public static int monthsBetween(Date d1, Date d2) {
		// Inclusive count of calendar months between the two dates, in either order, ignoring
		// days. It is 12 × year difference + month difference + 1, so May to April of the next
		// year gives 12 − 1 + 1 = 12.
		int months = 0;
		Date start = null;
		Date end = null;
		if (d1.after(d2)) {
			start = d2;
			end = d1;
		} else {
			start = d1;
			end = d2;
		}
		Calendar ca = Calendar.getInstance();
		ca.setTime(start);
		Calendar ca2 = Calendar.getInstance();
		ca2.setTime(end);
		int y1 = ca.get(Calendar.YEAR);
		int y2 = ca2.get(Calendar.YEAR);
		if (y1 == y2) {
			months = (ca2.get(Calendar.MONTH) + 1 - (ca.get(Calendar.MONTH) + 1));
		} else {
			months = (12 * (y2 - y1));
			ca.add(Calendar.YEAR, y2 - y1);
			if (ca.getTime().after(ca2.getTime())) {
				months -= (ca.get(Calendar.MONTH) + 1 - (ca2
						.get(Calendar.MONTH) + 1));
			} else {
				months += (ca2.get(Calendar.MONTH) + 1 - (ca.get(Calendar.MONTH) + 1));
			}
		}
		return months + 1;
	}

	/**
	 * 初始化View 组件
	 * 
	 */
	private void initViews() {
		// The stored range is normalised with WheelDatePopup.normalizeDate and snapped to day 1. A
		// saved end on the 20th therefore shows as that whole month.
		String tmpDate = "";
		// 计算开始订阅时间
		tmpDate = (String) paperInfo.getMap().get("monthbegin");
		if (tmpDate != null && tmpDate.length() > 0) {
			startDateText = WheelDatePopup.normalizeDate(tmpDate);
			Date newDate = DateUtils.parseDate(startDateText,
					"yyyy-M-d");
			startDateText = DateUtils.formatDate(newDate,
					"yyyy-M-") + "1";
		}
		// 计算结束订阅时间
		tmpDate = (String) paperInfo.getMap().get("monthend");
		if (tmpDate != null && tmpDate.length() > 0) {
			endDateText = WheelDatePopup.normalizeDate(tmpDate);
			Date newDate = DateUtils.parseDate(endDateText,
					"yyyy-M-d");
			endDateText = DateUtils.formatDate(newDate,
					"yyyy-M-") + "1";
		}

		paperImage = (ImageView) findViewById(R.id.iv_paper);
		// 设置图片
		bitmapUtils.display(paperImage, (String) paperInfo.getMap().get("imageurl"));
		paperNameView = (TextView) findViewById(R.id.tv_paper_name);
		yearPriceView = (TextView) findViewById(R.id.tv_paper_year_price);
		monthPriceView = (TextView) findViewById(R.id.tv_paper_month_price);
		monthBeginView = (TextView) findViewById(R.id.tv_paper_month_begin);
		monthEndView = (TextView) findViewById(R.id.tv_paper_month_end);
		monthNumView = (TextView) findViewById(R.id.tv_paper_monthnum);
		numView = (TextView) findViewById(R.id.tv_paper_num);
		priceSumView = (TextView) findViewById(R.id.tv_paper_pricesum);

		// The counter and month rows are looked up, but no click listeners are set on them, so the
		// page stays display-only.
		numMinusLayout = (RelativeLayout) findViewById(R.id.rl_paper_num_minus);
		numPlusLayout = (RelativeLayout) findViewById(R.id.rl_paper_num_plus);
		monthBeginLayout = (RelativeLayout) findViewById(R.id.rl_paper_month_begin);
		monthEndLayout = (RelativeLayout) findViewById(R.id.rl_paper_month_end);

		// 填充报纸信息
		fillPaperInfo();
	}

	/**
	 * 填充报纸信息
	 */
	private void fillPaperInfo() {
		if (paperInfo != null) {
			// 订阅份数
			String tmpNum = (String) paperInfo.getMap().get("num");
			if (tmpNum != null && tmpNum.length() > 0) {
				// A stored count is shown only when it is positive; otherwise the layout's own
				// text stays.
				if (Integer.parseInt(tmpNum) > 0) {
					numView.setText(tmpNum);
				}
			}

			// 截止时间默认为起始后第11个月
			startDate = startDateText;
			Calendar ca = Calendar.getInstance();
			Date date = DateUtils.parseDate(startDate,
					"yyyy-M-d");
			ca.setTime(date);
			ca.add(Calendar.MONTH, 11);
			Date d2 = ca.getTime();
			endDate = DateUtils.formatDate(d2, "yyyy-M-d");

			// 报纸全称
			paperNameView.setText((String) paperInfo.getMap().get("papername"));
			// 报纸年价
			yearPriceView.setText(OrderNewspaperMainActivity.formatDecimal(
					(String) paperInfo.getMap().get("yprice"), "#.##")
					+ "元");
			// 报纸月价
			monthPriceView.setText(OrderNewspaperMainActivity.formatDecimal(
					(String) paperInfo.getMap().get("mprice"), "#.##")
					+ "元");

			// 开始时间
			if (paperInfo.getMap().containsKey("monthbegin")) {
				String mBegin = (String) paperInfo.getMap().get("monthbegin");
				if (mBegin != null && mBegin.length() > 0) {
					// Saved values override the defaults. They are normalised and snapped to day 1
					// as in initViews, so they equal startDateText and endDateText when present.
					Date date1 = DateUtils.parseDate(WheelDatePopup.normalizeDate(mBegin),
							"yyyy-M-d");
					startDate = DateUtils
							.formatDate(date1, "yyyy-M-") + "1";
				}
			}
			// 结束时间
			if (paperInfo.getMap().containsKey("monthend")) {
				String mEnd = (String) paperInfo.getMap().get("monthend");
				if (mEnd != null && mEnd.length() > 0) {
					Date date2 = DateUtils.parseDate(WheelDatePopup.normalizeDate(mEnd),
							"yyyy-M-d");
					endDate = DateUtils
							.formatDate(date2, "yyyy-M-") + "1";
				}
			} else {
				// 如果（订阅开始 + 12个月）超过了订阅结束时间，则以结束时间为准
				Date date3 = DateUtils.parseDate(endDate,
						"yyyy-M-d");
				Date date4 = DateUtils.parseDate(endDateText,
						"yyyy-M-d");
				// The default end is clamped to endDateText only when the map has no "monthend"
				// key.
				if (date3.after(date4)) {
					endDate = endDateText;
				}
			}

			// 刷新日期
			refreshDates();
		}
	}

	/**
	 * 刷新日期
	 * 
	 */
	private void refreshDates() {
		// 起始时间
		monthBeginView.setText(DateUtils.formatDate(
				DateUtils.parseDate(startDate, "yyyy-M-d"),
				"yyyy年MM月"));
		// 截止时间
		monthEndView.setText(DateUtils.formatDate(
				DateUtils.parseDate(endDate, "yyyy-M-d"),
				"yyyy年MM月"));
		// 订阅月数
		monthCount = monthsBetween(
				DateUtils.parseDate(startDate, "yyyy-M-d"),
				DateUtils.parseDate(endDate, "yyyy-M-d"));
		monthNumView.setText("共" + String.valueOf(monthCount) + "个月");
		updatePrice();
	}

	/**
	 * 更新价格
	 */
	private void updatePrice() {
		// Uses the monthly price, the monthCount just set by refreshDates and the shown copy
		// count. The result is formatted to two decimals.
		totalPrice = OrderNewspaperMainActivity.calcPrice(
				(String) paperInfo.getMap().get("mprice"), String.valueOf(monthCount),
				numView.getText().toString());
		priceSumView.setText("¥"
				+ OrderNewspaperMainActivity.formatDecimal(totalPrice, "0.00"));
	}

	@Override
	protected String initTitleCenterString() {
		return "订阅" + (String) paperInfo.getMap().get("papername");
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The record is read before setContentView and initViews because initViews fills every
		// view from its map.
		paperInfo = (NewspaperInfo) getIntent().getExtras().get("paper");
		// 设置布局
		setContentView(R.layout.activity_order_newpaper_order_browse);
		// 初始化View
		initViews();
	}
}
