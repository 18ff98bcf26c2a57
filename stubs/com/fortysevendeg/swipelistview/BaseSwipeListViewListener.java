// Stand-in for SwipeListView's BaseSwipeListViewListener (library not served): callbacks of a SwipeListView,
// doing nothing unless overridden.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {

    public void onClickFrontView(int position) {
    }

    public void onDismiss(int[] reverseSortedPositions) {
    }
}
