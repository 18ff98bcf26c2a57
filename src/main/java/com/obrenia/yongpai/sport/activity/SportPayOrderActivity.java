/*
 * Confirms and pays for a venue booking picked on the schedule. onCreate reads the schedule item,
 * work time, date and venue extras, fills the four summary views and builds the two presenters.
 * The first pay tap submits the order. onResult stores the order number and starts the payment,
 * and onError opens the returned page in a WebView. Later taps skip the order step and pay the
 * stored number again. The other callbacks close the screen.
 */
package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.obrenia.yongpai.activity.WebViewActivity;
import com.obrenia.yongpai.sport.bean.ScheduleItem;
import com.obrenia.yongpai.sport.bean.WorkTime;
import com.obrenia.yongpai.sport.presenter.PayPresenter;
import com.obrenia.yongpai.sport.presenter.SportOrderPresenter;
import com.obrenia.yongpai.sport.view.ActionCallback;
import com.obrenia.yongpai.sport.view.StringPairCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.seldenia.iluqiao.R;

import java.util.Date;

/**
 * Confirms a booking picked on the schedule (extras of ScheduleAdapter): the pay tap creates the
 * order at the venue gateway and in the user's orders, asks the gateway to pay it and opens the
 * returned payment page. The booker is the logged-in user (nickname and mobile).
 */
public class SportPayOrderActivity extends BaseActivityV2 implements StringPairCallback, ActionCallback {

	@ViewInject(R.id.tv_sport_pay_venue) private TextView venueText;
	@ViewInject(R.id.tv_sport_pay_space) private TextView spaceText;
	@ViewInject(R.id.tv_sport_pay_time) private TextView timeText;
	@ViewInject(R.id.tv_sport_pay_amount) private TextView amountText;

	/**
	 * This value is passed to every payOrder call.
	 */
	private final String payMode = "1";
	private ScheduleItem schedule;
	private WorkTime workTime;
	private String bookDate;
	private String bookTime;
	private String orderNumber;
	private SportOrderPresenter orderPresenter;
	private PayPresenter payPresenter;

	@Override
	protected String getTitleText() {
		return "确认订单";
	}

	@Override
	protected View getRightButton() {
		return null;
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
		setContentView(R.layout.activity_sport_payorder);
		ViewUtils.inject(this);

		// A missing SCHEDULE or WORKTIME_LABLE extra leaves the field null, and the lines below
		// then fail.
		schedule = (ScheduleItem) getIntent().getSerializableExtra("SCHEDULE");
		workTime = (WorkTime) getIntent().getSerializableExtra("WORKTIME_LABLE");
		bookDate = DateUtils.formatDate((Date) getIntent().getSerializableExtra("DATE"), "yyyy-MM-dd");
		// For example, a start of "09:00" and an end of "10:00" give "09:00~10:00". The same
		// string is shown and sent with the order.
		bookTime = workTime.getStartTime() + "~" + workTime.getEndTime();

		venueText.setText(getIntent().getStringExtra("TITLE"));
		spaceText.setText(schedule.getName());
		timeText.setText(bookDate + " " + bookTime);
		amountText.setText("¥" + workTime.getPrice());

		// The activity is passed twice to each presenter, since it implements both callback
		// interfaces.
		orderPresenter = new SportOrderPresenter(this, this);
		payPresenter = new PayPresenter(this, this);
		bindClicks(new int[]{R.id.tv_sport_pay});
	}

	@Override
	protected void onClick(View v) {
		if (v.getId() == R.id.tv_sport_pay) {
			// An order is created only while no order number is stored. After that, taps reuse the
			// stored number, so a second tap does not create a second order.
			if (orderNumber == null) {
				// Any user field missing from prefs is sent as null.
				orderPresenter.submitOrder(getIntent().getStringExtra("IMG"), getIntent().getStringExtra("VENUENAME"),
						schedule.getName(), prefs.getString("user_id", null), bookTime, bookDate, workTime.getPrice(),
						getIntent().getStringExtra("VENUEID"), schedule.getVenueSpaceId(), workTime.getWorkTimeId(),
						prefs.getString("user_nickname", null), prefs.getString("mobile", null));
			} else {
				// This calls onResult directly with the stored number, which starts payment again
				// for the same order.
				onResult(orderNumber, workTime.getPrice());
			}
		}
	}

	/** The order is created: its number and amount. */
	@Override
	public void onResult(String orderNumber, String amount) {
		// The number is stored before payment starts, so any later tap skips order creation even
		// if this payment attempt fails.
		this.orderNumber = orderNumber;
		payPresenter.payOrder(orderNumber, payMode, prefs.getString("user_nickname", null), prefs.getString("mobile", null));
	}

	/** The gateway's payment page for the order. */
	@Override
	public void onError(String paySecurityUrl) {
		Intent intent = new Intent(this, WebViewActivity.class);
		intent.putExtra("url", paySecurityUrl);
		intent.putExtra("title", "支付");
		// The activity is not finished here, so it stays under the payment page and the user
		// returns to it.
		startActivity(intent);
	}

	@Override
	public void onSuccess() {
		// Closes the screen without a message, unlike onFinish.
		finish();
	}

	@Override
	public void onFinish() {
		ToastUtil.showToast(context, "支付成功");
		finish();
	}

	@Override
	public void initTitleBar() {
		// Despite the name, this callback only closes the screen.
		finish();
	}
}
