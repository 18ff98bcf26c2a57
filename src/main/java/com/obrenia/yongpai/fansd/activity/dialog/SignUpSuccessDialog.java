/*
 * Non-cancelable dialog that shows a sign-up success text; its more_suc button sets result code
 * 19982 on the host activity, finishes that activity and closes itself.
 */
package com.obrenia.yongpai.fansd.activity.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

public class SignUpSuccessDialog extends Dialog {
	
	private TextView contentView;
	
	private Activity activity;
	
	private String content="报名成功";

	public SignUpSuccessDialog(Context context, int theme,Activity activity) {
		super(context, theme);
		this.activity=activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_dialog_suc);
		// The back key won't close it, leaving the button as the way out.
		setCancelable(false);
		contentView = (TextView) findViewById(R.id.succontent);
		contentView.setText(content);
		TextView tv_more=(TextView) findViewById(R.id.more_suc);
		tv_more.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The result is set before finish() so the caller receives it.
				activity.setResult(19982);
				activity.finish();
				cancel();
			}
		});
	}
}
