package com.obrenia.yongpai.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.obrenia.yongpai.service.AppConfService;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Activity.GuideActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GetuiNewsJson;

/**
 * Start-up router behind the launcher: loads the app config, then shows the first-run guide, or
 * the home screen with whatever the launch carried (deep link, push) and, on a plain start, the
 * start ad on top of it.
 */
public class Welcome extends Activity {
	public static final String EXTRA_PUSH = "push";

	/**
	 * Entry from a push click when the home screen is not running.
	 */
	public static void start(Context context, GetuiNewsJson extra) {
		Intent intent = new Intent(context, Welcome.class);
		intent.putExtra(EXTRA_PUSH, extra);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, AppConfService.class));

		if (PreferenceStore.getInstance(this).getBoolean("isFirstLogin", true)) {
			startActivity(new Intent(this, GuideActivity.class));
		} else {
			Intent home = new Intent(this, HomeActivity.class);
			home.putExtras(getIntent());
			home.setData(getIntent().getData());
			startActivity(home);
			if (getIntent().getData() == null && !getIntent().hasExtra(EXTRA_PUSH)) {
				startActivity(new Intent(this, ShowADActivity.class));
			}
		}
		finish();
	}
}
