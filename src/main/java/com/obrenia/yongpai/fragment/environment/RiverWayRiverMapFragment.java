/*
 * Shows the details of one river taken from the fragment arguments, loads a web page for it, and
 * lets the user phone the people listed for it, file a suggestion ("建议") or complaint ("投诉"), and
 * add or remove the river from a local favourites table. createView reads the arguments and
 * injects the views; initView then wires the clicks, starts the web page, and either binds the
 * argument bean or, when "needinfo" is non-empty, fetches a river list by ID and binds its first
 * entry. bindRiverInfo fills the table and builds the sub-river list and the picker adapter that
 * the report flow uses later. The report flows first need a stored own-phone preference, reached
 * through a register or account-confirm dialog, before they open the report screen. The dialog
 * fields are shared, so each new dialog replaces the last one in them.
 */
package com.obrenia.yongpai.fragment.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.environment.RiverListAdapter;
import com.obrenia.yongpai.adapter.environment.RiverListAdapter2;
import com.obrenia.yongpai.activity.environment.RiverWayLoginActivity;
import com.obrenia.yongpai.activity.environment.RiverWayReportComplaintActivity;
import com.obrenia.yongpai.bean.environment.RiverCollectionDb;
import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.bean.environment.RiverListSubBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverListJson;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Uses context, prefs, dbProvider, httpUtils, loadingDialog and isFastClick, which this class does
 * not declare and so takes from its base class.
 */
public class RiverWayRiverMapFragment extends RiverWayRiverContainerBaseFragment {
	/**
	 * Set only once in initView from the argument bean; bindRiverInfo does not touch it, so a
	 * fetched river keeps the name from the arguments.
	 */
	@ViewInject(R.id.tv_column_1)
	private TextView riverNameText;

	@ViewInject(R.id.tv_column_3)
	private TextView riverLengthText;

	@ViewInject(R.id.tv_column_5)
	private TextView countyText;

	/**
	 * Hidden only in the "99" branch of bindRiverInfo.
	 */
	@ViewInject(R.id.tr_column_6)
	private TableRow riverLevelRow;

	@ViewInject(R.id.tv_column_7)
	private TextView levelText;

	@ViewInject(R.id.tv_column_9)
	private TextView startPointText;

	@ViewInject(R.id.tv_column_11)
	private TextView endPointText;

	@ViewInject(R.id.tv_column_12)
	private TextView roleLabel;

	@ViewInject(R.id.rl_column_13)
	private RelativeLayout chargeLayout;

	@ViewInject(R.id.tv_column_13)
	private TextView chargePersonText;

	@ViewInject(R.id.iv_column_13)
	private ImageView chargeIcon;

	/**
	 * Its text is also used as the name prefix in the hotline call dialog, so the level branch
	 * must set it before the hotline row is clicked.
	 */
	@ViewInject(R.id.tv_column_14)
	private TextView roleTitleText;

	@ViewInject(R.id.rl_column_15)
	private RelativeLayout hotlineLayout;

	@ViewInject(R.id.tv_column_15)
	private TextView hotlineText;

	@ViewInject(R.id.iv_column_15)
	private ImageView hotlineIcon;

	/**
	 * Hidden by every level branch except "3".
	 */
	@ViewInject(R.id.tr_column_16)
	private TableRow titleRow;

	@ViewInject(R.id.tv_column_17)
	private TextView contactDepText;

	@ViewInject(R.id.rl_column_19)
	private RelativeLayout contactLayout;

	@ViewInject(R.id.tv_column_19)
	private TextView contactPeopleText;

	@ViewInject(R.id.iv_column_19)
	private ImageView contactIcon;

	@ViewInject(R.id.lv_sublist)
	private OtherListView subList;

	/**
	 * Rebuilt on each bindRiverInfo call over the shared subBeans list.
	 */
	RiverListAdapter2 subAdapter;

	/**
	 * Shared by all four dialog methods; each call replaces the builder and dialog3, and every
	 * button handler cancels through dialog3, so it acts on whichever dialog was shown last.
	 */
	private AlertDialog.Builder dialogBuilder;

	private Dialog dialog3;

	private String url;

	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout webViewParent;

	@ViewInject(R.id.webview)
	private CommonWebView webView;

	@ViewInject(R.id.pb_loading)
	private ProgressBar progressBar;

	/**
	 * Starts as the "river" argument and is replaced by the first fetched river when needinfo is
	 * set; binding, collecting and reporting all read it, and click handlers read it at click
	 * time.
	 */
	private RiverListBean riverBean;

	/**
	 * Only its emptiness matters: non-empty makes initView fetch the river list instead of binding
	 * the argument bean.
	 */
	private String needInfo;

	/**
	 * The same list backs both subAdapter and pickAdapter, so a tapped picker position is an index
	 * into this list.
	 */
	List<RiverListSubBean> subBeans = new ArrayList<RiverListSubBean>();
	/**
	 * Null until bindRiverInfo runs; the picker dialog is only reached when subBeans has two or
	 * more entries, which only bindRiverInfo fills.
	 */
	private RiverListAdapter pickAdapter;

	/**
	 * Builds a bean holding only the ID and name of the sub-river at pos and opens the report
	 * screen with it. A pos past the end (for example 2 with two entries) or a type other than the
	 * two report strings does nothing.
	 */
	private void openReportForRiver(String type, int pos) {
		if (subBeans != null && pos < subBeans.size()) {
			RiverListBean rivermapBean = new RiverListBean();
			rivermapBean.setID(subBeans.get(pos).getID());
			rivermapBean.setRiverName(subBeans.get(pos).getRiverName());
			if ("建议".equals(type)) {
				Intent itemIntent = new Intent(context,
						RiverWayReportComplaintActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("river", rivermapBean);
				b.putString("type", "建议");
				itemIntent.putExtras(b);
				startActivity(itemIntent);
			} else if ("投诉".equals(type)) {
				Intent itemIntent = new Intent(context,
						RiverWayReportComplaintActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("river", rivermapBean);
				b.putString("type", "投诉");
				itemIntent.putExtras(b);
				startActivity(itemIntent);
			}
		}
	}

	/**
	 * The fast-click guard keeps a double tap from stacking two dialogs. Confirming uses
	 * ACTION_DIAL, which opens the dialer with the number filled in rather than placing the call.
	 */
	private void showCallDialog(final String phone, String name) {
		if (!isFastClick()) {
			dialogBuilder = new AlertDialog.Builder(context);
			dialog3 = dialogBuilder.show();
			dialog3.setCancelable(false);
			// The custom layout replaces the dialog's content, and every findViewById below
			// depends on it being set first.
			dialog3.getWindow().setContentView(R.layout.commondialog);
			WindowManager.LayoutParams dialog3Params = dialog3.getWindow()
					.getAttributes();
			// Integer arithmetic: a 1080-pixel-wide screen gives a 864-pixel dialog.
			dialog3Params.width = AppUtil.getScreenWidth(context) * 4 / 5;
			dialog3.getWindow().setAttributes(dialog3Params);
			TextView tv_title = (TextView) dialog3.getWindow().findViewById(
					R.id.tv_title);
			TextView tv_info = (TextView) dialog3.getWindow().findViewById(
					R.id.tv_info);
			tv_title.setText("提示");
			tv_info.setText("确定拨打" + name + "\n电话：" + phone + "吗?");
			tv_info.setTextSize(18);

			LinearLayout linear_info = (LinearLayout) dialog3.getWindow()
					.findViewById(R.id.ll_info);
			LinearLayout linear_info_blank = (LinearLayout) dialog3.getWindow()
					.findViewById(R.id.ll_info_blank);
			// Shows the message block and hides the blank spacer that the shared dialog layout
			// also contains.
			linear_info.setVisibility(View.VISIBLE);
			linear_info_blank.setVisibility(View.GONE);

			Button btn_ok = (Button) dialog3.getWindow().findViewById(
					R.id.btn_ok);
			Button btn_cancel = (Button) dialog3.getWindow().findViewById(
					R.id.btn_cancel);
			btn_ok.setText("确定");
			btn_ok.setTextColor(getContext().getResources().getColor(
					R.color.blue));
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setTextColor(getContext().getResources().getColor(
					R.color.text_color));
			btn_cancel.setText("取消");
			btn_ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + phone));
					startActivity(phoneIntent);
					dialog3.cancel();
				}
			});

			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog3.cancel();
				}
			});
		}
	}

	/**
	 * Takes only the first element; a null or empty list leaves riverBean and the views as they
	 * were.
	 */
	private void bindFirstRiver(List<RiverListBean> riverList) {
		if (riverList != null && riverList.size() > 0) {
			for (RiverListBean riverListBean : riverList) {
				riverBean = riverListBean;
				break;
			}
			bindRiverInfo();
		}
	}

	/**
	 * Deletes every row whose id equals riverId. It returns false only on DbException, so deleting
	 * an id that is not stored still returns true.
	 */
	private boolean removeCollection(String riverId) {
		boolean b = true;
		try {
			WhereBuilder whereBuilder = WhereBuilder.b();
			whereBuilder.and("id", "=", riverId);
			dbProvider.delete(RiverCollectionDb.class, whereBuilder);
		} catch (DbException e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Lists subBeans through pickAdapter; a tap closes the dialog and opens the report for that
	 * position, while the close button only dismisses it.
	 */
	private void showPickRiverDialog(String type) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialog3 = dialogBuilder.show();
		dialog3.setCancelable(false);
		dialog3.getWindow().setContentView(R.layout.river_pickriverdialog);
		WindowManager.LayoutParams dialog3Params = dialog3.getWindow()
				.getAttributes();
		dialog3Params.width = AppUtil.getScreenWidth(context) * 4 / 5;
		dialog3.getWindow().setAttributes(dialog3Params);

		TextView tv_title = (TextView) dialog3.getWindow().findViewById(
				R.id.tv_title);
		OtherListView lv_pick = (OtherListView) dialog3.getWindow()
				.findViewById(R.id.lv_pick);
		lv_pick.setAdapter(pickAdapter);
		tv_title.setText("二级河道选择");
		Button btn_ok = (Button) dialog3.getWindow().findViewById(R.id.btn_ok);
		btn_ok.setText("关闭");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));

		lv_pick.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				// Cancelled before the report opens so the picker is not left behind under the
				// report screen.
				dialog3.cancel();
				openReportForRiver(type, position);
			}
		});
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.cancel();
			}
		});
	}

	/**
	 * Not cancelable and the cancel button is hidden, so OK, which goes to the login screen, is
	 * the only way out.
	 */
	private void showRegisterDialog(final String type) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialog3 = dialogBuilder.show();
		dialog3.setCancelable(false);
		dialog3.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams dialog3Params = dialog3.getWindow()
				.getAttributes();
		dialog3Params.width = AppUtil.getScreenWidth(context) * 4 / 5;
		dialog3.getWindow().setAttributes(dialog3Params);
		TextView tv_title = (TextView) dialog3.getWindow().findViewById(
				R.id.tv_title);
		TextView tv_info = (TextView) dialog3.getWindow().findViewById(
				R.id.tv_info);
		tv_title.setText("注册提示");
		tv_info.setText("首次投诉建议，需进行手机号注册!");
		tv_info.setTextSize(18);

		LinearLayout linear_info = (LinearLayout) dialog3.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout linear_info_blank = (LinearLayout) dialog3.getWindow()
				.findViewById(R.id.ll_info_blank);
		linear_info.setVisibility(View.VISIBLE);
		linear_info_blank.setVisibility(View.GONE);

		Button btn_ok = (Button) dialog3.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog3.getWindow().findViewById(
				R.id.btn_cancel);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setText("");
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.cancel();
				openLogin(type);
			}
		});
	}

	/**
	 * Offers the stored "mobile" preference as the report phone. OK stores it and restarts the
	 * flow; cancel goes to the login screen instead.
	 */
	private void showAccountDialog(final String type) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialog3 = dialogBuilder.show();
		dialog3.setCancelable(false);
		dialog3.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams dialog3Params = dialog3.getWindow()
				.getAttributes();
		dialog3Params.width = AppUtil.getScreenWidth(context) * 4 / 5;
		dialog3.getWindow().setAttributes(dialog3Params);
		TextView tv_title = (TextView) dialog3.getWindow().findViewById(
				R.id.tv_title);
		TextView tv_info = (TextView) dialog3.getWindow().findViewById(
				R.id.tv_info);
		tv_title.setText("注册提示");
		// An empty "mobile" never reaches here, because the start methods send that case to the
		// register dialog.
		tv_info.setText("首次投诉建议，需进行手机号注册!\n\n是否使用爱路桥当前账号：\n" + prefs.getString("mobile", "") + "？");
		tv_info.setTextSize(18);

		LinearLayout linear_info = (LinearLayout) dialog3.getWindow()
				.findViewById(R.id.ll_info);
		LinearLayout linear_info_blank = (LinearLayout) dialog3.getWindow()
				.findViewById(R.id.ll_info_blank);
		linear_info.setVisibility(View.VISIBLE);
		linear_info_blank.setVisibility(View.GONE);

		Button btn_ok = (Button) dialog3.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog3.getWindow().findViewById(
				R.id.btn_cancel);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("取消");
		btn_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Has to run before startSuggest or startComplaint, whose first check reads
				// riverway_ownphone; without it they would show this dialog again.
				saveOwnPhone();
				dialog3.cancel();

				if (type.equals("建议")) {
					startSuggest();
				} else if (type.equals("投诉")) {
					startComplaint();
				}
			}
		});

		btn_cancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog3.cancel();
				openLogin(type);
			}
		});
	}

	/**
	 * Only the caller's simple class name goes into the intent; the report type is not passed on.
	 */
	private void openLogin(String type) {
		Intent intent = new Intent(context, RiverWayLoginActivity.class);
		intent.putExtra("from", getClass().getSimpleName());
		startActivity(intent);
	}

	@ViewInject(R.id.ll_suggest)
	private LinearLayout suggestLayout;

	@ViewInject(R.id.ll_complaint)
	private LinearLayout complaintLayout;

	@ViewInject(R.id.ll_collect)
	private LinearLayout collectLayout;

	@ViewInject(R.id.iv_collect)
	private ImageView collectIcon;

	/**
	 * Reloads the table, then tests membership with a probe that carries only the river ID.
	 * contains uses RiverCollectionDb.equals, so the match depends on how that class compares such
	 * a probe.
	 */
	private void updateCollectIcon() {
		loadCollections();
		RiverCollectionDb riverCollectionDb = new RiverCollectionDb();
		riverCollectionDb.setId(riverBean.getID());
		if (collections.contains(riverCollectionDb)) {
			collectIcon.setImageResource(R.drawable.river_collect);
		} else {
			collectIcon.setImageResource(R.drawable.river_collect_n);
		}
	}

	/**
	 * Removes the river if it is stored and saves it otherwise. A rivers-list parent is asked to
	 * refresh, and a container parent only gets this fragment's icon updated. Under any other
	 * parent class nothing is saved or removed.
	 */
	private void toggleCollect() {
		loadCollections();
		RiverCollectionDb riverCollectionDb = new RiverCollectionDb();
		riverCollectionDb.setId(riverBean.getID());
		if (collections.contains(riverCollectionDb)) {
			if ("RiverWayRiversFragment".equals(getParentFragment()
					.getClass().getSimpleName())) {
				boolean ok = removeCollection(riverBean.getID());
				if (ok) {
					((RiverWayRiversFragment) getParentFragment())
							.refreshIfCollectionsChanged();
				}
			} else if ("RiverWayRiverContainerFragment".equals(getParentFragment()
					.getClass().getSimpleName())) {
				boolean ok = removeCollection(riverBean.getID());
				if (ok) {
					updateCollectIcon();
				}
			}
		} else {
			if ("RiverWayRiversFragment".equals(getParentFragment()
					.getClass().getSimpleName())) {
				boolean ok = saveCollection();
				if (ok) {
					((RiverWayRiversFragment) getParentFragment())
							.refreshIfCollectionsChanged();
				}
			} else if ("RiverWayRiverContainerFragment".equals(getParentFragment()
					.getClass().getSimpleName())) {
				boolean ok = saveCollection();
				if (ok) {
					updateCollectIcon();
				}
			}
		}
	}

	/**
	 * Cache of the whole favourites table, cleared and refilled by loadCollections before each
	 * check.
	 */
	private List<RiverCollectionDb> collections = new ArrayList<RiverCollectionDb>();

	private boolean saveCollection() {
		boolean b = true;
		try {
			// the new entry is placed after the currently highest sort id
			RiverCollectionDb maxSort = dbProvider.findFirst(Selector
					.from(RiverCollectionDb.class).orderBy("sortid", true));
			// Example: with a highest sortid of 5 the new row gets 6; with an empty table it gets
			// 1.
			int sort = 0;
			if (maxSort != null) {
				sort = maxSort.getSortId();
			}
			RiverCollectionDb riverCollectionDb = new RiverCollectionDb();
			riverCollectionDb.setId(riverBean.getID());
			riverCollectionDb.setLevel(riverBean.getLevel());
			riverCollectionDb.setCounty(riverBean.getCounty());
			riverCollectionDb.setRiverName(riverBean.getRiverName());
			riverCollectionDb.setTown(riverBean.getTown());
			riverCollectionDb.setSortId(++sort);
			// saveOrUpdate replaces an existing row with the same id instead of adding a second
			// one.
			dbProvider.saveOrUpdate(riverCollectionDb);
			loadCollections();
		} catch (DbException e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Decides in order: no own phone and not logged in, or logged in with no mobile, shows the
	 * register dialog; logged in with a mobile shows the account dialog; an own phone already
	 * stored goes on to the report.
	 */
	private void startSuggest() {
		if (StringUtils.isEmpty(prefs.getString("riverway_ownphone", ""))) {
			if (!prefs.getBoolean("isLogined", false)) {
				showRegisterDialog("建议");
			} else {
				if (StringUtils.isEmpty(prefs.getString("mobile", ""))) {
					showRegisterDialog("建议");
				} else {
					showAccountDialog("建议");
				}
			}
		} else {
			// One sub-river opens the report directly, and two or more open the picker.
			if (subBeans != null && subBeans.size() > 0) {
				if (subBeans.size() == 1) {
					openReportForRiver("建议", 0);
				} else {
					showPickRiverDialog("建议");
				}
			} else {
				// With no sub-rivers the report is filed against the whole current river bean.
				Intent itemIntent = new Intent(context,
						RiverWayReportComplaintActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("river", riverBean);
				b.putString("type", "建议");
				itemIntent.putExtras(b);
				startActivity(itemIntent);
			}
		}
	}

	/**
	 * Same decision order as startSuggest, carrying the complaint type through every dialog and
	 * screen.
	 */
	private void startComplaint() {
		if (StringUtils.isEmpty(prefs.getString("riverway_ownphone", ""))) {
			if (!prefs.getBoolean("isLogined", false)) {
				showRegisterDialog("投诉");
			} else {
				if (StringUtils.isEmpty(prefs.getString("mobile", ""))) {
					showRegisterDialog("投诉");
				} else {
					showAccountDialog("投诉");
				}
			}
		} else {
			if (subBeans != null && subBeans.size() > 0) {
				if (subBeans.size() == 1) {
					openReportForRiver("投诉", 0);
				} else {
					showPickRiverDialog("投诉");
				}
			} else {
				Intent itemIntent = new Intent(context,
						RiverWayReportComplaintActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("river", riverBean);
				b.putString("type", "投诉");
				itemIntent.putExtras(b);
				startActivity(itemIntent);
			}
		}
	}

	/**
	 * Fills the table from riverBean and chooses the labels and call targets by its level string.
	 * A level other than 1, 2, 3, 4, 7 or 99 leaves the role labels and person row as they were.
	 */
	private void bindRiverInfo() {
		riverLengthText.setText(riverBean.getRiverLen());
		countyText.setText(riverBean.getCounty());
		levelText.setText(riverBean.getLevel());
		startPointText.setText(riverBean.getStartPoint());
		endPointText.setText(riverBean.getEndPoint());

		// levels 1 and 2 show the executive river chief, the others the river chief
		if ("1".equals(riverBean.getRiverLevel())
				|| "2".equals(riverBean.getRiverLevel())) {
			roleLabel.setText("执行河长");
			chargePersonText.setText(riverBean.getAdminister());

			// The phone icon appears only when a number exists, and the click handler checks
			// again, so a row without a number ignores taps.
			if (!StringUtils.isEmpty(riverBean.getAdministerPhone())) {
				chargePersonText.setTextColor(getResources().getColor(
						R.color.blue));
				chargeIcon.setVisibility(View.VISIBLE);
			} else {
				chargeIcon.setVisibility(View.GONE);
			}
			chargeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(riverBean.getAdministerPhone())) {
						showCallDialog(riverBean.getAdministerPhone(),
								"执行河长:" + riverBean.getAdminister());
					}
				}
			});

			roleTitleText.setText("河道警长");
			titleRow.setVisibility(View.GONE);
		} else if ("3".equals(riverBean.getRiverLevel())) {
			roleLabel.setText("河长");
			chargePersonText.setText(riverBean.getChargePerson());
			if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
				chargePersonText.setTextColor(getResources().getColor(
						R.color.blue));
				chargeIcon.setVisibility(View.VISIBLE);
			} else {
				chargeIcon.setVisibility(View.GONE);
			}

			chargeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
						showCallDialog(riverBean.getChargePhone(), "河长:"
								+ riverBean.getChargePerson());
					}
				}
			});
			roleTitleText.setText("警长");
		} else if ("4".equals(riverBean.getRiverLevel())) {
			roleLabel.setText("河长");
			chargePersonText.setText(riverBean.getChargePerson());
			if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
				chargePersonText.setTextColor(getResources().getColor(
						R.color.blue));
				chargeIcon.setVisibility(View.VISIBLE);
			} else {
				chargeIcon.setVisibility(View.GONE);
			}

			chargeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
						showCallDialog(riverBean.getChargePhone(), "河长:"
								+ riverBean.getChargePerson());
					}
				}
			});
			roleTitleText.setText("警长");
			titleRow.setVisibility(View.GONE);
		} else if ("7".equals(riverBean.getRiverLevel())) {
			roleLabel.setText("河长");
			chargePersonText.setText(riverBean.getChargePerson());
			if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
				chargePersonText.setTextColor(getResources().getColor(
						R.color.blue));
				chargeIcon.setVisibility(View.VISIBLE);
			} else {
				chargeIcon.setVisibility(View.GONE);
			}

			chargeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
						showCallDialog(riverBean.getChargePhone(), "河长:"
								+ riverBean.getChargePerson());
					}
				}
			});
			// With an empty role title the hotline dialog name starts with the colon: "" + ":" +
			// HDJZ.
			roleTitleText.setText("");
			titleRow.setVisibility(View.GONE);
		} else if ("99".equals(riverBean.getRiverLevel())) {
			riverLevelRow.setVisibility(View.GONE);
			roleLabel.setText("河长");
			chargePersonText.setText(riverBean.getChargePerson());
			if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
				chargePersonText.setTextColor(getResources().getColor(
						R.color.blue));
				chargeIcon.setVisibility(View.VISIBLE);
			} else {
				chargeIcon.setVisibility(View.GONE);
			}

			chargeLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!StringUtils.isEmpty(riverBean.getChargePhone())) {
						showCallDialog(riverBean.getChargePhone(), "河长:"
								+ riverBean.getChargePerson());
					}
				}
			});
			roleTitleText.setText("");
			titleRow.setVisibility(View.GONE);
		}

		hotlineText.setText(riverBean.getHDJZ());
		if (!StringUtils.isEmpty(riverBean.getHDJZLXFS())) {
			hotlineText.setTextColor(getResources().getColor(R.color.blue));
			hotlineIcon.setVisibility(View.VISIBLE);
		} else {
			hotlineIcon.setVisibility(View.GONE);
		}
		hotlineLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(riverBean.getHDJZLXFS())) {
					// The name is read from roleTitleText at click time, so it follows whichever
					// level branch ran last.
					showCallDialog(riverBean.getHDJZLXFS(), roleTitleText
							.getText().toString()
							+ ":" + riverBean.getHDJZ());
				}
			}
		});
		contactDepText.setText(riverBean.getContantDep());
		contactPeopleText.setText(riverBean.getContantPeople());
		if (!StringUtils.isEmpty(riverBean.getContantPhone())) {
			contactPeopleText.setTextColor(getResources().getColor(
					R.color.blue));
			contactIcon.setVisibility(View.VISIBLE);
		} else {
			contactIcon.setVisibility(View.GONE);
		}
		contactLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtils.isEmpty(riverBean.getContantPhone())) {
					showCallDialog(riverBean.getContantPhone(), "部门:"
							+ riverBean.getContantDep() + " "
							+ riverBean.getContantPeople());
				}
			}
		});
		// The shared list is replaced only when the new bean has sub-rivers.
		if (riverBean.getSublist() != null && riverBean.getSublist().size() > 0) {
			subBeans.clear();
			subBeans.addAll(riverBean.getSublist());
		}

		// Phone taps inside a sub-river row go through the same confirm-and-dial dialog as the
		// main rows.
		subAdapter = new RiverListAdapter2(context,
				R.layout.riverway_river_sub_item, subBeans,
				new RiverListAdapter2.OnPhoneClickListener() {

					@Override
					public void onPhoneClick(String phone, String name) {
						showCallDialog(phone, name);
					}
				});

		subList.setAdapter(subAdapter);
		// The sub-river list is shown only when there is at least one entry.
		if (subBeans != null && subBeans.size() > 0) {
			subList.setVisibility(View.VISIBLE);
		} else {
			subList.setVisibility(View.GONE);
		}

		// Built here so the picker always lists the sub-rivers that were bound last.
		pickAdapter = new RiverListAdapter(context,
				R.layout.river_pickriver_item, subBeans);
	}

	/**
	 * Does nothing without a river ID. Otherwise it shows the loading dialog, which onFinish
	 * hides, and posts riverID as a UTF-8 form body.
	 */
	private void loadSubRivers() {
		if (riverBean == null || StringUtils.isEmpty(riverBean.getID())) {
			return;
		}
		loadingDialog.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("riverID", riverBean.getID());

		new ApiRequest<RiverListJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson baseJson) {
				RiverListJson riverListJson = (RiverListJson) baseJson;
				if (success) {
					// A ret other than "0" only shows the server message; the returned list is
					// still bound whenever the request succeeded.
					if (!riverListJson.getRet().equals("0")) {
						if (!StringUtils.isEmpty(riverListJson.getMsg())) {
							ToastUtil.showToast(context, riverListJson.getMsg());
						}
					}
					bindFirstRiver(riverListJson.getRiverList());
				} else {
					// On failure the parsed body may be null, so it is checked before its message
					// is read.
					if (riverListJson != null) {
						if (!StringUtils.isEmpty(riverListJson.getMsg())) {
							ToastUtil.showToast(context, riverListJson.getMsg());
						}
					}
				}
			}
		}).send(httpUtils,
				"http://203.0.113.10:8080/shjTest/getRiverOfGZ!publical",
				params, RiverListJson.class);
	}

	/**
	 * Clears the cache first, so a failed query leaves it empty rather than stale. It creates the
	 * table if needed so the first run can query it, and returns false on any exception.
	 */
	private boolean loadCollections() {
		boolean b = true;
		try {
			collections.clear();
			dbProvider.createTableIfNotExist(RiverCollectionDb.class);
			List<RiverCollectionDb> tmpList = dbProvider.findAll(Selector
					.from(RiverCollectionDb.class));
			if (tmpList != null && tmpList.size() > 0) {
				collections.addAll(tmpList);
			}
		} catch (Exception e) {
			b = false;
			e.printStackTrace();
		}
		return b;
	}

	/**
	 * Copies the logged-in "mobile" into riverway_ownphone, which the start methods treat as
	 * registration done.
	 */
	private void saveOwnPhone() {
		prefs.put("riverway_ownphone", prefs.getString("mobile", ""));
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		riverBean = (RiverListBean) getArguments().get("river");
		needInfo = getArguments().getString("needinfo");
		View view = inflater
				.inflate(R.layout.fragment_river_way_river_map, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		// Runs first and needs both the argument bean and the injected icon.
		updateCollectIcon();
		riverNameText.setText(riverBean.getRiverName());

		complaintLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					startComplaint();
				}
			}
		});

		suggestLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					startSuggest();
				}
			}
		});

		collectLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isFastClick()) {
					toggleCollect();
				}
			}
		});

		// The page parameter is set to the river ID from the arguments.
		url = "http://203.0.113.10:8080/shjTest/pad/index_public.html?page="
				+ riverBean.getID();
		webView.iniWebView(new CommonWebViewListener() {

			@Override
			public void shouldOverrideUrlLoading(String url) {
			}

			@Override
			public void setScreenOrientation(int orientation) {
			}

			// 100 hides the bar; any other value, for example 40, shows it again if hidden and
			// sets its progress to 40.
			@Override
			public void onProgressChanged(int newProgress) {
				if (newProgress == 100) {
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onPageFinished() {
			}

			@Override
			public void onPageError() {
			}
		});
		webView.loadUrl(url);

		// Non-empty needinfo fetches and binds the first river returned; otherwise the argument
		// bean is bound directly.
		if (!StringUtils.isEmpty(needInfo)) {
			loadSubRivers();
		} else {
			bindRiverInfo();
		}
	}

	@Override
	public int getTabIndex() {
		return 0;
	}

	/**
	 * Detaches the web view from its parent before destroying it; any exception from this is
	 * logged and the base onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		if (webView != null) {
			try {
				webViewParent.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			} catch (Exception e) {
				Log.v("RiverMap_onDestroy", e.getMessage());
			}
			Log.v("RiverMap_onDestroy", "onDestroy finsh");
		}
		super.onDestroy();
	}
}
