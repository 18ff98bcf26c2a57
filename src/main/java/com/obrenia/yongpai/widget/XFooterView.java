/*
 * Footer view inflated from a layout, with a hint text and a progress bar that track one of four
 * states set through setState. The spinner shows only in the loading state, and stopLoading
 * returns the footer to the normal state. The inner content view's bottom margin and height are
 * changed through its LinearLayout params. This lets a list stretch the footer while it is pulled,
 * and collapse or restore it.
 */
package com.obrenia.yongpai.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

/**
 * Load-more footer for lists. States: 0 normal, 1 release to load, 2 loading, 3 no more data.
 * hide() collapses it to height 0 while it stays in the list; show() opens it again.
 */
public class XFooterView extends LinearLayout {

	private View contentView;
	private ProgressBar progressBar;
	private TextView hintText;
	/**
	 * Holds one of the four states in the class comment; any other value still shows the normal
	 * hint.
	 */
	private int state = 0;

	public XFooterView(Context context) {
		super(context);
		init(context);
	}

	public XFooterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LinearLayout root = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.vw_footer, null);
		addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		contentView = root.findViewById(R.id.footer_content);
		progressBar = (ProgressBar) root.findViewById(R.id.footer_progressbar);
		hintText = (TextView) root.findViewById(R.id.footer_hint_text);
		// Starts in the normal state with the spinner hidden.
		setState(0);
	}

	public void setState(int state) {
		this.state = state;
		progressBar.setVisibility(state == 2 ? View.VISIBLE : View.GONE);
		switch (state) {
		case 1:
			hintText.setText(R.string.footer_hint_load_ready);
			break;
		case 2:
			hintText.setText(R.string.footer_hint_load_loading);
			break;
		case 3:
			hintText.setText(R.string.footer_hint_load_end);
			break;
		default:
			hintText.setText(R.string.footer_hint_load_normal);
		}
	}

	public boolean isLoading() {
		return state == 2;
	}

	public void stopLoading() {
		setState(0);
	}

	public void setBottomMargin(int height) {
		// Negative heights are ignored, so this method never sets a margin below zero.
		if (height < 0) return;
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.bottomMargin = height;
		contentView.setLayoutParams(params);
	}

	public int getBottomMargin() {
		return ((LayoutParams) contentView.getLayoutParams()).bottomMargin;
	}

	public void hide() {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.height = 0;
		// Setting the height to 0 keeps the footer in its parent while taking up no space.
		contentView.setLayoutParams(params);
	}

	public void show() {
		LayoutParams params = (LayoutParams) contentView.getLayoutParams();
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		contentView.setLayoutParams(params);
	}
}
