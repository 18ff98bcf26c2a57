/*
 * Shows an invitation campaign screen: campaign details at the top, a paged pull-to-refresh list
 * of current and earlier invited friends, and a bottom button whose action depends on the campaign
 * state and on login. onCreate creates the two lists before initViews, so the adapter shares them,
 * and requestData fills them in place and then notifies the adapter. refresh and loadMore both go
 * through requestData, guarded by the refreshing and loadingMore flags, and onLoadFinished clears
 * both flags and the loading indicators. pageIndex counts loaded pages, and a response is applied
 * only if pageIndex still matches its value when the request was sent.
 */
package com.obrenia.yongpai.invitation;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.invitation.api.InvitationApi;
import com.obrenia.yongpai.invitation.bean.InvitationDetail;
import com.obrenia.yongpai.invitation.bean.InvitationUser;
import com.obrenia.yongpai.invitation.jsonBean.InvitationPageJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.RatioImageView;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class YQActivity extends BaseActivity {

	@ViewInject(R.id.yaoqing_lv)
	private PullToRefreshListView refreshListView;// 列表

	private List<InvitationUser> curInvitations;// 当期邀请的好友
	private List<InvitationUser> lastInvitations;// 前期邀请的好友

	private InvitationAdapter adapter;

	private InvitationPageJson pageData;
	private InvitationDetail detail;

	/**
	 * pageIndex counts loaded pages from zero. The server request uses pageIndex + 1, and
	 * pageIndex advances only after a successful response that is not stale.
	 */
	private int pageSize = 10;
	private int pageIndex = 0;

	/**
	 * Total invitation count taken from the first page and shown in the stat bar label; it plays
	 * no part in deciding when paging stops.
	 */
	private int total;

	/**
	 * These flags stop a second refresh or load-more from starting while one is in flight;
	 * onLoadFinished resets both.
	 */
	private boolean refreshing;
	private boolean loadingMore;

	private InvitationApi invitationApi;
	private ShareDialog shareDialog;

	/**
	 * 下拉刷新列表中的listView
	 */
	private ListView innerListView;
	/**
	 * 列表的页脚
	 */
	private XFooterView footerView;
	/**
	 * 列表的顶部的图片
	 */
	private ImageView headerImage;
	/**
	 * 空页面
	 */
	private TextView emptyView;
	/**
	 * 活动的标题
	 */
	private TextView titleView;
	/**
	 * 活动时间
	 */
	private TextView timeView;
	/**
	 * 领取时间
	 */
	private TextView getTimeView;
	/**
	 * 奖品详情的点击区域
	 */
	private LinearLayout detailLayout;
	/**
	 * 活动规则的点击区域
	 */
	private LinearLayout rolesLayout;
	/**
	 * 邀请多少朋友
	 */
	private TextView labelView;
	/**
	 * 邀请多少朋友放在大框内
	 */
	private RelativeLayout statBarLayout;
	/**
	 * 底部按钮
	 */
	private TextView bottomButton;

	private void initViews() {
		titleView = (TextView) findViewById(R.id.yaoqing_header_title);
		timeView = (TextView) findViewById(R.id.yaoqing_header_time);
		getTimeView = (TextView) findViewById(R.id.yaoqing_header_gettime);
		detailLayout = (LinearLayout) findViewById(R.id.yaoqing_header_ll_detail);
		rolesLayout = (LinearLayout) findViewById(R.id.yaoqing_header_ll_roles);
		labelView = (TextView) findViewById(R.id.yaoqing_header_tv_label);
		statBarLayout = (RelativeLayout) findViewById(R.id.yaoqing_header_rl_statbar);
		headerImage = (ImageView) findViewById(R.id.yaoqing_header_iv);
		((RatioImageView) headerImage).setScale(5,2);
		emptyView = (TextView) findViewById(R.id.yaoqing_empty);
		bottomButton = (TextView) findViewById(R.id.activity_yaoqing_bottom);

		// This runs before any data arrives, while detail is still null, so the button starts in
		// its no-campaign state until the first page loads.
		updateBottomButton();// 更新底部按钮
		detailLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both detail links do nothing until a first page has supplied a detail with a
				// non-empty reward id.
				if (detail != null && !TextUtils.isEmpty(detail.getRewardId())) {
					Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
					intent.putExtra("title", "奖品详情");
					intent.putExtra("body", detail.getDescription());
					intent.putExtra("rewardId", detail.getRewardId());
					intent.putExtra("type", 0);
					startActivity(intent);
				}
			}
		});
		rolesLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (detail != null && !TextUtils.isEmpty(detail.getRewardId())) {
					Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
					intent.putExtra("title", "活动规则");
					intent.putExtra("body", detail.getRule());
					intent.putExtra("rewardId", detail.getRewardId());
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});
		// 为ListView设置页脚
		innerListView = refreshListView.getRefreshableView();
		// Footer state 2 is set just before each loadMore call, and onLoadFinished sets it back to
		// 0.
		footerView = new XFooterView(this);
		footerView.setState(0);
		footerView.hide();
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!footerView.isLoading() && !refreshListView.isRefreshing()) {
					footerView.setState(2);
					loadMore();
				}
			}
		});
		// The footer is added as not selectable, so taps on it go to its own click listener and
		// not to the list's item click handler.
		innerListView.addFooterView(footerView, null, false);
		innerListView.setDivider(AppUtil.getDrawableById(mContext, R.drawable.divider_x));

		refreshListView.setEmptyView(emptyView);
		// The adapter keeps these same list objects, which is why requestData clears and refills
		// them instead of replacing them.
		adapter = new InvitationAdapter(this, curInvitations, lastInvitations);
		refreshListView.setAdapter(adapter);
		refreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});
		refreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Both the footer tap and reaching the last row skip loading while the footer is
				// already loading or a pull refresh is running.
				if (!footerView.isLoading() && !refreshListView.isRefreshing()) {
					footerView.show();
					footerView.setState(2);
					loadMore();
				}
			}
		});
		refreshListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List positions include the header rows of the pull-to-refresh list, so they are
				// first shifted to adapter positions. The adjusted index equal to
				// curInvitations.size() is the separator row and is ignored. Past it, one more is
				// subtracted, so with a header count of 2 and 3 current invitations, position 6
				// maps to lastInvitations.get(0).
				int headerViewsCount = innerListView.getHeaderViewsCount();
				if (position - headerViewsCount != curInvitations.size()) {
					InvitationUser user = null;
					if (position - headerViewsCount < curInvitations.size()) {
						user = curInvitations.get(position - headerViewsCount);
					} else {
						user =  lastInvitations.get(position - headerViewsCount - curInvitations.size() -1);
					}
					Intent intent = new Intent(mContext, InvitationWebViewActivity.class);
					intent.putExtra("oid", user.getOid());
					intent.putExtra("title", "礼品详情");
					intent.putExtra("body", user.getDescription());
					intent.putExtra("need_phone", user.getNeed_phone());
					intent.putExtra("need_post", user.getNeed_post());
					intent.putExtra("need_pay", user.getNeed_pay());
					intent.putExtra("addressId", user.getAddressId());
					intent.putExtra("status", user.getStatus());
					intent.putExtra("date_status", user.getDate_status());
					intent.putExtra("rewardoptionid", user.getRewardoptionid());
					intent.putExtra("freight", user.getFreight());
					intent.putExtra("name", user.getName());
					intent.putExtra("phone", user.getPhone());
					intent.putExtra("type", 2);
					// A result code of 201608221 from any returning screen triggers a refresh in
					// onActivityResult.
					startActivityForResult(intent, 201608220);
				}
			}
		});
		// A progress dialog covers the first load, and onLoadFinished dismisses it.
		pd.setMessage("加载中...");
		pd.show();
		refresh();
	}

	private void onLoadFinished() {
		// Called when an attempt ends in success, in error or for lack of network, but not for
		// stale responses, so both flags and both indicators are reset in one place.
		refreshListView.onRefreshComplete();
		footerView.stopLoading();
		footerView.setState(0);
		loadingMore = false;
		refreshing = false;
		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}
	}

	private void requestData() {
		// Without a network the attempt ends at once and pageIndex stays unchanged.
		if (!AppUtil.isNetworkAvailable(this)) {
			onLoadFinished();
			ToastUtil.showToast(this, R.string.toast_error_network);
			return;
		}
		// A user who is not logged in sends a null user id.
		String userId = null;
		if (sp.getBoolean("isLogined", false)) {
			userId = sp.getString("user_id", null);
		}
		// Captures the page this request targets. If a refresh resets pageIndex to 0 while a later
		// page is loading, that later response is stale and is dropped without touching the lists
		// or flags.
		final int requestedIndex = pageIndex;
		invitationApi.fetchRecommendPolite(userId, pageIndex + 1, pageSize, new Callback2<InvitationPageJson>() {
			@Override
			public void onSuccess(InvitationPageJson res) {
				// A response for a page other than the one now expected is outdated.
				if (requestedIndex != pageIndex) {
					return;
				}
				pageData = res;
				List<InvitationUser> newPageCurInvitations = res.getData().getCurInvitation();
				List<InvitationUser> newPageLastInvitations = res.getData().getLastInvitation();
				// Only the first page sets the campaign header, total and detail, and only then
				// are the lists cleared. Clearing happens after the response arrives, so the old
				// rows stay on screen during a refresh.
				if (pageIndex == 0) {
					total = res.getTotal();
					detail = res.getData().getDetail();
					if (detail != null) {
						if (!TextUtils.isEmpty(detail.getTitle())) {
							titleView.setText(detail.getTitle());
						}
						if (!TextUtils.isEmpty(detail.getStart_date()) && !TextUtils.isEmpty(detail.getEnd_date())) {
							timeView.setText("活动时间 " + detail.getStart_date() + "-" + detail.getEnd_date());
						}
						if (!TextUtils.isEmpty(detail.getReward_start_date())
								&& !TextUtils.isEmpty(detail.getReward_end_date())) {
							getTimeView.setText(
									"领取时间 " + detail.getReward_start_date() + "-" + detail.getReward_end_date());
						}
						if (total <= 0) {
							statBarLayout.setVisibility(View.GONE);
						} else {
							statBarLayout.setVisibility(View.VISIBLE);
							labelView.setText("邀请" + total + "人");
						}
						// A failed header image load leaves the image view as it was, since
						// showDrawable does nothing.
						bu.display(headerImage, detail.getImage(), new BitmapLoadCallBack<ImageView>() {
							@Override
							public void onLoadCompleted(ImageView view, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom from) {
								showBitmap(view, uri, bitmap, config, from);
							}

							@Override
							public void onLoadFailed(ImageView view, String uri, Drawable drawable) {
								showDrawable(view, uri, drawable);
							}

							public void showBitmap(ImageView view, String uri, Bitmap bitmap,
									BitmapDisplayConfig config, BitmapLoadFrom load) {
								view.setImageBitmap(bitmap);
							}

							public void showDrawable(ImageView view, String uri, Drawable drawable) {
							}
						});
						updateBottomButton();// 更新底部按钮
					} else {
						titleView.setText("暂无相关活动");
					}
					curInvitations.clear();
					lastInvitations.clear();
				}
				if (newPageCurInvitations != null && !newPageCurInvitations.isEmpty()) {
					curInvitations.addAll(newPageCurInvitations);
				}
				if (newPageLastInvitations != null && !newPageLastInvitations.isEmpty()) {
					lastInvitations.addAll(newPageLastInvitations);
				}
				onLoadFinished();
				// pageIndex advances after onLoadFinished, so the next loadMore requests the
				// following page; a page with no items still advances it.
				pageIndex++;
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onError(int errorCode, String err) {
				if (requestedIndex != pageIndex) {
					return;
				}
				onLoadFinished();
				// Error code 300 shows the same no-campaign title as a missing detail; the list
				// and the button are left as they were.
				if (300 == errorCode) {
					titleView.setText("暂无相关活动");
				}
			}
		});
	}

	/**
	 * Picks one of three button states: no detail, a detail whose status is 1, or an open
	 * campaign, which shares for a logged-in user and opens the login screen otherwise. Each
	 * branch sets both the listener and clickability, so no earlier state carries over.
	 */
	private void updateBottomButton() {
		if (detail == null) {
			bottomButton.setBackgroundResource(R.drawable.border_graybg);
			bottomButton.setText("当期无活动");
			bottomButton.setOnClickListener(null);
			bottomButton.setClickable(false);
			return;
		}
		if (1 == detail.getStatus()) {
			bottomButton.setBackgroundResource(R.drawable.border_graybg);
			bottomButton.setText("活动已结束");
			bottomButton.setOnClickListener(null);
			bottomButton.setClickable(false);
			return;
		}
		bottomButton.setBackgroundResource(R.drawable.border_redbg);
		// 是否登录
		if (sp.getBoolean("isLogined", false)) {

			bottomButton.setText("推荐给好友");
			bottomButton.setClickable(true);
			bottomButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					shareDialog.show();
				}
			});
		} else {
			bottomButton.setText("立即登录");
			bottomButton.setClickable(true);
			bottomButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext, MyUserLoginActivity.class);
					startActivityForResult(intent, 201608180);
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is also passed to UMShareAPI before the local checks.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		// Returning from login refreshes whatever the result code, since login changes the user id
		// sent and the bottom button shown.
		if (requestCode == 201608180) {
			// 返回登录界面，刷新列表
			refreshListView.setRefreshing();
		} else if (resultCode == 201608221) {
			refreshListView.setRefreshing();
		}
	}

	public void refresh() {
		// pageIndex is reset even when a refresh is already running, which makes any load-more
		// response still in flight stale.
		pageIndex = 0;
		if (!refreshing) {
			refreshing = true;
			requestData();
		}
	}

	public void loadMore() {
		// loadMore does not check refreshing itself; both of its callers check the footer and the
		// pull state first.
		if (!loadingMore) {
			loadingMore = true;
			requestData();
		}
	}

	@Override
	protected String initTitleCenterString() {
		return "推荐有礼";
	}

	@Override
	protected View initTitleRightButton() {
		return null;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The lists must exist before initViews, which hands them to the adapter.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_yaoqing);
		ViewUtils.inject(this);
		invitationApi = new InvitationApi(this);
		curInvitations = new ArrayList<InvitationUser>();
		lastInvitations = new ArrayList<InvitationUser>();
		initShareDialog();
		initViews();
	}

	  public void initShareDialog() {
		    // The stored recommend code is read only here, during onCreate, so a code stored later
		    // is not used until the activity is created again. The share text includes the code
		    // only when one is stored.
		    String url = "http://api.app.example/news_h5/page/download/index.html?mycode="
		        + sp.getString("user_recommed_code", "");
		    String info =
		        TextUtils.isEmpty(sp.getString("user_recommed_code", "")) ? "看爱路桥，赚积分，抢大礼！"
		            : "我的邀请码["

		                + sp.getString("user_recommed_code", "") + "]看爱路桥，赚积分，抢大礼！";
		    shareDialog = new ShareDialog(this, null, url, info,"新闻派 服务派 福利派","");
		  }

}
