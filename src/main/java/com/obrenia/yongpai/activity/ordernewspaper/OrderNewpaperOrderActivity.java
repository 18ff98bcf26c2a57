/*
 * Lets the user choose the month range and copy count for one newspaper, then hands the edited
 * record back to the caller. onCreate reads the NewspaperInfo extra "paper". initViews then turns
 * the map's booking dates into month bounds, wires the controls and calls fillPaperInfo, which
 * sets the first range and calls refreshDates. Month pickers report back through the handler.
 * Handler updates and the copy buttons all end in updatePrice. Saving writes the choices into the
 * same map and finishes with result code 100.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.MonthPickerPopup;
import com.obrenia.yongpai.widget.WheelDatePopup;
import com.seldenia.iluqiao.R;

import java.util.Calendar;
import java.util.Date;

public class OrderNewpaperOrderActivity extends BaseActivity {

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

	/** 保存按钮 */
	private Button saveButton;

	/** 减少份数布局 */
	private RelativeLayout numMinusLayout;

	/** 减少份数分割线 **/
	private View minusLine;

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

	/** 时间选择控件 */
	private MonthPickerPopup popup;

	private final int maxMonths = 5;

	/** 报纸信息 */
	private NewspaperInfo paperInfo = new NewspaperInfo();

	/** 订阅时间的最小值 */
	private String minDate = "";

	/** 订阅时间的最大值 */
	private String maxDate = "";

	/** 系统UI的原始值 */
	private int originalUiFlags = 0;

	/**
	 * Takes results from the month pickers. Code 3 carries a new start and code 4 a new end, each
	 * as a "date" string in the message bundle. Code 5 puts back the system UI flags saved in
	 * onCreate. These codes must match the ones passed to MonthPickerPopup in initViews.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
			case 3: {
				// 起始时间
				String date = message.getData().getString("date");
				if (date != null && date.length() > 0) {
					String[] ds = date.split("-");
					// Only a value with exactly three dash-separated parts is accepted; anything
					// else is ignored without a message.
					if (ds.length == 3) {
						Date newDate = DateUtils.parseDate(date,
								"yyyy-MM-dd");
						// Reformatting to unpadded yyyy-M-d matches the form startDate is stored
						// in, so the equality check compares like with like. Picking the month
						// already in effect causes no refresh.
						date = DateUtils.formatDate(newDate,
								"yyyy-M-d");
						if (!date.equals(startDate)) {
							// 判断起始日期不能大于截止日期
							Date date2 = DateUtils.parseDate(date,
									"yyyy-M-d");
							Date endDateObject = DateUtils.parseDate(endDate,
									"yyyy-M-d");
							if (date2.after(endDateObject)) {
								ToastUtil.showToast(
										OrderNewpaperOrderActivity.this,
										"起始时间不能大于截止时间");
								// This break leaves the whole switch, so startDate stays unchanged
								// and nothing is redrawn.
								break;
							}
							startDate = date;
							refreshDates();
						}
					}
				}
			}
				break;
			case 4: {
				// 截止时间
				String date = message.getData().getString("date");
				if (date != null && date.length() > 0) {
					String[] ds = date.split("-");
					if (ds.length == 3) {
						Date newDate = DateUtils.parseDate(date,
								"yyyy-MM-dd");
						date = DateUtils.formatDate(newDate,
								"yyyy-M-d");
						if (!date.equals(endDate)) {
							// 判断结束日期不能小于起始日期
							Date date2 = DateUtils.parseDate(date,
									"yyyy-M-d");
							Date startDateObject = DateUtils.parseDate(
									startDate, "yyyy-M-d");
							// Equal start and end passes this check and gives a one-month range.
							if (date2.before(startDateObject)) {
								ToastUtil.showToast(
										OrderNewpaperOrderActivity.this,
										"截止时间不能小于起始时间");
								break;
							}
							endDate = date;
							refreshDates();
						}
					}
				}
			}
				break;
			case 5:
				// Undoes hideSystemUi, which runs each time a picker opens.
				restoreSystemUi();
				break;
			}
		};
	};

	/**
	 * 获取两个日期之间的间隔月份
	 */
	public static int monthsBetween(Date d1, Date d2) {
		// Counts calendar months inclusively, ignoring day and time. Dates may come in either
		// order. Both year branches reduce to 12 × year difference + month difference + 1.
		// Example: from March to February of the next year, 12 − 1 + 1 = 12.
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
		// fillPaperInfo, called at the end of this method, depends on minDate and maxDate being
		// set first.
		String tmpDate = "";
		// 计算最小订阅时间
		tmpDate = (String) paperInfo.getMap().get("bookstartdate");
		if (tmpDate != null && tmpDate.length() > 0) {
			// Each bound is normalised and then snapped to day 1 of its month. For example, a
			// booking start on the 17th becomes the 1st of that month.
			minDate = WheelDatePopup.normalizeDate(tmpDate);
			Date newDate = DateUtils.parseDate(minDate,
					"yyyy-M-d");
			minDate = DateUtils.formatDate(newDate,
					"yyyy-M-") + "1";
		}
		// 计算最大订阅时间
		tmpDate = (String) paperInfo.getMap().get("bookenddate");
		if (tmpDate != null && tmpDate.length() > 0) {
			maxDate = WheelDatePopup.normalizeDate(tmpDate);
			Date newDate = DateUtils.parseDate(maxDate,
					"yyyy-M-d");
			maxDate = DateUtils.formatDate(newDate, "yyyy-M-")
					+ "1";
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

		saveButton = (Button) findViewById(R.id.btn_save);

		numMinusLayout = (RelativeLayout) findViewById(R.id.rl_paper_num_minus);
		minusLine = findViewById(R.id.minus_line);
		numPlusLayout = (RelativeLayout) findViewById(R.id.rl_paper_num_plus);
		monthBeginLayout = (RelativeLayout) findViewById(R.id.rl_paper_month_begin);
		monthEndLayout = (RelativeLayout) findViewById(R.id.rl_paper_month_end);

		// Each picker gets its handler code (3 for start, 4 for end), the bounds and the current
		// value. The navigation bar is hidden while the picker is shown.
		monthBeginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup = new MonthPickerPopup(OrderNewpaperOrderActivity.this,
						handler, 3, maxMonths, minDate, maxDate, startDate);
				popup.showAtLocation(
						(View) findViewById(R.id.ll_order),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popup.setOutsideTouchable(true);

				// 隐藏系统状态
				hideSystemUi();
			}
		});
		monthEndLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup = new MonthPickerPopup(OrderNewpaperOrderActivity.this,
						handler, 4, maxMonths, minDate, maxDate, endDate);
				popup.showAtLocation(
						(View) findViewById(R.id.ll_order),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popup.setOutsideTouchable(true);

				// 隐藏系统状态
				hideSystemUi();
			}
		});

		numMinusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text or values below one are first forced to "1", so the count never drops
				// under one. A larger value is decremented, and the minus control turns grey once
				// the count reaches one.
				if (numView.getText().toString().length() == 0) {
					numView.setText("1");
				}
				if (Integer.parseInt(numView.getText().toString()) <= 1) {
					numView.setText("1");
				}
				String numString = numView.getText().toString();
				int num = Integer.parseInt(numString);
				if (!numString.equals("1")) {
					numView.setText(String.valueOf(num - 1));// 数目减一
					if (numView.getText().toString().equals("1")) {
						numMinusLayout
								.setBackgroundResource(R.drawable.orderpaper_img_grey_bg);
						minusLine
								.setBackgroundResource(R.color.orderpaper_img_border_grey_bg);
					} else {
						numMinusLayout
								.setBackgroundResource(R.drawable.orderpaper_img_bg);
						minusLine
								.setBackgroundResource(R.color.life_grid_textcolor);
					}
				} else {
					numMinusLayout
							.setBackgroundResource(R.drawable.orderpaper_img_grey_bg);
					minusLine
							.setBackgroundResource(R.color.orderpaper_img_border_grey_bg);
				}
				updatePrice();
			}
		});
		numPlusLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Applies the same clamp before adding one. The minus styling is always re-enabled
				// because the result is at least 2.
				if (numView.getText().toString().length() == 0) {
					numView.setText("1");
				}
				if (Integer.parseInt(numView.getText().toString()) <= 1) {
					numView.setText("1");
				}
				String numString = numView.getText().toString();
				int num = Integer.parseInt(numString);
				numView.setText(String.valueOf(num + 1));

				numMinusLayout
						.setBackgroundResource(R.drawable.orderpaper_img_bg);
				minusLine.setBackgroundResource(R.color.life_grid_textcolor);
				updatePrice();
			}
		});

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});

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
				if (Integer.parseInt(tmpNum) > 0) {
					numView.setText(tmpNum);
				}
			}

			// 起始时间为最早可订阅月份，截止时间为其后第11个月
			startDate = minDate;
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
				// A saved order overrides the defaults, snapped to day 1 to match the pickers'
				// month granularity.
				String mBegin = (String) paperInfo.getMap().get("monthbegin");
				if (mBegin != null && mBegin.length() > 0) {
					Date date1 = DateUtils.parseDate(mBegin,
							"yyyy-M-d");
					startDate = DateUtils
							.formatDate(date1, "yyyy-M-") + "1";
				}
			}
			// 结束时间
			if (paperInfo.getMap().containsKey("monthend")) {
				String mEnd = (String) paperInfo.getMap().get("monthend");
				if (mEnd != null && mEnd.length() > 0) {
					Date date2 = DateUtils.parseDate(mEnd,
							"yyyy-M-d");
					endDate = DateUtils
							.formatDate(date2, "yyyy-M-") + "1";
				}
			} else {
				// 如果（订阅开始 + 12个月）超过了订阅结束时间，则以结束时间为准
				Date date3 = DateUtils.parseDate(endDate,
						"yyyy-M-d");
				Date date4 = DateUtils.parseDate(maxDate,
						"yyyy-M-d");
				// This clamp runs only when the map has no "monthend" key, and only on the default
				// end.
				if (date3.after(date4)) {
					endDate = maxDate;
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
		// Needs monthCount already set by refreshDates. totalPrice keeps the number, while the
		// view shows it with two decimals.
		totalPrice = OrderNewspaperMainActivity.calcPrice(
				(String) paperInfo.getMap().get("mprice"), String.valueOf(monthCount),
				numView.getText().toString());
		priceSumView.setText("¥"
				+ OrderNewspaperMainActivity.formatDecimal(totalPrice, "0.00"));
	}

	/**
	 * 提交订单
	 */
	private void submitOrder() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();

		// Count and month number are stored both raw and as display text. The dates go back in
		// yyyy-M-d form under the keys fillPaperInfo reads.
		paperInfo.getMap().put("checked", "1");// 选中该份报纸
		paperInfo.getMap().put("num", numView.getText().toString()); // 订阅份数
		paperInfo.getMap().put("num_text", numView.getText().toString()); // 订阅份数
		paperInfo.getMap().put("monthnum", String.valueOf(monthCount)); // 选中月份数
		paperInfo.getMap()
				.put("monthnum_text", String.valueOf(monthCount) + "个月"); // 选中月份数

		paperInfo.getMap().put("monthbegin", startDate); // 月份开始
		paperInfo.getMap().put("monthend", endDate); // 月份结束

		bundle.putSerializable("paperback", paperInfo);
		intent.putExtras(bundle);

		setResult(100, intent);
		finish();
	}

	/**
	 * 隐藏系统状态
	 */
	@SuppressLint("InlinedApi")
	private void hideSystemUi() {
		try {
			// System UI visibility flags exist only from API 11. Failures are printed and ignored
			// so that the picker still opens.
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复系统状态
	 */
	@SuppressLint("InlinedApi")
	private void restoreSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(
						originalUiFlags);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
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
		// The record must be read before initViews, which uses its map throughout.
		paperInfo = (NewspaperInfo) getIntent().getExtras().get("paper");
		// 设置布局
		setContentView(R.layout.activity_order_newpaper_order);

		// 初始化View
		initViews();

		// Captured after initViews and before any picker can change the flags, so restoreSystemUi
		// returns to this state.
		if (Build.VERSION.SDK_INT >= 11) {
			originalUiFlags = getWindow().getDecorView()
					.getSystemUiVisibility();
		}
	}

}
