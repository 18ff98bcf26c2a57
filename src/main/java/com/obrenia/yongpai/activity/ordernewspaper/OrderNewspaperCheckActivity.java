/*
 * Lets the user review the chosen newspapers, their price total and saved delivery details, then
 * posts the checked papers as child orders and finishes with a result code that says what changed.
 * Papers arrive as extras paper1..paperN plus a count and are kept as attribute maps in paperList,
 * which the list adapter, the total and the order builder all share. Clicks and returned results
 * go through one Handler, so editing, refreshing, submitting and finishing run as queued
 * main-thread messages. Edits from the paper editor are merged back into the matching map, and
 * setIntent packs the checked maps out in the same extra format the activity reads.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.adapter.PaperCheckListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class OrderNewspaperCheckActivity extends BaseActivity {

	private final int modeOne = 1;
	private final int modeTwo = 2;
	//订单提交，刷新
	private final int msgSubmit = 10;
	//个人填写
	private final int requestPerson = 100;
	//修改报纸
	private final int requestPaper = 101;
	//点击选报纸刷新
	private final int msgRefresh = 102;
	
	private RelativeLayout goRow;
	private RelativeLayout personRow;
	private LinearLayout emptyPersonLayout;
	private LinearLayout personLayout;
	private ImageView personImage;
	
	
	/**
	 * One attribute map per paper, with string values: "checked" is "1" or "0", plus keys such as
	 * mprice, monthnum, num, monthbegin, monthend, paperid and papername. The adapter holds this
	 * same list, so in-place edits show after notifyDataSetChanged.
	 */
	private List<Map<String, Object>> paperList = new ArrayList<Map<String, Object>>();
	//订单
	private List<Map<String, String>> orderItems = new ArrayList<Map<String, String>>();
	
	
	//个人信息
	private TextView tvUsername = null;
	private TextView tvMobile = null;
	private TextView tvAddress = null;
	//底部合计
	private TextView tvTotal = null;
	private TextView tvSubmit = null;
	private LinearLayout orderLayout = null;
	private ListView paperListView = null;
	private PaperCheckListAdapter paperAdapter = null;
	
	//个人信息修改
	private boolean personChanged = false;
	//报纸修改
	private boolean paperChanged = false;
	//正在提交，避免二次提交
	private boolean submitting = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		// The count arrives as a string extra, and papers are read from keys paper1 through paperN
		// in order, the same layout that setIntent writes.
		int count = Integer.parseInt(bundle.getString("count"));
		NewspaperInfo info = null;
		for(int i =1;i<=count;i++){
			info = new NewspaperInfo();
			info = (NewspaperInfo) bundle.get("paper"+String.valueOf(i));
			paperList.add(info.getMap());
		}
		// The views are inflated only after paperList is filled, because initViews builds the
		// adapter and computes the total from the list at once.
		setContentView(R.layout.activity_order_newspaper_check);
		initViews();
	}
	
	
	/**
	 * Returns the day before the same day of the next month, in yyyy-M-d form. For example, day 15
	 * gives day 14 of the following month. Calendar clamps the month step, so day 31 before a
	 * 30-day month first becomes day 30 and then day 29. If parsing fails, the stack trace is
	 * printed and null is returned.
	 */
	private String getMonthEndDate(String beginrq) {
		String startDate = beginrq;
		String endDate = null;
		try {
			Date startDate1 = DateUtils.parseDate(startDate, "yyyy-M-d");
			Calendar cal = Calendar.getInstance();
			cal.setTime(startDate1);
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.DATE, -1);
			endDate = DateUtils.formatDate(cal.getTime(),
					"yyyy-M-d");
		} catch (Exception e) {

			e.printStackTrace();
		}
		return endDate;

	}
	
	
	private void submitOrder() {
		// Nothing is built or sent until the person section is filled. Each checked paper then
		// becomes one child order, with its dates converted from yyyy-M-d to yyyy-MM-dd and its
		// end date taken from monthend passed through getMonthEndDate.
		if(checkPersonFilled()){
			// 重新提交时不重复累加子订单
			orderItems.clear();
			Map<String, String> order = null;
			for(Map<String,Object> map:paperList){
				// Only maps whose checked value is exactly "1" are sent; any other value,
				// including null, is left out.
				if("1".equals((String)map.get("checked"))){
					order = new HashMap<String, String>();
					order.put("month", (String)map.get("monthnum"));
					order.put("price", (String)map.get("mprice"));
					order.put("starttime",DateUtils.formatDate(DateUtils.parseDate((String) map.get("monthbegin"), "yyyy-M-d"), "yyyy-MM-dd"));
					order.put("papercount", (String)map.get("num"));
					order.put("endtime",DateUtils.formatDate(DateUtils.parseDate(getMonthEndDate((String)map.get("monthend")), "yyyy-M-d"), "yyyy-MM-dd"));
					order.put("paperid", (String)map.get("paperid"));
					orderItems.add(order);
				}
			}
			Gson gson = new Gson();
			String orderJson = gson.toJson(orderItems);
			postOrder(orderJson);
		}
	}
	
	
	
	/**
	 * point is the list position as a decimal string. The chosen map is wrapped in a
	 * NewspaperInfo, and the editor's answer comes back in onActivityResult under requestPaper.
	 */
	private void openPaperEditor(String point) {
		NewspaperInfo info = new NewspaperInfo();
		info.setMap(paperList.get(Integer.parseInt(point)));
		Intent intent = new Intent(OrderNewspaperCheckActivity.this, OrderNewpaperOrderActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("paper", info);
		intent.putExtras(bundle);
		startActivityForResult(intent, requestPaper);
	}
	
	
	/**
	 * Keeps the first three and last four characters, so "1234567890" becomes "123***7890".
	 * Strings shorter than seven characters are returned unchanged.
	 */
	private String maskMobile(String mobile){
		if (mobile.length() < 7) {
			return mobile;
		}
		return mobile.substring(0, 3) + "***" + mobile.substring(mobile.length() - 4, mobile.length());
	}
	
	private boolean checkPersonFilled() {
		// The empty-person layout is visible exactly when loadPersonInfo found no saved person, so
		// its visibility serves as the filled check.
		if (emptyPersonLayout.getVisibility() == View.VISIBLE) {
			ToastUtil.showToast(OrderNewspaperCheckActivity.this, "请您填写个人信息");
			return false;
		}
		return true;
	}
	
	
	//更改报纸内容
	private void onPaperChanged() {
		// Marks the papers as changed so that the finish and back paths report it, then recomputes
		// prices and the total before the list redraws.
		paperChanged = true;
		refreshTotal();
		paperAdapter.notifyDataSetChanged();
		paperListView.postInvalidate();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Case 2 is the success message posted by postOrder, and requestPaper carries the
			// clicked position under "point".
			switch (msg.what) {
			case msgSubmit: {
				submitOrder();
				break;
			}
			case 2: {
				finishWithResult();
				break;
			}
			case requestPaper:{
				Bundle bundle = msg.getData();
				openPaperEditor(bundle.getString("point"));
				break;
			}
			case msgRefresh: {
				onPaperChanged();
				break;
			}
			}
		}
	};
	
	
	private void postOrder(String orderJson) {//has_token
		// Set before the request so that submit clicks are refused while it is in flight; every
		// callback path below clears it again.
		submitting = true;
		Map<String, String> params;
		params = new HashMap<String, String>();
		params.put("token", sp.getString("token", ""));
		params.put("userId", sp.getString("user_id", ""));
		params.put("globalDateitem",
				sp.getString("server_time", System.currentTimeMillis() + ""));
		// The signature covers only token, userId and globalDateitem, because bookChildOrderJson
		// is added after the signature is computed.
		params.put("sign", AppUtil.signTestParams(params));// 参数签名
		params.put("bookChildOrderJson",orderJson);
		
		hu.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/paper/generate_child_orders", HttpHelper.createBodyParams(params), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String errorMsg) {
				ToastUtil.showToast(OrderNewspaperCheckActivity.this, errorMsg);
				submitting = false;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String resultData = responseInfo.result;
				Gson gson = new Gson();
				try {
					BaseJson json = gson.fromJson(resultData, BaseJson.class);
					// A ret of 0 finishes the screen through the handler; 10086 and all other
					// codes only show the server message and leave the screen open. Parsing
					// errors, including a non-numeric ret, fall into the catch and show the
					// exception message.
					switch (Integer.parseInt(json.getRet())) {
					case 0:
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
						break;
					case 10086:
						UiHelper.showToast(OrderNewspaperCheckActivity.this,
								json.getMsg());
						break;
					default:
						ToastUtil.showToast(OrderNewspaperCheckActivity.this,
								json.getMsg());
						break;
					}
					submitting = false;
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperCheckActivity.this,e.getMessage());
					submitting = false;
				}
			}
		});
	}
	
	
	/**
	 * The result code encodes what changed: 97 for both person and papers, 99 for person only, 98
	 * for papers only and 96 for neither, and refreshPaper is always "1". setIntent here is the
	 * override below, so it fills this new intent with the checked papers; the person-only and
	 * unchanged cases carry no papers.
	 */
	private void finishWithResult() {
		Intent intent = new Intent();
		intent.putExtra("refreshPaper", "1");
		if(personChanged && paperChanged){
			setIntent(intent);
			setResult(97,intent);
		}else if(personChanged){
			setResult(99,intent);
		}else if(paperChanged){
			setIntent(intent);
			setResult(98,intent);
		}else{
			setResult(96,intent);
		}
		finish();
	}
	
	private void initViews() {
		goRow = (RelativeLayout) findViewById(R.id.rl_order_go);
		tvUsername = (TextView) findViewById(R.id.tv_check_username);
		tvMobile = (TextView) findViewById(R.id.tv_check_mobile);
		tvAddress = (TextView) findViewById(R.id.tv_check_address);
		tvTotal = (TextView) findViewById(R.id.tv_order_total);
		tvSubmit = (TextView) findViewById(R.id.tv_order_go);
		personRow = (RelativeLayout) findViewById(R.id.rl_person);
		emptyPersonLayout = (LinearLayout) findViewById(R.id.ll_no_person);
		personLayout = (LinearLayout) findViewById(R.id.ll_person);
		personImage = (ImageView) findViewById(R.id.iv_person);
		orderLayout = (LinearLayout) findViewById(R.id.rl_order);
		paperListView = (ListView) findViewById(R.id.lv_check);
		// The adapter gets the shared list, the handler and the requestPaper code, so it can post
		// the same editor message that a row click does.
		paperAdapter = new PaperCheckListAdapter(OrderNewspaperCheckActivity.this, paperList, handler, requestPaper);
		paperListView.setAdapter(paperAdapter);
		// A row click posts a message instead of opening the editor directly, so the editor opens
		// on a later pass of the main loop.
		paperListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Message msg = new Message();
				msg.what = requestPaper;
				Bundle bundle = new Bundle();
				bundle.putString("point", String.valueOf(position));
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		});
		
		
		personLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(OrderNewspaperCheckActivity.this,
						OrderNewspaperPersonActivity.class);
				startActivityForResult(intent, requestPerson);
			}
		});
		
		personImage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(OrderNewspaperCheckActivity.this,
						OrderNewspaperPersonActivity.class);
				startActivityForResult(intent, requestPerson);
			}
		});
		
		goRow.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks within one second of the last accepted click are dropped before the
				// submitting check runs.
				if (isDuplicateClick()) {
					return;
				}
				if (!submitting) {
					// 提交订单
					Message message = new Message();
					message.what = msgSubmit;
					handler.sendMessage(message);
				} else {
					ToastUtil.showToast(OrderNewspaperCheckActivity.this,
							"正在提交订单，不能重复提交。");
				}
			}
		});
		// The person layouts set by loadPersonInfo are what checkPersonFilled reads when the user
		// submits.
		refreshTotal();
		loadPersonInfo();
	}
	
	
	private void loadPersonInfo() {
		OrdernewspaperPersonBean personJson = null;
		Gson gson = new Gson();
		String get_person_info = sp.getString("get_orderpaper_person_info", "");
		// Person details are a JSON string saved under get_orderpaper_person_info. An empty string
		// or a null parse result shows the empty layout, which blocks submission.
		if (get_person_info != null && get_person_info.length() > 0) {
			Type type = new TypeToken<OrdernewspaperPersonBean>() {
			}.getType();
			personJson = gson.fromJson(get_person_info, type);

			if (personJson != null) {
				// 填充地址信息
				emptyPersonLayout.setVisibility(View.GONE);
				personLayout.setVisibility(View.VISIBLE);
				tvUsername.setText(personJson.getName());
				tvMobile.setText(maskMobile(personJson.getMobile()));
				tvAddress.setText(personJson.getAddress());
			} else {
				// 没有信息
				personLayout.setVisibility(View.GONE);
				emptyPersonLayout.setVisibility(View.VISIBLE);
			}
		} else {
			// 没有信息
			personLayout.setVisibility(View.GONE);
			emptyPersonLayout.setVisibility(View.VISIBLE);
		}
	}
	
	
	
	private void refreshTotal() {
		// The order bar is hidden when the list is empty or every paper is "0". Any other checked
		// value counts as selected, but only "1" adds to the total, and a pricesum that fails to
		// parse adds nothing. For example, papers at 12.00 and 8.50 give 20.5, which is formatted
		// with 0.00.
		if(paperList.size()>0){
			// Prices are recomputed first, so pricesum reflects any month or copy changes merged
			// in from the editor.
			recalcPrices();
			double total = 0.0;
			boolean hasChecked = false;
			for(Map<String,Object> map:paperList){
				if("0".equals((String)map.get("checked"))){
					continue;
				}
				hasChecked = true;
				if("1".equals((String)map.get("checked"))){
					String pricesum = OrderNewspaperMainActivity.formatDecimal((String) map.get("pricesum"),"#.00");
					boolean bTotal = true;
					try {
						total += Double.parseDouble(pricesum);
					} catch (Exception e) {
						bTotal = false;
						e.printStackTrace();
					}
					if (bTotal) {
						hasChecked = true;
					}
				}
			}
			if (hasChecked) {
				tvTotal.setText("合计：￥"
						+ OrderNewspaperMainActivity.formatDecimal(total, "0.00"));
				tvSubmit.setText("提交订单");
				orderLayout.setVisibility(View.VISIBLE);
			} else {
				orderLayout.setVisibility(View.GONE);
			}
		}else{
			orderLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Each paper not marked "0" gets its price from the monthly price, month count and copy count.
	 * The price is stored as pricesum with pattern 0.00 for summing and as pricesum_text with a
	 * yuan sign for display.
	 */
	private void recalcPrices() {
		for(Map<String,Object> map:paperList){
			if("0".equals((String)map.get("checked"))){
				continue;
			}
			double total = OrderNewspaperMainActivity.calcPrice(
					(String) map.get("mprice"),
					(String) map.get("monthnum"),
					(String) map.get("num"));
			map.put("pricesum", OrderNewspaperMainActivity.formatDecimal(total, "0.00"));
			map.put("pricesum_text",
					"￥" + OrderNewspaperMainActivity.formatDecimal(total, "#.##"));
		}
	}
	
	/**
	 * 防止快速点击
	 */
	private static long lastClickTime = 0;
	public boolean isDuplicateClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// lastClickTime is static, so the one-second window is shared by all instances. A zero or
		// negative gap, as after a clock change, is accepted and resets the time.
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
	
	@Override
	protected String initTitleCenterString() {
		return "填写订单";
	}
	
	@Override
	protected View initTitleLeftButton() {
		ImageView back = new ImageView(this);
		if (bCommonFlag) {
			back.setImageResource(R.drawable.back_white_n);
		} else {
			back.setImageResource(R.drawable.detail_back_n);
		}
		back.setScaleType(ScaleType.CENTER);
		// Mirrors finishWithResult, but when nothing changed it sets no result, leaving the
		// default cancelled one, and it never adds refreshPaper.
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				if (personChanged && paperChanged) {
					setIntent(intent);
					setResult(97, intent);
				} else if (personChanged) {
					setResult(99, intent);
				} else if (paperChanged) {
					setIntent(intent);
					setResult(98, intent);
				}
				OrderNewspaperCheckActivity.this.finish();
			}
		});
		return back;
	}
	
	@Override
	protected View initTitleRightButton() {
		return null;
		
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both child screens are acted on only when they return 100, the requestPerson value; any
		// other result code is ignored.
		if (requestCode == requestPerson) {
			if (resultCode == requestPerson) {
				personChanged = true;
				loadPersonInfo();
			}
		}else if(requestCode == requestPaper){
			if(resultCode == requestPerson){
				Bundle bundle = intent.getExtras();
				// The returned paper is matched to a list entry by papername, and only the first
				// match is updated. pricesum is not copied because the refresh recomputes it.
				if (bundle != null && bundle.containsKey("paperback")) {
					NewspaperInfo tpinfo = new NewspaperInfo();
					tpinfo=(NewspaperInfo) bundle.get("paperback");
					Map<String,Object> map = null;
					for(Iterator<Map<String,Object>> papers = paperList.iterator();papers.hasNext();){
						map = papers.next();
						if(((String)map.get("papername")).equals((String)tpinfo.getMap().get("papername"))){
							map.put("checked", (String)tpinfo.getMap().get("checked"));
							map.put("num", (String)tpinfo.getMap().get("num"));
							map.put("num_text", (String)tpinfo.getMap().get("num_text"));
							map.put("monthnum", (String)tpinfo.getMap().get("monthnum"));
							map.put("monthnum_text", (String)tpinfo.getMap().get("monthnum_text"));
							map.put("monthbegin", (String)tpinfo.getMap().get("monthbegin"));
							map.put("monthend", (String)tpinfo.getMap().get("monthend"));
							// The refresh is posted rather than run inline, so it happens after
							// onActivityResult returns.
							Message msg = new Message();
							msg.what = msgRefresh;
							handler.sendMessage(msg);
							break;
						}
					}
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
	
	
	@Override
	public void setIntent(Intent intent) {
		// Writes the checked papers into the given intent as paper1..paperN plus count, the format
		// onCreate reads. If none are checked, the intent is left untouched. super is not called,
		// so the activity's own intent is never replaced.
		Bundle bundle = new Bundle();
		boolean hasChecked = false;
		int paperCount = 0;
		for(Map<String,Object> map:paperList){
			if("1".equals((String)map.get("checked"))){
				hasChecked = true;
				paperCount ++;
				NewspaperInfo info = new NewspaperInfo();
				info.setMap(map);
				bundle.putSerializable("paper"+String.valueOf(paperCount), info);
			}
		}
		if(hasChecked){
			intent.putExtras(bundle);
			intent.putExtra("count", String.valueOf(paperCount));
		}
	}

}
