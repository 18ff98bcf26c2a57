/*
 * Hosts the shop zone's main fragment. onCreate sets the layout, initialises ActivityHelper and
 * places a new ScoreShopzoneMainFragment into fl_score_main, tagged with its simple class name.
 * onActivityResult forwards each result to that fragment, which relies on onCreate having set
 * currentFragment first.
 */
package com.obrenia.yongpai.activity.score.shopzone;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obrenia.yongpai.fragment.score.shopzone.ScoreShopzoneMainFragment;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;

public class ShopzoneMainActivity extends FragmentActivity {
	private FragmentManager fragmentManager;
	private Fragment currentFragment;
	/**
	 * Each call creates a fresh fragment and replaces whatever the container holds.
	 */
	private void showMainFragment() {
		currentFragment = new ScoreShopzoneMainFragment();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.fl_score_main, currentFragment, this.currentFragment.getClass().getSimpleName());
		transaction.commit();
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	  //从这个 startActivityForResult() 调用获得结果的碎片将收到这个回调。
	   //第一个参数是由从 startActivityForResult() 传递下来的请求识别码。第二个参数是由目标窗口返回的结果码。最后一个参数是一个带着返回数据的 Intent。
		this.currentFragment.onActivityResult(requestCode, resultCode, data);
	}
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orders_main);
		ActivityHelper.init(this);
		fragmentManager = getSupportFragmentManager();                      //得到FragmentManager 
		showMainFragment();
	}
}
