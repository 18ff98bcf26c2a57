/*
 * A confirm-order screen for a points or cash item passed in the intent: it shows the item, loads
 * the user's delivery addresses when the item needs one, collects a contact name and mobile when
 * needed, then posts a signed order request. The server reply goes to handleOrderResponse, which
 * either opens the result page straight away or, for pay modes 1 and 2, sends the total through
 * the Handler to a payment activity whose result code picks the success page or a toast.
 * addressList and selectedAddressId are shared by the address loader, the picker result and every
 * method that attaches the chosen address to an intent. product is read in onCreate before the
 * layout is set, and later methods assume it is non-null. A local broadcast with the close action
 * finishes the page; its receiver is registered in initViews and unregistered in onDestroy.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.shopzone.GenerateJfOrderJson;
import com.obrenia.yongpai.beanJson.shouhuoaddress.AddressBeanJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.ClearEditText;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 购买订单activity
 * 
 */
public class ShopzonePreOrderActivity extends CommonActivity{

	/**
	 * Tapping this row opens the address picker; it is shown only when the item needs an address.
	 */
	@ViewInject(R.id.ll_person_area)
	private LinearLayout personAreaLayout;

	/**
	 * Shown instead of personLayout while addressList is empty.
	 */
	@ViewInject(R.id.ll_no_person)
	private LinearLayout noPersonLayout;

	@ViewInject(R.id.ll_person)
	private LinearLayout personLayout;

	@ViewInject(R.id.tv_check_username)
	private TextView consigneeNameText;

	@ViewInject(R.id.tv_check_mobile)
	private TextView consigneeMobileText;

	@ViewInject(R.id.tv_check_address)
	private TextView consigneeAddressText;

	/**
	 * Shown only when the item needs a phone, prefilled from the stored true_name and mobile
	 * preferences.
	 */
	@ViewInject(R.id.ll_person_phone_area)
	private LinearLayout personPhoneLayout;

	@ViewInject(R.id.et_phone_username)
	private ClearEditText phoneUsernameEdit;

	@ViewInject(R.id.et_phone_mobile)
	private ClearEditText phoneMobileEdit;

	@ViewInject(R.id.btn_commit)
	private Button commitButton;

	/**
	 * The item from the intent; it also carries the user's inputs (remark, contact name and
	 * mobile, selected shipping), which are copied in before the order request reads them.
	 */
	private ExchangeDetailBean product;
	/**
	 * Read from the intent with default 0 and only forwarded to the result page; every branch on
	 * pay mode uses product.getPayMode() instead.
	 */
	private int payMode;
	/**
	 * Set from the server's oid on success and passed to the payment and result pages.
	 */
	private String orderId;
	/**
	 * Overwritten only when the order response has a non-empty time, so an earlier value survives
	 * an empty one.
	 */
	private String curTime;

	/**
	 * The delivery method and remark rows are shown only for items of type 1.
	 */
	@ViewInject(R.id.ll_DeliveryMethod)
	LinearLayout deliveryMethodLayout;

	@ViewInject(R.id.ll_DeliveryRemark)
	LinearLayout deliveryRemarkLayout;

	@ViewInject(R.id.ll_cost)
	LinearLayout costLayout;

	@ViewInject(R.id.iv_item_image)
	ImageView itemImage;

	@ViewInject(R.id.tv_item_title)
	TextView itemTitle;

	@ViewInject(R.id.iv_item_flag_B)
	ImageView itemFlagB;

	@ViewInject(R.id.tv_item_value_B)
	TextView itemValueB;

	@ViewInject(R.id.iv_item_flag)
	ImageView itemFlag;

	@ViewInject(R.id.tv_item_value)
	TextView itemValue;

	@ViewInject(R.id.tv_DeliveryMethod)
	TextView deliveryMethodText;

	@ViewInject(R.id.et_DeliveryRemark)
	TextView deliveryRemarkText;

	/**
	 * payCheckCode is the Handler message that carries the order total; payRequestCode tags the
	 * payment activity so its result is recognised in onActivityResult.
	 */
	protected static final int payCheckCode = 102;
	private static final int payRequestCode = 103;
	/**
	 * Built in an instance initializer, so it already exists when initViews registers it.
	 */
	private BroadcastReceiver closeReceiver;

	/**
	 * Addresses from the server plus any picked address whose id is not already present.
	 */
	private List<AddressBean> addressList;
	/**
	 * An empty string means no address is chosen; validation and request building test for that.
	 */
	private String selectedAddressId;

	private boolean isPaying;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payMode = getIntent().getIntExtra("payMode", 0);
		product = (ExchangeDetailBean) getIntent().getSerializableExtra(
				"product");
		// Starts the selected shipping at the item's default so the delivery method text can show
		// it.
		product.setM_selected_shipping(product.getShipping());
		setContentView(R.layout.activity_shopzone_pre_order);
	}

	@Override
	public void initViews() {
		// The close receiver is registered before the views are injected, so a close broadcast is
		// handled for the whole life of the page.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("scoreordershopactivity.close");
		LocalBroadcastManager.getInstance(context).registerReceiver(
				closeReceiver, intentFilter);
		ViewUtils.inject(this);
		setTitleText("确认订单");

		// Pay modes 0 and 2 label the button as an exchange, any other mode as a purchase.
		if (product.getPayMode() == 0 || product.getPayMode() == 2) {
			commitButton.setText("确定兑换订单");
		} else {
			commitButton.setText("确定购买订单");
		}

		personAreaLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				chooseAddress();
			}
		});

		commitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitOrder();
			}
		});

		showProductInfo();

	}

	/**
	 * A ret of "10086" only shows the server message; any other successful reply goes to
	 * handleOrderResponse; a failed request does nothing beyond hiding the dialog in onFinish.
	 */
	private class ProductOrderCallBack implements ApiCallback {
		@Override
		public void onResult(boolean success, BaseJson json) {
			GenerateJfOrderJson gjoj = (GenerateJfOrderJson) json;
			if (success) {
				if(gjoj.getRet().equals("10086")){
					UiHelper.showToast(ShopzonePreOrderActivity.this, gjoj.getMsg());
				}else{
					handleOrderResponse(gjoj);
				}
			}
		}

		@Override
		public void onFinish() {
			loadingDialog.hide();
		}
	}

	/**
	 * A ret of "0" is a placed order. For example, pay mode 1 posts the total to the Handler,
	 * while pay mode 0 opens the success page at once; any other ret opens the result page with
	 * status 1 and closes this screen.
	 */
	private void handleOrderResponse(GenerateJfOrderJson response) {
		if (response.getRet().equals("0")) {
			if (!StringUtils.isEmpty(response.getCurTime())) {
				curTime = response.getCurTime();
			}

			if (product.getPayMode() == 1 || product.getPayMode() == 2) {

				// While isPaying is set a second reply only shows a toast instead of starting
				// another payment.
				if (!isPaying) {
					orderId = response.getOid();
					Message msg = new Message();
					msg.obj = response.getTotalPrice();
					msg.what = payCheckCode;
					handler.sendMessage(msg);
				} else {
					ToastUtil.showToast(ShopzonePreOrderActivity.this,
							"正准备支付");
				}
			} else {
				orderId = response.getOid();
				openSuccessPage();
			}
		} else {
			Intent intent = new Intent(ShopzonePreOrderActivity.this,
					ShopzoneOrderErrorActivity.class);
			intent.putExtra("status", 1);
			intent.putExtra("product", product);
			intent.putExtra("payMode", payMode);
			// The address is attached only when one is selected and found in addressList.
			if (product.getNeed_address() == 1
					&& !StringUtils.isEmpty(selectedAddressId)) {
				AddressBean address = getSelectedAddress();
				if (address != null) {
					intent.putExtra("address", address);
				}
			}
			startActivity(intent);
			finish();
		}
	}

	/**
	 * Appends the data rather than replacing the list; null or empty data leaves it as it was, so
	 * a failed load with no prior entries shows the no-address view. With no selection yet, the
	 * first entry becomes the selected address.
	 */
	private void showAddressList(List<AddressBean> data) {

		if (data != null && data.size() > 0) {
			addressList.addAll(data);
		}

		if (addressList.size() == 0) {
			personLayout.setVisibility(View.GONE);
			noPersonLayout.setVisibility(View.VISIBLE);
		} else {
			personLayout.setVisibility(View.VISIBLE);
			noPersonLayout.setVisibility(View.GONE);
			if (StringUtils.isEmpty(selectedAddressId)) {
				selectedAddressId = addressList.get(0).getId();
			}
			showSelectedAddress();
		}
	}

	/**
	 * Messages: payCheckCode carries the total as a String, 104 opens the success page, 105 opens
	 * the error page.
	 */
	protected Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String micropayment = "";
			switch (msg.what) {

			case payCheckCode:
				String price = (String) msg.obj;
				// An empty total means nothing to pay, so the success page opens directly.
				if (StringUtils.isEmpty(price)) {
					openSuccessPage();
					break;
				}
				// The total is formatted with pattern 0.00 and parsed; a parse failure leaves 0. A
				// value that parses to 0.0 skips payment, while one that parses to 12.5 starts the
				// payment activity with the amount reformatted as text.
				price = OrderNewspaperMainActivity.formatDecimal(price, "0.00");
				double priceDouble = 0;
				try {
					priceDouble = Double.parseDouble(price);
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (priceDouble > 0) {
					micropayment = OrderNewspaperMainActivity.formatDecimal(priceDouble,
							"0.00");
					isPaying = true;
					startPayActivity(micropayment);
				} else {
					openSuccessPage();
				}
				break;
			case 104:
				openSuccessPage();
				break;
			case 105:
				openOrderError();
				break;
			}
		}
	};

	/**
	 * Sends the title, amount text and order id; the outcome returns to onActivityResult under
	 * payRequestCode.
	 */
	private void startPayActivity(String micropayment) {
		Intent intent = new Intent(ShopzonePreOrderActivity.this,
				ShopzonePayOrderActivity.class);
		intent.putExtra("productDetail", getProductTitle());
		intent.putExtra("money", micropayment);
		intent.putExtra("orderid", orderId);
		startActivityForResult(intent, payRequestCode);
		isPaying = false;
	}

	private void closePage() {
		finish();
	}

	/**
	 * Opens the same result activity used for errors but with status 0, plus oid and curTime;
	 * unlike the error path, this screen is not finished.
	 */
	private void openSuccessPage() {
		Intent intent = new Intent(ShopzonePreOrderActivity.this,
				ShopzoneOrderErrorActivity.class);
		intent.putExtra("status", 0);
		intent.putExtra("product", product);
		intent.putExtra("payMode", payMode);
		if (product.getNeed_address() == 1
				&& !StringUtils.isEmpty(selectedAddressId)) {
			AddressBean address = getSelectedAddress();
			if (address != null) {
				intent.putExtra("address", address);
			}
		}
		intent.putExtra("oid", orderId);
		intent.putExtra("curTime", curTime);
		startActivity(intent);
	}

	/**
	 * Status 1 marks a failed order; this screen finishes after the result page opens.
	 */
	private void openOrderError() {
		Intent intent = new Intent(ShopzonePreOrderActivity.this,
				ShopzoneOrderErrorActivity.class);
		intent.putExtra("status", 1);
		intent.putExtra("product", product);
		intent.putExtra("payMode", payMode);
		if (product.getNeed_address() == 1
				&& !StringUtils.isEmpty(selectedAddressId)) {
			AddressBean address = getSelectedAddress();
			if (address != null) {
				intent.putExtra("address", address);
			}
		}
		intent.putExtra("oid", orderId);
		intent.putExtra("curTime", curTime);
		startActivity(intent);
		finish();
	}

	private void showProductInfo() {

		if (!StringUtils.isEmpty(product.getImageB())) {
			bitmapUtils.display(itemImage, product.getImageB());
		}

		itemTitle.setText(product.getTitle());

		if (product.getPayMode() == 0 || product.getPayMode() == 2) {
			itemFlagB.setVisibility(View.VISIBLE);
			itemFlag.setVisibility(View.VISIBLE);
		} else {
			itemFlagB.setVisibility(View.GONE);
			itemFlag.setVisibility(View.GONE);
		}

		String content = "";

		// Builds the price text. With score 200 and cash 5 it is "200积分 + ¥" followed by the cash
		// formatted with 0.00; with cash 0 it is just "200"; with score 0 only the cash part; with
		// both 0 it is empty and the span covers nothing.
		if (product.getScore() > 0) {
			content += product.getScore();
			int index = content.length();
			if (product.getCash() > 0) {
				content += "积分 + ";
			}
		}

		if (product.getCash() > 0) {
			content += "¥"
					+ OrderNewspaperMainActivity
							.formatDecimal(product.getCash(), "0.00");
		}
		SpannableStringBuilder style = new SpannableStringBuilder(content);
		int color = 0xFFE20F00;
		// One span colours the whole text, and the same styled text is used for both value views.
		ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
		style.setSpan(foregroundColorSpan, 0, content.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		itemValueB.setText(style);
		itemValue.setText(style);

		// Addresses are fetched only for items that need one.
		if (product.getNeed_address() == 1) {
			personAreaLayout.setVisibility(View.VISIBLE);
			requestAddresses();
		} else {
			personAreaLayout.setVisibility(View.GONE);
		}

		if (product.getNeed_phone() == 1) {
			personPhoneLayout.setVisibility(View.VISIBLE);
			phoneUsernameEdit.setText(preferences.getString("true_name", ""));
			phoneMobileEdit.setText(preferences.getString("mobile", ""));
		} else {
			personPhoneLayout.setVisibility(View.GONE);
		}

		// Shipping 0 shows self pickup and 1 shows mail; any other value leaves the text as set in
		// the layout. The cost row is shown in both branches.
		if (product.getType() == 1) {
			deliveryMethodLayout.setVisibility(View.VISIBLE);
			deliveryRemarkLayout.setVisibility(View.VISIBLE);
			costLayout.setVisibility(View.VISIBLE);

			if (product.getM_selected_shipping() == 0) {
				deliveryMethodText.setText("自提");
			} else if (product.getM_selected_shipping() == 1) {
				deliveryMethodText.setText("邮寄");
			}
		} else {
			deliveryMethodLayout.setVisibility(View.GONE);
			deliveryRemarkLayout.setVisibility(View.GONE);
			costLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * A failed load passes null so the view still falls back to the no-address state.
	 */
	private class ChooseAddressCallBack implements ApiCallback {
		@Override
		public void onResult(boolean success, BaseJson json) {
			AddressBeanJson gjoj = (AddressBeanJson) json;
			if (success) {
				showAddressList(gjoj.getData());
			} else {
				showAddressList(null);
			}
		}

		@Override
		public void onFinish() {
			loadingDialog.hide();
		}
	}

	/**
	 * Inputs are trimmed and copied into product only after validation, because generateOrder
	 * reads them from product.
	 */
	private void submitOrder() {

		if (validateOrderForm()) {
			product.setM_input_remark(deliveryRemarkText.getText().toString()
					.trim());
			product.setM_input_phone_username(phoneUsernameEdit.getText()
					.toString().trim());
			product.setM_input_phone_mobile(phoneMobileEdit.getText()
					.toString().trim());
			generateOrder();
		}

	}

	/**
	 * Stops at the first failed rule: an address is required when need_address is 1; when
	 * need_phone is 1 the name and mobile must be non-empty and the mobile at least 11 characters,
	 * so a 10-digit entry is rejected.
	 */
	private boolean validateOrderForm() {
		boolean isPass = true;
		if (product.getNeed_address() == 1
				&& StringUtils.isEmpty(selectedAddressId)) {
			ToastUtil.showToast(this, "请您填写收货地址");
			return false;

		}
		if (isPass && product.getNeed_phone() == 1) {
			if (StringUtils.isEmpty(phoneUsernameEdit.getText().toString())) {
				ToastUtil.showToast(this, "请您填写姓名");
				phoneUsernameEdit.setFocusable(true);
				return false;
			}

			if (isPass
					&& StringUtils.isEmpty(phoneMobileEdit.getText().toString())) {
				ToastUtil.showToast(this, "请您填写手机号码");
				phoneMobileEdit.setFocusable(true);
				return false;
			}

			if (isPass && phoneMobileEdit.getText().toString().length() < 11) {
				ToastUtil.showToast(this, "请您填写正确的手机号码");
				phoneMobileEdit.setFocusable(true);
				return false;
			}
		}

		return isPass;
	}

	/**
	 * The picker opens only when the user is logged in; request code 1000 is matched in
	 * onActivityResult, and returnselect 1 is passed to the picker.
	 */
	private void chooseAddress() {
		boolean isLogined = preferences.getBoolean("isLogined", false);

		if (!isLogined) {
		} else {
			Intent intent = new Intent(ShopzonePreOrderActivity.this,
					SelectShouHuoAddressActivity.class);
			intent.putExtra("returnselect", 1);
			startActivityForResult(intent, 1000);
		}

	}

	/**
	 * The sign covers only userId, token, itemId and globalDateitem; the same values go in the
	 * body with numbers fixed at 1 and the sign, and the optional fields are added afterwards.
	 * globalDateitem falls back to the current time in milliseconds when no server_time is stored.
	 */
	private void generateOrder() {
		Map<String, String> param = new HashMap<String, String>();
		param.put("userId", preferences.getString("user_id", ""));
		param.put("token", preferences.getString("token", ""));
		param.put("itemId", String.valueOf(product.getId()));
		param.put("globalDateitem",
				preferences.getString("server_time", "" + System.currentTimeMillis()));
		String sign = AppUtil.signTestParams(param);
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", preferences.getString("user_id", ""));
		params.addBodyParameter("token", preferences.getString("token", ""));
		params.addBodyParameter("itemId", String.valueOf(product.getId()));
		params.addBodyParameter("globalDateitem", String.valueOf(param.get("globalDateitem")));
		params.addBodyParameter("numbers", "1");
		params.addBodyParameter("sign", sign);

		// The address id is sent only when the item needs one and a selection exists.
		if (product.getNeed_address() == 1
				&& !StringUtils.isEmpty(selectedAddressId)) {
			params.addBodyParameter("addressId", selectedAddressId);
		}

		if (product.getNeed_phone() == 1) {
			params.addBodyParameter("addressName",
					product.getM_input_phone_username());
			params.addBodyParameter("addressPhone",
					product.getM_input_phone_mobile());
		}

		// The remark is sent only for type 1 items with a non-empty remark.
		if (product.getType() == 1
				&& !StringUtils.isEmpty(product.getM_input_remark())) {
			params.addBodyParameter("remark", product.getM_input_remark());
		}
		new ApiRequest(new ProductOrderCallBack()).send(httpUtils,
				"https://api.newsapp.example/news/api/app/generate_jf_order", params,
				GenerateJfOrderJson.class);
		// The dialog is hidden again in the callback's onFinish.
		loadingDialog.show();
	}

	/**
	 * Linear search by id; returns null when nothing is selected or the id is not in addressList.
	 */
	private AddressBean getSelectedAddress() {
		if (!StringUtils.isEmpty(selectedAddressId)) {
			for (AddressBean address : addressList) {
				if (address.getId().equals(selectedAddressId)) {
					return address;
				}
			}
		}
		return null;
	}

	private void requestAddresses() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", preferences.getString("user_id", ""));
		params.addBodyParameter("token", preferences.getString("token", ""));
		new ApiRequest(new ChooseAddressCallBack()).send(httpUtils,
				"https://api.newsapp.example/news/api/app/getAddress", params, AddressBeanJson.class);
		loadingDialog.show();
	}

	/**
	 * Matches by id so a picked address is stored once and getSelectedAddress can later find it.
	 */
	private void addAddressIfAbsent(AddressBean newAddress) {
		boolean hasAddress = false;
		if (addressList.size() > 0) {
			for (AddressBean address : addressList) {
				if (address.getId().equals(newAddress.getId())) {
					hasAddress = true;
					break;
				}
			}
		}
		if (!hasAddress) {
			addressList.add(newAddress);
		}
	}

	/**
	 * Types "1", "2" and "3" add a bracketed label before the detail address, and index marks
	 * where the label ends. With a label, two spans cover the label and the rest; without one, a
	 * single span covers the whole text.
	 */
	private void showSelectedAddress() {
		if (addressList.size() > 0) {
			for (AddressBean address : addressList) {
				if (address.getId().equals(selectedAddressId)) {
					consigneeNameText.setText(address.getConsignee_name());
					consigneeMobileText.setText(AppUtil
							.maskPhoneNumber(address.getMobile_phone()));
					String addressStyle = "";
					if (address.getType().equals("1")) {
						addressStyle = "[公司]";
					} else if (address.getType().equals("2")) {
						addressStyle = "[家庭]";
					} else if (address.getType().equals("3")) {
						addressStyle = "[其他]";
					}

					int index = addressStyle.length();
					if (!StringUtils.isEmpty(address.getDetail_address())) {
						addressStyle += address.getDetail_address();
					}

					SpannableStringBuilder style = new SpannableStringBuilder(
							addressStyle);
					if (index > 0) {
						style.setSpan(new ForegroundColorSpan(0xFFE20F00), 0, index,
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(
								new ForegroundColorSpan(0xFFE20F00),
								index, addressStyle.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						style.setSpan(new ForegroundColorSpan(0xFFE20F00), index, addressStyle.length(),
								Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					consigneeAddressText.setText(style);
					break;
				}
			}
		}
	}

	private String getProductTitle() {
		return product.getTitle();
	}

	/**
	 * Request 1000 with RESULT_OK and a non-null productBack selects that address and shows it;
	 * other result codes are ignored. For payment, 98 posts message 104 to open the success page,
	 * 97 shows a cancel toast, and any other code shows a failure toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1000) {
			switch (resultCode) {
			case RESULT_OK:
				AddressBean address = (AddressBean) data
						.getSerializableExtra("productBack");
				if (address != null) {
					selectedAddressId = address.getId();
					addAddressIfAbsent(address);
					noPersonLayout.setVisibility(View.GONE);
					personLayout.setVisibility(View.VISIBLE);
					showSelectedAddress();
				}
				break;
			}
		} else if (requestCode == payRequestCode) {
			if (resultCode == 98) {
				handler.sendEmptyMessage(104);
			} else if (resultCode == 97) {
				ToastUtil.showToast(this, "支付取消");
			} else {
				ToastUtil.showToast(this, "支付失败");
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initViews.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(closeReceiver);
	}

	{
		// Any intent with the close action finishes this page.
		closeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();

				if ("scoreordershopactivity.close"
						.equals(action)) {
					closePage();
				}
				
			}
		};
	}

	{
		// Runs before onCreate, so the list and selection exist before any callback or picker
		// result uses them.
		addressList = new ArrayList<AddressBean>();
		selectedAddressId = "";
		isPaying = false;
	}
}
