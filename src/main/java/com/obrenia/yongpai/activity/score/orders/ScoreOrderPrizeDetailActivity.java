/*
 * Shows the detail page for a points-system lottery prize order. onCreate reads a
 * RewardHistoryBean from the "order" extra. initViews injects the views, sets up the two web
 * views, starts the order-detail request and fills the reward fields at once. When the response
 * arrives, showOrderDetail shows the prize status, a copyable prize code for item type 3, the HTML
 * description and rules, and an address area when the reward needs one. Picking an address runs
 * through onActivityResult, handler message 100 and postRewardAddress, and only a successful post
 * updates addressList and selectedAddressId, which showAddressInfo reads to choose what to draw.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.SelectShouHuoAddressActivity;
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.orders.OrderAddress;
import com.obrenia.yongpai.bean.score.orders.RewardHistoryBean;
import com.obrenia.yongpai.bean.shouhuoaddress.AddressBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.score.orders.GenerateJfOrderDetailJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分系统 -> 抽奖订单
 */
public class ScoreOrderPrizeDetailActivity extends CommonActivity {

	/**
	 * Shown only in the empty-address state while the reward has not expired, and hidden whenever
	 * an address is drawn.
	 */
	@ViewInject(R.id.iv_person)
	private ImageView ivPerson;//完善
	@ViewInject(R.id.tv_orderNo)
	private TextView tvOrderNo;//订单号
	@ViewInject(R.id.tv_order_date)
	private TextView tvOrderDate;//订单时间
	@ViewInject(R.id.iv_item_image)
	private ImageView ivItemImage;//商品图片
	@ViewInject(R.id.tv_item_title)
	private TextView tvItemTitle;
	@ViewInject(R.id.tv_item_value_B)
	private TextView tvItemValueB;
	@ViewInject(R.id.ll_DeliveryMethod)
	private LinearLayout llDeliveryMethod;//配送方式area
	@ViewInject(R.id.ll_DeliveryRemark)
	private LinearLayout llDeliveryRemark;//配送留言area
	@ViewInject(R.id.cwv_description)
	private CommonWebView cwvDescription;
	@ViewInject(R.id.cwv_rule)
	private CommonWebView cwvRule;

	/**
	 * Comes from the "order" intent extra; most methods use it without a null check, so the extra
	 * must be present.
	 */
	private RewardHistoryBean rewardHistory;
	/**
	 * Set only for item type 3, and read later by the btnCode click listener.
	 */
	private String rewardCode;
	/**
	 * Stays null when the server returns no order, and showOrderDetail then does nothing.
	 */
	private GenerateJfOrderDetailBean orderDetail;
	/**
	 * Set by the handler before posting to the server, and cleared back to null if the post fails.
	 */
	private AddressBean selectedAddress;
	/**
	 * Addresses known to this screen; showAddressInfo looks up the one to draw by id.
	 */
	private List<OrderAddress> addressList = new ArrayList<>();
	/**
	 * Empty means no address chosen yet; compared with a newly picked address id so picking the
	 * same one again is not resubmitted.
	 */
	private String selectedAddressId = "";

	/**
	 * Submission goes through the handler as message 100; if the picked id equals the current one
	 * (for example "7" while "7" is shown), nothing is sent.
	 */
	private void sendAddressMessage(AddressBean address) {
		if(!address.getId().equals(selectedAddressId)) {
			Message message = new Message();
			message.what = 100;
			message.obj = address;
			handler.sendMessage(message);
		}
	}

	/**
	 * Converts the picked AddressBean into an OrderAddress and appends it only if no cached entry
	 * has the same id, so picking it again keeps a single entry.
	 */
	private void addAddressIfAbsent(AddressBean address) {
		boolean isContain = false;
		if(addressList.size() > 0) {
			for(OrderAddress orderAddress : addressList) {
				if (orderAddress.getAddress_id().equals(address.getId())) {
					isContain = true;
					break;
				}
			}
		}
		if(!isContain) {
			OrderAddress orderAddress = new OrderAddress();
			orderAddress.setAddress_id(address.getId());
			orderAddress.setAddress_detail(address.getDetail_address());
			orderAddress.setAddress_name(address.getConsignee_name());
			orderAddress.setAddress_phone(address.getMobile_phone());
			orderAddress.setAddress_type(address.getType());
			addressList.add(orderAddress);
		}
	}

	/**
	 * 加载订单详情
	 */
	private void loadOrderDetail() {
		// Asks for the detail of this reward's oid with orderType fixed at "1", authenticated by
		// the stored token and user id.
		RequestParams params = new RequestParams("UTF-8");
		String token = spUtils.getString("token","");
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", spUtils.getString("user_id",""));
		params.addBodyParameter("oid", String.valueOf(rewardHistory.getOid()));
		params.addBodyParameter("orderType", String.valueOf(1));

		// onFinish hides the loading dialog. On success a missing order keeps the previous
		// orderDetail, and showOrderDetail then runs either way.
		ApiRequest<GenerateJfOrderDetailJson> apiRequest = new ApiRequest<>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				GenerateJfOrderDetailJson json = (GenerateJfOrderDetailJson) result;
				if(success){
					if(json.getOrder() != null) {
						orderDetail = json.getOrder();
					}
					showOrderDetail();
				}
			}

		});
		apiRequest.send(httpUtils, "https://api.newsapp.example/news/api/app/generate_jf_order_detail", params, GenerateJfOrderDetailJson.class);
		// The dialog is shown right after sending and hidden again in the callback's onFinish.
		loadingDialog.show();
	}

	private void showOrderDetail() {
		if(orderDetail != null) {
			// Only rewards with needAddress 1 reveal the address area; showRewardInfo hides it
			// otherwise.
			if(rewardHistory.getNeedAddress() == 1) {
				llPersonArea.setVisibility(View.VISIBLE);
				// An address already stored on the server becomes the current selection, so
				// showAddressInfo can find it by id.
				OrderAddress orderAddress = orderDetail.getAddress();
				if(orderAddress != null) {
					addressList.add(orderAddress);
					selectedAddressId = orderAddress.getAddress_id();

					llNoPerson.setVisibility(View.GONE);
					llPerson.setVisibility(View.VISIBLE);

					showAddressInfo();
				} else {
					llNoPerson.setVisibility(View.VISIBLE);
					llPerson.setVisibility(View.GONE);
					//兑换未过期才能添加地址
					if(rewardHistory.getIsExpried() == 0) {
						ivPerson.setVisibility(View.VISIBLE);
						// Tapping the empty-address row opens the address picker; this is offered
						// only for rewards that have not expired.
						llNoPerson.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								selectAddress();
							}
						});
					} else {
						ivPerson.setVisibility(View.GONE);
					}
				}
			}

			// Both buttons start hidden, and only item type 3 shows btnCode again.
			btnGo.setVisibility(View.GONE);
			btnCode.setVisibility(View.GONE);

			ivStatus.setImageResource(R.drawable.jf_detail_success);
			tvOrderDesc.setText("恭喜中奖，么么哒~");
			// Type 1 gets a fixed message, type 3 ends up showing the prize code, and other types
			// set no text here although the view is still made visible.
			if(orderDetail.getItem_type() == 1) {
				tvShotMessage.setText("人品爆棚，请接受派君的飞吻！");
			} else if(orderDetail.getItem_type() == 3) {
				tvShotMessage.setText("人品爆棚，请接受派君的飞吻！");
				// Stored in a field so the click listener reads the code when it is tapped.
				rewardCode = orderDetail.getCode();
				tvShotMessage.setText("中奖码：" + orderDetail.getCode());
				btnCode.setVisibility(View.VISIBLE);
				btnCode.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A null or empty code shows a "no code" toast instead of copying.
						if(!StringUtils.isEmpty(rewardCode)) {
							copyRewardCode();
						} else {
							ToastUtil.showToast(ScoreOrderPrizeDetailActivity.this, "无兑换码");
						}
					}
				});
			}
			tvShotMessage.setVisibility(View.VISIBLE);
			if(!StringUtils.isEmpty(orderDetail.getDescription())) {
				// Wraps the HTML fragment in a UTF-8 page with a device-width viewport and images
				// capped at 100% width, so pictures fit the screen.
				String head = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>";
				String html = head + orderDetail.getDescription() + "</body></html>";
				// Loaded as data with an empty base URL and history URL rather than fetched from a
				// URL.
				cwvDescription.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			} else {
				// With no description, the web view is hidden instead of showing an empty page.
				cwvDescription.setVisibility(View.GONE);
			}
			// The flow text is rendered into the rule web view the same way.
			if(!StringUtils.isEmpty(orderDetail.getFlow())) {
				String head = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>";
				String html = head + orderDetail.getFlow() + "</body></html>";
				cwvRule.loadDataWithBaseURL("", html, "text/html", "UTF-8", "");
			} else {
				cwvRule.setVisibility(View.GONE);
			}
		}
	}

	private void copyRewardCode() {
		// From API 11 the text goes through ClipData; older devices use the legacy text
		// ClipboardManager. Both show the same success toast.
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			ClipboardManager copy = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, rewardCode);
			copy.setPrimaryClip(clip);
			ToastUtil.showToast(this, "复制成功");
		} else {
			android.text.ClipboardManager copy = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
			copy.setText(rewardCode);
			ToastUtil.showToast(this, "复制成功");
		}
	}
	
	/**
	 * 显示奖励信息
	 */
	private void showRewardInfo() {
		// Runs right after the detail request starts, so the address and delivery areas are hidden
		// first and showOrderDetail may reveal the address area later.
		llPersonArea.setVisibility(View.GONE);

		llDeliveryMethod.setVisibility(View.GONE);
		llDeliveryRemark.setVisibility(View.GONE);
		// With a null reward only the hiding above happens.
		if(rewardHistory != null) {
			tvOrderNo.setText("恭喜中奖，赞");
			tvOrderDate.setText(rewardHistory.getRewardTime());
			if(!StringUtils.isEmpty(rewardHistory.getImage())) {
				bitmapUtils.display(ivItemImage, rewardHistory.getImage());
			}
			if(!StringUtils.isEmpty(rewardHistory.getTitle())) {
				tvItemTitle.setText(rewardHistory.getTitle());
			}
			String dateStr = "领奖时间：\n" + rewardHistory.getRewardDate();
			tvItemValueB.setText(dateStr);

			// isExpried 0 means the reward is still active and uses the normal colours; any other
			// value greys out all four texts.
			if(rewardHistory.getIsExpried() == 0) {
				tvOrderNo.setTextColor(getResources().getColor(R.color.yellow));
				tvOrderDate.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
				tvItemTitle.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
				tvItemValueB.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
			} else {
				tvOrderNo.setTextColor(getResources().getColor(R.color.text_color_gray));
				tvOrderDate.setTextColor(getResources().getColor(R.color.text_color_gray));
				tvItemTitle.setTextColor(getResources().getColor(R.color.text_color_gray));
				tvItemValueB.setTextColor(getResources().getColor(R.color.text_color_gray));
			}
		}
	}

	private void selectAddress() {
		// Does nothing unless the stored "isLogined" flag is true.
		if(spUtils.getBoolean("isLogined", false)) {
			Intent it = new Intent(ScoreOrderPrizeDetailActivity.this, SelectShouHuoAddressActivity.class);
			// Asks the picker to return a selection, and request code 1000 is matched in
			// onActivityResult.
			it.putExtra("returnselect", 1);
			startActivityForResult(it, 1000);
		}
	}

	@ViewInject(R.id.tv_check_username)private TextView tvCheckUsername;
	@ViewInject(R.id.tv_check_mobile)private TextView tvCheckMobile;
	@ViewInject(R.id.tv_check_address)private TextView tvCheckAddress;

	/**
	 * Runs only after the server accepts the address: it records the id, caches the address,
	 * switches to the filled state and redraws.
	 */
	private void applyChosenAddress() {
		selectedAddressId = selectedAddress.getId();
		addAddressIfAbsent(selectedAddress);
		llNoPerson.setVisibility(View.GONE);
		llPerson.setVisibility(View.VISIBLE);
		showAddressInfo();
		ivPerson.setVisibility(View.GONE);
	}

	/**
	 * Draws the cached entry whose id equals selectedAddressId: name, masked phone and a coloured
	 * type prefix plus the detail. With no match the views are left unchanged.
	 */
	private void showAddressInfo() {
		if(addressList.size() > 0) {
			for(OrderAddress orderAddress : addressList) {
				if(orderAddress.getAddress_id().equals(selectedAddressId)) {
					tvCheckUsername.setText(orderAddress.getAddress_name());
					tvCheckMobile.setText(AppUtil.maskPhoneNumber(orderAddress.getAddress_phone()));

					// Type "1", "2" and "3" map to company, home and other labels; any other type
					// leaves the prefix empty.
					String typeName = "";
					if (orderAddress.getAddress_type().equals("1")) {
						typeName = "[公司]";
					} else if (orderAddress.getAddress_type().equals("2")) {
						typeName = "[家庭]";
					} else if (orderAddress.getAddress_type().equals("3")) {
						typeName = "[其他]";
					}
					// The prefix length is taken before the detail is appended so the spans can
					// split there; "[家庭]" gives 4, so chars 0 to 3 are red (0xffcd3333) and the
					// rest grey (0xff666666).
					int typeNameLength = typeName.length();
					if(!StringUtils.isEmpty(orderAddress.getAddress_detail())) {
						typeName = typeName + orderAddress.getAddress_detail();
					}
					SpannableStringBuilder style = new SpannableStringBuilder(typeName);
					if(typeNameLength > 0) {
						style.setSpan(new ForegroundColorSpan(0xffcd3333), 0, typeNameLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						style.setSpan(new ForegroundColorSpan(0xff666666), typeNameLength, typeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					} else {
						// Without a prefix, the whole text is grey.
						style.setSpan(new ForegroundColorSpan(0xff666666), typeNameLength, typeName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					tvCheckAddress.setText(style);

					ivPerson.setVisibility(View.GONE);
					break;
				}
			}
		}
	}

	/**
	 * Created with the no-argument constructor while the activity is built, so messages are
	 * handled on that thread's looper.
	 */
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what){
				case 100://选择收货地址

					// The picked address is kept in the field so the post and applyChosenAddress
					// can read it.
					selectedAddress = (AddressBean) msg.obj;
					submitSelectedAddress();

					break;
			}
		}
	};

	private void submitSelectedAddress() {
		postRewardAddress();
	}

	/**
	 * Sends the reward id, the chosen address id, an empty remark, and the stored "server_time",
	 * falling back to the current millis when that is absent.
	 */
	private void postRewardAddress() {
		RequestParams params = new RequestParams("UTF-8");
		String token = spUtils.getString("token", "");
		params.addBodyParameter("token", token);
		params.addBodyParameter("userId", spUtils.getString("user_id", ""));
		params.addBodyParameter("rewardId", String.valueOf(rewardHistory.getId()));
		params.addBodyParameter("addressId", String.valueOf(selectedAddress.getId()));
		params.addBodyParameter("remark", "");
		params.addBodyParameter("globalDateitem", spUtils.getString("server_time", "" + System.currentTimeMillis()));

		// No loading dialog is used here, so onFinish is empty.
		ApiRequest<BaseJson> apiRequest = new ApiRequest<>(new ApiCallback() {

			@Override
			public void onFinish() {
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				// Success applies the address to the UI; failure drops the pending selection and
				// leaves the screen unchanged.
				if(success){
					applyChosenAddress();
				} else {
					selectedAddress = null;
				}
			}

		});
		apiRequest.send(httpUtils, "https://api.newsapp.example/news/api/app/set_reward_address", params, BaseJson.class);
	}

	@ViewInject(R.id.iv_status) private ImageView ivStatus;
	@ViewInject(R.id.tv_order_desc) private TextView tvOrderDesc;
	@ViewInject(R.id.btn_go) private Button btnGo;
	@ViewInject(R.id.tv_shotmessage) private TextView tvShotMessage;
	@ViewInject(R.id.btn_code) private Button btnCode;
	@ViewInject(R.id.ll_person_area) private LinearLayout llPersonArea;
	@ViewInject(R.id.ll_no_person) private LinearLayout llNoPerson;
	@ViewInject(R.id.ll_person) private LinearLayout llPerson;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the "order" extra and kept for the whole screen.
		rewardHistory = (RewardHistoryBean) getIntent().getSerializableExtra("order");
		setContentView(R.layout.activity_score_order_prize_detail);
	}

	@Override
	public void initViews() {
		// Must run before any injected view field is touched.
		ViewUtils.inject(this); //注解view
		setTitleText("订单详情");
		cwvDescription.iniWebView(new CommonWebViewListener() {
			@Override
			public void setScreenOrientation(int orientation) {

			}

			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onProgressChanged(int progress) {
				// At 100 percent progress the view is redrawn once its content has loaded.
				if (progress == 100) {
					cwvDescription.postInvalidate();
				}
			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onPageError() {

			}
		});
		// Forces UTF-8 decoding and a 16px default font for the description page.
		cwvDescription.getSettings().setDefaultTextEncodingName("utf-8");
		cwvDescription.getSettings().setDefaultFontSize(16);
		cwvRule.iniWebView(new CommonWebViewListener() {
			@Override
			public void setScreenOrientation(int orientation) {

			}

			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
					cwvRule.postInvalidate();
				}
			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onPageError() {

			}
		});
		// Same encoding and font settings as the description view.
		cwvRule.getSettings().setDefaultTextEncodingName("utf-8");
		cwvRule.getSettings().setDefaultFontSize(16);

		// The request completes later, while showRewardInfo fills the reward fields at once from
		// the intent data.
		loadOrderDetail();
		showRewardInfo();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request 1000 with RESULT_OK is handled; a cancelled picker or other codes are
		// ignored.
		switch (requestCode) {
			case 1000://选择收货地址
				switch (resultCode) {
					case Activity.RESULT_OK:
						// The picker returns the chosen AddressBean as the serializable
						// "productBack" extra.
						AddressBean selectpro = (AddressBean) data.getSerializableExtra("productBack");// 直接获得对象即可,
						// A missing address in the result is ignored rather than submitted.
						if (selectpro != null) {
							sendAddressMessage(selectpro);
						}

						break;
				}
				break;
		}
	}
}
