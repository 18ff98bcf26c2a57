/*
 * Shows the signed-in user's points and a grid of menu entries configured by the server, and sends
 * taps to login, points detail, rules, address, lottery, shop, invitation or web pages. onCreate
 * injects the annotated views and builds the grid adapter over menuItems. Each onPostResume
 * refreshes the score through updateScoreDisplay and fetches the menu config again. Login state,
 * user id, token and the cached total come from the inherited store sp, which is used alongside
 * the inherited progress dialog pd and HTTP client hu. Menu taps share one dispatch: a recognised
 * tag opens a native screen, and an unknown tag is cleared so the tap falls back to the item's
 * URL.
 */
package com.obrenia.yongpai.iluqiao.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.activity.CommonWebViewActivity;
import com.obrenia.yongpai.activity.score.orders.OrdersMainActivity;
import com.obrenia.yongpai.activity.score.shopzone.ShopzoneMainActivity;
import com.obrenia.yongpai.activity.shouhuoaddress.AddressManagerActivity;
import com.obrenia.yongpai.adapter.score.ScoreMenuAdapter;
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

public class ScoreActivity extends BaseActivity {

	@ViewInject(R.id.score_total_score)
	private TextView totalScoreView;

	@ViewInject(R.id.score_jiri_score)
	private TextView todayScoreLabel;

	@ViewInject(R.id.tv_shouhuo_address)
	private TextView addressView;
	
	@ViewInject(R.id.tv_score_guize)
	private TextView rulesText;
	
	@ViewInject(R.id.score_listview)
	private GridView scoreGridView;
	
	@ViewInject(R.id.tv_score)
	private TextView curScoreView;
	
	private ScoreMenuAdapter menuAdapter;
	
	private int[] menuIcons = {R.drawable.jf_choujiang, R.drawable.jf_shangcheng};

	private String[] menuTitles = {"积分抽奖", "积分商城"};
	private String[] menuSubtitles = {"豪华大礼抽不停", "惊喜优惠收好礼"};
	
	/**
	 * Marker returned by the menu-config endpoint and sent back on the next request. It stays null
	 * until a response carries one, and "0" is sent while it is empty.
	 */
	private String lastModify;
	
	/**
	 * This is the list handed to the adapter in initMenuList. setMenuItems changes its contents in
	 * place instead of replacing it, then notifies the adapter.
	 */
	private List<ScoreMenuBean> menuItems = new ArrayList<ScoreMenuBean>();
	
	/**
	 * Dispatches a tap on a grid position, ignoring positions past the end. An empty tag opens the
	 * item's URL in a web view, or shows an upgrade toast when the URL is empty too. Any other tag
	 * goes to openMenuTag. openMenuTag also calls this after it has cleared an unrecognised tag.
	 */
	private void onMenuItemClick(int position) {
		if(menuItems == null) {
			return;
		}
		if(menuItems.size() <= position) {
			return;
		}
		
		boolean isTagEmpty = StringUtils.isEmpty(menuItems.get(position).getTag());
		if(isTagEmpty) {
			String url = menuItems.get(position).getUrl();
			if(StringUtils.isEmpty(url)) {
				ToastUtil.showToast(ScoreActivity.this, "本版本不支持，请升级最新版本");
			}
			else {
				openWebView(url, "", "");
			}
		} else {
			openMenuTag(menuItems.get(position).getTag(), position);
		}
		
		
	}
	
	/**
	 * Maps a known tag to its screen. Only "ddjl" checks the login flag first, and it sends
	 * signed-out users to login.
	 */
	private void openMenuTag(String tag, int position) {
		if("ddjl".equals(tag)) {
			boolean isLogin = sp.getBoolean("isLogined", false);
			if (isLogin) {
				Intent intent = new Intent(ScoreActivity.this, OrdersMainActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(ScoreActivity.this, MyUserLoginActivity.class);
				startActivity(intent);
			}
		}
		else if("jfcj".equals(tag)) {
			Intent intent = new Intent(ScoreActivity.this, ChouJiangListActivity.class);
			startActivity(intent);
		}
		else if("jfsc".equals(tag)) {
			Intent intent = new Intent(ScoreActivity.this, ShopzoneMainActivity.class);
			startActivity(intent);
		}
		else if("tjyl".equals(tag)) {
			Intent intent = new Intent(ScoreActivity.this, YQActivity.class);
			startActivity(intent);
		}
		else if("whk".equals(tag)) {
			Intent intent = new Intent(ScoreActivity.this, WhkShopMallActivity.class);
			startActivity(intent);
		}
		else {
			menuItems.get(position).setTag("");
			onMenuItemClick(position);
		}
		
	}
	
	/**
	 * POSTs userId and token and shows the progress dialog until either callback runs. On ret 0 it
	 * shows the total and today's points and caches the total under "total_score". Any other ret
	 * shows the server message if there is one. Ret 300 also clears the login flag and opens login
	 * for a result.
	 */
	private void loadTotalScore(String userid, String userToken) {
		this.pd.setMessage("正在获取数据...");
		this.pd.show();
		RequestParams params = new RequestParams();
		params.addBodyParameter("userId", userid);
		params.addBodyParameter("token", userToken);
		this.hu.send(HttpRequest.HttpMethod.POST, "https://api.example/news/api/luqiao/get_my_integral", params,  new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				Toast.makeText(ScoreActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
				// Any exception from dismiss is only printed, so the failure toast is still shown.
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					pd.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (AppUtil.isJsonString(responseInfo.result)) {
					Gson gson = new Gson();
					TatolScoreJson tatolscore = gson.fromJson(responseInfo.result, TatolScoreJson.class);

					// ret arrives as a string and must parse as an integer, or parseInt throws
					// inside this callback.
					int ret = Integer.parseInt(tatolscore.getRet());
					Log.i("listener","tatol:"+ ret);
					if (ret == 0) {
						// Size 34 is used for the number. The signed-out prompt in
						// updateScoreDisplay uses 24.
						totalScoreView.setTextSize(34);
						totalScoreView.setText("" + tatolscore.getTotalScore());
						sp.put("total_score", Integer.valueOf(tatolscore.getTotalScore()));
						
						todayScoreLabel.setText("今日获得积分:");
						curScoreView.setVisibility(View.VISIBLE);
						curScoreView.setText("" + tatolscore.getCurScore());
											
					} else {
						if (tatolscore.getMsg() != null) {
							Toast.makeText(ScoreActivity.this, tatolscore.getMsg(), Toast.LENGTH_SHORT).show();
						}
						if (ret == 300) {
							sp.put("isLogined", Boolean.valueOf(false));
							openLoginForResult();
						}
					}
				} else {
					Toast.makeText(ScoreActivity.this, "无法解析返回数据", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	/**
	 * Opens the shared web view screen with url, title and type in the extras and the title bar
	 * hidden. Menu taps pass an empty title and type.
	 */
	private void openWebView(String url, String title, String type) {
		Intent intent = new Intent(ScoreActivity.this, CommonWebViewActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("url", url);
		bundle.putString("title", title);
		bundle.putString("type", type);
		bundle.putBoolean("ishidetitlebar", true);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
	/**
	 * Clears the list first, so a null or empty argument leaves the grid empty. Otherwise the new
	 * items replace the old ones.
	 */
	private void setMenuItems(List<ScoreMenuBean> menus) {
		menuItems.clear();
		menuAdapter.notifyDataSetChanged();
		if(menus != null && menus.size() > 0) {
			menuItems.addAll(menus);
			menuAdapter.notifyDataSetChanged();
		}
		scoreGridView.setFocusable(false);
	}
	
	/**
	 * Must run after ViewUtils.inject because it uses the injected grid and views. The listener
	 * repeats the checks and dispatch of onMenuItemClick for the tapped position. The today-points
	 * view stays hidden until a successful score load shows it.
	 */
	private void initMenuList() {
		menuAdapter = new ScoreMenuAdapter(ScoreActivity.this, R.layout.score_listview_item,
				menuItems, new ScoreMenuAdapter.MenuItemListener() {

			@Override
			public void onItemSelected(int position) {
				if(menuItems == null) {
					return;
				}
				if(menuItems.size() <= position) {
					return;
				}
				boolean isTagEmpty = StringUtils.isEmpty(menuItems.get(position).getTag());
				if(isTagEmpty) {
					String url = menuItems.get(position).getUrl();
					if(StringUtils.isEmpty(url)) {
						ToastUtil.showToast(ScoreActivity.this, "本版本不支持，请升级最新版本");
					}
					else {
						openWebView(url, "", "");
					}
				} else {
					openMenuTag(menuItems.get(position).getTag(), position);
				}
				
			}
			
		});
		scoreGridView.setAdapter(menuAdapter);
		curScoreView.setVisibility(View.GONE);
		loadMenuConfig();
		addressView.setFocusable(true);
	}
	
	/**
	 * Fetches the menu config using the stored lastModify. On success, a non-null returned
	 * lastModify is kept, and the items are replaced only for ret "0" or "101". Any other ret, or
	 * a failed request, keeps the current grid.
	 */
	private void loadMenuConfig() {
        RequestParams params = new RequestParams("UTF-8");
        if (StringUtils.isEmpty(lastModify)) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        }
        else {
            params.addBodyParameter("lastModify", lastModify);
        }
        
        ApiCallback callback = new ApiCallback() {
			@Override
			public void onResult(boolean success, BaseJson json) {
				ScoreMenuJson result = (ScoreMenuJson) json;
				if(success) {
					if (result.getLastModify() != null) {
						lastModify = result.getLastModify();
					}
					if(result.getRet().equals("0") || result.getRet().equals("101")) {
						setMenuItems(result.getData());
					}
				}
			}

			@Override
			public void onFinish() {
				
			}
        };
        
        ApiRequest<ScoreMenuJson> req = new ApiRequest<ScoreMenuJson>(callback);
        req.send(this.hu, "http://api.example/news/api/luqiao/get_scoremenu_config", params, ScoreMenuJson.class);
	}
	
	/**
	 * Each handler reads the login flag at tap time, so a login finished elsewhere takes effect
	 * without binding again. Signed-out taps go to login, and the rules link also shows a toast.
	 * This runs on every updateScoreDisplay, and each call replaces the previous listeners.
	 */
	private void bindClickListeners() {
		totalScoreView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean isLogin = sp.getBoolean("isLogined", false);
				if (!isLogin) {
					Intent intent = new Intent(ScoreActivity.this, MyUserLoginActivity.class);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ScoreActivity.this, JiFenDetailActivity.class);
					startActivity(intent);
				}
			}
		});
		
		rulesText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				boolean isLogined = ScoreActivity.this.sp.getBoolean("isLogined", false);
				if (isLogined) {
					intent = new Intent(ScoreActivity.this, JiFenGuiZheActivity.class);
				} else {
					intent = new Intent(ScoreActivity.this, MyUserLoginActivity.class);
					ToastUtil.showToast(ScoreActivity.this, "请您先登录");
				}
				startActivity(intent);
			}
		});
		
		addressView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				Intent intent;
				boolean isLogined = ScoreActivity.this.sp.getBoolean("isLogined", false);
				if (isLogined) {
					intent = new Intent(ScoreActivity.this, AddressManagerActivity.class);
				} else {
					intent = new Intent(ScoreActivity.this, MyUserLoginActivity.class);
				}
				startActivity(intent);
			}
		});
		
	}
	
	/**
	 * Opens login with request code 1213 and the invoke_by_other_activity flag. When the user
	 * comes back, onPostResume runs again and reloads the score.
	 */
	private void openLoginForResult() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}
	
	/**
	 * If signed in, loads the score from the server with the stored user_id and token, which
	 * default to empty. If signed out, shows the login prompt and hides today's points.
	 */
	public void updateScoreDisplay() {
		// 读取积分数据
		boolean isLogin = sp.getBoolean("isLogined", false);
		if (isLogin) {
			String user_id = sp.getString("user_id", "");
			String mtoken = sp.getString("token", "");
			loadTotalScore(user_id, mtoken);
		} else {
			totalScoreView.setTextSize(24);
			totalScoreView.setText("立即登录");
			todayScoreLabel.setText("亲，还没有登录哦");
			curScoreView.setVisibility(View.GONE);
		}
		
		bindClickListeners();

	}

	@Override
	protected String initTitleCenterString() {
		return "积分商城";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}
	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_shop);
		ViewUtils.inject(this);
		initMenuList();

	}

	/**
	 * Runs after onCreate and on every return to this screen. On the first start the menu config
	 * is therefore fetched twice, once from initMenuList and once here.
	 */
	@Override
	protected void onPostResume() {
		super.onPostResume();
		StatService.onResume(this);
		updateScoreDisplay();
		loadMenuConfig();
	}
	
}
