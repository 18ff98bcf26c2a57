package com.handmark.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class PullToRefreshListViewTest {
    private final List<String> calls = new ArrayList<>();

    private PullToRefreshListView listOnScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PullToRefreshListView view = new PullToRefreshListView(activity);
        activity.setContentView(view);
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up");
            }
        });
        view.setOnPullEventListener((refreshView, state, direction) -> calls.add(state + " " + direction));
        return view;
    }

    private static void drag(PullToRefreshListView view, float... ys) {
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(0, i * 20, action, 50, ys[i], 0));
        }
    }

    @Test
    public void pullingDownPastTheHeaderRefreshesUntilComplete() {
        PullToRefreshListView view = listOnScreen();
        drag(view, 10, 100, 60, 400, 400);
        assertEquals(List.of("PULL_TO_REFRESH PULL_FROM_START", "RELEASE_TO_REFRESH PULL_FROM_START",
                "REFRESHING PULL_FROM_START", "down"), calls);
        assertTrue(view.isRefreshing());

        drag(view, 10, 100, 60, 400, 400);
        assertEquals(4, calls.size());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
    }

    @Test
    public void shortPullsUpPullsAndDisabledListsDoNotRefreshDownwards() {
        PullToRefreshListView view = listOnScreen();
        drag(view, 10, 100, 60, 70);
        drag(view, 400, 300, 100, 10);
        assertEquals(List.of("PULL_TO_REFRESH PULL_FROM_START", "RESET PULL_FROM_START"), calls);

        view.setMode(PullToRefreshBase.Mode.BOTH);
        drag(view, 400, 300, 100, 10);
        assertEquals("up", calls.get(calls.size() - 1));
        view.onRefreshComplete();

        calls.clear();
        view.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(view, 10, 100, 60, 400, 400);
        assertEquals(List.of(), calls);
        view.setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("down", calls.get(calls.size() - 1));
    }

    @Test
    public void lastItemVisibleComesWhenScrollingSettlesAtTheEnd() {
        PullToRefreshListView view = listOnScreen();
        view.setAdapter(new ArrayAdapter<>(view.getContext(), android.R.layout.simple_list_item_1, List.of("a", "b", "c")));
        view.setOnLastItemVisibleListener(() -> calls.add("last"));
        ListView list = view.getRefreshableView();
        view.onScroll(list, 0, 5, 20);
        view.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(List.of(), calls);
        view.onScroll(list, 15, 4, 20);
        view.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_FLING);
        assertEquals(List.of(), calls);
        view.onScrollStateChanged(list, ListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(List.of("last"), calls);
    }
}
