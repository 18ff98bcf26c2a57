/*
 * Shows a student's card id, name and phone, taken from the starting intent. The first pair of the
 * arr_title and arr_value lists becomes a red header row, and the remaining pairs fill a
 * two-column ListView.
 */
package com.obrenia.yongpai.fansd.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.activity.BaseActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.HashMap;

public class StudentInfoActivity extends BaseActivity
{
	
	@ViewInject(R.id.student_phone_show)
	private TextView studentPhone;
	@ViewInject(R.id.student_name_show)
	private TextView studentName;
	@ViewInject(R.id.student_account_show)
	private TextView studentAccount;
	@ViewInject(R.id.student_info_listview)
	private ListView infoListView;
	@ViewInject(R.id.student_info_item_right)
	private TextView itemRightText;
	@ViewInject(R.id.student_info_item_left)
	private TextView itemLeftText;
	
	@Override protected String initTitleCenterString()
	{
		return "学员个人信息";
	}
	
	@Override protected View initTitleRightButton()
	{
		return null;
	}
	
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_studentinfo);
		ViewUtils.inject(this);
		
		populateFromIntent();
	}
	
	/**
	 * Both list extras must be present and non-empty, and arr_value must be at least as long as
	 * arr_title, because pairs are matched by index. Example: titles [A, B, C] and values [1, 2,
	 * 3] put A/1 in the header and B/2 and C/3 in the list.
	 */
	private void populateFromIntent() 
	{
		Intent informIntent = getIntent();
		String infoStudentAccount = informIntent.getStringExtra("cardId");
		studentAccount.setText(infoStudentAccount);
		String infoStudentName = informIntent.getStringExtra("name");
		studentName.setText(infoStudentName);
		String infoStudentPhone = informIntent.getStringExtra("phone");
		studentPhone.setText(infoStudentPhone);
		ArrayList<String> passTitleList = informIntent.getStringArrayListExtra("arr_title");
		ArrayList<String> passValueList = informIntent.getStringArrayListExtra("arr_value");
		itemLeftText.setText(passTitleList.get(0));
		itemLeftText.setTextColor(Color.parseColor("#cd3333"));
		itemRightText.setText(passValueList.get(0));
		itemRightText.setTextColor(Color.parseColor("#cd3333"));
		ArrayList<HashMap<String,String>> listItem = new ArrayList<HashMap<String,String>>();  
		// Starts at 1 because index 0 already went to the header row. The map keys title and value
		// must match the from array given to the SimpleAdapter below.
		for (int i = 1; i < passTitleList.size(); i++) 
		{
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("title", passTitleList.get(i));
			map.put("value", passValueList.get(i));
			listItem.add(map);
		}
		SimpleAdapter saItem = new SimpleAdapter(this,listItem,
				R.layout.simple_datashow_twosidetextview,
				new String[] {"title","value"}, 
				new int[] {R.id.student_info_item_left,R.id.student_info_item_right});
		infoListView.setAdapter(saItem);
	}
}
