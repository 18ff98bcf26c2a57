/*
 * Shows a paged, pull-to-refresh list of jobs matching a combined filter passed in the launching
 * intent. initViews sets up the list, footer and gesture listeners, joins the four filter values
 * into a "※"-separated key and starts the first request. requestData calls jobApis.queryJobs on a
 * worker thread, and its callback posts code 101 (result list) or 102 (error text) to
 * messageHandler, which was created on the main thread. The handler dismisses the dialog, frees
 * the idle lock, then merges the results or reports the error. The flags idle, refreshing and page
 * are shared by the gesture listeners, onLoadMore and the handler, and decide whether a request
 * may start and whether results replace or extend the list.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.adapter.JobListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XFooterView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobGrQueryListActivity extends JobBaseActivity implements JobListAdapter.OnLoadMoreListener {
    @ViewInject(R.id.lv_job_area_query)
    PullToRefreshListView listView;
    @Override
    protected String getTitleText() {
        return "条件查询";
    }
    List<GanweiDetailBean> items=new ArrayList<>();
    JobListAdapter adapter;
    int sex;
    String gongzhongCode;
    String xueliLevel;
    /**
     * Filter values from the intent; sex 0 or a null string leaves its slot in queryKey empty.
     */
    String areaCode;

    /**
     * Built once in initViews. For example, sex 1, gongzhong_code "A" and both others null give
     * "1※A※※".
     */
    String queryKey;

    private XFooterView footerView;
    /**
     * 1-based page sent with each request. loadNextPage increments it, refresh resets it to 1, and
     * a failed load-more rolls it back.
     */
    private int page = 1;
    private boolean idle = true;//标记上拉刷新是否可用
    /**
     * Starts true, so the first response replaces the empty list and leaves the footer alone.
     */
    private boolean refreshing = true;//正在刷新
    /**
     * Set by the error callback and not cleared anywhere in this class, so after an error
     * onLoadMore stops paging; the last-item listener does not check it.
     */
    private boolean loadFailed;

    private Handler handler3=new Handler();
    /**
     * Runs on the thread that created the activity, so the list and adapter are touched only here,
     * never from the request thread.
     */
    private Handler messageHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(loadingDialog!=null&&loadingDialog.isShowing())loadingDialog.dismiss();
            idle = true;
            switch (msg.what){
                case 101:

                    appendResults((List<GanweiDetailBean>) msg.obj);
                    stopLoading();
                    break;
                case 102:
                    // A failed load-more is rolled back so the next attempt asks for the same page
                    // again: page 3 fails, page becomes 2, and the next loadNextPage requests 3.
                    // On a refresh or the first load, refreshing is true and page stays 1.
                    if(!refreshing&&page>1)page--;
                    refreshing = false;
                    ToastUtil.showToast(JobGrQueryListActivity.this,msg.obj.toString());
                    stopLoading();
                    break;
            }
        }
    };

    /**
     * A refresh replaces the items and a load-more appends them. An empty or null result on
     * load-more puts the footer in state 3, hides it and shows "no more". An empty refresh keeps
     * the old items. Either way, the next response is treated as a load-more.
     */
    private void appendResults(List<GanweiDetailBean> msgObj) {
        if(msgObj!=null&&msgObj.size()>0){
            if(refreshing){
                items.clear();
            }
            items.addAll(msgObj);
            if(!refreshing){
                footerView.setState(0);
            }
            adapter.notifyDataSetChanged();

        }else {
            if(!refreshing){
                footerView.setState(3);
                footerView.hide();
                ToastUtil.showToast(JobGrQueryListActivity.this,"没有更多");
            }
        }
        refreshing = false;
    }

    private void initViews() {
        footerView = new XFooterView(this);
        footerView.setState(0);
        footerView.hide();
        ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);

        ((ListView) listView.getRefreshableView()).setDivider(getResources().getDrawable(
                R.drawable.divider_x));
        adapter = new JobListAdapter(this, R.layout.item_query_list, items);
        adapter.setLoadMoreListener(this);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Ignores the pull while the footer is loading or a request is still in flight
                // (idle false).
                if (!footerView.isLoading() && idle) {
                    refreshing = true;
                    refresh();
                }
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView,
                          PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {

                switch (state) {
                    case PULL_TO_REFRESH:
                        // Timestamp of the last successful response, written in onSuccess; 0L if
                        // none was stored.
                        long lastModifyAt = userPrefs.getLong(
                                "jobgrquery_lastmodify_", 0L);
                        listView.getLoadingLayoutProxy().setLastUpdatedLabel(
                                DateUtils.formatRelativeTime(lastModifyAt) + "刷新");
                        break;
                    default:
                        break;
                }
            }
        });

        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Shows the footer in its loading state before paging, so later triggers see
                // isLoading and do not stack requests.
                if (!footerView.isLoading() && !listView.isRefreshing() && idle) {
                    footerView.show();
                    footerView.setState(2);
                    loadNextPage();
                }
            }
        });

        sex=getIntent().getIntExtra("sex",0);
        gongzhongCode=getIntent().getStringExtra("gongzhong_code");
        xueliLevel=getIntent().getStringExtra("xueli_level");
        areaCode=getIntent().getStringExtra("area_code");
        StringBuilder sb=new StringBuilder();
        if(sex!=0)sb.append(sex);
        sb.append("※");
        if(gongzhongCode!=null)sb.append(gongzhongCode);
        sb.append("※");
        if(xueliLevel!=null)sb.append(""+xueliLevel);
        sb.append("※");
        if(areaCode!=null)sb.append(""+areaCode);
        queryKey=sb.toString();
        // The dialog is dismissed by messageHandler when either callback posts.
        loadingDialog.show();
        requestData();

    }

    private void refresh() {
        if (AppUtil.isNetworkAvailable(this)) {
            idle = false;
            page = 1;
            requestData();

        } else {
            // When offline, the worker thread only posts to handler3. One second later the toast
            // is shown and stopLoading clears the pull indicator on the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler3.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(JobGrQueryListActivity.this,R.string.toast_error_network);
                            stopLoading();
                        }
                    }, 1000L);

                }
            }).start();
        }
    }
    /**
     * Offline, the page is left unchanged and the footer is reset at once, so no request is made.
     */
    private void loadNextPage() {
        if (AppUtil.isNetworkAvailable(this)) {
            idle = false;
            page++;
            requestData();
        } else {
            ToastUtil.showToast(this, R.string.toast_error_network);
            stopLoading();
        }
    }
    /**
     * Each step is guarded separately, so a failure to reset one indicator does not keep the other
     * from being reset.
     */
    private void stopLoading() {
        if (listView != null) {
            try {
                listView.onRefreshComplete();
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }

        }
        if (footerView != null) {
            try {
                footerView.setState(0);
            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }

        }
    }

    /**
     * Reads page and queryKey when the worker thread runs, so page must already be updated by the
     * caller.
     */
    private void requestData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryJobs(JobApis.QUERY_TYPE.GR3, queryKey, page, new ResultCallback<List<GanweiDetailBean>>() {
                    @Override
                    public void onError(int errNo, String errStr) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = errStr;
                        messageHandler.sendMessage(msg);
                        loadFailed = true;
                    }

                    @Override
                    public void onSuccess(List<GanweiDetailBean> res) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = res;
                        messageHandler.sendMessage(msg);

                        // Stores the success time that the pull label shows on the next pull.
                        long modifyAt = System.currentTimeMillis();
                        userPrefs.put("jobgrquery_lastmodify_", modifyAt);
                    }
                });
            }
        }).start();

    }
    @Override
    public void onLoadMore() {
        // Adapter-driven paging; it stops for good once loadFailed is set.
        if(!loadFailed && !footerView.isLoading() && !listView.isRefreshing() && idle){
            loadNextPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_area_query_list);
        ViewUtils.inject(this);
        // Views must be injected before initViews uses listView.
        initViews();

    }
}
