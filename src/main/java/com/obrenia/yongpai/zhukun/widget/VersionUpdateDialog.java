/*
 * A title-less dialog that shows a MyVersion's name and detail text with update and cancel
 * buttons. Views are looked up in onCreate after the content layout is set, and this class is
 * their listener. Update passes the download URL and version name to DownloadActivity as extras,
 * saves the version name in PreferenceStore, starts that activity and closes the dialog. Cancel
 * only closes it.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Activity.settings.DownloadActivity;
import com.obrenia.yongpai.zhukun.Model.MyVersion;
import com.seldenia.iluqiao.R;

/**
 * 版本更新提示框
 */
public class VersionUpdateDialog extends Dialog implements
		android.view.View.OnClickListener {

	private Context context;
	private MyVersion version;
	private TextView titleView, contentView;
	private Button updateButton, cancelButton;
	private PreferenceStore settings;

	/**
	 * The version must be non-null, because initViews and onClick read its fields without checks;
	 * the preference store is fetched once here.
	 */
	public VersionUpdateDialog(Context context, MyVersion version) {
		super(context);
		this.context = context;
		this.version = version;
		settings = PreferenceStore.getInstance(context);
	}

	private void initViews() {

		contentView = (TextView) findViewById(R.id.tv_version_content);
		titleView = (TextView) findViewById(R.id.tv_version_title);
		updateButton = (Button) findViewById(R.id.btn_version_update);
		cancelButton = (Button) findViewById(R.id.btn_version_cancle);

		contentView.setText(version.getDetail());
		titleView.setText(version.getVersionName());

		updateButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// The switch keys on view ids, so only the two buttons registered in initViews reach a
		// case; any other id does nothing.
		case R.id.btn_version_update:

			Intent downloadIntent = new Intent(context, DownloadActivity.class);
			downloadIntent.putExtra("down_url", version.getUrl());
			downloadIntent.putExtra("apk_name", version.getVersionName());
			// Written before the activity starts, under "latest_apk_name", holding the same value
			// sent as the "apk_name" extra.
			settings.put("latest_apk_name", version.getVersionName());
			context.startActivity(downloadIntent);
			// cancel() rather than dismiss(), so any cancel listener also runs before the dialog
			// is dismissed.
			cancel();
			break;

		case R.id.btn_version_cancle:
			cancel();
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_versionupdate);
		// Runs after setContentView, because findViewById only finds views once the layout is set.
		initViews();
	}
}
