/*
 * Lays out its children in a grid with a fixed number of columns. All cells are the same size,
 * separated by spacing pixels, and the rows share the whole height. Column count and spacing are
 * read from the MyGridLayout styleable. onMeasure stores the child count in childCount, and
 * onLayout reads that count to work out the rows. Children are added either directly or by
 * setGridAdapter, which replaces all of them in adapter order. setOnItemClickListener attaches a
 * listener to each adapter position, so it does nothing before an adapter is set.
 */
package com.obrenia.yongpai.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.seldenia.iluqiao.R;

public class MyGridLayout extends ViewGroup {

	 int spacing = 2;// 间距(像素)
	int columnCount = 2;// 列数
	int childCount = 0;// 子元素数量,循环使用
	//单个单元格的宽度和高度
	private int cellWidth = 0;
	private int cellHeight = 0;
	public MyGridLayout(Context context) {
		this(context, null);
	}

	public MyGridLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@SuppressLint("Recycle")
	public MyGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		if (attrs != null) {
			TypedArray array = getContext().obtainStyledAttributes(attrs,
					R.styleable.MyGridLayout);
			// Index 0 is the column count and index 1 the spacing. Both are read as plain
			// integers, so spacing is in raw pixels and not a dimension. columnCount must not be
			// 0, because every row count divides by it.
			columnCount = array.getInteger(0, 2);
			spacing = array.getInteger(1, 2);
			array.recycle();
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#E2E2E2"));
		paint.setStrokeWidth(0.5f);

		int rows;
		if (childCount % columnCount == 0) {
			rows = childCount / columnCount;
		} else {
			rows = childCount / columnCount + 1;
		}

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		int widthc = r - l;
		//多少行
		int rows;
		// Ceiling division: 5 children in 2 columns give 2 full rows plus 1, so 3 rows.
		if (childCount % columnCount == 0) {
			rows = childCount / columnCount;
		} else {
			rows = childCount / columnCount + 1;
		}

		// With no children rows would be 0, and the height division below would fail, so layout
		// returns first.
		if (childCount == 0) {
			return;
		}

		// Example: width 300, 2 columns and spacing 2 give (300 − 2) / 2 = 149. The height
		// subtracts one spacing per row because rows start after a top gap: height 200 with 3 rows
		// gives (200 − 6) / 3 = 64.
		int childWidth = ((widthc - (spacing * (columnCount - 1))) / columnCount);
		int childHeight = (height - (spacing * (rows))) / rows;

		cellWidth = childWidth;
		cellHeight = childHeight;

		// There is a gap above the first row but none left of the first column, since column 0
		// starts at x = 0.
		int curTop = spacing;

		for (int row = 0; row < rows; row++) {
			for (int column = 0; column < columnCount; column++) {
				// Row-major index. A GONE child still takes a cell. In a partly filled last row,
				// the first missing index ends layout.
				final View child = getChildAt(columnCount * row + column);
				if (child == null) {
					return;
				}

				int curLeft = (childWidth + spacing) * (column);

				// onMeasure measured the children at their natural size, so they are measured
				// again, exactly to the cell, only when the sizes differ.
				if (childWidth != child.getMeasuredWidth()
						|| childHeight != child.getMeasuredHeight()) {
					child.measure(
							MeasureSpec.makeMeasureSpec(childWidth,
									MeasureSpec.EXACTLY),
							MeasureSpec.makeMeasureSpec(childHeight,
									MeasureSpec.EXACTLY));
				}

				int right = curLeft + childWidth;
				int bottom = curTop + childHeight;

				child.layout(curLeft, curTop, right, bottom);

			}
			curTop += spacing + childHeight;

		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		childCount = getChildCount();

		if (childCount == 0) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return ;
		}

		for (int childIndex = 0; childIndex < childCount; childIndex++) {
			final View child = getChildAt(childIndex);
			if (child.getVisibility() == GONE) {
				continue;

			}
			child.measure(0, 0);

		}

		// The grid's own size comes from the parent's specs through the default measuring, not
		// from the children.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

	}

	GridAdapter adapter;

	public void setGridAdapter(GridAdapter adapter) {
		this.adapter = adapter;
		// Child index then equals adapter position, which setOnItemClickListener relies on.
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View view = adapter.getView(i);
			addView(view);
		}
	}
	public void setOnItemClickListener(final OnItemClickListener listener) {

		if (adapter == null) {
			return;
		}

		for (int i = 0; i < adapter.getCount(); i++) {
			final int index = i;
			// Each listener captures its position, which is passed back with the clicked view.
			getChildAt(i).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					listener.onItemClick(view, index);
				}
			});
		}
	}
	public interface GridAdapter {
		int getCount();

		View getView(int index);
	}

	public interface OnItemClickListener {
		void onItemClick(View view, int index);
	}

}
