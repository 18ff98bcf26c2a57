/*
 * A horizontal or vertical row of image-based checkboxes, one per label, where clicking an image
 * makes it the only checked one. buildItems lays out each image followed by its label and attaches
 * a click handler that calls setChecked. setChecked swaps the images and records checkedIndex,
 * which getCheckid returns. The context passed in must be an Activity, since it is cast to read
 * the display metrics.
 */
package com.obrenia.yongpai.JobPart.widget;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class MyCheckGroup extends LinearLayout {

	List<ImageView> checkViews = new ArrayList<ImageView>();
	List<String> labels = new ArrayList<String>();
	int orientation;
	int checkedIndex;
	private Context context;

	public MyCheckGroup(Context context, ArrayList<String> labels,
						int orientation) {
		super(context);
		this.labels = labels;
		this.orientation = orientation;
		this.context = context;
		buildItems();
	}

	/**
	 * 创建ui元素
	 */
	private void buildItems() {
		this.setOrientation(orientation);
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Converts dp to pixels with the display density: at density 2.0, 30 and 10 become 60 and
		// 20 px. These are the image's left and right margins.
		int padding = (int) (30 * metrics.density);
		int leftpadding = (int) (10 * metrics.density);

		for (int i = 0; i < labels.size(); i++) {
			ImageView imagview = new ImageView(getContext());
			// The item at index 2 starts checked, and with fewer than three labels none is drawn
			// checked.
			if(i == 2) {
				imagview.setImageResource(checkResId);
				checkedIndex = i;
			} else {
				imagview.setImageResource(blankResId);
			}
			imagview.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View clickView) {
					setChecked(clickView);
				}
			});
			checkViews.add(imagview);

			TextView label = new TextView(getContext());
			label.setText(labels.get(i));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins((int) padding, 0, (int) leftpadding, 0);
			this.addView(imagview, lp);
			this.addView(label);
		}
	}

	/**
	 * 添加之前已勾选ui元素为未勾选状态，并当前点击为勾选状态
	 */
	private void setChecked(View clickView) {
		for (int i = 0; i < checkViews.size(); i++) {
			// Matches by view identity, so the clicked image becomes checked and every other image
			// is reset to blank.
			if (checkViews.get(i).equals(clickView)) {
				checkViews.get(i).setImageResource(checkResId);
				checkedIndex = i;
			} else {
				checkViews.get(i).setImageResource(blankResId);
			}
		}
	}
	
	
	/**
	 * Field initializers run before the constructor body, so buildItems already sees these ids
	 * even though they are declared below it.
	 */
	int blankResId = R.drawable.tp_blank;
    int checkResId = R.drawable.tp_check;

	/**获得选中的标签索引值
	 * @return 选中的标签索引值
	 */
	public int getCheckid() {
		return checkedIndex;
	}
}
