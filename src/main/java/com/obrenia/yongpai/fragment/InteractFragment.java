/*
 * Three-tab screen that keeps the tab labels and a ViewPager of three child fragments in step. A
 * tab click or page swipe sets curIndex, and updateTabs then restyles the old and new tabs and
 * moves the pager if needed. Two one-time guide popups appear: one when the view is built and one
 * on first reaching the last page. Each stops appearing once its content is tapped, through a
 * preference flag. The right title button loads the user's circles into a dialog, and picking one
 * opens the post editor, with a login check before the request and before the editor.
 */
package com.obrenia.yongpai.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.adapter.comment.CircleFriendAdapter;
import com.obrenia.yongpai.adapter.score.orders.ScorePagerAdapter;
import com.obrenia.yongpai.activity.interactnew.InteractWritePostActivity;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleFriendListJson;
import com.obrenia.yongpai.fragment.Interact.InteractCirclefriendsFragment;
import com.obrenia.yongpai.fragment.Interact.InteractConcernFragment;
import com.obrenia.yongpai.fragment.Interact.InteractHotpostFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class InteractFragment extends CommonFragment {
	@ViewInject(R.id.tv_title_bar_interact_hotpost)
	private TextView hotpostTab;
	@ViewInject(R.id.tv_title_bar_interact_concern)
	private TextView concernTab;
	@ViewInject(R.id.tv_title_bar_interact_circlefriends)
	private TextView circlefriendsTab;
	private PopupWindow circleFilterPopup;
	private PopupWindow circleJoinPopup;
	@ViewInject(R.id.mViewPager)
	private ViewPager viewPager;
	private ScorePagerAdapter scorePagerAdapter;
	/**
	 * Backs circleFriendAdapter and is refilled in place from each response, so the adapter and
	 * openWritePost's index lookups always see the same list.
	 */
	private List<CircleFriendBean> circleList = new ArrayList<CircleFriendBean>();
	private AlertDialog.Builder mAlertDialog;
	private Dialog mSearchDialog;
	private CircleFriendAdapter circleFriendAdapter;
	private List<Fragment> fragments = new ArrayList<Fragment>();
	// 当前标签的位置
	private int curIndex = 0;
	// 上个标签的位置
	private int lastIndex = -1;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.fragment_interact, container, false);
	}

	@Override
	public void initView() {
		// Must run before the listeners below, because ViewUtils fills the tab and pager fields
		// from their @ViewInject ids.
		ViewUtils.inject(this, rootView);
		// Shows the right title button, which setupTitleButtons hid. Its handler is the
		// bindRightClick override below.
		this.setRightButtonVisibility(View.VISIBLE);

		circleFriendAdapter = new CircleFriendAdapter(context, circleList);
		hotpostTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = 0;
				updateTabs();
			}
		});
		concernTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = 1;
				updateTabs();
			}
		});
		circlefriendsTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				curIndex = 2;
				updateTabs();
			}
		});

		// The pager is built first so updateTabs can move it. Starting with curIndex 0 and
		// lastIndex -1 highlights the first tab, while setTabNormal(-1) falls to its default case.
		initPager();
		updateTabs();

		// Shown until the popup content is tapped, which stores false under this key.
		if (prefs.getBoolean("circle_channel_load_first", true)) {
			showCirclePopup(hotpostTab);
		}
	}

	/**
	 * Page order must match the tab indexes 0, 1 and 2 used by the click handlers and the tab
	 * styling switches.
	 */
	private void initPager() {
		fragments.add(new InteractHotpostFragment());
		fragments.add(new InteractConcernFragment());
		fragments.add(new InteractCirclefriendsFragment());
		scorePagerAdapter = new ScorePagerAdapter(getChildFragmentManager(), fragments);
		viewPager.setAdapter(scorePagerAdapter);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Swipes go through the same curIndex path as tab clicks. syncPager then finds the
				// pager already on this page and leaves it alone.
				curIndex = position;
				updateTabs();
				// With three fragments, this is page index 2.
				if (position == fragments.size() - 1) {
					if (prefs
						.getBoolean("circle_join_load_first", true)) {
						showJoinPopup(hotpostTab);
					}
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		viewPager.setCurrentItem(0);
	}

	private void showCirclePopup(View view) {
		// The popup is built once, sized to the full screen width and height, and reused on later
		// calls.
		if (circleFilterPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindowView = layoutInflater.inflate(R.layout.interact_popwindow_cricle, null);
			LinearLayout mEmptyWarp = (LinearLayout) ViewCache.findCachedView(popupWindowView, R.id.ll_pop_content);
			mEmptyWarp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (circleFilterPopup != null) {
						prefs.put("circle_channel_load_first", false);
						circleFilterPopup.dismiss();
					}
				}
			});
			circleFilterPopup = new PopupWindow(popupWindowView, DensityUtils.getScreenWidth(getActivity()),
				DensityUtils.getScreenHeight(getActivity()));
		}
		circleFilterPopup.setFocusable(true);
		circleFilterPopup.setOutsideTouchable(true);
		// A background drawable, together with outside touchability, lets a touch outside the
		// popup dismiss it.
		circleFilterPopup.setBackgroundDrawable(new BitmapDrawable());
		circleFilterPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	private void showJoinPopup(View view) {
		// Same pattern as showCirclePopup, with its own preference flag and a top anchor.
		if (circleJoinPopup == null) {
			LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupWindowView = layoutInflater.inflate(R.layout.interact_popwindow_criclefriend, null);
			LinearLayout mEmptyWarp = (LinearLayout) ViewCache.findCachedView(popupWindowView, R.id.ll_pop_content);
			mEmptyWarp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (circleJoinPopup != null) {
						prefs.put("circle_join_load_first", false);
						circleJoinPopup.dismiss();
					}
				}
			});
			circleJoinPopup = new PopupWindow(popupWindowView, DensityUtils.getScreenWidth(getActivity()),
				DensityUtils.getScreenHeight(getActivity()));
		}
		circleJoinPopup.setFocusable(true);
		circleJoinPopup.setOutsideTouchable(true);
		circleJoinPopup.setBackgroundDrawable(new BitmapDrawable());
		circleJoinPopup.showAtLocation(view, Gravity.TOP, 0, 0);
	}

	@Override
	protected void bindRightClick() {
		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Debounced through the shared isFastClick. A logged-out user is sent to the
					// login screen instead of the request.
					if (!isFastClick()) {
						boolean isLogin = prefs.getBoolean("isLogined", false);
						if (isLogin) {
							loadMyCircles();
						} else {
							gotoLogin();
						}
					}
				}
			});
		}
	}

	private void gotoLogin() {
		Intent intent = new Intent(context, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}

	private void loadMyCircles() {
		// The loading dialog shown here is hidden in onFinish, whatever the result.
		loadingDialog.show();
		RequestParams para = new RequestParams("UTF-8");
		// Asks for the first page of up to 10 circles with lastModify 0. The stored user id and
		// token are sent, or empty strings if they are absent.
		para.addBodyParameter("pageNo", String.valueOf(1));
		para.addBodyParameter("pageSize", String.valueOf(10));
		para.addBodyParameter("lastModify", String.valueOf(0));
		para.addBodyParameter("userId", prefs.getString("user_id", ""));
		para.addBodyParameter("token", prefs.getString("token", ""));
		new ApiRequest<CircleFriendListJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson json) {
				// When success is false, nothing is shown beyond hiding the loading dialog.
				CircleFriendListJson circleJson = (CircleFriendListJson) json;
				if (success) {
					showCircleDialog(circleJson.getData());
				}
			}
		}).send(httpUtils, "https://api.news.example/news2/api/app/get_send_ring", para, CircleFriendListJson.class);
	}

	/**
	 * 初始化 弹出 我的圈子
	 */
	private void showCircleDialog(List<CircleFriendBean> circleFriendBeans) {
		// A null or empty list shows a toast instead of the dialog.
		if (circleFriendBeans == null || circleFriendBeans.isEmpty()) {
			ToastUtil.showToast(context, "请先加入圈子");
		} else {
			// Clearing and then adding keeps the same list instance that circleFriendAdapter
			// holds.
			if (!circleList.isEmpty()) {
				circleList.clear();
			}
			circleList.addAll(circleFriendBeans);
			// A new dialog is built on each call. Its window content is replaced after show with
			// the pick-circle layout.
			mAlertDialog = new AlertDialog.Builder(context);
			mSearchDialog = mAlertDialog.show();
			mSearchDialog.setCancelable(false);
			mSearchDialog.getWindow().setContentView(R.layout.pickcircledialog);
			WindowManager.LayoutParams p = mSearchDialog.getWindow().getAttributes();
			// Width is four fifths of the screen; for example, 1080 px gives 864 px.
			p.width = AppUtil.getScreenWidth(context) * 4 / 5;
			mSearchDialog.getWindow().setAttributes(p);

			TextView titleTxt = (TextView) mSearchDialog.getWindow().findViewById(R.id.tv_title);
			OtherListView lv = (OtherListView) mSearchDialog.getWindow().findViewById(R.id.lv_pick);
			lv.setAdapter(circleFriendAdapter);
			titleTxt.setText("我的圈子");
			Button btn_ok = (Button) mSearchDialog.getWindow().findViewById(R.id.btn_ok);
			btn_ok.setText("关闭");
			btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Closes the dialog, then opens the editor for the tapped list position.
					mSearchDialog.cancel();

					openWritePost(position);
				}
			});
			btn_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mSearchDialog.cancel();
				}
			});
		}
	}

	private void openWritePost(int position) {
		// The position must fall inside the current list. Login is checked again before the editor
		// opens.
		if (circleList != null && position < circleList.size()) {
			boolean isLogin = prefs.getBoolean("isLogined", false);
			if (isLogin) {
				Intent intent = new Intent(context, InteractWritePostActivity.class);
				intent.putExtra("circleId", circleList.get(position).getId());
				startActivity(intent);
			} else {
				gotoLogin();
			}
		}
	}

	/**
	 * Acts only on a change. For example, going from 0 to 2 resets tab 0, highlights tab 2,
	 * records 2 and then moves the pager. Tapping the current tab does nothing.
	 */
	private void updateTabs() {
		if (curIndex != lastIndex) {
			setTabNormal(lastIndex);
			setTabHighlighted(curIndex);
			lastIndex = curIndex;
			syncPager();
		}
	}


	private void setTabNormal(int index) {
		switch (index) {
		case 0:
			hotpostTab.setTextColor(getResources().getColor(R.color.white));
			hotpostTab.setBackgroundResource(R.drawable.border_transparent_bg);
			break;
		case 1:
			concernTab.setTextColor(getResources().getColor(R.color.white));
			concernTab.setBackgroundResource(R.drawable.border_transparent_bg);
			break;
		case 2:
			circlefriendsTab.setTextColor(getResources().getColor(R.color.white));
			circlefriendsTab.setBackgroundResource(R.drawable.border_transparent_bg);
			break;
		default:
			break;
		}
	}

	private void setTabHighlighted(int index) {
		switch (index) {
		case 0:
			hotpostTab.setTextColor(getResources().getColor(R.color.bg_titlebar));
			hotpostTab.setBackgroundResource(R.drawable.border_white_all_bg);
			break;
		case 1:
			concernTab.setTextColor(getResources().getColor(R.color.bg_titlebar));
			concernTab.setBackgroundResource(R.drawable.border_white_all_bg);
			break;
		case 2:
			circlefriendsTab.setTextColor(getResources().getColor(R.color.bg_titlebar));
			circlefriendsTab.setBackgroundResource(R.drawable.border_white_all_bg);
			break;
		default:
			break;
		}
	}

	private void syncPager() {
		// Skips setCurrentItem when the pager is already on the target page, which is the case
		// after a swipe.
		if (viewPager.getCurrentItem() != curIndex) {
			viewPager.setCurrentItem(curIndex);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Calls the current page's onResume directly each time this fragment resumes. The index
		// comes from the pager, and fragments holds one entry per page.
		fragments.get(viewPager.getCurrentItem()).onResume();
	}
}
