// Stand-in for Android-PullToRefresh's PullToRefreshListView (library not served): pull-to-refresh around a ListView,
// which holds the library's loading header as its first row (not selectable), so list positions count it.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView view = new ListView(context);
        view.addHeaderView(new FrameLayout(context), null, false);
        return view;
    }
}
