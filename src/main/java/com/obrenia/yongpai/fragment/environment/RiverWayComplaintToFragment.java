/*
 * Offers two entry actions, complaint and suggestion, that both open RiverWayRiverQueryActivity
 * once a phone is stored under "riverway_ownphone". Without one, startComplaint and startSuggest
 * choose a dialog from the login state. A logged-in user with a "mobile" value gets
 * showPhoneDialog, which can copy that number into "riverway_ownphone" and retry the action.
 * Anyone else gets showRegisterDialog, whose only button opens RiverWayLoginActivity. Both dialogs
 * share dialogBuilder and dialog2, so each new dialog replaces the reference to the one before.
 */
package com.obrenia.yongpai.fragment.environment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.environment.RiverWayLoginActivity;
import com.obrenia.yongpai.activity.environment.RiverWayRiverQueryActivity;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.utils.AppUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

/**
 * @Description 河长制我来投诉
 */
public class RiverWayComplaintToFragment extends CommonFragment {
	@ViewInject(R.id.ll_complaint)
	private LinearLayout complaintLayout;
	@ViewInject(R.id.ll_suggest)
	private LinearLayout suggestLayout;
	private AlertDialog.Builder dialogBuilder;
	/**
	 * Holds the dialog currently shown; the button listeners cancel it through this field.
	 */
	private Dialog dialog2;

	private void openLogin(String type) {
		Intent intent = new Intent(context, RiverWayLoginActivity.class);
		// The login screen receives this class's simple name under "from".
		intent.putExtra("from", getClass().getSimpleName());
		startActivity(intent);
	}

	private void showRegisterDialog(final String type) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialog2 = dialogBuilder.show();
		dialog2.setCancelable(false); // 用户不可以手动取消
		// The builder's default content is replaced with the commondialog layout after show, so
		// the views below are looked up in the dialog window.
		dialog2.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams p = dialog2.getWindow().getAttributes();
		// With a 1080 px wide screen this gives 1080 * 4 / 5 = 864 px; the multiply runs before
		// the integer divide.
		p.width = AppUtil.getScreenWidth(context) * 4 / 5; // 宽度为屏幕宽度的4/5
		dialog2.getWindow().setAttributes(p);
		TextView tv_title = (TextView) dialog2.getWindow().findViewById(
				R.id.tv_title);
		TextView tv_info = (TextView) dialog2.getWindow().findViewById(
				R.id.tv_info);
		tv_title.setText("注册提示");
		tv_info.setText("首次投诉建议，需进行手机号注册!");
		tv_info.setTextSize(18);
		LinearLayout ll_info = (LinearLayout) dialog2.getWindow().findViewById(
				R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) dialog2.getWindow()
				.findViewById(R.id.ll_info_blank);
		ll_info.setVisibility(View.VISIBLE);
		// Shows the text block and hides the blank spacer in the shared dialog layout.
		ll_info_blank.setVisibility(View.GONE);
		Button btn_ok = (Button) dialog2.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog2.getWindow().findViewById(
				R.id.btn_cancel);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		// With the cancel button hidden and the dialog not cancelable, btn_ok is the only way out,
		// and it leads to login.
		btn_cancel.setVisibility(View.GONE);
		btn_cancel.setText("");

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				openLogin(type);
				dialog2.cancel();
			}

		});
	}

	private void showPhoneDialog(final String type) {
		dialogBuilder = new AlertDialog.Builder(context);
		dialog2 = dialogBuilder.show();
		dialog2.setCancelable(false); // 用户不可以手动取消
		dialog2.getWindow().setContentView(R.layout.commondialog);
		WindowManager.LayoutParams p = dialog2.getWindow().getAttributes();
		p.width = AppUtil.getScreenWidth(context) * 4 / 5; // 宽度为屏幕宽度的4/5
		dialog2.getWindow().setAttributes(p);
		TextView tv_title = (TextView) dialog2.getWindow().findViewById(
				R.id.tv_title);
		TextView tv_info = (TextView) dialog2.getWindow().findViewById(
				R.id.tv_info);
		tv_title.setText("注册提示");
		// The message shows the currently stored "mobile" number so the user can confirm it.
		tv_info.setText("首次投诉建议，需进行手机号注册!\n\n是否使用爱路桥当前账号：\n" + prefs.getString("mobile", "") + "？");
		tv_info.setTextSize(18);
		LinearLayout ll_info = (LinearLayout) dialog2.getWindow().findViewById(
				R.id.ll_info);
		LinearLayout ll_info_blank = (LinearLayout) dialog2.getWindow()
				.findViewById(R.id.ll_info_blank);
		ll_info.setVisibility(View.VISIBLE);
		ll_info_blank.setVisibility(View.GONE);
		Button btn_ok = (Button) dialog2.getWindow().findViewById(R.id.btn_ok);
		Button btn_cancel = (Button) dialog2.getWindow().findViewById(
				R.id.btn_cancel);
		btn_ok.setText("确定");
		btn_ok.setTextColor(getContext().getResources().getColor(R.color.blue));
		btn_cancel.setVisibility(View.VISIBLE);
		btn_cancel.setText("取消");

		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The phone is saved before the retry, so the re-entered startSuggest or
				// startComplaint finds "riverway_ownphone" set and goes straight to
				// RiverWayRiverQueryActivity. type must equal one of the two strings the callers
				// pass, or only the save happens.
				saveOwnPhone();
				if (type.equals("建议")) {
					startSuggest();
				} else if (type.equals("投诉")) {
					startComplaint();
				}
				dialog2.cancel();
			}

		});

		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Declining the current number sends the user to login instead.
				openLogin(type);
				dialog2.cancel();
			}

		});
	}

	private void startSuggest() {
		// Checks run in order: a stored own phone opens the query screen; otherwise, not logged in
		// or an empty "mobile" leads to the register dialog, and a logged-in user with a mobile
		// number gets the confirm dialog.
		if (StringUtils.isEmpty(prefs.getString("riverway_ownphone", ""))) {
			if (!prefs.getBoolean("isLogined", false)) {
				showRegisterDialog("建议");
			} else if (StringUtils.isEmpty(prefs.getString("mobile", ""))) {
				showRegisterDialog("建议");
			} else {
				showPhoneDialog("建议");
			}
		} else {
			startActivity(new Intent(context, RiverWayRiverQueryActivity.class));
		}
	}

	private void startComplaint() {
		// Same decision as startSuggest, with "投诉" passed to the dialogs.
		if (StringUtils.isEmpty(prefs.getString("riverway_ownphone", ""))) {
			if (!prefs.getBoolean("isLogined", false)) {
				showRegisterDialog("投诉");
			} else if (StringUtils.isEmpty(prefs.getString("mobile", ""))) {
				showRegisterDialog("投诉");
			} else {
				showPhoneDialog("投诉");
			}
		} else {
			startActivity(new Intent(context, RiverWayRiverQueryActivity.class));
		}
	}

	private void saveOwnPhone() {
		// Copies "mobile" into "riverway_ownphone". The own-complaints list sends this value as
		// its phone filter.
		prefs.put("riverway_ownphone", prefs.getString("mobile", ""));
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(
				R.layout.fragment_river_way_complaint_to, container, false);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void initView() {
		complaintLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Clicks for which isFastClick returns true are ignored.
				if (!isFastClick()) {
					startComplaint();
				}
			}
		});
		suggestLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isFastClick()) {
					startSuggest();
				}
			}
		});
	}
}
