/*
 * Shows a form for creating a delivery address or editing one passed in the intent, then submits
 * it to the server. onCreate injects the views, builds the fixed list of address types, and reads
 * the "addressdata" and "from" extras. If an address was passed, onCreate also fills the form from
 * it. The type is picked in a CascadePickerPopup that posts its choice to typeHandler, and the
 * region comes back from WheelViewActivity through onActivityResult; both paths write the shared
 * fields that the submit methods later read. On save, the form is validated and the request runs
 * on a single-thread executor; a successful callback posts to ResultHandler, which broadcasts a
 * refresh action and finishes the activity.
 */
package com.obrenia.yongpai.activity.shouhuoaddress;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.bean.AddressTypeBean;
import com.obrenia.yongpai.JobPart.widget.CascadePickerPopup;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.api.AddressApi;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.ClearEditText;
import com.obrenia.yongpai.widget.WheelViewActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AddOrUpdateAddressActivity extends BaseActivity implements View.OnClickListener {
	// 避免快速点击造成重复提交的上次点击时间
	private static long lastClickTime = 0;

	// 收货人姓名控件
	@ViewInject(R.id.et_name)
	private ClearEditText nameEdit;

	// 联系方式手机号控件
	@ViewInject(R.id.et_phone_number)
	private ClearEditText phoneEdit;

	// 地址类型显示控件
	@ViewInject(R.id.tv_address_type)
	private TextView addressTypeText;

	// 所在地显示控件
	@ViewInject(R.id.tv_pcd)
	private TextView pcdText;

	// 详细地址控件
	@ViewInject(R.id.et_detail_address)
	private ClearEditText detailAddressEdit;

	// 设置默认地址复选框控件
	@ViewInject(R.id.ck_default_address)
	private CheckBox defaultCheckBox;

	// 设置默认地址文字控件
	@ViewInject(R.id.tv_default_address)
	private TextView defaultLabel;

	// 类型选择提示控件
	@ViewInject(R.id.tv_type_select)
	private TextView typeSelectHint;

	// 所在地选择提示控件
	@ViewInject(R.id.tv_pcd_select)
	private TextView pcdSelectHint;

	// 地址类型选择弹窗
	private CascadePickerPopup typePopup;

	// 地址类型
	private String addressType;

	//省市区
	private String province;
	/**
	 * In the shown code, pcdText only gets text where these three are assigned, so the empty check
	 * on pcdText keeps a save from running before a region is set.
	 */
	private String city;
	private String district;

	// 所选类型索引
	private int typeIndex = 0;

	// 地址类型列表
	private List<Map<String, Object>> addressTypeList = new ArrayList<>();

	// 地址类型映射关系
	private Map<String, Object> addressTypeKeys = new HashMap<String, Object>();

	//输入框的值
	private String consigneeName;
	private String phoneNumber;
	private String detailAddress;

	// 是否为默认地址，0:否;1:是
	private String isDefault = "0";

	// 调用本界面来源，0:新增;1:修改
	private String source = "0";

	/**
	 * Null when creating; when editing, its id is what submitUpdatedAddress sends, so the edit
	 * path needs the "addressdata" extra.
	 */
	AddressBean address;

	// 地址类型选择结果的消息代码
	private final int typeSelectMessage = 12;

	// 传给类型选择弹窗的参数
	private final int popupStyle = 8;

	// 须参与空验证的控件列表
	private List<TextView> requiredViews = new ArrayList<TextView>();

	// 收货地址接口
	private AddressApi addressApi;

	/**
	 * A single thread runs submissions one at a time in the order they were queued.
	 */
	ExecutorService executor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_add_address);
		// Must run before collectRequiredViews, because the annotated view fields are only
		// assigned by this injection.
		ViewUtils.inject(this);

		addressApi = new AddressApi(this);

		executor = Executors.newSingleThreadExecutor();

		// 收集空验证控件
		collectRequiredViews();

		// Read before initData, because loadAddressTypes uses the address's type to preselect the
		// matching popup entry.
		address = (AddressBean) getIntent().getSerializableExtra("addressdata");

		// 初始化数据
		initData();

		// 根据来源设置标题文字
		source = getIntent().getStringExtra("from");
		changeTitleText(source != null && source.equals("1") ? "修改地址" : "新增地址");

		// fillForm runs after initData, so its type text and addressType override whatever
		// loadAddressTypes chose.
		if (address != null)
			// 填充控件内容
			fillForm();
	}

	/**
	 * Static with a weak reference, so a message still pending after the screen closes does not
	 * keep the activity in memory.
	 */
	private static class ResultHandler extends Handler {
		private final WeakReference<AddOrUpdateAddressActivity> activityRef;

		public ResultHandler(AddOrUpdateAddressActivity activity) {
			this.activityRef = new WeakReference<AddOrUpdateAddressActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// If the activity was already collected, the result is dropped and no broadcast is
			// sent.
			if (activityRef.get() != null) {
				switch (msg.what) {
					// 101 is posted after a create and 103 after an update; each sends its own
					// local broadcast action before closing the screen.
					case 101:
						Intent intent = new Intent();
						intent.setAction("address.refresh");
						LocalBroadcastManager.getInstance(activityRef.get()).sendBroadcast(intent);
						activityRef.get().finish();

						break;
					case 103:
						Intent intent2 = new Intent();
						intent2.setAction("editaddress.refresh");
						LocalBroadcastManager.getInstance(activityRef.get()).sendBroadcast(intent2);
						activityRef.get().finish();
						break;
				}

			}
		}
	}

	/**
	 * Copies only non-empty text fields, so an empty value leaves the view as the layout set it.
	 * isDefault is kept in step with the checkbox so the submit sends the state that is shown.
	 */
	private void fillForm() {
		// 检查收货人姓名
		if (address.getConsignee_name() != null && !address.getConsignee_name().equals("")) {
			nameEdit.setText(address.getConsignee_name());
		}

		// 检查收货人手机号码
		if (address.getMobile_phone() != null && !address.getMobile_phone().equals("")) {
			phoneEdit.setText(address.getMobile_phone());
		}

		// 检查详细地址
		if (address.getAddress() != null && !address.getAddress().equals("")) {
			detailAddressEdit.setText(address.getAddress());
		}

		// 是否默认地址，0：否；1：是
		if (address.getIs_default_address() != null && address.getIs_default_address().equals("1")) {
			defaultCheckBox.setChecked(true);
			defaultLabel.setTextColor(Color.parseColor("#CD3333"));
			isDefault = "1";
		} else {
			defaultCheckBox.setChecked(false);
			defaultLabel.setTextColor(Color.parseColor("#666666"));
			isDefault = "0";
		}

		// 检查地址类型
		if (address.getType() != null) {
			// Any code other than "1" to "3" is displayed as "其他", but addressType keeps the raw
			// code, and that raw code is what gets submitted.
			switch (address.getType()) {
				case "1":
					addressTypeText.setText("公司");
					break;
				case "2":
					addressTypeText.setText("家庭");
					break;
				case "3":
					addressTypeText.setText("其他");
					break;
				default:
					addressTypeText.setText("其他");
					break;
			}
			addressType = address.getType();
			typeSelectHint.setVisibility(View.GONE);
		} else
			typeSelectHint.setVisibility(View.VISIBLE);


		province = address.getProvince();
		city = address.getCity();
		district = address.getArea();

		// The region is shown only when all three parts are present; otherwise the select hint
		// stays visible, and the form cannot be saved until a region is picked.
		if (province != null && city != null && district != null) {
			pcdText.setText(province + city + district);
			pcdSelectHint.setVisibility(View.GONE);
		} else {
			pcdSelectHint.setVisibility(View.VISIBLE);
		}

	}

	// 显示所选地址类型
	private void showSelectedType(String name, String value, String areaName, String areaCode) {
		// 显示所选类型
		typeName = name;
		// areaName and areaCode are ignored here; the popup's sub-level values are not used for
		// address types.
		addressTypeText.setText(typeName);

		//所选类型code
		addressType = value;

		// 设为已选择状态
		typeSelectHint.setVisibility(View.GONE);
	}


	// 地址类型名称
	String typeName;

	// 地址类型选择结果的Handler
	private Handler typeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case typeSelectMessage:
					// The popup sends the display name under "itemKey" and the type code under
					// "itemValue".
					showSelectedType(msg.getData().getString("itemKey"),
							msg.getData().getString("itemValue"),
							msg.getData().getString("itemsubKey"),
							msg.getData().getString("itemsubValue"));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 装载地址类型
	 *
	 * @param loadedAddressTypeList 地址类型列表
	 */
	private void loadAddressTypes(List<AddressTypeBean> loadedAddressTypeList) {
		// 转换为弹窗使用的键值列表
		for (int i = 0; i < loadedAddressTypeList.size(); i++) {
			// Each entry stores the name under "addtypeName" and the code under "addtypeValue";
			// addressTypeKeys tells the popup which map keys hold the label and which hold the
			// value.
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("addtypeName", loadedAddressTypeList.get(i).getName());
			item.put("addtypeValue", loadedAddressTypeList.get(i).getCode());
			addressTypeList.add(item);
		}
		addressTypeKeys.put("key", "addtypeName");
		addressTypeKeys.put("value", "addtypeValue");



		// Example: for an address of type "2", the loop matches the second entry, sets typeName to
		// "家庭", and shows it. For type "9" nothing matches, so the popup's preselection falls back
		// to the first entry while addressType stays "9".
		if (address != null && address.getType() != null) {
			for (int i = 0; i < addressTypeList.size(); i++) {
				String value = addressTypeList.get(i).get(
						(String) addressTypeKeys.get("value")).toString();
				if (value.equals(address.getType())) {
					typeName = addressTypeList.get(i).get(
							(String) addressTypeKeys.get("key")).toString();
					showSelectedType(typeName, value, null, null);
				}
			}
			if (typeName == null)
				typeName = (String) addressTypeList.get(0).get((String) addressTypeKeys.get("key"));
		} else {
			// For a new address, the first entry's name is preselected in the popup and
			// addressType "1" matches it. addressTypeText is not set here, though, so the
			// required-field check still waits for a pick.
			typeName = (String) addressTypeList.get(0).get((String) addressTypeKeys.get("key"));
			addressType = "1";//type为空时默认为公司
		}
	}

	/**
	 * 装入初始数据
	 */
	private void initData() {

		createAddressTypes();
	}


	private void createAddressTypes() {
		// The codes "1" to "3" here match the cases in fillForm's switch. loadAddressTypes reads
		// entry 0, so this list must not be empty.
		List<AddressTypeBean> addressTypeBean = new ArrayList<>();
		AddressTypeBean addType1 = new AddressTypeBean();
		addType1.setCode("1");
		addType1.setName("公司");
		addressTypeBean.add(addType1);

		AddressTypeBean addType2 = new AddressTypeBean();
		addType2.setCode("2");
		addType2.setName("家庭");
		addressTypeBean.add(addType2);

		AddressTypeBean addType3 = new AddressTypeBean();
		addType3.setCode("3");
		addType3.setName("其他");
		addressTypeBean.add(addType3);
		loadAddressTypes(addressTypeBean);
	}

	/**
	 * 读入用户输入的属性
	 */
	private void readInputFields() {

		// The trimmed values go into fields that the submit runnable reads on the executor thread.
		consigneeName = nameEdit.getText().toString().trim();
		phoneNumber = phoneEdit.getText().toString().trim();
		detailAddress = detailAddressEdit.getText().toString().trim();

	}


	/**
	 * 新增地址
	 */
	private void submitNewAddress() {

		pd.setMessage("正在提交...");
		pd.show();

		// The network call runs off the UI thread. The callbacks post to resultHandler instead of
		// finishing the activity directly.
		executor.execute(new Runnable() {
			@Override
			public void run() {

				// The empty-string arguments are sent as they are, for both create and update.
				addressApi.saveAddress(province, city, district, "", detailAddress,
						consigneeName, phoneNumber, "", isDefault, addressType,
						new ResultCallback<String>() {

							@Override
							public void onError(int errorCode, String errorMsg) {
								if (pd != null && pd.isShowing())
									pd.dismiss();
								ToastUtil.showToast(AddOrUpdateAddressActivity.this, errorMsg);
							}

							@Override
							public void onSuccess(String newAddrId) {
								// 关闭加载动画
								if (pd != null && pd.isShowing())
									pd.dismiss();

								// resultHandler was built during construction on the main thread,
								// so the broadcast and finish run on the main looper.
								Message msg = new Message();
								msg.what = 101;
								msg.obj = newAddrId;
								resultHandler.sendMessage(msg);
							}

						});
			}
		});
	}

	/**
	 * 修改地址
	 */
	private void submitUpdatedAddress() {

		pd.setMessage("正在提交...");
		pd.show();

		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Same arguments as the create call, with the existing address id added first.
				addressApi.editAddress(address.getId()/*收货地址ID*/, province, city, district, "",
						detailAddress, consigneeName/*收货人名字*/, phoneNumber/*移动电话*/,
						"", isDefault/*设为默认*/, addressType/*地址类型*/, new ResultCallback<String>() {

							@Override
							public void onError(int errorCode, String errorMsg) {
								if (pd != null && pd.isShowing())
									pd.dismiss();
								ToastUtil.showToast(AddOrUpdateAddressActivity.this, errorMsg);
							}

							@Override
							public void onSuccess(String updatedAddrId) {
								// 关闭加载动画
								if (pd != null && pd.isShowing())
									pd.dismiss();

								Message msg = new Message();
								msg.what = 103;
								msg.obj = updatedAddrId;
								resultHandler.sendMessage(msg);
							}

						}
				);
			}
		});
	}

	/**
	 * Initialized when the object is constructed, before onCreate, so it is ready before any
	 * submit can post to it.
	 */
	private final Handler resultHandler = new ResultHandler(this);

	/**
	 * 隐藏键盘
	 */
	private void hideKeyboard() {
		// Any failure while hiding the keyboard is only printed, so the popup still opens.
		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder token = view.getWindowToken();
				// A view that is not attached has no window token, and hiding would then have
				// nothing to target.
				if (token != null) {
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 收集空验证控件
	 */
	private void collectRequiredViews() {
		// 用户名
		requiredViews.add(nameEdit);
		// 手机号
		requiredViews.add(phoneEdit);
		// 地址类型
		requiredViews.add(addressTypeText);
		// 所在地
		requiredViews.add(pcdText);
		// 详细地址
		requiredViews.add(detailAddressEdit);
	}

	/**
	 * 检查空字段
	 *
	 * @return true:都已填写;false:部分未填写
	 */
	private boolean areRequiredFieldsFilled() {
		for (int i = 0; i < requiredViews.size(); i++) {
			// Compares the raw text with "", so text made only of spaces counts as filled, even
			// though readInputFields trims it later.
			if (requiredViews.get(i).getText().toString().equals("")) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 判定是否快速重复点击
	 *
	 * @return true:快速重复点击;false:非快速重复点击
	 */
	private boolean isDoubleClick() {
		boolean flag;
		long currentTime = System.currentTimeMillis();
		long elapsed = currentTime - lastClickTime;
		// Example: after an accepted click at 10,000 ms, a click at 10,600 gives 600 and is
		// rejected without moving lastClickTime. A click at 11,200 gives 1,200, is accepted, and
		// becomes the new reference. A zero or negative gap is also accepted.
		if (0 < elapsed && elapsed < 1000) {
			flag = true;
		} else {
			lastClickTime = currentTime;
			flag = false;
		}
		return flag;
	}

	@Override
	protected String initTitleCenterString() {
		// onCreate replaces this title afterwards through changeTitleText, based on the "from"
		// extra.
		return "新增地址";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Switches on resultCode only, so any child returning RESULT_OK is read as a region
		// result. The bundle key is spelled "Provice" to match what the picker is sent.
		switch (resultCode) {
			case RESULT_OK:
				Bundle bundle = data.getBundleExtra("SelectedCity");
				province = bundle.getString("Provice");
				city = bundle.getString("City");
				district = bundle.getString("District");
				pcdText.setText(province + city + district);
				pcdSelectHint.setVisibility(View.GONE);
				break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets an already queued submission finish but refuses new tasks.
		if (executor != null)
			executor.shutdown();
	}

	@Override
	@OnClick({R.id.rl_isdefault_address, R.id.btn_save_address, R.id.tv_address_type, R.id.tv_pcd})
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.tv_address_type:

				// 快速重复点击则退出
				if (isDoubleClick())
					break;

				// 新建地址类型选择弹窗
				typePopup = new CascadePickerPopup(this, typeHandler,
						typeSelectMessage, popupStyle, addressTypeList, null,
						typeName, null, addressTypeKeys, null);

				// 通过界面传递的布局id实现定位
				typePopup.showAtLocation((View) findViewById(R.id.ll_update_address),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

				// 设置外围是否可以取消
				typePopup.setOutsideTouchable(true);

				// 隐藏键盘
				hideKeyboard();

				break;

			case R.id.tv_pcd:

				// 快速重复点击则退出
				if (isDoubleClick())
					break;

				// The picker starts at the current region; any part not yet chosen falls back to a
				// value read through sp under "province", "city" or "district", with a fixed
				// default.
				Intent intent = new Intent(this, WheelViewActivity.class);
				Bundle bundle = new Bundle();
				if (province == null)
					bundle.putString("Provice", sp.getString("province", "浙江省"));
				else
					bundle.putString("Provice", province);

				if (city == null)
					bundle.putString("City", sp.getString("city", "宁波市"));
				else
					bundle.putString("City", city);

				if (district == null)
					bundle.putString("District", sp.getString("district", "海曙区"));
				else
					bundle.putString("District", district);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0);

				break;


			case R.id.rl_isdefault_address:

				// Keeps the checkbox, the label color and isDefault in step, the same way fillForm
				// does.
				if (defaultCheckBox.isChecked()) {
					defaultCheckBox.setChecked(false);
					defaultLabel.setTextColor(Color.parseColor("#666666"));
					isDefault = "0";
				} else {
					defaultCheckBox.setChecked(true);
					defaultLabel.setTextColor(Color.parseColor("#CD3333"));
					isDefault = "1";
				}

				break;

			case R.id.btn_save_address:
				// 检查必填字段
				if (areRequiredFieldsFilled()) {

					// Only length is checked, so 10 characters are rejected while 11 or more pass.
					if (phoneEdit.getText().toString().trim().length() < 11) {
						ToastUtil.showToast(AddOrUpdateAddressActivity.this, "请输入正确的手机号码");
						break;
					}
					//读入用户输入的属性
					readInputFields();

					// 提交地址
					if (source.equals("0"))
						submitNewAddress();
					else
						submitUpdatedAddress();

				} else {
					ToastUtil.showToast(AddOrUpdateAddressActivity.this, "请填写完整");
				}

				break;

		}

	}

}
