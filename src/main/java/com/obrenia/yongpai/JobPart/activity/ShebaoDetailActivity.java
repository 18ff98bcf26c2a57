/*
 * Shows a saved application form from the ShebaoDetailBean in the "data" extra. When the bean's
 * shzt is 0 the fields stay as the layout made them; any other status disables every field and
 * clears its hint. onCreate must collect the views before fillForm runs, since applyEditMode walks
 * that list. btn_next passes the bean on to ShebaoCailiaoActivity under "shebao".
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obrenia.yongpai.JobPart.bean.ShebaoDetailBean;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 在线申报-查看申请表
 *
 */
public class ShebaoDetailActivity extends JobBaseActivity implements View.OnClickListener {

	@ViewInject(R.id.et_shebao_dwqc)
	EditText companyNameEdit;
	@ViewInject(R.id.et_shebao_jgdm)
	EditText orgCodeEdit;
	@ViewInject(R.id.et_shebao_sfz)
	EditText idCardEdit;
	@ViewInject(R.id.et_shebao_xm)
	EditText nameEdit;

	@ViewInject(R.id.tv_shebao_cylx)
	TextView insuredTypeView;
	@ViewInject(R.id.tv_shebao_jyzs)
	TextView addressView;
	@ViewInject(R.id.tv_shebao_clsj)
	TextView createTimeView;
	@ViewInject(R.id.tv_shebao_rylb)
	TextView personTypeView;

	// 1: form editable, 0: read only
	private int editMode;

	List<TextView> editableViews = new ArrayList<TextView>();

	private void onLoadMore() {
		editableViews.add(companyNameEdit);
		editableViews.add(orgCodeEdit);
		editableViews.add(idCardEdit);
		editableViews.add(nameEdit);

		editableViews.add(insuredTypeView);
		editableViews.add(addressView);
		editableViews.add(createTimeView);
		editableViews.add(personTypeView);
	}

	private void fillForm() {

		// Requires the "data" extra to hold a ShebaoDetailBean.
		ShebaoDetailBean shebao = readDetailFromIntent();

		// Example: shzt 0 gives editMode 1 and an editable form; shzt 1 or any other value gives 0
		// and read-only fields.
		switch (shebao.getShzt()) {
			case 0:
				editMode = 1;
				break;
			default:
				editMode = 0;
				break;
		}

		// Runs before the texts are set; disabling blocks input only, so the values set below
		// still appear.
		applyEditMode();

		companyNameEdit.setText(shebao.getDwqc());
		orgCodeEdit.setText(shebao.getJgdm());

		insuredTypeView.setText(shebao.getCylx());
		addressView.setText(shebao.getJyzs());
		createTimeView.setText(shebao.getClsj());

		idCardEdit.setText(shebao.getSfz());
		nameEdit.setText(shebao.getXm());
		personTypeView.setText(shebao.getRylb());
	}

	private void applyEditMode() {
		// editMode 1 changes nothing here, so editability then comes from the layout.
		if (editMode == 0) {
			for (TextView v : editableViews) {
				v.setEnabled(false);
				v.setHint("");
			}
		}
	}

	private ShebaoDetailBean readDetailFromIntent() {
		Intent intent = getIntent();
		return (ShebaoDetailBean) intent.getSerializableExtra("data");
	}

	@Override
	protected String getTitleText() {
		return "查看申请表";
	}

	@Override
	@OnClick({ R.id.btn_next })
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_next:
				Intent intent = new Intent(ShebaoDetailActivity.this, ShebaoCailiaoActivity.class);
				Bundle bundle = new Bundle();
				// The bean is read from the intent again, not from the form, so edits typed on
				// this screen are not passed on.
				bundle.putSerializable("shebao", readDetailFromIntent());
				intent.putExtras(bundle);
				startActivity(intent);
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_shebao_shengbao);
		ViewUtils.inject(this);

		onLoadMore();

		fillForm();
	}

}
