/*
 * Browses job categories and the jobs under a chosen category. initView reads the category passed
 * as "ganwei". A count of 0 opens its job list directly (MODE_DETAIL); otherwise its subcategories
 * are fetched and listed (MODE_CATEGORY). Tapping a subcategory either loads its jobs into the
 * paged pull-to-refresh list or, when launched with is_from_gr, returns that category and
 * finishes. Worker-thread callbacks post to messageHandler: 100 for errors, 101 for subcategories,
 * 102 for jobs. The page, idle, refreshing and loadFailed flags control paging across the
 * listeners and the handler.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.adapter.JobListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.JobPart.bean.GongZhongBean;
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

public class JobQueryListActivity extends JobBaseActivity implements JobListAdapter.OnLoadMoreListener {



    @Override
    protected View createBackButton() {
        ImageView mBackButton = new ImageView(this);
        mBackButton.setImageResource(R.drawable.back_white_n);
        mBackButton.setScaleType(ImageView.ScaleType.CENTER);
        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without subcategories, the job list is the only view, so back closes the
                // activity.
                if(viewMode==MODE_DETAIL&&hasSubCategories){
                    setViewMode(MODE_CATEGORY);
                }else {
                    JobQueryListActivity.this.finish();
                }
            }
        });
        return mBackButton;
    }

    @Override
    protected String getTitleText() {

        return "分类查询";
    }
    private boolean fromGr;//是否来自个人管理界面
    private JobListAdapter adapter;
    private List<GanweiDetailBean> items = new ArrayList<>();
    /**
     * Accumulates every subcategory batch received; showCategories appends to it.
     */
    private List<GongZhongBean> categories = new ArrayList<>();
    private int page = 1;
    private boolean idle = true;//标记上拉刷新是否可用
    private boolean refreshing = true;//正在刷新
    private XFooterView footerView;
    @ViewInject(R.id.ll_job_gz)
    LinearLayout categoryContainer;
    @ViewInject(R.id.lv_job_query)
    PullToRefreshListView listView;
    @ViewInject(R.id.scrollview_job_gz)
    ScrollView scrollView;
    private GongZhongBean category;
    /**
     * Code of the category whose jobs are listed; refresh and loadNextPage reuse it for their
     * requests.
     */
    private String selectedCode;
    /**
     * Set on a job-list error. A new category tap clears it; until then onLoadMore stops paging.
     */
    private boolean loadFailed;
    /**
     * Equals MODE_CATEGORY (0) or MODE_DETAIL (1); setViewMode treats any value other than 0 as
     * detail.
     */
    int viewMode = 0;
    final int MODE_CATEGORY = 0;
    final int MODE_DETAIL = 1;
    /**
     * True when the job list was reached from a subcategory list, so back can return to that list.
     */
    private boolean hasSubCategories;
    /**
     * Only one of the category scroll view and the job list is visible at a time.
     */
    private void setViewMode(int mode) {
        viewMode = mode;
        if(mode==0){
            scrollView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        }else {
            scrollView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Fetches the children of bean by its code; the result is posted as code 101.
     */
    private void loadSubCategories(final GongZhongBean bean) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryGongZhong(bean.getCode(), new ResultCallback<List<GongZhongBean>>() {
                    @Override
                    public void onError(int errNo, String errStr) {
                        Message msg = new Message();
                        // Uses the same code 100 as job errors, so the handler reacts the same way
                        // whichever request failed.
                        msg.what = 100;
                        msg.obj = errStr;
                        messageHandler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(List<GongZhongBean> res) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = res;
                        messageHandler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }
    private void loadJobs(final String code){
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryJobs(JobApis.QUERY_TYPE.GW2, code,page, new ResultCallback<List<GanweiDetailBean>>() {
                    @Override
                    public void onError(int errNo, String errStr) {
                        Message msg = new Message();
                        msg.what = 100;
                        msg.obj = errStr;
                        // Rolls back a failed load-more on the worker thread before posting: page
                        // 4 fails, becomes 3, and the next loadNextPage asks for 4 again. Refresh
                        // and first loads use page 1 and are not changed.
                        if(page>1){
                            page--;
                        }
                        messageHandler.sendMessage(msg);
                        loadFailed = true;
                    }

                    @Override
                    public void onSuccess(List<GanweiDetailBean> res) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = res;
                        messageHandler.sendMessage(msg);
                        long modifyAt = System.currentTimeMillis();
                        userPrefs.put("jobquery_lastmodify_", modifyAt);

                    }
                });
            }
        }).start();
    }
    private Handler handler4 = new Handler();
    /**
     * Runs on the thread that created the activity, so views and adapters are changed only here.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null && loadingDialog.isShowing())
                loadingDialog.dismiss();
            idle = true;
            switch (msg.what) {
                case 100:
                    // Clears refreshing so the next job response counts as a load-more.
                    refreshing = false;
                    ToastUtil.showToast(JobQueryListActivity.this, msg.obj.toString());
                    stopLoading();
                    break;
                case 101:
                    // Category loads do not touch the pull or footer indicators, so stopLoading is
                    // not called.
                    showCategories((List<GongZhongBean>) msg.obj);
                    break;
                case 102:
                    appendJobs((List<GanweiDetailBean>) msg.obj);
                    stopLoading();
                    break;
            }
        }
    };

    /**
     * A refresh or a new category replaces the items and a load-more appends them. An empty or
     * null load-more ends paging with footer state 3 and a "no more" toast. An empty refresh keeps
     * the current items.
     */
    private void appendJobs(List<GanweiDetailBean> msgObj) {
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
                ToastUtil.showToast(JobQueryListActivity.this,"没有更多");
            }
        }
        refreshing = false;
    }


    private void showCategories(List<GongZhongBean> msgObj) {
        // Adds one inflated row per subcategory, each with its own click listener bound to that
        // subcategory. When picking for the caller (fromGr) the arrow is hidden, because a tap
        // returns the category instead of opening a list.
        categories.addAll(msgObj);
        for (int i = 0; i < msgObj.size(); i++) {
            LinearLayout childItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.item_job_child, null);
            TextView tvTitle = (TextView) childItem.findViewById(R.id.tv_child_title);
            tvTitle.setText(msgObj.get(i).getTitle());
            childItem.setOnClickListener(new CategoryClickListener(msgObj.get(i)));
            if(fromGr){
                View arrow=childItem.findViewById(R.id.iv_arrow);
                arrow.setVisibility(View.INVISIBLE);
            }
            categoryContainer.addView(childItem);
        }
    }

    class CategoryClickListener implements View.OnClickListener {
        /**
         * The subcategory this row stands for, fixed when the row is built.
         */
        GongZhongBean category;

        public CategoryClickListener(GongZhongBean category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            // Resets page, refreshing and loadFailed before the request, so the first response
            // replaces any previous category's list.
            if(!fromGr){
                setViewMode(MODE_DETAIL);

                selectedCode=category.getCode();
                page = 1;
                refreshing = true;
                loadFailed = false;
                loadingDialog.show();
                loadJobs(category.getCode());
            }else {
                // Returns the tapped category to the caller under "gongzhong" with RESULT_OK.
                Intent intent=new Intent();
                Bundle bundle=new Bundle();
                bundle.putSerializable("gongzhong",category);
                intent.putExtras(bundle);
                setResult(RESULT_OK,intent);
                JobQueryListActivity.this.finish();
            }

        }
    }

    private void initView() {
        // Must be present in the intent; it is dereferenced below without a null check.
        category = (GongZhongBean) getIntent().getSerializableExtra("ganwei");
        fromGr=getIntent().getBooleanExtra("is_from_gr",false);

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
                        long lastModifyAt = userPrefs.getLong(
                                "jobquery_lastmodify_", 0L);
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
                if (!footerView.isLoading() && !listView.isRefreshing() && idle) {
                    footerView.show();
                    footerView.setState(2);
                    loadNextPage();
                }
            }
        });
        // For example, a category with count 0 starts with the dialog shown and its jobs loading,
        // and back simply closes.
        if(category.getCount()==0){//已到最底层，只有岗位列表
            loadingDialog.show();
            viewMode=MODE_DETAIL;
            hasSubCategories=false;
            selectedCode=category.getCode();
            loadJobs(category.getCode());
        }else {
            loadSubCategories(category);
            viewMode=MODE_CATEGORY;
            hasSubCategories=true;
        }
        // Applied after the request starts; results reach the handler only after initView returns.
        setViewMode(viewMode);

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_query_list);
        ViewUtils.inject(this);
        initView();
    }
    /**
     * Reloads page 1 of selectedCode. When offline, a worker thread posts a one-second-delayed
     * toast and stopLoading to handler4 on the main thread.
     */
    private void refresh() {
        if (AppUtil.isNetworkAvailable(this)) {
            idle = false;
            page = 1;
            loadJobs(selectedCode);

        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    handler4.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showToast(JobQueryListActivity.this, R.string.toast_error_network);
                            stopLoading();
                        }
                    }, 1000L);

                }
            }).start();
        }
    }


    /**
     * Offline, page is not incremented and the footer is reset at once.
     */
    private void loadNextPage() {
        if (AppUtil.isNetworkAvailable(this)) {
            idle = false;
            page++;
            loadJobs(selectedCode);
        } else {
            ToastUtil.showToast(this, R.string.toast_error_network);
            stopLoading();
        }
    }

    /**
     * Each reset is guarded separately, so a failure in one still lets the other run.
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

    @Override
    public void onLoadMore() {
        if(!loadFailed && !footerView.isLoading() && !listView.isRefreshing() && idle){
            loadNextPage();
        }
    }
}
