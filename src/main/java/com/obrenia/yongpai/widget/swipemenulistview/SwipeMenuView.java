/*
 * Turns a SwipeMenu into a horizontal row of clickable buttons, one vertical LinearLayout per
 * SwipeMenuItem in list order, and reports taps to an OnSwipeItemClickListener with the tapped
 * item's index. The owning SwipeMenuLayout has to be supplied through setLayout, because taps are
 * forwarded only while that layout reports the menu as open. The position value is only stored
 * here, for callers to set and read.
 */
package com.obrenia.yongpai.widget.swipemenulistview;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SwipeMenuView extends LinearLayout implements View.OnClickListener {

	private SwipeMenuListView listView;
	private SwipeMenu menu;
	private SwipeMenuLayout menuLayout;
	private OnSwipeItemClickListener onSwipeItemClickListener;
	/**
	 * item的位置
	 */
	private int position;

	public SwipeMenuView(SwipeMenu menu, SwipeMenuListView listView) {
		super(menu.getContext());
		this.listView = listView;
		this.menu = menu;
		// Each button's view id is its item index, so onClick can pass v.getId() back as the
		// index; e.g. the third item gets id 2.
		int i = 0;
		for (SwipeMenuItem item : menu.getItems()) {
			addItemView(item,i++);
		}
	}

	private ImageView createIconView(SwipeMenuItem item) {
		ImageView iv = new ImageView(getContext());
		iv.setImageDrawable(item.getIcon());
		return iv;
	}

	private void addItemView(SwipeMenuItem item ,int id) {
		// Width comes from the item and height fills the menu, so the buttons' widths add up to
		// the menu's width.
		LayoutParams params = new LayoutParams(item.getWidth(),
				LayoutParams.MATCH_PARENT);
		LinearLayout parent = new LinearLayout(getContext());
		parent.setId(id);
        parent.setGravity(Gravity.CENTER);
        parent.setOrientation(LinearLayout.VERTICAL);
		parent.setLayoutParams(params);
		parent.setBackgroundDrawable(item.getBackground());
		parent.setOnClickListener(this);
		addView(parent);
        // The icon is added before the title, so in the vertical container it sits above the text;
        // if both are missing the button is just its background.
        if (item.getIcon() != null) {
            parent.addView(createIconView(item));
        }
        if (!TextUtils.isEmpty(item.getTitle())){
            parent.addView(createTitleView(item));
        }

	}

    private TextView createTitleView(SwipeMenuItem item) {
        TextView tv = new TextView(getContext());
        tv.setText(item.getTitle());
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(item.getTitleSize());
		tv.setTextColor(item.getTitleColor());
        return tv;
    }
	@Override
	public void onClick(View v) {
		// Taps on a closed menu are ignored; menuLayout must already be set whenever a listener is
		// present.
		if (onSwipeItemClickListener != null && menuLayout.isOpen()) {
            onSwipeItemClickListener.onItemClick(this, menu, v.getId());
		}
	}


	public interface OnSwipeItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
	}

	public OnSwipeItemClickListener getOnSwipeItemClickListener() {
        return onSwipeItemClickListener;
	}

	public int getPosition() {
		return position;
	}

	public void setLayout(SwipeMenuLayout mLayout) {
		this.menuLayout = mLayout;
	}

	public void setOnSwipeItemClickListener(OnSwipeItemClickListener onSwipeItemClickListener) {
        this.onSwipeItemClickListener = onSwipeItemClickListener;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
