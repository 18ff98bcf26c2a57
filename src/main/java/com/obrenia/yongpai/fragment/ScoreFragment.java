/*
 * Shows the user's score page: a header with total and today's score, links to score details,
 * rules and delivery addresses, and a grid of menu items fetched from the server. onCreateView
 * inflates and injects the views once, and initListView binds the adapter and starts the menu
 * request. Each onResume then refreshes the score header and requests the menu again. Header
 * clicks and some menu actions read the shared "isLogined" preference and send logged-out users to
 * the login screen. Tagged menu items open a matching screen, while untagged ones open their URL
 * in a web view.
 */
package com.obrenia.yongpai.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.score.ScoreMenuAdapter;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.score.orders.OrdersMainActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.AddressManagerActivity;
import com.obrenia.yongpai.bean.score.ScoreMenuBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.readnewspaper.TatolScoreJson;
import com.obrenia.yongpai.beanJson.score.ScoreMenuJson;
import com.obrenia.yongpai.fansd.activity.ChouJiangListActivity;
import com.obrenia.yongpai.fansd.activity.JiFenDetailActivity;
import com.obrenia.yongpai.fansd.activity.JiFenGuiZheActivity;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.invitation.YQActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.whk.activity.WhkShopMallActivity;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分页面
 */
public class ScoreFragment extends BaseFragment {

	@ViewInject(R.id.score_jiri_score)
	private TextView todayScoreText;
	@ViewInject(R.id.tv_score_guize)
	private TextView ruleText;					//积分规则
	@ViewInject(R.id.tv_shouhuo_address)
	private TextView addressText;				//收货地址
	@ViewInject(R.id.score_total_score)
	private TextView totalScoreText;			//总积分
	@ViewInject(R.id.score_listview)
	private GridView scoreListView;				//积分菜单列表
	@ViewInject(R.id.tv_score)
	private TextView curScoreText;				//今日积分

	/**
	 * Value from the last successful menu response, sent back with the next menu request; while it
	 * is empty, "0" is sent instead.
	 */
	private String lastModify;
	private ScoreMenuAdapter adapter;

	private int[] menuIcons = {R.drawable.jf_choujiang, R.drawable.jf_shangcheng};
	private String[] menuNames = {"积分抽奖", "积分商城"};
	private String[] menuDescs = {"豪华大礼抽不停", "惊喜优惠收好礼"};
	/**
	 * Backing list shared with the adapter; setMenuItems changes it in place, so the adapter's
	 * reference to it stays valid.
	 */
	private List<ScoreMenuBean> menuItems = new ArrayList<>();

	@Override
	public void loadData() {

	}

	/**
	 * Each handler reads the login flag at click time, not when it is bound, so a login that
	 * happens after binding takes effect on the next click.
	 */
	private void bindClickListeners() {
		// 跳转到积分明细页面
		totalScoreText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if(!prefs.getBoolean("isLogined", false)) {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
					ScoreFragment.this.startActivity(intent);
				}else {
					intent = new Intent(getActivity(), JiFenDetailActivity.class);
					ScoreFragment.this.startActivity(intent);
				}
			}
		});

		ruleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (prefs.getBoolean("isLogined", false)) {
					intent = new Intent(getActivity(), JiFenGuiZheActivity.class);
				} else {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
					// The toast appears only on the login branch; the startActivity below runs for
					// both branches.
					ToastUtil.showToast(activity, "请您先登录");
				}
				startActivity(intent);
			}
		});

		addressText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				if (prefs.getBoolean("isLogined", false)) {
					// 已经登录
					intent = new Intent(getActivity(),AddressManagerActivity.class);
				} else {
					intent = new Intent(getActivity(), MyUserLoginActivity.class);
				}
				startActivity(intent);
			}
		});

	}

	/**
	 * Guards against a position beyond the current list. An item without a tag is treated as a web
	 * link, and if it has no URL either, only a toast is shown.
	 */
	private void onMenuClicked(int position) {
		if (menuItems == null || menuItems.size() <= position) {
			return;
		}
		if (StringUtils.isEmpty(menuItems.get(position).getTag())) {
			String url = menuItems.get(position).getUrl();
			if (StringUtils.isEmpty(url)) {
				ToastUtil.showToast(getActivity(), "本版本不支持，请升级最新版本");
				return;
			}
			// The web page opens with an empty title and type.
			openWebPage(url, "", "");
		} else {
			handleMenuTag(menuItems.get(position).getTag(), position);
		}
	}

	/**
	 * Grid selections are routed through onMenuClicked. The today-score text stays hidden until
	 * requestTotalScore succeeds.
	 */
	private void initListView(View view) {
		adapter = new ScoreMenuAdapter(getActivity(), R.layout.score_listview_item,
						menuItems, new ScoreMenuAdapter.MenuItemListener() {
			@Override
			public void onItemSelected(int position) {
				onMenuClicked(position);
			}
		});
		scoreListView.setAdapter(adapter);

		curScoreText.setVisibility(View.GONE);		// 先隐藏
		requestMenuConfig();
		addressText.setFocusable(true);
	}

	/**
	 * Known tags map to fixed screens, and only "ddjl" checks the login flag first.
	 */
	private void handleMenuTag(String tag, int position) {
		if ("ddjl".equals(tag)) {
			if (prefs.getBoolean("isLogined", false)) {
				startActivity(new Intent(getActivity(), OrdersMainActivity.class));
			} else {
				startActivity(new Intent(getActivity(), MyUserLoginActivity.class));
			}
		} else if ("jfcj".equals(tag)) {
			startActivity(new Intent(getActivity(), ChouJiangListActivity.class));
		} else if ("jfsc".equals(tag)) {
			startActivity(new Intent(getActivity(), ShopzoneMainActivity.class));
		} else if ("tjyl".equals(tag)) {
			startActivity(new Intent(getActivity(), YQActivity.class));
		} else if ("whk".equals(tag)) {
			startActivity(new Intent(getActivity(), WhkShopMallActivity.class));
		} else {
			// An unrecognised tag is cleared on the item and the click is replayed, so it falls
			// back to the URL path. For example, tag "abc" with a URL opens the web page, and with
			// no URL it shows the upgrade toast. Because the tag is now empty, the replay does not
			// recurse again.
			menuItems.get(position).setTag("");
			onMenuClicked(position);
		}
	}

	/**
	 * 获取总积分和今日积分
	 */
	private void requestTotalScore(final String userId, final String token) {
		// The dialog is dismissed in both callbacks, and each dismiss is wrapped so an exception
		// there does not stop the rest of the callback.
		loadingDialog.setMessage("正在获取数据...");
		loadingDialog.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("token", token);
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/site/get_my_integral", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "连接超时", Toast.LENGTH_SHORT).show();
				}
				try {
					loadingDialog.dismiss();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					loadingDialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (AppUtil.isJsonString(responseInfo.result)) {
					TatolScoreJson tatolScoreJson = new Gson().fromJson(responseInfo.result, TatolScoreJson.class);

					// ret is parsed as an integer. A value of 0 fills the header, stores
					// total_score in prefs and reveals today's score.
					int tatol = Integer.parseInt(tatolScoreJson.getRet());
					Log.i("listener", "tatol:" + tatol);
					if (tatol == 0) {
						totalScoreText.setTextSize(34.0f);
						totalScoreText.setText("" + tatolScoreJson.getTotalScore());
						prefs.put("total_score", tatolScoreJson.getTotalScore());
						todayScoreText.setText("今日获得积分:");
						curScoreText.setVisibility(View.VISIBLE);
						curScoreText.setText("" + tatolScoreJson.getCurScore());
					} else {
						// 服务端是否有异常返回信息。
						if (tatolScoreJson.getMsg() != null && getActivity() != null) {
							Toast.makeText(getActivity(), tatolScoreJson.getMsg(), Toast.LENGTH_SHORT).show();
						}
						// For ret 300 the stored login flag is cleared and the login screen is
						// opened for a result with request code 1213.
						if (tatol == 300) {
							prefs.put("isLogined", false);
							gotoLogin();
						}
					}
				} else {
					// A response that is not JSON gives only a toast, and the header keeps its
					// previous text.
					Toast.makeText(getActivity(), "无法解析返回数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * When logged out, the header shows a login prompt at text size 20, against 34 for a score.
	 * The listeners are bound in both cases.
	 */
	@Override
	public void refreshData() {
		if (prefs.getBoolean("isLogined", false)) {
			requestTotalScore(prefs.getString("user_id", ""), prefs.getString("token", ""));
		} else {
			totalScoreText.setTextSize(20.0f);
			totalScoreText.setText("立即登录");
			todayScoreText.setText("亲，还没有登录哦");
			curScoreText.setVisibility(View.GONE);
		}
		bindClickListeners();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1214 rebuilds the adapter and requests the menu again; any other
		// result, including an ordinary return from the 1213 login request, is ignored here.
		if (resultCode == 1214) {
			initListView(rootView);
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		if (container == null) {
			return null;
		}

		// 初始化loadingDialog
		loadingDialog = new LoadingDialog(getActivity());

		// The inflated view is kept in rootView and reused on later calls, so injection and
		// adapter setup happen only on the first call.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_shop, container, false);
			ViewUtils.inject(this, rootView);
			initListView(rootView);
		}

		// A view can have only one parent, so the cached view is detached from any previous parent
		// before it is returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}

	/**
	 * The list is cleared and the adapter notified first, so a null or empty response leaves an
	 * empty grid rather than the old items.
	 */
	private void setMenuItems(List<ScoreMenuBean> menuItems) {
		this.menuItems.clear();
		adapter.notifyDataSetChanged();
		if (menuItems != null && menuItems.size() > 0) {
			this.menuItems.addAll(menuItems);
			adapter.notifyDataSetChanged();
		}
		scoreListView.setFocusable(false);
	}

	private void gotoLogin() {
		Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
		// The extra marks the login screen as opened from another screen, and the result arrives
		// in onActivityResult with request code 1213.
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}

	private void openWebPage(String url, String title, String type) {
		Intent intent = new Intent(getActivity(), CommonWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("type", type);
		bundle.putBoolean("ishidetitlebar", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * On success, lastModify is updated whenever the response carries one, even if ret is neither
	 * "0" nor "101". Only those two ret values replace the menu items.
	 */
	private void requestMenuConfig() {
		RequestParams params = new RequestParams("UTF-8");
		if (StringUtils.isEmpty(lastModify)) {
			params.addBodyParameter("lastModify", String.valueOf(0));
		} else {
			params.addBodyParameter("lastModify", lastModify);
		}

		new ApiRequest<ScoreMenuJson>(new ApiCallback() {
			@Override
			public void onFinish() {

			}

			@Override
			public void onResult(boolean isSuccess, BaseJson parsedObject) {
				ScoreMenuJson menuJson = (ScoreMenuJson) parsedObject;
				if (isSuccess) {
					if (menuJson.getLastModify() != null) {
						lastModify = menuJson.getLastModify();
					}
					if (menuJson.getRet().equals("0") || menuJson.getRet().equals("101")) {
						setMenuItems(menuJson.getData());
					}
				}
			}
		}).send(httpUtils, "http://api.newsapp.example/news/api/site/get_scoremenu_config", params, ScoreMenuJson.class);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Page-end statistics here pair with the page-start call in onResume.
		StatService.onPageEnd(activity,className);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(activity,className);
		// Every resume refreshes the score header and requests the menu again, so changes made on
		// other screens show up on return.
		refreshData();
		requestMenuConfig();
	}

}
