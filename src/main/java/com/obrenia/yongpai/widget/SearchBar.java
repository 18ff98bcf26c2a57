package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.seldenia.iluqiao.R;

/**
 * A search box look-alike placed above a news list; tapping it opens the search screen.
 */
public class SearchBar extends LinearLayout {

	public SearchBar(Context context) {
		this(context, null);
	}

	public SearchBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.vw_search_bar, this, true);
	}
}
