/*
 * Collects a newspaper subscriber's name, mobile, phone, address and district, and sends them to
 * the server. onCreate builds the form, fills the fixed area data and pre-fills fields from the
 * JSON stored through sp under the key get_orderpaper_person_info. Saving runs as a chain of
 * handler messages: validateAndSubmit posts the form, a ret of 0 posts msgLoadInfo to fetch the
 * record back, a successful fetch stores it under that key and posts msgFinish, and the activity
 * then closes with result code 100. The area picker popup reports back through the same handler
 * with msgSelectArea and msgRestoreUi.
 */
package com.obrenia.yongpai.activity.ordernewspaper;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.ordernewspaper.OrdernewspaperPersonBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ordernewspaper.OrdernewspaperPersonJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.WheelPickPopup;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderNewspaperPersonActivity extends BaseActivity {

	private LinearLayout areaLayout;
	
	private EditText nameInput;
	private EditText mobileInput;
	private EditText phoneInput;
	private EditText addressInput;
	
	private Button saveButton;
	
	private TextView areaText;
	
	private WheelPickPopup popupWindow;
	
	/**
	 * System UI visibility captured in onCreate so showSystemUi can put it back after the picker
	 * hid the navigation bar; stays 0 below API 11.
	 */
	private int savedUiFlags = 0;
	
	/**
	 * what codes for handleMessage; msgSelectArea and msgRestoreUi are also handed to
	 * WheelPickPopup.
	 */
	private final int msgLoadInfo = 1;
	private final int msgReserved = 2;
	private final int msgSelectArea = 3;
	private final int msgFinish = 4;
	private final int msgRestoreUi = 5;
	
	// Select area part
	private List<Map<String, Object>> cityList = new ArrayList<Map<String, Object>>();
	/**
	 * Parallel to cityList: entry i holds the district maps of city i, so with one city only index
	 * 0 exists.
	 */
	private List<List<Map<String, Object>>> areaLists = new ArrayList<List<Map<String, Object>>>();
	/**
	 * Tells the picker which map field is the selection key and which is the display text; both
	 * name the same field here.
	 */
	private Map<String, Object> cityKeyMap = new HashMap<String, Object>();
	private Map<String, Object> areaKeyMap = new HashMap<String, Object>();
	
	/**
	 * Current picker selection, passed to the popup as its starting position; areaName is what
	 * gets saved as the city parameter.
	 */
	String cityName;
	String areaName;
	
	private OrdernewspaperPersonBean savedBean;
	
	/**
	 * Result code 100 lets the calling screen tell that the info was saved and reloaded.
	 */
	private void finishWithResult()
	{
		new Intent();
		OrderNewspaperPersonActivity.this.setResult(100);
		OrderNewspaperPersonActivity.this.finish();
	}
	
	@Override
	protected String initTitleCenterString() {
		return "个人信息";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	/**
	 * Created during activity construction, so it runs on the main thread; network callbacks and
	 * the popup reach the UI through it, one message at a time.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case msgLoadInfo:
				fetchUserInfo();
				break;
			case msgSelectArea:
				// The popup's choice arrives as four Bundle strings: city key and value, district
				// key and value.
				applyArea(msg.getData().getString("itemKey"), msg
						.getData().getString("itemValue"), msg.getData()
						.getString("itemsubKey"), msg.getData().getString(
						"itemsubValue"));
				break;
			case msgFinish:
				finishWithResult();
				break;
			case msgRestoreUi:
				showSystemUi();
				break;
			}
		}
	};
	
	/**
	 * Only the data part of the response is stored, which is the form restoreSavedInfo parses back
	 * as an OrdernewspaperPersonBean. Finishing is posted only after the write, so the next visit
	 * sees the new values.
	 */
	private void cacheInfo(OrdernewspaperPersonJson res)
	{
		Gson gson = new Gson();
		sp.put("get_orderpaper_person_info", gson.toJson(res.getData()));
		Message message = new Message();
		message.what = msgFinish;
		handler.sendMessage(message);
	}
	
	/**
	 * Looks the saved value up among the first city's districts by their key field; if nothing
	 * matches, the default district from initViews stays shown.
	 */
	private void selectCity(String city)
	{
		for(Map<String, Object> cellCity : areaLists.get(0))
		{
			if(city.equals(cellCity.get((String)areaKeyMap.get("key"))))
			{
				areaName = (String) cellCity.get((String)areaKeyMap.get("key"));
				areaText.setText((String) cellCity.get((String)areaKeyMap.get("value")));
				break;
			}
		}
	}
	
	/**
	 * The itemValue argument is not used, because only the district is shown on screen.
	 */
	private void applyArea(String itemKey, String itemValue, String itemsubKey, String itemsubValue)
	{
		cityName = itemKey;
		areaName = itemsubKey;
		areaText.setText(itemsubValue);
	}
	
	/**
	 * The sign is computed over token, userid, mobile and globalDateitem only, so name, phone,
	 * city and address must be added after it. Moving those puts above the sign call changes the
	 * signed set. globalDateitem falls back to the current millis when no server_time is stored.
	 */
	private void saveUserInfo(String name, String mobile, String phone, String city, String address)
	{
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", sp.getString("token", ""));
		map.put("userid", sp.getString("user_id", ""));
		map.put("mobile", mobile);
		map.put("globalDateitem",
				sp.getString("server_time", System.currentTimeMillis() + ""));
		map.put("sign", AppUtil.signTestParams(map));
		
		map.put("name", name);
		map.put("phone", phone);
		map.put("city", city);
		map.put("address", address);
		
		hu.send(HttpRequest.HttpMethod.POST, "http://api.newspaper.example/news/api/paper/save_book_user",
				HttpHelper.createBodyParams(map), new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(OrderNewspaperPersonActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Gson gson = new Gson();
						try
						{
							BaseJson res = gson.fromJson(responseInfo.result, BaseJson.class);
							// A missing or non-numeric ret throws, and the catch below shows the
							// exception message. A ret of 0 shows the server message and then
							// starts the reload that ends the activity.
							switch(Integer.parseInt(res.getRet()))
							{
							case 0:
								ToastUtil.showToast(OrderNewspaperPersonActivity.this, res.getMsg());
								scheduleReload();
								break;
							default:
								ToastUtil.showToast(OrderNewspaperPersonActivity.this, res.getMsg());
								break;
							}
						}catch(Exception ex)
						{
							ToastUtil.showToast(OrderNewspaperPersonActivity.this, ex.getMessage());
						}
					}
					
				});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_newspaper_person);
		initViews();
		// getSystemUiVisibility exists from API 11 on.
		if (Build.VERSION.SDK_INT >= 11) {
			savedUiFlags = getWindow().getDecorView().getSystemUiVisibility();
		}
	}
	
	private void initViews()
	{
		initAreaData();
		areaLayout = (LinearLayout) findViewById(R.id.ll_person_area);
		areaText = (TextView) findViewById(R.id.tv_person_area);
		// Shows the first district until restoreSavedInfo or the picker replaces it.
		areaText.setText((String) areaLists.get(0).get(0).get("areaname"));
		addressInput = (EditText) findViewById(R.id.et_person_address);
		nameInput = (EditText) findViewById(R.id.et_person_name);
		mobileInput = (EditText) findViewById(R.id.et_person_mobile);
		phoneInput = (EditText) findViewById(R.id.et_person_phone);
		saveButton = (Button) findViewById(R.id.btn_person_save);
		saveButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				validateAndSubmit();
			}
		});
		
		areaLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new popup is built on every tap, seeded with the current cityName and areaName
				// so it opens on the present choice.
				popupWindow = new WheelPickPopup(OrderNewspaperPersonActivity.this, handler, msgSelectArea, msgRestoreUi, cityList, areaLists, cityName, areaName, cityKeyMap, areaKeyMap, 0);
				popupWindow.showAtLocation((View) findViewById(R.id.ll_person_area), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindow.setOutsideTouchable(true);
				// Navigation stays hidden until msgRestoreUi reaches showSystemUi.
				hideSystemUi();
			}
		});
		
		// Runs last so that stored values overwrite the defaults set above.
		restoreSavedInfo();
	}
	
	// Fixed city and district data for the area picker
	private void initAreaData()
	{
		// Just one city
		Map<String, Object> item1 = new HashMap<String, Object>();
		item1.put("cityname", "宁波市");
		cityList.add(item1);
		cityKeyMap.put("key", "cityname");
		cityKeyMap.put("value", "cityname");

		List<Map<String, Object>> areaList = new ArrayList<Map<String, Object>>();
		Map<String, Object> area1 = new HashMap<String, Object>();
		area1.put("areaname", "海曙区");
		areaList.add(area1);
		Map<String, Object> area2 = new HashMap<String, Object>();
		area2.put("areaname", "江东区");
		areaList.add(area2);
		Map<String, Object> area3 = new HashMap<String, Object>();
		area3.put("areaname", "江北区");
		areaList.add(area3);
		Map<String, Object> area4 = new HashMap<String, Object>();
		area4.put("areaname", "北仑区");
		areaList.add(area4);
		Map<String, Object> area5 = new HashMap<String, Object>();
		area5.put("areaname", "镇海区");
		areaList.add(area5);
		Map<String, Object> area6 = new HashMap<String, Object>();
		area6.put("areaname", "鄞州区");
		areaList.add(area6);
		Map<String, Object> area7 = new HashMap<String, Object>();
		area7.put("areaname", "象山县");
		areaList.add(area7);
		Map<String, Object> area8 = new HashMap<String, Object>();
		area8.put("areaname", "宁海县");
		areaList.add(area8);
		Map<String, Object> area9 = new HashMap<String, Object>();
		area9.put("areaname", "余姚市");
		areaList.add(area9);
		Map<String, Object> area10 = new HashMap<String, Object>();
		area10.put("areaname", "慈溪市");
		areaList.add(area10);
		Map<String, Object> area11 = new HashMap<String, Object>();
		area11.put("areaname", "奉化市");
		areaList.add(area11);
		areaLists.add(areaList);

		areaKeyMap.put("key", "areaname");
		areaKeyMap.put("value", "areaname");
		
		// Default selection is the first city and its first district, read through the same key
		// fields the picker uses.
		cityName = (String) cityList.get(0).get((String) cityKeyMap.get("key"));
		areaName = (String) areaLists.get(0).get(0).get((String) areaKeyMap.get("key"));
	}
	
	private void scheduleReload()
	{
		Message msgReload = new Message();
		msgReload.what = msgLoadInfo;
		handler.sendMessage(msgReload);
	}
	
	/**
	 * Name and address are required, plus at least one of mobile or phone. A mobile, if given,
	 * only needs 11 or more characters: "1381234567" (10) is rejected and any 11-character entry
	 * passes, digits or not. When both required fields are empty, address is the one marked
	 * focusable.
	 */
	private void validateAndSubmit()
	{
		String address = addressInput.getText().toString();
		String name = nameInput.getText().toString();
		String mobile = mobileInput.getText().toString();
		String phone = phoneInput.getText().toString();
		boolean interrupted = false;
		if(address.length() == 0 || name.length() == 0)
		{
			if(address.length() == 0)
			{
				addressInput.setFocusable(true);
			}
			else if(name.length() == 0)
			{
				nameInput.setFocusable(true);
			}
			ToastUtil.showToast(OrderNewspaperPersonActivity.this, "个人信息不完整，请补充");
			interrupted = true;
		}
		if(!interrupted)
		{
			if(mobile.length() == 0 && phone.length() == 0)
			{
				ToastUtil.showToast(OrderNewspaperPersonActivity.this, "个人信息不完整，请补充");
			}
			else if(mobile.length() > 0 && mobile.length() < 11)
			{
				ToastUtil.showToast(OrderNewspaperPersonActivity.this, "请输入正确的手机号码");
			}
			else
			{
				// areaName, the district, fills the server's city field.
				saveUserInfo(name, mobile, phone, areaName, address);
			}
		}
	}
	
	/**
	 * Unsigned request using token and userId; a ret of 0 leads to cacheInfo, which stores the
	 * record and then finishes.
	 */
	private void fetchUserInfo()
	{
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", sp.getString("token", ""));
		params.addBodyParameter("userId", sp.getString("user_id", ""));
		hu.send(HttpRequest.HttpMethod.POST, "http://api.newspaper.example/news/api/paper/get_book_user", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(OrderNewspaperPersonActivity.this, msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				Gson gson = new Gson();
				try
				{
					OrdernewspaperPersonJson res = gson.fromJson(responseInfo.result, OrdernewspaperPersonJson.class);
					switch(Integer.parseInt(res.getRet()))
					{
					case 0:
						cacheInfo(res);
						break;
					default:
						ToastUtil.showToast(OrderNewspaperPersonActivity.this, res.getMsg());
						break;
					}
				}catch(Exception ex)
				{
					ToastUtil.showToast(OrderNewspaperPersonActivity.this, ex.getMessage());
				}
			}
			
		});
	}
	
	private void restoreSavedInfo()
	{
		Gson gson = new Gson();
		String json = sp.getString("get_orderpaper_person_info", "");
		// The "" default means nothing has been stored yet, so the form keeps its defaults.
		if(json != null && json.length() > 0)
		{
			savedBean = gson.fromJson(json, new TypeToken<OrdernewspaperPersonBean>(){}.getType());
			if(savedBean != null)
			{
				// The stored city field holds a district name, because saveUserInfo sends areaName
				// as city.
				selectCity(savedBean.getCity());
				addressInput.setText(savedBean.getAddress());
				nameInput.setText(savedBean.getName());
				mobileInput.setText(savedBean.getMobile());
				phoneInput.setText(savedBean.getPhone());
			}
		}
	}

	/**
	 * Replaces all visibility flags with hide-navigation; the earlier flags survive only in
	 * savedUiFlags.
	 */
	private void hideSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void showSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(savedUiFlags);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
