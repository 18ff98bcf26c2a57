/*
 * Drives a three-page newspaper subscription screen: a grid of papers the user can subscribe to, a
 * "my orders" page with unpaid and paid sub-lists, and a delivery-contact form. Every network load
 * is started by posting a message to the handler, and adapters and the area popup post their
 * events back the same way, so all state changes run from the handler. Server responses are
 * flattened into lists of string-keyed maps that the adapters read directly. Those lists must stay
 * the same instances, because the adapters hold them and are only told to redraw. Results from the
 * order, checkout and pre-pay screens come back through onActivityResult, which merges
 * subscription choices or reloads the orders.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.adapter.PaidOrderAdapter;
import com.obrenia.yongpai.adapter.PaperGridAdapter;
import com.obrenia.yongpai.adapter.UnpaidOrderAdapter;
import com.obrenia.yongpai.adapter.ViewPagerListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrderInfoBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperOrdersBean;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperListJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperOrdersJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperPersonJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.widget.WheelPickPopup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNewspaperMainActivity extends BaseActivity {

	private static final String URL_API_URL = "http://api.newspaper.example/news/api/city/";
	private static final String URL_GET_BOOK_USER = URL_API_URL + "get_book_user";
	private static final String URL_SAVE_BOOK_USER = URL_API_URL + "save_book_user";
	private static final String URL_GET_NEWSPAPERS_LIST = URL_API_URL + "get_newspapers_list";
	private static final String URL_GET_ORDERS = URL_API_URL + "get_orders";
	private static final String URL_DEL_ORDERS ="http://api.newspaper.example/news/api/city/del_orders";

	/**
	 * Message codes dispatched by the handler below; some are handed to the adapters and the area
	 * popup so they can post events back to this activity.
	 */
	private static final int MSG_LOAD_PAPERS = 0x01;
	private static final int MSG_RESERVED = 0x02;
	private static final int MSG_OPEN_PAPER = 0x03;
	private static final int MSG_UPDATE_CHECK = 0x04;
	private static final int MSG_REFRESH_LIST = 0x05;
	private static final int MSG_SELECT_AREA = 0x06;
	private static final int MSG_LOAD_PERSON = 0x07;
	private static final int MSG_ORDER_ACTION = 0x08;
	private static final int MSG_OPEN_PAID_ORDER = 0x09;
	private static final int MSG_LOAD_UNPAID = 0x0a;
	private static final int MSG_LOAD_PAID = 0x0b;
	private static final int MSG_RESTORE_UI = 0x0c;

	/**
	 * Request codes for startActivityForResult; REQUEST_PAPER_ORDER is also the result code the
	 * single-paper order screen must return for its data to be merged.
	 */
	private static final int REQUEST_PAPER_ORDER = 100;
	private static final int REQUEST_CHECK = 101;
	private static final int REQUEST_PREPAY = 102;

	/**
	 * Tab index whose indicator is currently lit; -1 means none yet, so the first switchTab call
	 * always runs and hideTabIndicator(-1) does nothing.
	 */
	private int shownTab = -1;
	/**
	 * Tab the user asked for: 0 is the paper grid, 1 is the orders page and 2 is the person form,
	 * matching the order in which initPages adds the pager views.
	 */
	private int selectedTab = 0;

	/**
	 * One map per paper, keyed by fields such as "papername", "mprice", "checked", "num" and
	 * "monthnum". The grid adapter holds this same list, so it is only cleared and refilled, never
	 * replaced.
	 */
	private List<Map<String, Object>> paperList = new ArrayList<Map<String, Object>>();
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	/**
	 * Area lists indexed in parallel with cityList: areaList.get(i) holds the areas of
	 * cityList.get(i).
	 */
	private List<List<Map<String, Object>>> areaList = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Tells the wheel popup which map field is a city's key and which is its label; both point to
	 * the same field here.
	 */
	private Map<String, Object> cityKeys = new HashMap<String, Object>();
	private Map<String, Object> areaKeys = new HashMap<String, Object>();

	/**
	 * True while the unpaid sub-list is visible on the orders page; updateTabStyle reads it to
	 * style the two sub-tabs and swap the layouts.
	 */
	private boolean unpaidShown = true;
	private OrdernewspaperPersonBean personBean;

	/**
	 * unpaidOrders.get(i) is an order header and unpaidOrderItems.get(i) its paper lines; the two
	 * lists are always filled and cleared together so the indexes line up.
	 */
	private List<Map<String, Object>> unpaidOrders = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> unpaidOrderItems = new ArrayList<List<Map<String, Object>>>();

	/**
	 * Same pairing as the unpaid lists: paidOrders.get(i) matches paidOrderItems.get(i).
	 */
	private List<Map<String, Object>> paidOrders = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> paidOrderItems = new ArrayList<List<Map<String, Object>>>();

	// view declare
	private RelativeLayout tabColumn1;
	private RelativeLayout tabColumn2;
	private RelativeLayout tabColumn3;
	private TextView tabTitle1;
	private TextView tabTitle2;
	private TextView tabTitle3;
	private View tabLine1;
	private View tabLine2;
	private View tabLine3;
	private ViewPager viewPager;
	private ViewPagerListAdapter pagerAdapter;

	// paper list
	private GridView gridView;
	private PaperGridAdapter gridAdapter;
	private RelativeLayout orderGoLayout;
	private LinearLayout orderSummaryLayout;
	private TextView orderTotalView;
	private TextView orderGoView;

	// person info
	private LinearLayout personAreaLayout;

	private TextView personAreaView;
	private EditText addressEdit;
	private EditText nameEdit;
	private EditText mobileEdit;
	private EditText phoneEdit;
	private Button saveButton;

	/**
	 * Holds the city and area keys last chosen in the wheel popup; selectedArea is what
	 * submitPersonInfo sends to the server as the "city" field.
	 */
	private WheelPickPopup areaPopup;
	String selectedCity;
	String selectedArea;

	// order list
	private LinearLayout unpaidLayout;
	private TextView tabLeftView;
	private TextView tabRightView;
	private ListView unpaidListView;
	private UnpaidOrderAdapter unpaidAdapter;

	// order list
	private LinearLayout paidLayout;
	private ListView paidListView;
	private PaidOrderAdapter paidAdapter;

	private AlertDialog.Builder dialogBuilder;
	private Dialog dialog;
	/**
	 * System UI visibility flags read in onCreate, written back by restoreSystemUi after the area
	 * popup has hidden the navigation bar.
	 */
	private int originalUiFlags = 0;

	/**
	 * Multiplies monthly price by months by copies. If any of the three strings fails to parse,
	 * the method returns 0, because total is assigned only after all three parses succeed.
	 * Example: "12.5", "3", "2" gives 75.0, while an empty months string gives 0.
	 */
	public static double calcPrice(String price, String months, String papers) {
		double total = 0;
		try {
			double monthTotal = Double.parseDouble(price) * Double.parseDouble(months);
			total = monthTotal * Double.parseDouble(papers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return total;
	}

	/**
	 * Formats with a DecimalFormat pattern. "0.00" always keeps two decimals, so 75.5 becomes
	 * "75.50"; "#.##" drops trailing zeros, so 75.5 becomes "75.5" and 75.0 becomes "75".
	 */
	public static String formatDecimal(double source, String pattern) {
		DecimalFormat dfFormat = new DecimalFormat(pattern);
		return dfFormat.format(source);
	}

	/**
	 * Parses the string first and returns null rather than throwing when it is not a number or is
	 * null. Callers must handle that null.
	 */
	public static String formatDecimal(String source, String pattern) {
		double dbValue = 0;
		try {
			dbValue = Double.parseDouble(source);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}

		return formatDecimal(dbValue, pattern);
	}

	/**
	 * Runs on the thread that built the activity, so each case can touch views directly. Bundle
	 * keys such as "point" (a row index held as a string) and "checked" are whatever the posting
	 * adapter or popup put in.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_LOAD_PAPERS:
				OrderNewspaperMainActivity.this.requestPapers();
				break;

			case MSG_OPEN_PAPER:
				OrderNewspaperMainActivity.this.openPaperOrder(msg.getData().getString("point"));
				break;

			case MSG_UPDATE_CHECK:
				OrderNewspaperMainActivity.this.updateCheckedState(msg.getData().getString("point"), (String) msg.getData().get("checked"));
				break;

			case MSG_REFRESH_LIST:
				OrderNewspaperMainActivity.this.refreshPaperList();
				break;

			case MSG_SELECT_AREA:
				OrderNewspaperMainActivity.this.onAreaSelected(msg.getData().getString("itemKey"), msg.getData().getString("itemValue"),
						msg.getData().getString("itemsubKey"), msg.getData().getString("itemsubValue"));
				break;

			case MSG_LOAD_PERSON:
				OrderNewspaperMainActivity.this.requestPerson();
				break;

			case MSG_ORDER_ACTION:
				OrderNewspaperMainActivity.this.dispatchOrderAction(msg.getData().getString("point"), msg.getData().getString("optType"),
						msg.getData().getString("orderid"));
				break;

			case MSG_OPEN_PAID_ORDER:
				OrderNewspaperMainActivity.this.openPaidOrder(msg.getData().getString("point"), msg.getData().getString("orderid"));
				break;

			case MSG_LOAD_UNPAID:
				// "0" selects the unpaid orders and "1" the paid ones, for both the request body
				// and onOrdersLoaded.
				OrderNewspaperMainActivity.this.loadOrders("0");
				break;

			case MSG_LOAD_PAID:
				OrderNewspaperMainActivity.this.loadOrders("1");
				break;

			case MSG_RESTORE_UI:
				OrderNewspaperMainActivity.this.restoreSystemUi();
				break;
			}
		}
	};

	/**
	 * Recomputes the price sums and the checkout summary before redrawing, so the grid shows
	 * up-to-date "pricesum_text" values.
	 */
	private void refreshPaperList() {
		refreshTotals();
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
	}

	/**
	 * Indexes outside 0 to 2, including the initial -1, fall through without effect.
	 */
	private void hideTabIndicator(int index) {
		switch (index) {
		case 0:
			tabTitle1.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tabLine1.setVisibility(View.GONE);
			break;
		case 1:
			tabTitle2.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tabLine2.setVisibility(View.GONE);
			break;
		case 2:
			tabTitle3.setTextColor(getResources().getColor(R.color.orderpaper_tab_text_normal));
			tabLine3.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Handles data returned from the checkout screen. Unless "refreshPaper" is "1", the extras
	 * carry "count" plus entries "paper1" to "paperN", which are merged back into the grid by
	 * paper name. With "1", the subscription choices are cleared and the unpaid orders page is
	 * shown and reloaded.
	 */
	private void handleBrowseResult(Intent data) {
		Bundle extras = data.getExtras();
		String strrefresh = extras.getString("refreshPaper");
		if (strrefresh == null || !"1".equals(strrefresh)) {
			// The count is sent as a string, so a missing or non-numeric "count" throws a
			// NumberFormatException here.
			int count = Integer.parseInt(extras.getString("count"));
			for (int i = 1; i <= count; i++) {
				NewspaperInfo paper = new NewspaperInfo();
				paper = (NewspaperInfo) extras.get("paper" + String.valueOf(i));
				updateCheckedPaper(paper.getMap());
			}
			Message msg = new Message();
			msg.what = MSG_REFRESH_LIST;
			handler.sendMessage(msg);
		} else {
			// Order matters: reloadOrderTab moves to tab 1 first, then the unpaid sub-tab is
			// forced into view if the paid one was showing.
			reloadOrderTab();

			if (!unpaidShown) {
				unpaidShown = !unpaidShown;
				updateTabStyle();
			}
		}
	}

	/**
	 * Replaces the grid contents with the server's paper list. Each paper starts unsubscribed:
	 * "checked" is "0", the counts are "0", the month count is empty and the price sums are empty.
	 * Local and list-style icon resources are picked from the paper name.
	 */
	private void onPapersLoaded(OrdernewspaperListJson json) {
		clearPaperList();
		if (json != null) {
			json.setTotal(json.getData().size());
		}

		for (OrdernewspaperBean i : json.getData()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("paperid", i.getId());
			map.put("papername", i.getPapername());
			map.put("imageurl_resid", paperIconRes(i.getPapername()));
			map.put("imageurl_list_resid", paperListIconRes(i.getPapername()));
			map.put("imageurl", i.getImageurl());
			map.put("mprice", i.getMprice());
			map.put("yprice", i.getYprice());
			map.put("checked", "0");
			map.put("num", "0");
			map.put("num_text", "0");
			map.put("monthnum", "");
			map.put("monthnum_text", "未订阅");
			map.put("pricesum", "");
			map.put("pricesum_text", "");
			map.put("bookstartdate", i.getBookstartdate());
			map.put("bookenddate", i.getBookenddate());
			paperList.add(map);
		}

		// refreshTotals runs before the redraw so that the summary bar is hidden again when no
		// paper is checked.
		refreshTotals();
		refreshPaperGrid();
	}

	private void refreshPaperGrid() {
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
	}

	/**
	 * Rebuilds either the unpaid ("0") or the paid ("1") lists from the response, keeping each
	 * header and its item list at the same index. The unpaid rows keep their previous "editflag"
	 * by order id across reloads; paid rows always start at "0".
	 */
	private void onOrdersLoaded(OrdernewspaperOrdersJson json, String type) {
		// The flags must be captured before clearOrders empties the list they are read from.
		Map<String, String> oldFlags = mapEditFlags(type);
		clearOrders(type);

		if (json != null) {
			json.setTotal(json.getData().size());
		}

		for (OrdernewspaperOrdersBean i : json.getData()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("orderid", i.getOrderid());
			map.put("addtime", i.getAddtime());
			map.put("name", i.getName());
			map.put("mobile", i.getMobile());
			map.put("phone", i.getPhone());
			map.put("city", i.getCity());
			map.put("address", i.getAddress());
			map.put("totalPrice", i.getTotalPrice());
			map.put("editflag", "0");

			if (oldFlags.containsKey(i.getOrderid())) {
				map.put("editflag", oldFlags.get(i.getOrderid()));
			}

			// A type other than "0" or "1" builds the header map but stores nothing, leaving both
			// lists unchanged apart from the earlier clear.
			if ("0".equals(type)) {
				unpaidOrders.add(map);

				List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();

				for (OrdernewspaperOrderInfoBean j : i.getChild()) {
					Map<String, Object> tmap = new HashMap<String, Object>();
					tmap.put("id", j.getId());
					tmap.put("papercount", j.getPapercount());
					tmap.put("price", j.getPrice());
					tmap.put("month", j.getMonth());
					tmap.put("starttime", j.getStarttime());
					tmap.put("endtime", j.getEndtime());
					tmap.put("papername", j.getPapername());

					tmap.put("imageurl", j.getImageurl());
					tmap.put("paperid", j.getPaperid());
					// The line item keeps the server image URL and also gets the local list icon
					// chosen by paper name, as the grid does.
					tmap.put("imageurl_list_resid", paperListIconRes(j.getPapername()));

					itemlist.add(tmap);
				}

				unpaidOrderItems.add(itemlist);
			} else if ("1".equals(type)) {
				paidOrders.add(map);

				List<Map<String, Object>> itemlist = new ArrayList<Map<String, Object>>();

				for (OrdernewspaperOrderInfoBean j : i.getChild()) {
					Map<String, Object> tmap = new HashMap<String, Object>();
					tmap.put("id", j.getId());
					tmap.put("papercount", j.getPapercount());
					tmap.put("price", j.getPrice());
					tmap.put("month", j.getMonth());
					tmap.put("starttime", j.getStarttime());
					tmap.put("endtime", j.getEndtime());
					tmap.put("papername", j.getPapername());

					tmap.put("imageurl", j.getImageurl());
					tmap.put("paperid", j.getPaperid());
					tmap.put("imageurl_list_resid", paperListIconRes(j.getPapername()));

					itemlist.add(tmap);
				}

				paidOrderItems.add(itemlist);
			}
		}

		refreshOrderList(type);
	}

	/**
	 * Stores the person data as JSON through sp under "get_orderpaper_person_info" and then fills
	 * the form from that stored copy. The form is therefore always filled by loadPersonCache,
	 * whether the data came from the server or from an earlier session.
	 */
	private void onPersonLoaded(OrdernewspaperPersonJson json) {
		Gson gson = new Gson();
		String personInfo = gson.toJson(json.getData());
		sp.put("get_orderpaper_person_info", personInfo);

		loadPersonCache();
	}

	/**
	 * pointKey is the grid position as a string. A paper with either booking date null or empty is
	 * refused with a toast. Otherwise its map is wrapped and sent to the single-paper order
	 * screen, whose result is merged in onActivityResult.
	 */
	private void openPaperOrder(String pointKey) {
		Map<String, Object> map = paperList.get(Integer.valueOf(pointKey));

		String bookstartdate = (String) map.get("bookstartdate");
		String bookenddate = (String) map.get("bookenddate");

		if (bookstartdate == null || bookenddate == null || bookstartdate.length() == 0 || bookenddate.length() == 0) {
			ToastUtil.showToast(OrderNewspaperMainActivity.this, "报纸订阅开始、截止日期为空,不能订阅");
			return;
		}

		NewspaperInfo paper = new NewspaperInfo();
		paper.setMap(map);

		Intent intentOrder = new Intent(OrderNewspaperMainActivity.this, OrderNewpaperOrderActivity.class);
		Bundle mapbundle = new Bundle();
		mapbundle.putSerializable("paper", paper);
		intentOrder.putExtras(mapbundle);

		startActivityForResult(intentOrder, REQUEST_PAPER_ORDER);
	}

	/**
	 * Flips a paper between checked states "1" and "2" and leaves any other value, including "0",
	 * unchanged. An out-of-range position skips the flip, but the totals and grid are still
	 * refreshed.
	 */
	private void updateCheckedState(String pointKey, String status) {
		int point = Integer.parseInt(pointKey);
		if (paperList.size() > point) {
			if ("1".equals(status)) {
				paperList.get(point).put("checked", "2");
			} else if ("2".equals(status)) {
				paperList.get(point).put("checked", "1");
			}
		}

		refreshTotals();
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
	}

	/**
	 * Only the area key is kept as the user's choice; the label shown is the area's display value.
	 */
	private void onAreaSelected(String cityKey, String cityValue, String areaKey, String areaValue) {
		selectedCity = cityKey;
		selectedArea = areaKey;
		personAreaView.setText(areaValue);
	}

	/**
	 * Posts the contact details to the save endpoint. When the server returns ret 0, the person
	 * data is fetched again so that the stored copy and the form reflect what the server now
	 * holds.
	 */
	private void savePersonInfo(String name, String mobile, String phone, String city, String address) {
		Map<String, Object> loginmap = new HashMap<String, Object>();
		String token = sp.getString("token", "");
		loginmap.put("token", token);
		loginmap.put("userid", sp.getString("user_id", ""));
		loginmap.put("mobile", mobile);
		// Falls back to the device clock in milliseconds when no "server_time" has been stored.
		String dateCurrent = sp.getString("server_time", "" + System.currentTimeMillis());
		loginmap.put("globalDateitem", dateCurrent);
		// The signer sees only token, userid, mobile and globalDateitem; name, phone, city and
		// address are added after the sign is computed.
		String singParam = AppUtil.signTestParams(loginmap);
		loginmap.put("sign", singParam);
		loginmap.put("name", name);
		loginmap.put("phone", phone);
		loginmap.put("city", city);
		loginmap.put("address", address);

		hu.send(HttpRequest.HttpMethod.POST, URL_SAVE_BOOK_USER, HttpHelper.createBodyParams(loginmap), new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperMainActivity.this, R.string.toast_error_network);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				try {
					BaseJson baseJson = gson.fromJson(responseInfo.result, BaseJson.class);
					// A non-numeric or missing ret code throws and is reported by the catch block
					// as a toast of the exception message.
					switch (Integer.parseInt(baseJson.getRet())) {
					case 0:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
						OrderNewspaperMainActivity.this.sendLoadPerson();
						break;
					default:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperMainActivity.this, e.getMessage());
				}
			}
		});
	}

	/**
	 * Copies the subscription fields of the returned paper onto the first grid entry with the same
	 * "papername". Keys absent from the returned map are written as null, and a name with no match
	 * changes nothing.
	 */
	private void updateCheckedPaper(Map<String, Object> map) {
		Map<String, Object> paper = null;

		for (int i = 0, n = paperList.size(); i < n; i++) {
			paper = paperList.get(i);
			if (paper.get("papername").equals(map.get("papername"))) {
				paper.put("checked", (String) map.get("checked"));
				paper.put("num", (String) map.get("num"));
				paper.put("num_text", (String) map.get("num_text"));
				paper.put("monthnum", (String) map.get("monthnum"));
				paper.put("monthnum_text", (String) map.get("monthnum_text"));
				paper.put("monthbegin", (String) map.get("monthbegin"));
				paper.put("monthend", (String) map.get("monthend"));
				break;
			}
		}
	}

	/**
	 * The index from the adapter is only trusted if it is in range and the row there still has the
	 * same order id, since the list may have been reloaded after the tap was posted.
	 */
	private boolean isPaidOrderAt(int point, String orderid) {
		return paidOrders.size() > point && orderid.equals((String) paidOrders.get(point).get("orderid"));
	}

	/**
	 * Shows the checkout bar when at least one paper has a "checked" value other than "0". Only
	 * papers at "1" are counted and summed. Example: two papers at "1" with pricesums "75.00" and
	 * "30.00" give a total of "105.00" and a checkout label with a count of 2. A paper at "2"
	 * alone shows the bar with a zero total.
	 */
	private void refreshTotals() {
		boolean valid = false;
		int checkCount = 0;
		double checkTotal = 0;

		if (paperList.size() > 0) {
			computePriceSums();

			for (Map<String, Object> v : paperList) {
				if ("0".equals((String) v.get("checked"))) {
					continue;
				}

				valid = true;

				// A pricesum that fails to format comes back null, so parseDouble throws and that
				// paper adds nothing to the total, but it still counts toward checkCount.
				if ("1".equals((String) v.get("checked"))) {
					checkCount++;

					String szSum = formatDecimal((String) v.get("pricesum"), "0.00");
					try {
						double dbSum = Double.parseDouble(szSum);
						checkTotal += dbSum;
						valid = true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			if (valid) {
				orderTotalView.setText("合计：￥" + formatDecimal(checkTotal, "0.00"));
				orderGoView.setText("去结算(" + String.valueOf(checkCount) + ")");
				orderSummaryLayout.setVisibility(View.VISIBLE);
			} else {
				orderSummaryLayout.setVisibility(View.GONE);
			}
		} else {
			orderSummaryLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Same index rule as hideTabIndicator: only 0, 1 and 2 have an effect.
	 */
	private void showTabIndicator(int index) {
		switch (index) {
		case 0:
			tabTitle1.setTextColor(getResources().getColor(R.color.orderpaper_tab_text));
			tabLine1.setVisibility(View.VISIBLE);
			break;
		case 1:
			tabTitle2.setTextColor(getResources().getColor(R.color.orderpaper_tab_text));
			tabLine2.setVisibility(View.VISIBLE);
			break;
		case 2:
			tabTitle3.setTextColor(getResources().getColor(R.color.orderpaper_tab_text));
			tabLine3.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * Empties both the backing lists and the adapter for the given type. It is also called
	 * directly when the server answers with ret 103, leaving that sub-list empty.
	 */
	private void clearOrders(String type) {
		if ("0".equals(type)) {
			unpaidOrders.clear();
			unpaidOrderItems.clear();

			unpaidAdapter.clear();
			unpaidAdapter.notifyDataSetChanged();
			unpaidListView.postInvalidate();
		} else if ("1".equals(type)) {
			paidOrders.clear();
			paidOrderItems.clear();

			paidAdapter.clear();
			paidAdapter.notifyDataSetChanged();
			paidListView.postInvalidate();
		}
	}

	/**
	 * Opens the paid order's detail screen. The header goes under "user", the number of lines
	 * under "count" as a string, and each line under "paper1" to "paperN". Each line is re-keyed
	 * to the grid's field names, so "papercount" becomes "num" and "month" becomes "monthnum".
	 */
	private void openPaidOrder(String pointKey, String orderid) {
		int point = Integer.valueOf(pointKey);
		if (isPaidOrderAt(point, orderid)) {
			Intent intent = new Intent(OrderNewspaperMainActivity.this, OrderNewspaperPayBrowseActivity.class);

			Bundle mapbundle = new Bundle();

			if (paidOrders.get(point) != null) {
				Map<String, Object> user_map = new HashMap<String, Object>();
				user_map.put("orderid", paidOrders.get(point).get("orderid"));
				user_map.put("addtime", paidOrders.get(point).get("addtime"));
				user_map.put("name", paidOrders.get(point).get("name"));
				user_map.put("mobile", paidOrders.get(point).get("mobile"));
				user_map.put("phone", paidOrders.get(point).get("phone"));
				user_map.put("city", paidOrders.get(point).get("city"));
				user_map.put("address", paidOrders.get(point).get("address"));
				user_map.put("totalPrice", paidOrders.get(point).get("totalPrice"));

				NewspaperInfo userinfo = new NewspaperInfo();
				userinfo.setMap(user_map);
				mapbundle.putSerializable("user", userinfo);
			}

			// The item list at the same index is used, relying on paidOrders and paidOrderItems
			// staying parallel.
			mapbundle.putString("count", String.valueOf(paidOrderItems.get(point).size()));

			int pages = 0;
			for (Map<String, Object> item : paidOrderItems.get(point)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", item.get("id"));
				map.put("paperid", item.get("paperid"));
				map.put("papername", item.get("papername"));
				map.put("imageurl", item.get("imageurl"));
				map.put("price", item.get("price"));
				map.put("num", item.get("papercount"));
				map.put("monthnum", item.get("month"));
				map.put("pricesum", "");
				map.put("monthbegin", item.get("starttime"));
				map.put("monthend", item.get("endtime"));

				map.put("imageurl_list_resid", item.get("imageurl_list_resid"));

				pages++;
				NewspaperInfo paper = new NewspaperInfo();
				paper.setMap(map);
				mapbundle.putSerializable("paper" + String.valueOf(pages), paper);
			}

			intent.putExtras(mapbundle);
			startActivity(intent);
		}
	}

	/**
	 * Action "1" opens the unpaid order for payment, "2" toggles its edit flag and "3" asks to
	 * delete it; any other number is ignored. Each action re-checks that the index still holds the
	 * same order id.
	 */
	private void dispatchOrderAction(String pointKey, String actionType, String orderid) {
		int point = Integer.valueOf(pointKey);
		switch (Integer.valueOf(actionType)) {
		case 1:
			openUnpaidOrder(point, orderid);
			break;

		case 2:
			toggleEditFlag(point, orderid);
			break;

		case 3:
			showDeleteDialog(point, orderid);
			break;

		default:
			break;
		}
	}

	private boolean isUnpaidOrderAt(int point, String orderid) {
		return unpaidOrders.size() > point && orderid.equals((String) unpaidOrders.get(point).get("orderid"));
	}

	/**
	 * Recomputes the price fields of every paper not at "0" from "mprice" × "monthnum" × "num".
	 * Example: mprice "25", monthnum "3" and num "1" give pricesum "75.00" and pricesum_text
	 * "￥75". A paper with an empty month count gets "0.00".
	 */
	private void computePriceSums() {
		for (Map<String, Object> v : paperList) {
			if ("0".equals((String) v.get("checked"))) {
				continue;
			}

			double price = OrderNewspaperMainActivity.calcPrice((String) v.get("mprice"), (String) v.get("monthnum"), (String) v.get("num"));
			v.put("pricesum", formatDecimal(price, "0.00"));
			v.put("pricesum_text", "￥" + formatDecimal(price, "#.##"));
		}
	}

	/**
	 * Builds the same extras as openPaidOrder, but starts the pre-pay screen for a result. This
	 * lets onActivityResult reload the order lists after the user pays or changes the order.
	 */
	private void openUnpaidOrder(int point, String orderid) {
		if (isUnpaidOrderAt(point, orderid)) {
			Intent intent = new Intent(OrderNewspaperMainActivity.this, OrderNewspaperPrePayActivity.class);

			Bundle mapbundle = new Bundle();

			if (unpaidOrders.get(point) != null) {
				Map<String, Object> user_map = new HashMap<String, Object>();
				user_map.put("orderid", unpaidOrders.get(point).get("orderid"));
				user_map.put("addtime", unpaidOrders.get(point).get("addtime"));
				user_map.put("name", unpaidOrders.get(point).get("name"));
				user_map.put("mobile", unpaidOrders.get(point).get("mobile"));
				user_map.put("phone", unpaidOrders.get(point).get("phone"));
				user_map.put("city", unpaidOrders.get(point).get("city"));
				user_map.put("address", unpaidOrders.get(point).get("address"));
				user_map.put("totalPrice", unpaidOrders.get(point).get("totalPrice"));

				NewspaperInfo userinfo = new NewspaperInfo();
				userinfo.setMap(user_map);
				mapbundle.putSerializable("user", userinfo);
			}

			mapbundle.putString("count", String.valueOf(unpaidOrderItems.get(point).size()));

			int pages = 0;
			for (Map<String, Object> item : unpaidOrderItems.get(point)) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("id", item.get("id"));
				map.put("paperid", item.get("paperid"));
				map.put("papername", item.get("papername"));
				map.put("imageurl", item.get("imageurl"));
				map.put("price", item.get("price"));
				map.put("num", item.get("papercount"));
				map.put("monthnum", item.get("month"));
				map.put("pricesum", "");
				map.put("monthbegin", item.get("starttime"));
				map.put("monthend", item.get("endtime"));

				map.put("imageurl_list_resid", item.get("imageurl_list_resid"));

				pages++;
				NewspaperInfo paper = new NewspaperInfo();
				paper.setMap(map);
				mapbundle.putSerializable("paper" + String.valueOf(pages), paper);
			}

			intent.putExtras(mapbundle);
			startActivityForResult(intent, REQUEST_PREPAY);
		}
	}

	/**
	 * Fetches one order type. On success, ret 0 rebuilds the lists, ret 103 empties them, and any
	 * other code shows the server message.
	 */
	private void loadOrders(final String type) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("type", type);

		hu.send(HttpRequest.HttpMethod.POST, URL_GET_ORDERS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperMainActivity.this, R.string.toast_error_network);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				try {
					OrdernewspaperOrdersJson baseJson = gson.fromJson(responseInfo.result, OrdernewspaperOrdersJson.class);
					switch (Integer.parseInt(baseJson.getRet())) {
					case 0:
						OrderNewspaperMainActivity.this.onOrdersLoaded(baseJson, type);
						break;

					case 103:
						OrderNewspaperMainActivity.this.clearOrders(type);
						break;

					default:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperMainActivity.this, e.getMessage());
				}

				// the paid list is loaded after the unpaid one
				if ("0".equals(type)) {
					// This runs after any HTTP success, whatever the ret code or parse outcome,
					// but not after a network failure, in which case the paid list is not
					// requested.
					OrderNewspaperMainActivity.this.sendLoadPaid();
				}
			}
		});
	}

	/**
	 * Initialisation order matters. The city data must exist before initPages reads its first
	 * area, and initPages must create the adapters and sub-tab views before updateTabStyle and
	 * before any load can complete. The loads are only queued as messages, so they run after
	 * onCreate returns.
	 */
	private void initViews() {
		initCityData();

		viewPager = (ViewPager) findViewById(R.id.mViewPager);
		pagerAdapter = new ViewPagerListAdapter();

		tabColumn1 = (RelativeLayout) findViewById(R.id.rl_column1);
		tabColumn2 = (RelativeLayout) findViewById(R.id.rl_column2);
		tabColumn3 = (RelativeLayout) findViewById(R.id.rl_column3);

		tabTitle1 = (TextView) findViewById(R.id.tv_title_bar_1);
		tabTitle2 = (TextView) findViewById(R.id.tv_title_bar_2);
		tabTitle3 = (TextView) findViewById(R.id.tv_title_bar_3);

		tabLine1 = findViewById(R.id.tv_title_bar_line_1);
		tabLine2 = findViewById(R.id.tv_title_bar_line_2);
		tabLine3 = findViewById(R.id.tv_title_bar_line_3);

		viewPager.setAdapter(pagerAdapter);

		tabColumn1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedTab = 0;
				switchTab();
			}
		});

		tabColumn2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedTab = 1;
				switchTab();
			}
		});

		tabColumn3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectedTab = 2;
				switchTab();
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				selectedTab = index;
				switchTab();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Called while the pager is still empty. Because selectedTab is 0 and the pager sits at
		// item 0, only the tab indicators are updated.
		switchTab();

		initPages();

		updateTabStyle();

		sendLoadPapers();

		sendLoadPerson();
		// Only the unpaid orders are queued here; the paid list follows from the unpaid response.
		sendLoadUnpaid();
	}

	/**
	 * Turns "0" into "1"; anything else, including null, becomes "0". The change lives only in the
	 * local map, and onOrdersLoaded carries it across reloads.
	 */
	private void toggleEditFlag(int point, String orderid) {
		if (isUnpaidOrderAt(point, orderid)) {
			String editFlag = (String) unpaidOrders.get(point).get("editflag");

			if ("0".equals(editFlag)) {
				unpaidOrders.get(point).put("editflag", "1");
			} else {
				unpaidOrders.get(point).put("editflag", "0");
			}

			unpaidAdapter.notifyDataSetChanged();
			unpaidListView.postInvalidate();
		}

	}

	/**
	 * On ret 0 the unpaid list is reloaded, which also chains the paid reload; the local lists are
	 * not edited directly.
	 */
	private void deleteOrder(String orderid) {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		params.addBodyParameter("orderId", orderid);

		hu.send(HttpRequest.HttpMethod.POST, URL_DEL_ORDERS, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperMainActivity.this, R.string.toast_error_network);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try {
					BaseJson baseJson = gson.fromJson(responseInfo.result, BaseJson.class);
					switch (Integer.parseInt(baseJson.getRet())) {
					case 0:
						OrderNewspaperMainActivity.this.sendLoadUnpaid();
						break;
					default:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperMainActivity.this, e.getMessage());
				}
			}
		});

	}

	/**
	 * Maps order id to edit flag for the unpaid list only; for the paid type the result is empty,
	 * so paid rows always reset to "0".
	 */
	private Map<String, String> mapEditFlags(String type) {
		Map<String, String> result = new HashMap<String, String>();
		if ("0".equals(type)) {
			for (Map<String, Object> i : unpaidOrders) {
				result.put((String) i.get("orderid"), (String) i.get("editflag"));
			}
		}
		return result;
	}

	/**
	 * Styles the two sub-tab labels as focused or normal, and shows only the layout that matches
	 * unpaidShown.
	 */
	private void updateTabStyle() {
		if (unpaidShown) {
			tabLeftView.setTextAppearance(this, R.style.OrderPaperTabSwitchLeft);
			tabLeftView.setBackgroundResource(R.drawable.orderpaper_tabswitch_left_focus);

			tabRightView.setTextAppearance(this, R.style.OrderPaperTabSwitchRightNormal);
			tabRightView.setBackgroundResource(R.drawable.orderpaper_tabswitch_right_normal);

			paidLayout.setVisibility(View.GONE);
			unpaidLayout.setVisibility(View.VISIBLE);
		} else {
			tabLeftView.setTextAppearance(this, R.style.OrderPaperTabSwitchLeftNormal);
			tabLeftView.setBackgroundResource(R.drawable.orderpaper_tabswitch_left_normal);

			tabRightView.setTextAppearance(this, R.style.OrderPaperTabSwitchRight);
			tabRightView.setBackgroundResource(R.drawable.orderpaper_tabswitch_right_focus);

			unpaidLayout.setVisibility(View.GONE);
			paidLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 弹出删除订单确认的对话框
	 */
	private void showDeleteDialog(final int point, final String orderid) {
		// The dialog is shown first, so its window exists and its default content is in place
		// before the custom layout replaces it.
		dialogBuilder = new AlertDialog.Builder(this);
		dialog = dialogBuilder.show();
		dialog.setCancelable(false);

		dialog.getWindow().setContentView(R.layout.commondialog);

		// 将布局放大到屏幕宽度的4/5
		WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
		// Integer arithmetic: on a 1080-pixel-wide screen the dialog becomes 1080 * 4 / 5 = 864
		// pixels wide.
		layoutParams.width = AppUtil.getScreenWidth(this) * 4 / 5;
		dialog.getWindow().setAttributes(layoutParams);

		TextView title = (TextView) dialog.getWindow().findViewById(R.id.tv_title);
		TextView info = (TextView) dialog.getWindow().findViewById(R.id.tv_info);

		title.setText("确认删除该订单吗？");

		LinearLayout llinfo = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info);
		LinearLayout llinfoblank = (LinearLayout) dialog.getWindow().findViewById(R.id.ll_info_blank);

		info.setText("");
		llinfo.setVisibility(View.GONE);
		llinfoblank.setVisibility(View.VISIBLE);
		Button ok = (Button) dialog.getWindow().findViewById(R.id.btn_ok);
		Button cancel = (Button) dialog.getWindow().findViewById(R.id.btn_cancel);
		ok.setText("确定");
		cancel.setText("取消");
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The delete request goes out before the dialog closes; deleteOrderAt does nothing
				// if the row no longer holds this order id.
				deleteOrderAt(point, orderid);
				dialog.cancel();
			}

		});

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}

	/**
	 * Builds a fixed list of one city with eleven areas for the area picker, then defaults the
	 * selection to the first city and its first area.
	 */
	private void initCityData() {
		Map<String, Object> city_map = new HashMap<String, Object>();
		city_map.put("cityname", "宁波市");
		cityList.add(city_map);

		cityKeys.put("key", "cityname");
		cityKeys.put("value", "cityname");

		List<Map<String, Object>> areaList_template = new ArrayList<Map<String, Object>>();

		Map<String, Object> area_map = new HashMap<String, Object>();
		area_map.put("areaname", "海曙区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "江东区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "江北区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "北仑区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "镇海区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "鄞州区");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "象山县");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "宁海县");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "余姚市");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "慈溪市");
		areaList_template.add(area_map);

		area_map = new HashMap<String, Object>();
		area_map.put("areaname", "奉化市");
		areaList_template.add(area_map);

		// Added at index 0, in parallel with the single entry in cityList.
		areaList.add(areaList_template);

		areaKeys.put("key", "areaname");
		areaKeys.put("value", "areaname");

		selectedCity = (String) cityList.get(0).get((String) cityKeys.get("key"));
		selectedArea = (String) areaList.get(0).get(0).get((String) areaKeys.get("key"));
	}

	private void deleteOrderAt(int point, String orderid) {
		if (isUnpaidOrderAt(point, orderid)) {
			deleteOrder(orderid);
		}
	}

	private void refreshOrderList(String type) {
		if ("0".equals(type)) {
			unpaidAdapter.notifyDataSetChanged();
			unpaidListView.postInvalidate();
		} else if ("1".equals(type)) {
			paidAdapter.notifyDataSetChanged();
			paidListView.postInvalidate();
		}
	}

	/**
	 * Inflates the three pager pages in tab order: grid, orders and person form. It binds the
	 * adapters to the shared lists, wires the click handlers and finally fills the form from the
	 * stored person data.
	 */
	private void initPages() {
		pagerAdapter.clearViews();
		pagerAdapter.notifyDataSetChanged();

		LayoutInflater mLayoutInflater = LayoutInflater.from(this);

		View view = mLayoutInflater.inflate(R.layout.orderpaper_main_grid, null);

		orderSummaryLayout = (LinearLayout) view.findViewById(R.id.rl_order);
		orderTotalView = (TextView) view.findViewById(R.id.tv_order_total);
		orderGoLayout = (RelativeLayout) view.findViewById(R.id.rl_order_go);
		orderGoView = (TextView) view.findViewById(R.id.tv_order_go);

		orderTotalView.setText("");
		orderGoView.setText("");

		gridView = (GridView) view.findViewById(R.id.newspagerGridView);
		// The grid adapter posts MSG_OPEN_PAPER and MSG_UPDATE_CHECK back through the handler.
		gridAdapter = new PaperGridAdapter(OrderNewspaperMainActivity.this, paperList, OrderNewspaperMainActivity.this.handler, MSG_OPEN_PAPER, MSG_UPDATE_CHECK);
		gridView.setAdapter(gridAdapter);

		pagerAdapter.addView3(view);

		view = mLayoutInflater.inflate(R.layout.orderpaper_main_myorder, null);

		unpaidLayout = (LinearLayout) view.findViewById(R.id.ll_main_order_nopay);
		paidLayout = (LinearLayout) view.findViewById(R.id.ll_main_order_pay);
		tabLeftView = (TextView) view.findViewById(R.id.tv_tab_left);
		tabRightView = (TextView) view.findViewById(R.id.tv_tab_right);

		unpaidListView = (ListView) view.findViewById(R.id.lv_nopay);
		// The unpaid adapter posts MSG_ORDER_ACTION, and the paid adapter below posts
		// MSG_OPEN_PAID_ORDER.
		unpaidAdapter = new UnpaidOrderAdapter(OrderNewspaperMainActivity.this, unpaidOrders, OrderNewspaperMainActivity.this.handler, MSG_ORDER_ACTION);
		unpaidListView.setAdapter(unpaidAdapter);

		paidListView = (ListView) view.findViewById(R.id.lv_pay);
		paidAdapter = new PaidOrderAdapter(OrderNewspaperMainActivity.this, paidOrders, OrderNewspaperMainActivity.this.handler, MSG_OPEN_PAID_ORDER);
		paidListView.setAdapter(paidAdapter);

		tabLeftView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!unpaidShown) {
					unpaidShown = !unpaidShown;
					updateTabStyle();
				}
			}
		});

		tabRightView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (unpaidShown) {
					unpaidShown = !unpaidShown;
					updateTabStyle();
				}
			}
		});

		pagerAdapter.addView3(view);

		view = mLayoutInflater.inflate(R.layout.orderpaper_main_person, null);
		personAreaLayout = (LinearLayout) view.findViewById(R.id.ll_person_area);
		personAreaView = (TextView) view.findViewById(R.id.tv_person_area);
		// Shows the default area's label until loadPersonCache or the popup changes it.
		personAreaView.setText((String) areaList.get(0).get(0).get((String) areaKeys.get("value")));
		addressEdit = (EditText) view.findViewById(R.id.et_person_address);
		nameEdit = (EditText) view.findViewById(R.id.et_person_name);
		mobileEdit = (EditText) view.findViewById(R.id.et_person_mobile);
		phoneEdit = (EditText) view.findViewById(R.id.et_person_phone);
		saveButton = (Button) view.findViewById(R.id.btn_person_save);

		pagerAdapter.addView3(view);
		pagerAdapter.notifyDataSetChanged();
		viewPager.postInvalidate();

		personAreaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The popup receives the handler with MSG_SELECT_AREA and MSG_RESTORE_UI, which
				// the handler routes to onAreaSelected and restoreSystemUi. It also receives the
				// current selection so that it can start on it.
				areaPopup = new WheelPickPopup(OrderNewspaperMainActivity.this, OrderNewspaperMainActivity.this.handler, MSG_SELECT_AREA, MSG_RESTORE_UI,
						cityList, areaList, selectedCity, selectedArea, cityKeys, areaKeys, 0);
				areaPopup.showAtLocation((View) findViewById(R.id.ll_person_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				areaPopup.setOutsideTouchable(true);
				// Hides the navigation bar while the popup is open; originalUiFlags holds what
				// restoreSystemUi puts back.
				hideSystemUi();
			}
		});

		orderGoLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends every paper at "checked" "1" to the checkout screen as "paper1" to
				// "paperN", with "count" set as a string extra. Papers at "2" are not included,
				// and the screen does not open if none are at "1".
				if (paperList.size() > 0) {
					Intent fillorder = new Intent(OrderNewspaperMainActivity.this, OrderNewspaperCheckActivity.class);
					Bundle mapbundle = new Bundle();

					int pages = 0;
					boolean valid = false;

					for (Map<String, Object> item : paperList) {

						if ("1".equals((String) item.get("checked"))) {
							valid = true;

							pages++;
							NewspaperInfo paper = new NewspaperInfo();
							paper.setMap(item);
							mapbundle.putSerializable("paper" + String.valueOf(pages), paper);
						}
					}

					if (valid) {
						fillorder.putExtras(mapbundle);
						fillorder.putExtra("count", String.valueOf(pages));
						startActivityForResult(fillorder, REQUEST_CHECK);
					} else {
						ToastUtil.showToast(OrderNewspaperMainActivity.this, "未订阅报纸，请订阅");
					}
				}
			}
		});

		if (pagerAdapter.getCount() > 0) {
			viewPager.setCurrentItem(0);
		}

		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OrderNewspaperMainActivity.this.submitPersonInfo();
			}
		});

		// Runs after the form's EditText fields exist, since it writes into them.
		loadPersonCache();
	}

	/**
	 * Matches the stored value against the area keys of the first city. On a match, both the
	 * selected area and the shown label change; otherwise the previous selection stays.
	 */
	private void selectAreaByName(String city) {
		for (Map<String, Object> i : areaList.get(0)) {
			if (city.equals((String) i.get((String) areaKeys.get("key")))) {
				selectedArea = (String) i.get((String) areaKeys.get("key"));
				personAreaView.setText((String) i.get((String) areaKeys.get("value")));
				break;
			}
		}
	}

	/**
	 * Exact name matches select a dedicated grid icon; any other name, including null, gets the
	 * generic one.
	 */
	private int paperIconRes(String papername) {
		if ("宁波日报".equals(papername)) {
			return R.drawable.db_nbrb;
		} else if ("宁波晚报".equals(papername)) {
			return R.drawable.db_nbwb;
		} else if ("东南商报".equals(papername)) {
			return R.drawable.db_dnsb;
		} else if ("新侨报".equals(papername)) {
			return R.drawable.db_xqb;
		} else {
			return R.drawable.db_tongyong;
		}
	}

	/**
	 * The same name table as paperIconRes, returning the list-style icons used in order rows.
	 */
	private int paperListIconRes(String papername) {
		if ("宁波日报".equals(papername)) {
			return R.drawable.db_nbrb_list;
		} else if ("宁波晚报".equals(papername)) {
			return R.drawable.db_nbwb_list;
		} else if ("东南商报".equals(papername)) {
			return R.drawable.db_dnsb_list;
		} else if ("新侨报".equals(papername)) {
			return R.drawable.db_xqb_list;
		} else {
			return R.drawable.db_tongyong_list;
		}
	}

	private void clearPaperList() {
		paperList.clear();

		gridAdapter.clear();
		gridAdapter.notifyDataSetChanged();
		gridView.postInvalidate();
	}

	/**
	 * Does nothing when the requested tab is already shown. The keyboard is hidden unless the
	 * target is the person form, so typing there is not interrupted.
	 */
	private void switchTab() {
		if (shownTab != selectedTab) {
			if (selectedTab != 2) {
				hideKeyboard();
			}

			syncPager();

			// The old indicator is turned off before the new one is lit, and shownTab is updated
			// last.
			hideTabIndicator(shownTab);
			showTabIndicator(selectedTab);

			shownTab = selectedTab;
		}
	}

	/**
	 * Comparing first avoids calling setCurrentItem when the pager already shows the tab, which
	 * would otherwise re-enter switchTab through the page listener.
	 */
	private void syncPager() {
		if (viewPager.getCurrentItem() != selectedTab) {
			viewPager.setCurrentItem(selectedTab);
		}
	}

	/**
	 * Each send helper posts to the handler instead of calling the request directly, so the work
	 * runs after the current callback has returned.
	 */
	private void sendLoadPapers() {
		Message msg = new Message();
		msg.what = MSG_LOAD_PAPERS;
		handler.sendMessage(msg);
	}

	private void sendLoadPerson() {
		Message msg = new Message();
		msg.what = MSG_LOAD_PERSON;
		handler.sendMessage(msg);
	}

	private void sendLoadUnpaid() {
		Message msg = new Message();
		msg.what = MSG_LOAD_UNPAID;
		handler.sendMessage(msg);
	}

	private void sendLoadPaid() {
		Message msg = new Message();
		msg.what = MSG_LOAD_PAID;
		handler.sendMessage(msg);
	}

	/**
	 * Validates in order: address and name are required, then at least one of mobile or phone,
	 * then any mobile must have at least 11 characters. Only the first failing check shows a
	 * toast. Example: address and name filled with mobile "1381234" (7 characters) is rejected.
	 */
	private void submitPersonInfo() {
		String address = addressEdit.getText().toString();
		String name = nameEdit.getText().toString();
		String mobile = mobileEdit.getText().toString();
		String phone = phoneEdit.getText().toString();
		boolean firstcheck = true;

		if (firstcheck && (address.length() == 0 || name.length() == 0)) {

			if (address.length() == 0) {
				addressEdit.setFocusable(true);
			} else if (name.length() == 0) {
				nameEdit.setFocusable(true);
			}

			ToastUtil.showToast(OrderNewspaperMainActivity.this, "个人信息不完整，请补充");
			firstcheck = false;
		}

		if (firstcheck && (mobile.length() == 0 && phone.length() == 0)) {

			ToastUtil.showToast(OrderNewspaperMainActivity.this, "个人信息不完整，请补充");
			firstcheck = false;
		}

		if (firstcheck && (mobile.length() > 0 && mobile.length() < 11)) {

			ToastUtil.showToast(OrderNewspaperMainActivity.this, "请输入正确的手机号码");
			firstcheck = false;
		}

		if (!firstcheck) {
			return;
		}

		// The selected area key is sent as the "city" field. loadPersonCache later matches the
		// returned city against area names, so the two must stay in step.
		savePersonInfo(name, mobile, phone, selectedArea, address);
	}

	private void requestPapers() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		// Always asks for the full list with a lastModify of "0".
		params.addBodyParameter("lastModify", "0");

		hu.send(HttpRequest.HttpMethod.POST, URL_GET_NEWSPAPERS_LIST, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperMainActivity.this, R.string.toast_error_network);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				try {
					OrdernewspaperListJson baseJson = gson.fromJson(responseInfo.result, OrdernewspaperListJson.class);
					switch (Integer.parseInt(baseJson.getRet())) {
					case 0:
						OrderNewspaperMainActivity.this.onPapersLoaded(baseJson);
						break;
					default:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperMainActivity.this, e.getMessage());
				}
			}
		});
	}

	private void requestPerson() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));

		hu.send(HttpRequest.HttpMethod.POST, URL_GET_BOOK_USER, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperMainActivity.this, R.string.toast_error_network);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();

				try {
					OrdernewspaperPersonJson baseJson = gson.fromJson(responseInfo.result, OrdernewspaperPersonJson.class);
					switch (Integer.parseInt(baseJson.getRet())) {
					case 0:
						OrderNewspaperMainActivity.this.onPersonLoaded(baseJson);
						break;

					// Ret 103 leaves the form as it is, without a toast.
					case 103:
						break;

					default:
						ToastUtil.showToast(OrderNewspaperMainActivity.this, baseJson.getMsg());
					}
				} catch (Exception e) {
					ToastUtil.showToast(OrderNewspaperMainActivity.this, e.getMessage());
				}
			}
		});
	}

	/**
	 * An empty stored string means nothing has been cached and the form is left untouched. When
	 * data is present, the area selection is set first and then the text fields.
	 */
	private void loadPersonCache() {
		String personInfo;
		Gson gson = new Gson();

		personInfo = sp.getString("get_orderpaper_person_info", "");
		if (personInfo != null && personInfo.length() > 0) {
			personBean = gson.fromJson(personInfo, new TypeToken<OrdernewspaperPersonBean>() {
			}.getType());
			if (personBean != null) {
				selectAreaByName(personBean.getCity());
				addressEdit.setText(personBean.getAddress());
				nameEdit.setText(personBean.getName());
				mobileEdit.setText(personBean.getMobile());
				phoneEdit.setText(personBean.getPhone());
			}
		}
	}

	/**
	 * Restores every paper to the defaults set by onPapersLoaded and drops the "monthbegin" and
	 * "monthend" keys, which are added only when choices are merged back.
	 */
	private void resetPapers() {
		for (Map<String, Object> v : paperList) {
			v.put("checked", "0");
			v.put("num", "0");
			v.put("num_text", "0");
			v.put("monthnum", "");
			v.put("monthnum_text", "未订阅");
			v.put("pricesum", "");
			v.put("pricesum_text", "");

			v.remove("monthbegin");
			v.remove("monthend");
		}
		refreshPaperList();
	}

	/**
	 * Clears the grid choices, moves to the orders tab and reloads the unpaid orders, which then
	 * chains the paid reload.
	 */
	private void reloadOrderTab() {
		resetPapers();

		selectedTab = 1;
		switchTab();
		sendLoadUnpaid();
	}

	/**
	 * Same as reloadOrderTab, but also switches the orders page to its paid sub-list.
	 */
	private void reloadOrderTabAsPaid() {

		resetPapers();

		selectedTab = 1;
		switchTab();
		sendLoadUnpaid();

		if (unpaidShown) {
			unpaidShown = !unpaidShown;
			updateTabStyle();
		}
	}

	// 隐藏键盘
	private void hideKeyboard() {
		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder token = view.getWindowToken();
				if (token != null) {
					InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					inputMethodManager.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * setSystemUiVisibility only exists from API 11, hence the guard. Any exception is only
	 * logged.
	 */
	private void hideSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes back the flags captured in onCreate; it is reached through MSG_RESTORE_UI.
	 */
	private void restoreSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(originalUiFlags);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "订报";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	/**
	 * Routes results by request code. A single-paper order result must carry the code 100 and a
	 * "paperback" extra. Checkout results 99 to 96 reload the stored person data, merge the
	 * returned choices, or both. Pre-pay results reload the orders, with 97 and 96 also switching
	 * to the paid list and refreshing the person data only when "refreshPerson" is "1".
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PAPER_ORDER) {
			if (resultCode == REQUEST_PAPER_ORDER) {
				Bundle extras = data.getExtras();

				if (extras != null && extras.containsKey("paperback")) {
					NewspaperInfo paper = new NewspaperInfo();
					paper = (NewspaperInfo) extras.get("paperback");

					Map<String, Object> m = null;
					for (int i = 0, n = paperList.size(); i < n; i++) {
						m = paperList.get(i);
						// Matching is by paper name, and only the first match is updated and
						// triggers a list refresh.
						if (m.get("papername").equals(paper.getMap().get("papername"))) {
							m.put("checked", (String) paper.getMap().get("checked"));
							m.put("num", (String) paper.getMap().get("num"));
							m.put("num_text", (String) paper.getMap().get("num_text"));
							m.put("monthnum", (String) paper.getMap().get("monthnum"));
							m.put("monthnum_text", (String) paper.getMap().get("monthnum_text"));
							m.put("monthbegin", (String) paper.getMap().get("monthbegin"));
							m.put("monthend", (String) paper.getMap().get("monthend"));

							Message msg = new Message();
							msg.what = MSG_REFRESH_LIST;
							handler.sendMessage(msg);
							break;
						}
					}
				}
			}
		} else if (requestCode == REQUEST_CHECK) {
			if (resultCode == 99) {
				loadPersonCache();
			} else if (resultCode == 98) {
				handleBrowseResult(data);
			} else if (resultCode == 97) {
				loadPersonCache();
				handleBrowseResult(data);
			} else if (resultCode == 96) {
				handleBrowseResult(data);
			}
		} else if (requestCode == REQUEST_PREPAY) {
			if (resultCode == 99) {
				loadPersonCache();
				reloadOrderTab();
			} else if (resultCode == 98) {
				reloadOrderTab();
			} else if (resultCode == 97) {
				if ("1".equals(data.getStringExtra("refreshPerson"))) {
					loadPersonCache();
				}

				reloadOrderTabAsPaid();
			} else if (resultCode == 96) {
				if ("1".equals(data.getStringExtra("refreshPerson"))) {
					loadPersonCache();
				}

				reloadOrderTabAsPaid();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The content view must be set before initViews looks up its views. The system UI flags are
	 * captured afterwards and kept for restoreSystemUi.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_newspaper_main);

		initViews();

		if (Build.VERSION.SDK_INT >= 11) {
			originalUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		}
	}
}
