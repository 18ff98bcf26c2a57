/*
 * Shows one river inspection record passed in through the intent extra "check" as read-only text:
 * river name, submitter, date, six answers, other remarks and handling. onCreate reads the record
 * before setting the layout, and initViews injects the views and copies each field of the record
 * into its view.
 */
package com.obrenia.yongpai.activity.environment;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.RiverCheckListBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

public class RiverWayRiverCheckActivity extends CommonActivity {
	@ViewInject(R.id.tv_item_title0)
	private TextView riverName;
	@ViewInject(R.id.tv_item_title1)
	private TextView submitter;
	@ViewInject(R.id.tv_item_title2)
	private TextView submitDate;
	@ViewInject(R.id.tv_item_title3)
	private TextView q1;
	@ViewInject(R.id.tv_item_title4)
	private TextView q2;
	@ViewInject(R.id.tv_item_title5)
	private TextView q3;
	@ViewInject(R.id.tv_item_title6)
	private TextView q4;
	@ViewInject(R.id.tv_item_title7)
	private TextView q5;
	@ViewInject(R.id.tv_item_title8)
	private TextView q6;
	@ViewInject(R.id.tv_item_title9)
	private TextView other;
	@ViewInject(R.id.tv_item_title10)
	private TextView handle;

	private RiverCheckListBean checkRecord;

	@Override
	public void initViews() {
		// Fills every @ViewInject field. Until this runs, all the text views are null, so it must
		// come before any setText call.
		ViewUtils.inject(this);
		setTitleBarColor(Color.parseColor("#24b562"));
		setTitleText("巡查记录");

		// If the intent carried no "check" extra, nothing is set and every view keeps the text its
		// layout gives it.
		if (checkRecord != null) {
			riverName.setText(checkRecord.getRiverName());
			submitter.setText(checkRecord.getSubmitter());
			submitDate.setText(checkRecord.getSubmitDate());
			q1.setText(checkRecord.getQ1());
			q2.setText(checkRecord.getQ2());
			q3.setText(checkRecord.getQ3());
			q4.setText(checkRecord.getQ4());
			q5.setText(checkRecord.getQ5());
			q6.setText(checkRecord.getQ6());
			other.setText(checkRecord.getOther());
			handle.setText(checkRecord.getHandle());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra gives null. An extra of another serializable type makes this cast throw
		// ClassCastException.
		checkRecord = (RiverCheckListBean) getIntent().getSerializableExtra("check");
		setContentView(R.layout.activity_river_way_river_check);
	}

}
