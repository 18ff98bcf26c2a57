/*
 * Shows one exchange item's detail page. It loads the item detail from the server and, for a
 * logged-in user, their score, then sets the commit button's label and enabled state from the
 * item's status, stock, pay mode, the login state and the score. initViews registers a local close
 * broadcast, injects the views, reads exchangeId and payMode from the intent and starts the loads.
 * showDetail and setScore both call updateExchangeButton, which acts only once the detail and the
 * score have both arrived, so the two responses may come back in either order. Returning from
 * login with result 1214 rereads the login state and then either sets the buy button or reloads
 * the score.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.activity.ordernewspaper.OrderNewspaperMainActivity;
import com.obrenia.yongpai.bean.score.shopzone.ExchangeDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.readnewspaper.TatolScoreJson;
import com.obrenia.yongpai.beanJson.score.shopzone.ExchangeDetailJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.settings.UserInfoSettingActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

public class ScorezoneProductActivity extends CommonActivity 
{
	/**
	 * Read from the "isLogined" preference in initViews and again after login returns; while
	 * false, a button press opens login.
	 */
	private boolean loggedIn;
	private String exchangeId;
	/**
	 * Comes from the intent extra, default 0, and is passed on to the pre-order page. A value of 1
	 * skips the score load and renames the flow heading. The button logic instead uses the pay
	 * mode of the loaded detail.
	 */
	private int payMode;
	/**
	 * Stays null until a successful detail response carries data; updateExchangeButton does
	 * nothing while it is null.
	 */
	private ExchangeDetailBean exchangeDetail;
	@ViewInject(R.id.sv_content)
	private PullToRefreshScrollView svContent;
	@ViewInject(R.id.ll_content)
	private LinearLayout llContent;
	@ViewInject(R.id.iv_imageB)
	private ImageView ivImageB;
	@ViewInject(R.id.tv_item_title)
	private TextView tvItemTitle;
	@ViewInject(R.id.iv_item_flag)
	private ImageView ivItemFlag;
	@ViewInject(R.id.tv_item_value)
	private TextView tvItemValue;
	@ViewInject(R.id.tv_money_value)
	private TextView tvMoneyValue;
	@ViewInject(R.id.tv_money_value_line)
	private TextView tvMoneyValueLine;
	@ViewInject(R.id.tv_change)
	private TextView tvChange;
	@ViewInject(R.id.tv_item_leftCount)
	private TextView tvItemLeftCount;
	@ViewInject(R.id.cwv_description)
	private CommonWebView cwvDescription;
	@ViewInject(R.id.tv_flow)
	private TextView tvFlow;
	@ViewInject(R.id.cwv_rule)
	private CommonWebView cwvRule;
	@ViewInject(R.id.btn_commit)
	private Button btnCommit;
	/**
	 * Closes this page when the local broadcast "scoreordershopactivity.close" arrives. It is
	 * registered in initViews and unregistered in onDestroy.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() 
	{
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			if ("scoreordershopactivity.close".equals(intent.getAction())) 
			{
				closePage();
			}
		}
	};
	/**
	 * The score response sets scoreLoaded even on failure, with score then 0. soldOut is set when
	 * the status is ended or not started, so that updateExchangeButton cannot re-enable the
	 * button.
	 */
	private int score = 0;
	private boolean scoreLoaded = false;
	private boolean soldOut = false;

	/**
	 * Fills every view from the detail bean and keeps it for later button updates. The early
	 * returns keep the ended and logged-out button states from being overwritten by the code below
	 * them.
	 */
	private void showDetail( ExchangeDetailBean data)
	{
		if (data != null) {
			this.exchangeDetail = data;
			llContent.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(this.exchangeDetail.getImageB()))
				bitmapUtils.display(this.ivImageB, this.exchangeDetail.getImageB());
			if (!StringUtils.isEmpty(this.exchangeDetail.getTitle()))
				tvItemTitle.setText(this.exchangeDetail.getTitle());
			// Pay modes 0 and 2 are handled as score exchanges throughout this class; every other
			// mode counts as a purchase.
			if ((this.exchangeDetail.getPayMode() == 0) || (this.exchangeDetail.getPayMode() == 2))
				this.ivItemFlag.setVisibility(View.VISIBLE);
			else
				this.ivItemFlag.setVisibility(View.GONE);
			// Builds the price label. For example, score 500 with cash 12.5 gives "500积分 + ¥"
			// followed by 12.5 formatted with the pattern "0.00". Score 500 with cash 0 gives
			// "500积分". If both are zero, the label is empty.
			String str = "";
			if (this.exchangeDetail.getScore() > 0)
			{
				str = str + this.exchangeDetail.getScore();
				if (this.exchangeDetail.getCash() > 0.0D)
					str = str + "积分 + ";
				else
					str = str + "积分";
			}
			if (this.exchangeDetail.getCash() > 0.0D)
			{
				str = str + "¥" + OrderNewspaperMainActivity.formatDecimal(this.exchangeDetail.getCash(), "0.00");
			}
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			style.setSpan(new ForegroundColorSpan(0xFFE20F00), 0, str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			this.tvItemValue.setText(style);
			if (!StringUtils.isEmpty(this.exchangeDetail.getMarket_price()))
			{
				// An unparsable market price leaves d at 0, so the price text is cleared and the
				// strike line is hidden.
				double d = 0.0D;
				try {
					d = Double.parseDouble(this.exchangeDetail.getMarket_price());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (d > 0.0D) {
					tvMoneyValue.setText("¥" + OrderNewspaperMainActivity.formatDecimal(d, "0.00"));
					this.tvMoneyValueLine.setVisibility(View.VISIBLE);
				} else {
					this.tvMoneyValue.setText("");
					this.tvMoneyValueLine.setVisibility(View.GONE);
				}
			}
			else {
				this.tvMoneyValueLine.setVisibility(View.GONE);
			}
			
			this.tvChange.setText(this.exchangeDetail.getStatus());
			// A negative stock is clamped to 0, so the label never shows a negative count and the
			// == 0 checks below catch it.
			if (this.exchangeDetail.getLeftCount() < 0) {
				this.exchangeDetail.setLeftCount(0);
			}		
			tvItemLeftCount.setText("剩" + this.exchangeDetail.getLeftCount() + "份");
			if (!StringUtils.isEmpty(this.exchangeDetail.getDescription()))
			{
				// Wraps the HTML fragment in a page that declares UTF-8 and a device-width
				// viewport and caps images at 100% width, so images fit the web view.
				str = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + 
						this.exchangeDetail.getDescription() + "</body></html>";
				this.cwvDescription.loadDataWithBaseURL("", str, "text/html", "UTF-8", ""); 
			}
			else
			{
				this.cwvDescription.setVisibility(View.GONE);
			}
			if (!StringUtils.isEmpty(this.exchangeDetail.getFlow())) {
				str = "<html><meta http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\"><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\"><meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0,user-scalable=0\"><style>img{max-width:100%;}</style><body>" + 
						this.exchangeDetail.getFlow() + "</body></html>";
				this.cwvRule.loadDataWithBaseURL("", str, "text/html", "UTF-8", ""); 
			}
			else {
				this.cwvRule.setVisibility(View.GONE);
			}
			// An ended or not-yet-started item disables the button whatever the login state and
			// stock are.
			if ((this.exchangeDetail.getStatus().equals("已结束")) || (this.exchangeDetail.getStatus().equals("未开始")))
			{
				this.soldOut = true;
				this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
				this.btnCommit.setTextColor(getResources().getColor(R.color.white));
				this.btnCommit.setText("立即兑换");
				this.btnCommit.setEnabled(false);
				return;
			}
			soldOut=false;
			// When logged out and stock remains, the button keeps its grey background but stays
			// enabled, so a tap still opens login.
			if (!this.loggedIn) 
			{
				if (this.exchangeDetail.getLeftCount() == 0)
					setUnavailableButton();
				else
				{
					this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
					this.btnCommit.setTextColor(getResources().getColor(R.color.white));
					this.btnCommit.setText("立即登录");
					this.btnCommit.setEnabled(true);
				}
				return;
			}
			
			if (this.exchangeDetail.getLeftCount() == 0)
				setUnavailableButton();
			else if ((this.exchangeDetail.getPayMode() == 0) || (this.exchangeDetail.getPayMode() == 2)) 
			{
					// Sets a disabled placeholder first. updateExchangeButton replaces it at once
					// if the score has already loaded; otherwise setScore does so later.
					this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
					this.btnCommit.setTextColor(getResources().getColor(R.color.white));
					this.btnCommit.setText("立即兑奖");
					this.btnCommit.setEnabled(false);
					updateExchangeButton();	
			}
			else
				setBuyButton();
		}
		else
		{
			// If a successful response carries no data, the button is hidden.
			this.btnCommit.setVisibility(View.GONE);
		}
	}

	/**
	 * Stores the fetched score and re-evaluates the button, which changes only if the detail has
	 * also loaded.
	 */
	private void setScore(int score) {  //得到用户的积分
		this.score = score;
		updateExchangeButton();
	}

	private void closePage() {
		finish();
	}
	/**
	 * Loads the score only when checkNetwork(true) returns true.
	 */
	private void refreshScore() {
		if (checkNetwork(true))
			loadScore();
	}

	private void refreshDetail() {
		// When offline, any running pull-to-refresh is ended so that its indicator does not stay
		// on screen.
		if (!checkNetwork(true)) {
			if (this.svContent.isRefreshing())
				this.svContent.onRefreshComplete();
			return;
		}
		loadDetail();
	}

	/**
	 * Passes the whole detail bean and the intent's payMode to the pre-order page.
	 */
	private void openPreOrder() {
		Intent intent = new Intent(this, ShopzonePreOrderActivity.class);  //跳转到兑换界面
		intent.putExtra("product", this.exchangeDetail);
		intent.putExtra("payMode", this.payMode);
		startActivity(intent);
	}

	/**
	 * Uses request code 1213, but onActivityResult checks only the result code (1214).
	 */
	private void openLogin() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}

	/**
	 * Posts the stored userId and token. The loading dialog is shown right after sending and
	 * hidden in onFinish.
	 */
	private void loadScore() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("userId", this.prefs.getString("user_id", ""));
		params.addBodyParameter("token", this.prefs.getString("token", ""));
		new ApiRequest<TatolScoreJson>(new ApiCallback(){

			@Override
			public void onFinish() {
				ScorezoneProductActivity.this.loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success,BaseJson json) {
				TatolScoreJson scoreJson = (TatolScoreJson)json;
				// Set before the success check, so a failed request still lets
				// updateExchangeButton run with score 0. The result is then "积分不够" unless the item
				// costs no score.
				ScorezoneProductActivity.this.scoreLoaded = true;
				if (success)
					ScorezoneProductActivity.this.setScore(scoreJson.getTotalScore());
					else
					ScorezoneProductActivity.this.setScore(0);
			}
		}).send(this.httpUtils, "https://api.news-portal.example/news/api/luqiao/get_my_integral", params, TatolScoreJson.class);
		this.loadingDialog.show();
	}

	/**
	 * Posts exchangeId. onFinish always ends the pull-to-refresh, and a failed response leaves the
	 * page as it was.
	 */
	private void loadDetail() {
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("exchangeId", this.exchangeId);
		new ApiRequest<ExchangeDetailJson>(new ApiCallback(){

			@Override
			public void onFinish() {
				if (ScorezoneProductActivity.this.svContent.isRefreshing())
					ScorezoneProductActivity.this.svContent.onRefreshComplete();
				}

			@Override
			public void onResult(boolean success,BaseJson json) {
				ExchangeDetailJson detailJson = (ExchangeDetailJson)json;
				if (success)
					ScorezoneProductActivity.this.showDetail(detailJson.getData());
			}
		}).send(this.httpUtils, "http://api.news-portal.example/news/api/luqiao/get_exchange_detail", params, ExchangeDetailJson.class);
	}

	private void setBuyButton() {
		this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_enable);
		this.btnCommit.setTextColor(getResources().getColor(R.color.white));
		this.btnCommit.setText("立即购买");
		this.btnCommit.setEnabled(true);
	}

	/**
	 * The button is disabled in both branches; score-mode items show the exhausted label and other
	 * modes show the sales-stopped label.
	 */
	private void setUnavailableButton() {
		if ((this.exchangeDetail.getPayMode() == 0) || (this.exchangeDetail.getPayMode() == 2)) {
			this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
			this.btnCommit.setTextColor(getResources().getColor(R.color.white));
			this.btnCommit.setText("商品兑完");
			this.btnCommit.setEnabled(false);
		} else {
			this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
			this.btnCommit.setTextColor(getResources().getColor(R.color.white));
			this.btnCommit.setText("商品售停");
			this.btnCommit.setEnabled(false);
		}
	}

	/**
	 * Only for loaded, in-stock, not-ended score-mode items once the score is known. For example,
	 * score 300 against an item costing 500 gives a disabled "积分不够", while a score of 500 or more
	 * enables "立即兑奖".
	 */
	private void updateExchangeButton()
	{
		if ((this.exchangeDetail == null) || (!this.scoreLoaded) || (this.soldOut) || (this.exchangeDetail.getLeftCount() <= 0) || ((this.exchangeDetail.getPayMode() != 0) && (this.exchangeDetail.getPayMode() != 2)))
		{
			return;
		}
		if (this.score >= this.exchangeDetail.getScore())
		{
			this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_enable);
			this.btnCommit.setTextColor(getResources().getColor(R.color.white));
			this.btnCommit.setText("立即兑奖");
			this.btnCommit.setEnabled(true);
			return;
		}
		this.btnCommit.setBackgroundResource(R.drawable.score_bg_button_disable);
		this.btnCommit.setTextColor(getResources().getColor(R.color.white));
		this.btnCommit.setText("积分不够");
		this.btnCommit.setEnabled(false);
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 1214 marks a return from login. A loaded non-score item gets the buy button
		// directly; otherwise the score is reloaded, and that updates the button through setScore.
		if (resultCode == 1214)
		{
			this.loggedIn = this.prefs.getBoolean("isLogined", false);
			if (!StringUtils.isEmpty(this.exchangeId))
			{
				if ((this.exchangeDetail != null) && (this.exchangeDetail.getPayMode() != 0) && (this.exchangeDetail.getPayMode() != 2))
				{
					setBuyButton();
					return;
				}
				refreshScore();
			}
		}
	}
	
	/**
	 * ViewUtils.inject must run before any annotated view field is touched, which is why it comes
	 * before the view setup below.
	 */
	@Override
	public void initViews() 
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction("scoreordershopactivity.close");
		LocalBroadcastManager.getInstance(this.context).registerReceiver(this.receiver, filter);
		ViewUtils.inject(this);
		setTitleText("商品详情");
		this.loggedIn = this.prefs.getBoolean("isLogined", false);
		this.exchangeId = getIntent().getStringExtra("exchangeId");
		this.payMode = getIntent().getIntExtra("payMode", 0);
		if (this.payMode == 1)
			this.tvFlow.setText("购买流程");
		this.llContent.setVisibility(View.GONE);
		//立即兑换按钮
		this.btnCommit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if (!ScorezoneProductActivity.this.loggedIn) {
					ScorezoneProductActivity.this.openLogin();
				} else if (TextUtils.isEmpty(ScorezoneProductActivity.this.prefs.getString("mobile", ""))) {   //提示并跳转到设置界面填写联系方式
					ToastUtil.showToast(ScorezoneProductActivity.this,"请先填写联系方式！");
					Intent intent = new Intent(ScorezoneProductActivity.this,UserInfoSettingActivity.class);
					startActivity(intent);
				} else {
					ScorezoneProductActivity.this.openPreOrder();
				}			
			}
		});
		// Pull-to-refresh reloads only the detail, not the score.
		this.svContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				ScorezoneProductActivity.this.svContent.setRefreshing();
				ScorezoneProductActivity.this.refreshDetail();
			}
		});
		if (!StringUtils.isEmpty(this.exchangeId))
		{
			// The score is fetched only for a logged-in user when the intent's payMode is not 1.
			if ((this.loggedIn) && (this.payMode != 1))
				refreshScore();
			refreshDetail();
		}
		this.cwvDescription.iniWebView(new CommonWebViewListener() {
			public void onPageError() {
			}

			public void onPageFinished() {
			}

			// Redraws the web view once loading reaches 100%.
			public void onProgressChanged(int newProgress) {
				if (newProgress == 100)
				{
					cwvDescription.postInvalidate();
				}
			}

			public void setScreenOrientation(int orientation) {
			}

			public void shouldOverrideUrlLoading(String url) {
			}
		});
		this.cwvDescription.getSettings().setDefaultTextEncodingName("utf-8");
		this.cwvDescription.getSettings().setDefaultFontSize(16);
		this.cwvRule.iniWebView(new CommonWebViewListener() {
			public void onPageError() {
			}

			public void onPageFinished() {
			}

			public void onProgressChanged(int newProgress) {
				if (newProgress == 100)
				{
					cwvRule.postInvalidate();
				}
			}

			public void setScreenOrientation(int orientation) {
			}

			public void shouldOverrideUrlLoading(String url) {
			}
		});
		this.cwvRule.getSettings().setDefaultTextEncodingName("utf-8");
		this.cwvRule.getSettings().setDefaultFontSize(16);		
	}
	
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.commonFlag = false;
		setContentView(R.layout.activity_scorezone_product);
	}

	/**
	 * Unregisters the receiver that was registered in initViews.
	 */
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(this.receiver);
	}
}
