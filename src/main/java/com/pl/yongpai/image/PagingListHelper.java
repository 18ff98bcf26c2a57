/*
 * Drives a pull-to-refresh ListView with a load-more footer. initViews routes the list's click,
 * pull, refresh and last-item events through small forwarder classes to this helper, which decides
 * when to ask the PagingCallback for a refresh or another page. The caller reports each outcome
 * back through prepareNextPage once a page has arrived or showError after a failure. page holds
 * the current page number, reset to 1 on refresh, and the time of the last refresh is kept in
 * shared preferences under a key built from timeKey.
 */
package com.pl.yongpai.image;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.XFooterView;
import com.pl.base.util.SharedPrefsUtils;

public class PagingListHelper {

    private int page = 1;

	private int pageSize = 20;

	/**
	 * True only while the mode is DISABLED; loadNextPage then requests nothing.
	 */
	private boolean pullDisabled;
	private XFooterView footerView;

	/**
	 * Set by showError; it blocks loadNextPage until onRefresh clears it.
	 */
	private boolean loadFailed = false;

    protected Context context;
	protected PullToRefreshListView listView;
    private View[] headerViews;
    private BaseAdapter adapter;
    private ListView listViewImpl;
    protected String timeKey;
    private PagingCallback callback;

    public interface PagingCallback{

        void onItemClick(View view, int position);
        void onRefresh();
        void onLoadMore(int page);
    }

    public PagingListHelper(Context context, PullToRefreshListView refreshListView, BaseAdapter adapter, View[] headers, int pageSize, String timeTag, PagingCallback callback) {
        // headers and callback may be null, but the rest must be present; timeTag must be
        // non-empty because it names the preference key for the refresh time, so two lists sharing
        // it would overwrite each other's time.
        if (context == null || refreshListView == null || adapter == null || TextUtils.isEmpty(timeTag) ) {
            throw new RuntimeException("除了headers和listener，其他参数不能为空，tag需要保证唯一性，用来刷新下拉时间");
        }
        this.context = context;
        this.listView = refreshListView;
        this.pageSize = pageSize;
        this.adapter = adapter;
        this.headerViews = headers;
        this.timeKey = timeTag;
        this.callback = callback;
        this.listViewImpl = refreshListView.getRefreshableView();
        initViews();
    }

	void onFooterClick(View view) {
        // Requests page + 1 without changing page itself; the click is ignored while the footer is
        // loading or a pull refresh is running.
        if (!footerView.isLoading() && !listView.isRefreshing()) {
            footerView.setState(2);
            if(callback != null){
                callback.onLoadMore(page + 1);
            }
        }
	}

	final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// ListView positions count header rows, so they are subtracted: with 2 headers, position 2
		// maps to item 0, and a click on a header gives a negative value that is dropped.
		int pos = position - ((ListView)listView.getRefreshableView()).getHeaderViewsCount();
		if (pos >= 0) {
            if(callback != null){
                callback.onItemClick(view, pos);
            }
		}
	}

	void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull refresh is ignored while the footer is loading; otherwise paging restarts at page
		// 1 and a previous failure is cleared.
		if (!footerView.isLoading()) {
            page = 1;
            loadFailed = false;
            // The time is stored before the callback runs, so the next pull shows this refresh as
            // the latest.
            SharedPrefsUtils.putValue(context, "news_local_lastmodify_"+timeKey, System.currentTimeMillis());
            if(callback != null){
                callback.onRefresh();
            }
        }
	}

	final void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode mode) {
		if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
            // Reads the time written by onRefresh or saveLastModified; 0 is used when none has
            // been saved.
            long lastModifyTime = SharedPrefsUtils.getLong(context, "news_local_lastmodify_"+timeKey, 0L);
            listView.getLoadingLayoutProxy()
                .setLastUpdatedLabel(DateUtils.formatRelativeTime(lastModifyTime) + "刷新");
		}
	}

	final	void scrollToTop() {
		// Only ends the pull-to-refresh indicator; the list position is not changed here.
		listView.onRefreshComplete();
	}

	final void loadNextPage() {
		// Runs when the last item becomes visible. Each guard prevents an unwanted request:
		// pulling disabled, a load already running, a refresh in progress, or a failure not yet
		// cleared by a refresh.
		if (!pullDisabled && !footerView.isLoading() && !listView.isRefreshing() && !loadFailed) {
            footerView.show();
            footerView.setState(2);
            if(callback != null){
                // Requests the current value of page; prepareNextPage is what advances it.
                callback.onLoadMore(page);
            }
        }
	}

	protected void initViews() {
		footerView = new XFooterView(context);
		// The footer starts hidden in state 0 and is shown only by loadNextPage.
		footerView.setState(0);
		footerView.hide();
		footerView.setOnClickListener(FooterClickForwarder.create(this));
		// Footer and headers are added before setAdapter because older Android versions refuse
		// header or footer views added after an adapter is set; the false flag makes them
		// non-selectable.
		listViewImpl.addFooterView(footerView, null, false);
		if (headerViews != null && headerViews.length > 0) {
            for (int i = 0; i < headerViews.length; i++) {
                listViewImpl.addHeaderView(headerViews[i], null, false);
            }
        }
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(ItemClickForwarder.create(this));
		listView.setOnPullEventListener(PullEventForwarder.create(this));
		listView.setOnRefreshListener(RefreshForwarder.create(this));
		listView.setOnLastItemVisibleListener(PullRefreshCallback.create(this));
	}

	public void setMode(PullToRefreshBase.Mode mode) {
        listView.setMode(mode);
        if(mode == PullToRefreshBase.Mode.DISABLED){
            pullDisabled = true;
        }else{
            pullDisabled = false;
        }
	}



    public void showError() {
        // Hiding the footer and setting loadFailed stops automatic loading until the next refresh.
        footerView.setState(3);
        footerView.hide();
        loadFailed = true;
    }

    public void prepareNextPage() {
        // Advances after a page has been delivered, so the next loadNextPage asks for the
        // following one, e.g. page 1 loaded means page 2 is requested next. The footer is hidden
        // and reset, then a runnable made from this helper is posted 500 ms later on the list.
        page++;
        footerView.hide();
        footerView.setState(0);
        listView.postDelayed(DeferredRunnable.create(this), 500L);
    }

    public void saveLastModified() {
        SharedPrefsUtils.putValue(context, "news_local_lastmodify_"+timeKey, System.currentTimeMillis());
    }
}
