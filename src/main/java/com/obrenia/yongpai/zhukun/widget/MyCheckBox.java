/*
 * Image view that toggles between a blank and a checked drawable. It starts blank, and setChecked
 * swaps the image each time it is called.
 */
package com.obrenia.yongpai.zhukun.widget;

import android.content.Context;
import android.widget.ImageView;

import com.seldenia.iluqiao.R;

public class MyCheckBox extends ImageView{
	public MyCheckBox(Context context) {
		super(context);
		setImageResource(R.drawable.tp_blank);
		checkedState=0;
	}
	
	public void setChecked(boolean checked){
		if(checked){
			setImageResource(R.drawable.tp_check);
		}else{
			setImageResource(R.drawable.tp_blank);
		}
	}
	private int checkedState=0;
}
