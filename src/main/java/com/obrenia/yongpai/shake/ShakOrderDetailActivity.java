/*
 * Shows the details of a won shake prize. The order is passed in as a serialized intent extra, and
 * its title, image and reward date are shown as they are. initViews injects the annotated views,
 * configures both web views, then posts the order id. The server's detail response fills in the
 * reward title, the claim period and an HTML description. The view fields are only set by
 * ViewUtils.inject in initViews, so the display methods must run after it.
 */
package com.obrenia.yongpai.shake;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.shake.json.BaseJson;
import com.obrenia.yongpai.shake.json.ShakeOrderDetailJson;
import com.obrenia.yongpai.shake.json.ShakeOrderJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

public class ShakOrderDetailActivity extends CommonActivity {

	/**
	 * Set from the "order" intent extra in onCreate. It is null if the extra is absent.
	 */
	private ShakeOrderJson order;
	/**
	 * Assigned only by a successful parse in loadOrderDetail. It stays null until then, so both
	 * display methods do nothing before it is set.
	 */
	private BaseJson<ShakeOrderDetailJson> detail;

	@ViewInject(R.id.iv_status)
	private ImageView statusImage;
	@ViewInject(R.id.tv_order_title)
	private TextView orderTitleView;
	@ViewInject(R.id.tv_order_desc)
	private TextView orderDescView;
	@ViewInject(R.id.tv_shotmessage)
	private TextView shotMessageView;
	@ViewInject(R.id.btn_code)
	private Button codeButton;
	@ViewInject(R.id.btn_go)
	private Button goButton;
	@ViewInject(R.id.tv_orderNo)
	private TextView orderNoView;
	@ViewInject(R.id.ll_DeliveryMethod)
	private LinearLayout deliveryMethodLayout;
	@ViewInject(R.id.ll_DeliveryRemark)
	private LinearLayout deliveryRemarkLayout;
	@ViewInject(R.id.tv_order_date)
	private TextView orderDateView;
	@ViewInject(R.id.iv_item_image)
	private ImageView itemImage;
	@ViewInject(R.id.tv_item_title)
	private TextView itemTitleView;
	@ViewInject(R.id.tv_item_value_B)
	private TextView itemValueView;
	@ViewInject(R.id.cwv_description)
	private CommonWebView descriptionWebView;
	@ViewInject(R.id.cwv_rule)
	private CommonWebView ruleWebView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		order = (ShakeOrderJson) intent.getSerializableExtra("order");
		setContentView(R.layout.activity_shake_order_detail);
	}

	/**
	 * Sends the order id as a UTF-8 form field in a POST and shows the loading dialog until the
	 * response arrives.
	 */
	private void loadOrderDetail() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("oid", order.getOid());
		loadingDialog.show();
		httpUtils.send(
				HttpRequest.HttpMethod.POST,
				"http://api.portal.example/app-boot/api/shake/v1/order/detail",
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// A failed request only hides the dialog, and the views keep their layout
						// defaults.
						loadingDialog.hide();
					}

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						Gson gsonObj = new Gson();
						try {
							// The anonymous TypeToken subclass keeps the generic type, so Gson
							// builds the data field as a ShakeOrderDetailJson.
							detail = gsonObj.fromJson(response.result,
									new TypeToken<BaseJson<ShakeOrderDetailJson>>() {
									}.getType());
							showOrderDetail();
							showDescription();
							loadingDialog.dismiss();
						} catch (Exception e) {
							loadingDialog.dismiss();
							Toast.makeText(ShakOrderDetailActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
						}
					}
				});
	}

	private void showOrderDetail() {
		if (detail != null) {
			deliveryMethodLayout.setVisibility(View.GONE);
			deliveryRemarkLayout.setVisibility(View.GONE);
			// Everything below, including the text colours, is applied only when the intent
			// supplied an order.
			if (order != null) {
				// The order-number view shows a fixed congratulation text instead of a number.
				orderNoView.setText("恭喜中奖，赞");
				orderDateView.setText(order.getRewardDate());
				UiHelper.displayImage(context, itemImage, order.getImage());
				if (!StringUtils.isEmpty(order.getTitle())) {
					itemTitleView.setText(order.getTitle());
				}
				ShakeOrderDetailJson data2 = detail.getData();
				if (data2 != null) {
					orderTitleView.setText(data2.getReward_title());
					StringBuilder ruleS = new StringBuilder();
					// Produces the label, a line break, then start~end, with each time passed to
					// DateUtils.reformatDate with the yyyy-MM-dd pattern.
					ruleS.append("领奖时间").append("：").append("\n")
							.append(DateUtils.reformatDate(data2.getStart_time(), "yyyy-MM-dd"))
                            .append("~")
							.append(DateUtils.reformatDate(data2.getEnd_time(), "yyyy-MM-dd"));
					itemValueView.setText(ruleS.toString());
				}
				orderNoView.setTextColor(getResources().getColor(R.color.yellow));
				orderDateView.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
				itemTitleView.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
				itemValueView.setTextColor(getResources().getColor(R.color.life_grid_textcolor));
			}
		}
	}

	/**
	 * Puts the page into its success state: both action buttons are hidden, the success icon and a
	 * fixed message are shown, and the short-message view is made visible.
	 */
	private void showDescription() {
		if (detail != null) {
			goButton.setVisibility(View.GONE);
			codeButton.setVisibility(View.GONE);
			statusImage.setImageResource(R.drawable.jf_detail_success);
			orderDescView.setText("恭喜中奖，么么哒~");

			shotMessageView.setVisibility(View.VISIBLE);
			ShakeOrderDetailJson data2 = detail.getData();
			if (data2 != null) {
				if (!StringUtils.isEmpty(data2.getDescription())) {
					StringBuilder descSB = new StringBuilder();
					// The description is an HTML fragment wrapped in a full page that declares
					// UTF-8, fixes the viewport to device width and caps images at 100% width, so
					// wide images shrink to fit.
					descSB.append("<html>")
							.append("<meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">")
							.append("<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">")
							.append("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\">")
							.append("<style>img{max-width:100%;}</style>")
							.append("<body>").append(data2.getDescription()).append("</body></html>");
					// Empty base and history URLs are used because the page is built locally.
					descriptionWebView.loadDataWithBaseURL("", descSB.toString(), "text/html", "UTF-8", "");
				} else {
					// An empty description hides its web view instead of loading a blank page.
					descriptionWebView.setVisibility(View.GONE);
				}
				// The rule web view is hidden whenever detail data is present.
				ruleWebView.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initViews() {
		// Must run before any @ViewInject field is touched, since this call assigns them all.
		ViewUtils.inject(this);
		setTitleText("中奖详情");
		descriptionWebView.iniWebView(new CommonWebViewListener() {

			@Override
			public void setScreenOrientation(int orientation) {

			}



			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onProgressChanged(int progress) {
				// Redraws the web view once loading reaches 100.
				if (progress == 100) {
					descriptionWebView.postInvalidate();
				}
			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onPageError() {

			}
		});
		descriptionWebView.getSettings().setDefaultTextEncodingName("utf-8");
		descriptionWebView.getSettings().setDefaultFontSize(16);
		ruleWebView.iniWebView(new CommonWebViewListener() {

			@Override
			public void setScreenOrientation(int orientation) {

			}


			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void onProgressChanged(int progress) {
				if (progress == 100) {
					ruleWebView.postInvalidate();
				}
			}

			@Override
			public void onPageFinished() {

			}

			@Override
			public void onPageError() {

			}
		});
		ruleWebView.getSettings().setDefaultTextEncodingName("utf-8");
		ruleWebView.getSettings().setDefaultFontSize(16);
		// Called last so both web views are configured before showDescription can load HTML into
		// one of them.
		loadOrderDetail();
	}

}
