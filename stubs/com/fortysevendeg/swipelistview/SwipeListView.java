// Stand-in for SwipeListView (library not served): a ListView whose row taps go to onClickFrontView and
// whose dismiss(position) reports the row to onDismiss for removal. Rows are not swiped open, so
// closeAnimate has nothing to close.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class SwipeListView extends ListView {
    private BaseSwipeListViewListener listener;

    public SwipeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemClickListener((parent, view, position, id) -> {
            if (listener != null) {
                listener.onClickFrontView(position - getHeaderViewsCount());
            }
        });
    }

    public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
        this.listener = listener;
    }

    public void closeAnimate(int position) {
    }

    public void dismiss(int position) {
        if (listener != null) {
            listener.onDismiss(new int[]{position});
        }
    }
}
