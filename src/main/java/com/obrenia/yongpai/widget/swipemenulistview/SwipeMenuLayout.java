package com.obrenia.yongpai.widget.swipemenulistview;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One row of a SwipeMenuListView: the row's own view over its menu. Swiping left slides the row
 * away to show the menu on the right.
 */
public class SwipeMenuLayout extends FrameLayout {

	private View contentView;
	private SwipeMenuView menuView;
	private int offset;

	public SwipeMenuLayout(View contentView, SwipeMenuView menuView) {
		super(contentView.getContext());
		this.menuView = menuView;
		menuView.setLayout(this);
		menuView.setVisibility(View.INVISIBLE);
		addView(menuView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.RIGHT));
		setContentView(contentView);
	}

	void setContentView(View view) {
		if (contentView != view) {
			if (contentView != null) {
				removeView(contentView);
			}
			contentView = view;
			addView(view);
		}
	}

	View getContentView() {
		return contentView;
	}

	SwipeMenuView getMenuView() {
		return menuView;
	}

	public boolean isOpen() {
		return offset > 0 && offset >= menuView.getWidth();
	}

	/**
	 * Moves the row by dx (negative to the left) from where the swipe started.
	 */
	void swipe(int startOffset, int dx) {
		setOffset(Math.max(0, Math.min(startOffset - dx, menuView.getWidth())));
	}

	int getOffset() {
		return offset;
	}

	/**
	 * Ends a swipe: the menu opens fully when more than half of it shows, else it closes.
	 */
	void settle() {
		if (offset > menuView.getWidth() / 2) {
			setOffset(menuView.getWidth());
		} else {
			close();
		}
	}

	void close() {
		setOffset(0);
	}

	private void setOffset(int offset) {
		this.offset = offset;
		contentView.setTranslationX(-offset);
		menuView.setVisibility(offset > 0 ? View.VISIBLE : View.INVISIBLE);
	}
}
