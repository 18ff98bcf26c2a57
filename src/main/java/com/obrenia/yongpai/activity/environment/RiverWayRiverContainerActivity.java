/*
 * Hosts one RiverWayRiverContainerFragment for the river received under the intent key "river",
 * and hands that river on to the fragment as its "river" argument. The fragment is tagged with its
 * simple class name. After the activity is recreated, onCreate finds the fragment by that tag and
 * does not add a second one. onActivityResult forwards every result to that fragment.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.bean.environment.RiverListBean;
import com.obrenia.yongpai.fragment.environment.RiverWayRiverContainerFragment;
import com.seldenia.iluqiao.R;

public class RiverWayRiverContainerActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private RiverListBean river;

	/**
	 * After onCreate this is never null, because it is either found by tag or created by
	 * showRiverFragment. That makes the forwarding in onActivityResult work.
	 */
	private Fragment riverFragment;

	/**
	 * 显示河道页面
	 */
	private void showRiverFragment() {
		riverFragment = new RiverWayRiverContainerFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("river", river);
		riverFragment.setArguments(bundle);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// replace removes whatever fragment sits in main_content. The tag is the simple class
		// name, and onCreate looks the fragment up by that tag after recreation.
		transaction.replace(R.id.main_content, riverFragment, riverFragment.getClass().getSimpleName());
		transaction.commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		riverFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		river = (RiverListBean) getIntent().getSerializableExtra("river");
		setContentView(R.layout.activity_river_way_river_container);

		fragmentManager = getSupportFragmentManager();

		// Only a restored activity can already have the fragment in its manager, so a fresh start
		// goes straight to creating one.
		if (savedInstanceState != null) {
			riverFragment = fragmentManager.findFragmentByTag(RiverWayRiverContainerFragment.class.getSimpleName());
		}
		if (riverFragment == null) {
			showRiverFragment();
		}
	}
}
