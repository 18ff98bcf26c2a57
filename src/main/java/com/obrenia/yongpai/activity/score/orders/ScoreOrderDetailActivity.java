/*
 * Shows one points-mall order and lets the user pay for it. onCreate reads the ExchangeHistoryBean
 * passed as the "order" extra. initViews then injects the views, sets up two web views, posts the
 * detail request and at once fills the header from that bean. When the request succeeds,
 * showOrderDetail lays out the status, address, phone, delivery and HTML sections from the
 * server's GenerateJfOrderDetailBean. The go button leads through requestPayment and
 * messageHandler to processOrderPrice, which either marks the order paid or opens
 * ShopzonePayOrderActivity, whose result returns through onActivityResult. Once paid,
 * orderCompleted makes leaving the screen broadcast a refresh.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzonePayOrderActivity;
import com.obrenia.yongpai.bean.score.orders.ExchangeHistoryBean;
import com.obrenia.yongpai.bean.score.orders.GenerateJfOrderDetailBean;
import com.obrenia.yongpai.bean.score.orders.OrderAddress;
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

public class ScoreOrderDetailActivity extends CommonActivity {
	/**
	 * Message what that carries orderDetail's total price, as a String in obj, from requestPayment
	 * to processOrderPrice.
	 */
	private final int payMessageWhat = 102; 
	
	/**
	 * Request code for the pay screen; onActivityResult ignores results that carry any other code.
	 */
	private final int payRequestCode = 103; 
	
	@ViewInject(R.id.ll_person_phone_area)
	private LinearLayout personPhoneArea;  //个人资料area
	
	@ViewInject(R.id.tv_phone_username)
	private TextView phoneUsername;//用户个人资料信息
	
	@ViewInject(R.id.tv_phone_mobile)
	private TextView phoneMobile;//用户个人资料信息

	@ViewInject(R.id.tv_orderNo_pre)
	private TextView orderNoLabel;

	@ViewInject(R.id.tv_orderNo)
	private TextView orderNoText;

	@ViewInject(R.id.tv_order_date)
	private TextView orderDate;

	@ViewInject(R.id.iv_item_image)
	private ImageView itemImage;

	@ViewInject(R.id.tv_item_title)
	private TextView itemTitle;

	@ViewInject(R.id.iv_item_flag_B)
	private ImageView itemFlagB;

	@ViewInject(R.id.tv_item_value_B)
	private TextView itemValueB;
	
	@ViewInject(R.id.ll_DeliveryMethod)
	private LinearLayout deliveryMethodArea;

	@ViewInject(R.id.ll_DeliveryRemark)
	private LinearLayout deliveryRemarkArea;

	@ViewInject(R.id.tv_DeliveryMethod_pre)
	private TextView deliveryMethodLabel;

	@ViewInject(R.id.tv_DeliveryMethod)
	private TextView deliveryMethodText;

	@ViewInject(R.id.tv_DeliveryRemark_pre)
	private TextView deliveryRemarkLabel;

	@ViewInject(R.id.tv_DeliveryRemark)
	private TextView deliveryRemarkText;
	
	@ViewInject(R.id.ll_cost)
	private LinearLayout costArea;

	@ViewInject(R.id.iv_item_flag)
	private ImageView itemFlag;
	
	@ViewInject(R.id.tv_item_value_pre)
	private TextView itemValueLabel;

	@ViewInject(R.id.tv_item_value)
	private TextView itemValueText;

	@ViewInject(R.id.cwv_description)
	private CommonWebView descriptionWebView;
	
	@ViewInject(R.id.tv_flow)
	private TextView flowText;

	@ViewInject(R.id.cwv_rule)
	private CommonWebView ruleWebView;
	
	//传递过来的兑换记录对象
	private ExchangeHistoryBean exchangeOrder;

	/**
	 * Set only in showOrderDetail, for a paid virtual order with a non-empty code;
	 * copyExchangeCode copies this value.
	 */
	private String exchangeCode; //兑换码，如果是虚拟商品才有值
	
	//请求支付中标识，避免多次请求
	private boolean payInProgress = false;
	
	/**
	 * Server-side detail; it stays null until loadOrderDetail succeeds with a non-null order, and
	 * showOrderDetail and requestPayment do nothing while it is null.
	 */
	private GenerateJfOrderDetailBean orderDetail;
	
	@ViewInject(R.id.ll_status_area)
	private LinearLayout statusArea; //状态行

	@ViewInject(R.id.iv_status)
	private ImageView statusImage; //状态图标

	@ViewInject(R.id.tv_order_desc)
	private TextView orderDescText; //状态文字

	@ViewInject(R.id.btn_go)
	private Button goButton; //去兑换，去购买按钮

	@ViewInject(R.id.tv_shotmessage)
	private TextView shotMessageText; //xxx兑换码：

	@ViewInject(R.id.btn_code)
	private Button codeButton; //复制兑换码按钮

	@ViewInject(R.id.ll_person)
	private LinearLayout personArea;  //配送信息area

	@ViewInject(R.id.tv_check_username)
	private TextView checkUsernameText;

	@ViewInject(R.id.tv_check_mobile)
	private TextView checkMobileText;
	
	
	@ViewInject(R.id.tv_check_address)
	private TextView checkAddressText;
	
	/**
	 * Becomes true only on the pay screen's success result; both the back arrow and onBackPressed
	 * then send the refresh broadcast before finishing.
	 */
	private boolean orderCompleted = false;
	/**
	 * 处理支付相关的消息
	 */
	protected Handler messageHandler = new Handler(){
		// The Handler is created during field setup with no Looper argument, so it uses the main
		// looper and its cases may update views directly.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case payMessageWhat:
				String orderPrice = (String)msg.obj;
				processOrderPrice(orderPrice);
				break;
			// Sent from onActivityResult when the payment screen returns 98; status 1 makes
			// showOrderDetail show the success state.
			case 104:
				//支付成功，更新订单状态
				orderCompleted = true;
				orderDetail.setStatus(1); 
				
				showOrderDetail();
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Decides how to finish payment from the server's total price. An empty string marks the order
	 * paid locally and redraws it. Otherwise the price is re-formatted with "0.00" and parsed, and
	 * only a positive amount opens the pay screen. Example: "0" parses to 0.0 and is treated as
	 * paid, while "12.5" parses to 12.5 and is passed on, formatted again with "0.00".
	 */
	private void processOrderPrice(String orderPrice) {
		if(StringUtils.isEmpty(orderPrice)) {
			//orderPrice可能为空，直接设置为已支付状态，刷新界面
			orderDetail.setStatus(1); 
			
			showOrderDetail();
			
		} else {
			//如果有支付金额，直接拉起支付界面
			String newPrice = OrderNewspaperMainActivity.formatDecimal(orderPrice, "0.00");
			
			double newPriceValue = 0.00;
			// A parse failure is caught and leaves newPriceValue at 0.00, so the order falls
			// through to the paid branch below.
			try {
				newPriceValue = Double.parseDouble(newPrice);
			} catch(Exception e) {
				e.printStackTrace();
			}
			
			if(newPriceValue > 0.00) {
				payInProgress = true;
				
				startPayActivity(OrderNewspaperMainActivity.formatDecimal(newPriceValue, "0.00"));
			} else {
				orderDetail.setStatus(1);
				
				showOrderDetail();
				
			}
		}
	}
	
	/**
	 * Opens the pay screen with the product title, the amount and the order number in the extras
	 * "productDetail", "money" and "orderid". The outcome comes back to onActivityResult under
	 * payRequestCode.
	 */
	private void startPayActivity(String payPrice) {
		Intent intent = new Intent(ScoreOrderDetailActivity.this, ShopzonePayOrderActivity.class);
		intent.putExtra("productDetail", getProductTitle());
		intent.putExtra("money", payPrice);				
		intent.putExtra("orderid", exchangeOrder.getOrderNo());
		
		startActivityForResult(intent, payRequestCode);
		
		payInProgress = false;
	}

	/**
	 * Posts the stored token and user id, the order number and orderType 2 to the order-detail
	 * endpoint, showing loadingDialog while it waits. On success, orderDetail is replaced only
	 * when the response holds an order, and then showOrderDetail redraws. On failure nothing is
	 * drawn, so statusArea stays hidden.
	 */
	private void loadOrderDetail() {
		// 请求数据
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", prefs.getString("token", ""));
		params.addBodyParameter("userId", prefs.getString("user_id", ""));
		params.addBodyParameter("oid", String.valueOf(exchangeOrder.getOrderNo()));
		params.addBodyParameter("orderType", String.valueOf(2));
		ApiRequest<GenerateJfOrderDetailJson> request = new ApiRequest<GenerateJfOrderDetailJson>(new ApiCallback() {
			@Override
			public void onResult(boolean success, BaseJson json) {
				// The dialog is dismissed in each onResult call, whether or not it succeeded,
				// which pairs with the show() before send.
				loadingDialog.dismiss();
				GenerateJfOrderDetailJson result = (GenerateJfOrderDetailJson) json;
				
	            if (success) {
	            	if (result.getOrder() != null) {
	            		orderDetail = result.getOrder();
	            	}
	            	
	            	showOrderDetail();
	            }
			}

			@Override
			public void onFinish() {

			}
		});

		loadingDialog.show();
		request.send(httpUtils, "https://api.news.example/news/api/local/generate_jf_order_detail", params, GenerateJfOrderDetailJson.class);	
	}

	/**
	 * Called after loading, and again whenever the status is set to 1 locally. It sets the
	 * sections' visibility and text from the current fields, so a repeat call redraws the screen
	 * in its paid state.
	 */
	private void showOrderDetail() {
		if (orderDetail != null) {	
			statusArea.setVisibility(View.VISIBLE);//可见
			
			// needAddress 1 shows the delivery person area only when an address object is present;
			// any other value hides it.
			if(orderDetail.getNeedAddress() == 1) {
				//需要地址
				//如果有地址信息，显示。否则的话隐藏
				OrderAddress address = orderDetail.getAddress();
				if(address != null) {
					//有地址信息
					
					personArea.setVisibility(View.VISIBLE);
					checkUsernameText.setText(address.getAddress_name());
					checkMobileText.setText(AppUtil.maskPhoneNumber(address.getAddress_phone()));
					
					// The address line is filled only when address_type is non-empty. Types "1",
					// "2" and "3" add a bracketed label, and any other type adds none.
					if(!StringUtils.isEmpty(address.getAddress_type())) {
						//住宅属性
						String addressPrefix = "";
						if(address.getAddress_type().equals("1")) {
							//公司地址
							addressPrefix = "[公司]";
						}else if(address.getAddress_type().equals("2")) {
							//家庭地址
							addressPrefix = "[家庭]";
						}else if(address.getAddress_type().equals("3")) {
							//其他地址
							addressPrefix = "[其他]";
						}
						
						// preLength marks where the label ends, so the label and the detail can be
						// given separate colors. Example: type "2" with detail "X" gives "[家庭]X"
						// and preLength 4, so the first span covers 0–4 and the second covers 4–5.
						int preLength = addressPrefix.length();
						
						if(!StringUtils.isEmpty(address.getAddress_detail())) {
							addressPrefix += address.getAddress_detail();
						}
						
						SpannableStringBuilder addressBuilder = new SpannableStringBuilder(addressPrefix);

						//设置指定位置textview的前景颜色
						if(preLength > 0) {
							addressBuilder.setSpan(new ForegroundColorSpan(0xffcd3333), 0, preLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							addressBuilder.setSpan(new ForegroundColorSpan(0xff666666), preLength, addressPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						} else {
							// With no label preLength is 0, so the whole text takes the detail
							// color.
							addressBuilder.setSpan(new ForegroundColorSpan(0xff666666), preLength, addressPrefix.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);								
						}
						
						checkAddressText.setText(addressBuilder);
					}
				} else {
					//没有地址信息
					personArea.setVisibility(View.GONE);
				}
			} else {
				//不需要地址
				personArea.setVisibility(View.GONE);
			}
			
			//设置积分类型
			if(orderDetail.getPay_mode() ==0 || orderDetail.getPay_mode()==2){ //兑换
        		// pay_mode 0 or 2 shows both points flag images, and other modes hide them.
        		itemFlagB.setVisibility(View.VISIBLE);
         	   itemFlag.setVisibility(View.VISIBLE);
         }else{
	         itemFlagB.setVisibility(View.GONE);
	   		 itemFlag.setVisibility(View.GONE);
         }
			
			// item_type 1 shows the delivery method and remark rows. Shipping 0 or 1 sets the
			// method text, and any other value leaves that text unchanged. Other item types hide
			// both rows, and every branch shows the cost area.
			if (orderDetail.getItem_type() == 1) {//实物
        		deliveryMethodArea.setVisibility(View.VISIBLE);
        		deliveryRemarkArea.setVisibility(View.VISIBLE);
        		 costArea.setVisibility(View.VISIBLE);
        		
        		if (orderDetail.getShipping() == 0) {
        			deliveryMethodText.setText("自提");
        		} else if(orderDetail.getShipping() == 1) {
        			deliveryMethodText.setText("邮寄");
        		}

        		if (orderDetail.getRemark() != null) {
        			deliveryRemarkText.setText(orderDetail.getRemark());
        		} 
				
			} else if(orderDetail.getItem_type() == 3){//虚拟
				deliveryMethodArea.setVisibility(View.GONE);
	    		deliveryRemarkArea.setVisibility(View.GONE);
	    	    costArea.setVisibility(View.VISIBLE);
	    		} else{//抵扣
	    		deliveryMethodArea.setVisibility(View.GONE);
	    		deliveryRemarkArea.setVisibility(View.GONE);
	    	    costArea.setVisibility(View.VISIBLE);
	    		}
			
			// needPhone 1 shows the recharge name and the masked number; any other value hides
			// that area.
			if(orderDetail.getNeedPhone() == 1) {
				//需要电话充值
				personPhoneArea.setVisibility(View.VISIBLE);
				phoneUsername.setText(orderDetail.getPhoneName());
				phoneMobile.setText(AppUtil.maskPhoneNumber(orderDetail.getPhoneNumber()));
			}else{
				personPhoneArea.setVisibility(View.GONE);
			}
			
			// The copy button starts hidden and is shown again only in the paid branch for a
			// virtual order.
			codeButton.setVisibility(View.GONE);
			//兑换状态设置为0的时候需要支付
			if (String.valueOf(orderDetail.getStatus()).equals("0")) {
				statusImage.setImageResource(R.drawable.jf_detail_fail);
				if (orderDetail.getPay_mode() == 1) {
					flowText.setText("购买流程");
					orderDescText.setText("亲，离购买成功只差0.1~");
                   goButton.setText("去购买，Go！");
				} else {
					orderDescText.setText("亲，离兑换成功只差0.1~");
                   goButton.setText("去兑换，Go！");
				}
				goButton.setVisibility(View.VISIBLE);
				goButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						 // Taps for which isFastClick returns true are dropped before
						 // requestPayment runs.
						 if(!isFastClick()) requestPayment();
					}
				});
				shotMessageText.setVisibility(View.GONE);
			} else {
				statusImage.setImageResource(R.drawable.jf_detail_success);
				if(orderDetail.getPay_mode() == 1){
					flowText.setText("购买流程");
					orderDescText.setText("成功购买，么么哒~");
				}else{
				   orderDescText.setText("成功兑换，么么哒~");
				}
				// A paid virtual order shows the code label even when the code is empty; in that
				// case the copy button shows a toast instead of copying.
				if (orderDetail.getItem_type() == 3) {//虚拟
					if (StringUtils.isEmpty(orderDetail.getCode())) {
						shotMessageText.setText("兑换码：");
					} else{
						exchangeCode = orderDetail.getCode();
					    shotMessageText.setText("兑换码：" + orderDetail.getCode());
					}
					codeButton.setVisibility(View.VISIBLE);
					codeButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!StringUtils.isEmpty(exchangeCode)){
								copyExchangeCode();
							}else{
								ToastUtil.showToast(
										ScoreOrderDetailActivity.this, "无兑换码");
							}
						}
					});
				}
				
				goButton.setVisibility(View.GONE);
				shotMessageText.setVisibility(View.VISIBLE);
			}	
			
			// The description HTML is wrapped in a page with a UTF-8 meta tag, a device-width
			// viewport and an img max-width rule so images fit the screen. An empty description
			// hides the web view instead.
			if (!StringUtils.isEmpty(orderDetail.getDescription())) {
				String htmlContent = "<html>" 
				         + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" 
				         + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" 
				         + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">"
				         +"<style>img{max-width:100%;}</style>"
				         + "<body>" 
				         + orderDetail.getDescription()
				         + "</body>" 
				         + "</html>";
				descriptionWebView.loadDataWithBaseURL ("", htmlContent, "text/html", "UTF-8", "");
			} else {
				descriptionWebView.setVisibility(View.GONE);
			}
			
			// The flow HTML goes through the same wrapper into ruleWebView, which is hidden when
			// the flow is empty.
			if (!StringUtils.isEmpty(orderDetail.getFlow())) {
				String htmlContent = "<html>" 
				         + "<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">" 
				         + "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">" 
				         + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">"
				         +"<style>img{max-width:100%;}</style>"
				         + "<body>" 
				         + orderDetail.getFlow()
				         + "</body>" 
				         + "</html>";
				ruleWebView.loadDataWithBaseURL ("", htmlContent, "text/html", "UTF-8", "");
			} else {
				ruleWebView.setVisibility(View.GONE);
			}
		}	
	}

	/**
	 * Uses the content ClipboardManager with a plain-text ClipData on API 11 and above, and the
	 * older text ClipboardManager below that. Both callers reach it only when exchangeCode is
	 * non-empty.
	 */
	private void copyExchangeCode(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText(null, exchangeCode);
			clipboard.setPrimaryClip(clip);
			ToastUtil.showToast(ScoreOrderDetailActivity.this, "复制成功");
		} else {
			android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clipboard.setText(exchangeCode);
			ToastUtil.showToast(ScoreOrderDetailActivity.this, "复制成功");
		}
	}

	/**
	 * Fills the header from the bean passed in the intent, apart from the server detail. That way
	 * the number, date, image, title and price can show before the request returns. Order status
	 * "3" grays the labels and values.
	 */
	private void bindExchangeInfo() {
		if(exchangeOrder != null) {
			if (exchangeOrder.getOrderStatus().equals("3")) {
				//订单状态为3时文字置灰
				orderNoLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
				orderNoText.setTextColor(getResources().getColor(R.color.text_color_gray));
				orderDate.setTextColor(getResources().getColor(R.color.text_color_gray));
				itemTitle.setTextColor(getResources().getColor(R.color.text_color_gray));
				deliveryMethodLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
				deliveryMethodText.setTextColor(getResources().getColor(R.color.text_color_gray));
				deliveryRemarkLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
				deliveryRemarkText.setTextColor(getResources().getColor(R.color.text_color_gray));
				itemValueLabel.setTextColor(getResources().getColor(R.color.text_color_gray));
			}
			
			if(!StringUtils.isEmpty(exchangeOrder.getOrderNo())) {
				orderNoText.setText(exchangeOrder.getOrderNo());
			}
			orderDate.setText(exchangeOrder.getOrderTime());
			
			//加载图片
			if(!StringUtils.isEmpty(exchangeOrder.getImage())) {
				bitmapUtils.display(itemImage, exchangeOrder.getImage());
			}
			
			if(!StringUtils.isEmpty(exchangeOrder.getTitle())) {
				itemTitle.setText(exchangeOrder.getTitle());
			}
	     	//处理兑奖项目的价格：积分 + ¥金额
				
			String price = "";
			// The price text joins points and cash. A score of 100 with cash 5 gives "100积分 + ¥"
			// followed by the cash formatted with "0.00", and a score of 100 with no cash gives
			// "100积分". Cash alone gives just the ¥ part, and neither gives an empty string.
			if(exchangeOrder.getScore() > 0) {
				price += exchangeOrder.getScore();

				if(exchangeOrder.getCash() > 0) {
					price += "积分" + " + ";
				}else{
					price += "积分";
				}
			}
			
			if(exchangeOrder.getCash() > 0) {
				price += "¥"+OrderNewspaperMainActivity.formatDecimal(exchangeOrder.getCash(), "0.00");
			}
			
			SpannableStringBuilder style = new SpannableStringBuilder(price);
			
			//设置指定位置textview的前景颜色
			style.setSpan(new ForegroundColorSpan(0xffcd3333), 0, price.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			// The same colored price text goes into both value views.
			itemValueB.setText(style);
			itemValueText.setText(style);	
			
		}
	}

	/**
	 * 订单支付.
	 */
	private void requestPayment() {
		// Returns when no detail has been loaded.
		if(orderDetail == null) return;
		
		// Only pay_mode 1 or 2 with status 0 goes on, so a tap does nothing for a pay_mode 0
		// order. The price is sent through messageHandler rather than by a direct call, so
		// processOrderPrice runs on a later pass of the main loop.
		if(orderDetail.getPay_mode() == 1 || orderDetail.getPay_mode() == 2){
			if (orderDetail.getStatus() == 0) {
				//没有支付过，请求支付
		        if(!payInProgress) {
				    //通过消息处理价格：有金额则拉起支付界面，否则直接更新状态
				    Message msg = new Message();
				    msg.obj = orderDetail.getTotalPrice();
				    msg.what = payMessageWhat;
				    messageHandler.sendMessage(msg);
		        } else {
				    ToastUtil.showToast(ScoreOrderDetailActivity.this, "正准备支付");
		        }
			}		
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Read from the "order" extra; loadOrderDetail and startPayActivity use it for the order
		// number.
		exchangeOrder = (ExchangeHistoryBean) getIntent().getSerializableExtra("order");
		
		setContentView(R.layout.activity_score_order_detail);
		setLeftImage(R.drawable.back_black);
	}
	
	/**
	 * 获得产品标题
	 */
	private String getProductTitle() {
		// Reads orderDetail without a null check; it is only reached through requestPayment, which
		// returns early when the detail is missing.
		return orderDetail.getTitle();
	}
	
	/**
	 * Sends the action "scoreordershopfragment.refresh" through LocalBroadcastManager, so only
	 * receivers registered in this process for that action get it.
	 */
	private void sendRefreshBroadcast(){
		//通知刷新界面
		Intent msgIntent = new Intent();   
		msgIntent.setAction("scoreordershopfragment.refresh");   
		LocalBroadcastManager.getInstance(this).sendBroadcast(msgIntent);
	}


	@Override
	public void initViews() {
	    // Injection has to come first, because the @ViewInject fields used below are filled only
	    // by this call.
	    ViewUtils.inject(this);
	    setTitleText("订单详情");
		
		//init webview
		descriptionWebView.iniWebView(new CommonWebViewListener(){

			@Override
			public void onProgressChanged(int progress) {
				// Forces a redraw once loading reaches 100 percent; ruleWebView's listener below
				// does the same.
				if (progress == 100) {
					descriptionWebView.postInvalidate();
				}
			}

			@Override
			public void setScreenOrientation(int mode) {
				
			}

			@Override
			public void onPageFinished() {
				
			}

			@Override
			public void onPageError() {
				
			}

			@Override
			public void shouldOverrideUrlLoading(String url) {
				
			}
		});
		descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
		descriptionWebView.getSettings().setDefaultFontSize (16);
		
		//init webview
		ruleWebView.iniWebView(new CommonWebViewListener(){

			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
					ruleWebView.postInvalidate();
				}
			}

			@Override
			public void setScreenOrientation(int mode) {
				
			}

			@Override
			public void onPageFinished() {
				
			}

			@Override
			public void onPageError() {
				
			}

			@Override
			public void shouldOverrideUrlLoading(String url) {
				
			}
		});
		ruleWebView.getSettings().setDefaultTextEncodingName("utf-8");
		ruleWebView.getSettings().setDefaultFontSize (16);
		
		// Hidden until server detail arrives; showOrderDetail makes it visible.
		statusArea.setVisibility(View.GONE);
		
		// The request is asynchronous, so bindExchangeInfo fills the header from the passed bean
		// right away, while statusArea waits for the response.
		loadOrderDetail();
		
		//display page content
		bindExchangeInfo();

	}

	
	@Override
	protected void bindLeftButton(){

		// The back arrow finishes the screen, sending the refresh broadcast first if payment
		// succeeded here.
		if (leftButton != null) {
			leftButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(orderCompleted) {
						sendRefreshBroadcast();
					}
					
					finish();
				}
			});
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 98 counts as paid and is posted as message 104. Code 97 is reported as
		// cancelled. Any other code is reported as a failure, including the standard cancel code
		// that comes back when the pay screen closes without setting a result.
		if(requestCode == payRequestCode) {
			if (resultCode == 98) {				
				messageHandler.sendEmptyMessage(104);
			} else if(resultCode == 97) {
				ToastUtil.showToast(ScoreOrderDetailActivity.this, "支付取消");
			} else {
				ToastUtil.showToast(ScoreOrderDetailActivity.this, "支付失败");
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		// Matches the back arrow's behavior, so both ways of leaving the screen tell listeners to
		// refresh after a successful payment.
		if(orderCompleted) {
			sendRefreshBroadcast();
		}
		
		finish();
	}
}
