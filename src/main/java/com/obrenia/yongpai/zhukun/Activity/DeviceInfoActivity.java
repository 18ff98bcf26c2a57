/*
 * Displays device details from the DeviceInfo singleton in text views that ViewUtils injects from
 * the layout. inject must run after setContentView so the annotated fields are set before
 * showDeviceInfo fills them.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.util.DeviceInfo;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class DeviceInfoActivity extends Activity {
	@ViewInject(R.id.tv_deviceid)
	TextView deviceIdView;

	@ViewInject(R.id.tv_version)
	TextView versionView;

	@ViewInject(R.id.tv_sysversion)
	TextView sysVersionView;

	@ViewInject(R.id.tv_screenh)
	TextView screenHeightView;

	@ViewInject(R.id.tv_screenw)
	TextView screenWidthView;

	@ViewInject(R.id.tv_model)
	TextView modelView;

	@ViewInject(R.id.tv_imei)
	TextView imeiView;

	@ViewInject(R.id.tv_imsi)
	TextView imsiView;

	@ViewInject(R.id.tv_language)
	TextView languageView;

	@ViewInject(R.id.tv_vendor)
	TextView vendorView;

	private DeviceInfo deviceInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_deviceinfo);
		ViewUtils.inject(this);
		// The singleton is obtained with this activity as its context.
		deviceInfo = DeviceInfo.getInstance(this);
		showDeviceInfo();
	}

	/**
	 * Each getter result goes straight into setText; the views are filled once in onCreate and are
	 * not refreshed while the activity stays open.
	 */
	private void showDeviceInfo() {
		deviceIdView.setText(deviceInfo.getImei());
		sysVersionView.setText(deviceInfo.getOsVersion());
		versionView.setText(deviceInfo.getMacAddress());
		screenHeightView.setText(deviceInfo.getScreenHeight());
		screenWidthView.setText(deviceInfo.getScreenWidth());
		modelView.setText(deviceInfo.getModel());
		languageView.setText(deviceInfo.getLanguage());
		vendorView.setText(deviceInfo.getManufacturer());
		imsiView.setText(deviceInfo.getUserName());
		imeiView.setText(deviceInfo.getUserAccount());
	}
}
