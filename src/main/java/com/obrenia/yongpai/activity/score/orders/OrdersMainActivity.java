/*
 * Hosts the score-order screen as a single fragment. onCreate inflates the layout and takes the
 * support FragmentManager, then puts a ScoreOrderMainFragment into the fl_score_main container.
 * The fragment is kept in currentFragment so that onActivityResult can pass each result straight
 * to it.
 */
package com.obrenia.yongpai.activity.score.orders;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.fragment.score.orders.ScoreOrderMainFragment;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;

public class OrdersMainActivity extends FragmentActivity{
	private FragmentManager  fragmentManager;//fragment管理类
	private Fragment currentFragment;//当前的fragment
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_main);
		ActivityHelper.init(this);
		// The manager must be set before addScoreFragment runs, because that method begins its
		// transaction on it.
		fragmentManager = getSupportFragmentManager();
		addScoreFragment();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // currentFragment is assigned in onCreate, so it is already set by the time a result comes
	    // back to this activity.
	    currentFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化添加积分fragment
	 */
	private void addScoreFragment() {
		currentFragment = new ScoreOrderMainFragment();
		FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
		// replace rather than add empties the container first, so it holds this one fragment,
		// tagged with its simple class name.
		mFragmentTransaction.replace(R.id.fl_score_main,currentFragment,currentFragment.getClass().getSimpleName());
		mFragmentTransaction.commit();
	}

}
