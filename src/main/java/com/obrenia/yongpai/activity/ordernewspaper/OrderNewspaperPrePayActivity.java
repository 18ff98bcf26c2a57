/*
 * Builds an unpaid order preview from Intent extras: a "count" string, NewspaperInfo extras
 * "paper1" to "paperN", and "user", each turned into a map. Each paper gets a formatted line
 * total, and the paper names are joined into one description. The pay button sends that
 * description, the user's totalPrice and orderid to the pay screen and waits for its result.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.PaperListAdapter;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 订报纸，未支付订单的预览页面：显示收件人、所订报纸与合计金额，点击去支付进入支付页面。
 * 支付并提交成功（支付页面返回 98）后以 96 关闭，订报主页随即切到已支付订单。
 */
public class OrderNewspaperPrePayActivity extends BaseActivity {

	private static final int REQUEST_PAY = 103;

	private Map<String, Object> userInfo;
	private List<Map<String, Object>> paperList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// "0" gives an empty list and an empty description; a missing or non-numeric count throws
		// here.
		int count = Integer.parseInt(extras.getString("count"));
		StringBuilder names = new StringBuilder();
		for (int i = 1; i <= count; i++) {
			Map<String, Object> paper = ((NewspaperInfo) extras.get("paper" + i)).getMap();
			// The line total is built from price, month count and quantity, and stored under
			// pricesum_text for the list adapter.
			double sum = OrderNewspaperMainActivity.calcPrice((String) paper.get("price"), (String) paper.get("monthnum"), (String) paper.get("num"));
			paper.put("pricesum_text", "￥" + OrderNewspaperMainActivity.formatDecimal(sum, "#.##"));
			paperList.add(paper);
			// A comma goes before every name but the first: papers A and B give "A,B".
			names.append(i > 1 ? "," : "").append(paper.get("papername"));
		}
		final String productDetail = names.toString();
		userInfo = ((NewspaperInfo) extras.get("user")).getMap();

		setContentView(R.layout.activity_order_newspaper_prepay);
		((TextView) findViewById(R.id.tv_check_orderid)).setText((String) userInfo.get("orderid"));
		((TextView) findViewById(R.id.tv_check_username)).setText((String) userInfo.get("name"));
		((TextView) findViewById(R.id.tv_check_mobile)).setText((String) userInfo.get("mobile"));
		((TextView) findViewById(R.id.tv_check_address)).setText((String) userInfo.get("address"));
		((TextView) findViewById(R.id.tv_order_total)).setText("合计：￥" + userInfo.get("totalPrice"));
		((ListView) findViewById(R.id.lv_check)).setAdapter(new PaperListAdapter(this, paperList));
		findViewById(R.id.tv_order_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderNewspaperPrePayActivity.this, OrderNewspaperPayActivity.class);
				intent.putExtra("productDetail", productDetail);
				// The amount charged is the user's totalPrice, not a sum of the line totals worked
				// out above.
				intent.putExtra("money", (String) userInfo.get("totalPrice"));
				intent.putExtra("orderid", (String) userInfo.get("orderid"));
				startActivityForResult(intent, REQUEST_PAY);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as a cancelled payment, leaves this screen open so the order can
		// be paid again.
		if (requestCode == REQUEST_PAY && resultCode == 98) {
			setResult(96, new Intent());
			finish();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "待支付订单";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
}
