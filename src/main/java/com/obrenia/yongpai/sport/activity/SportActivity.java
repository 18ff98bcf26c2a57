package com.obrenia.yongpai.sport.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.obrenia.yongpai.sport.presenter.DictPresenter;
import com.seldenia.iluqiao.R;

/**
 * Entry of the sport part (life grid "tynb", deep-link type "sport"): signs in to the venue gateway,
 * stores its dictionary (areas and sport items) for the dropdowns, and opens venue booking,
 * equipment repair and the personal centre.
 */
public class SportActivity extends BaseActivityV2 {

	@Override
	protected String getTitleText() {
		return "运动";
	}

	@Override
	protected View getRightButton() {
		return null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport);
		DictPresenter dictPresenter = new DictPresenter(this);
		dictPresenter.fetchDict();
		dictPresenter.syncDict();
		bindClicks(new int[]{R.id.sport_venue, R.id.sport_repair, R.id.sport_usercenter});
	}

	@Override
	protected void onClick(View v) {
		switch (v.getId()) {
			case R.id.sport_venue:
				startActivity(new Intent(this, SportVenueListActivity.class));
				break;
			case R.id.sport_repair:
				startActivity(new Intent(this, SportRepairWayActivity.class));
				break;
			case R.id.sport_usercenter:
				startActivity(new Intent(this, SportUserCenterActivity.class));
				break;
		}
	}
}
