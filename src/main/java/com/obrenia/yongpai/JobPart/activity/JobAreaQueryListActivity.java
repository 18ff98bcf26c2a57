/*
 * Shows jobs for the area code passed in the intent, as a list that grows one page at a time.
 * setupAdapter resets to page 1 with an empty list and fetches. Each fetch runs on a new thread
 * and posts its result to handler2, which appends rows on success or shows a toast on failure. The
 * adapter calls onLoadMore when it wants more rows, and the isLoading and hasFinished flags decide
 * whether another fetch starts.
 */
package com.obrenia.yongpai.JobPart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.JobPart.Apis.JobApis;
import com.obrenia.yongpai.api.ResultCallback;
import com.obrenia.yongpai.JobPart.adapter.JobListAdapter;
import com.obrenia.yongpai.JobPart.bean.GanweiDetailBean;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class JobAreaQueryListActivity extends JobBaseActivity implements JobListAdapter.OnLoadMoreListener {
    String areaCode;
    JobListAdapter adapter;
    /**
     * Next page to request; it starts at 1 and the fetch thread advances it on each success, so
     * after pages 1 and 2 succeed it holds 3.
     */
    int page = 1;

    /**
     * Set by the first failed fetch. Nothing in this class clears it, so after a failure
     * onLoadMore never fetches again.
     */
    boolean hasFinished;

    /**
     * True while a page fetch is pending; cleared on the main thread when its result arrives.
     */
    boolean isLoading;

    @ViewInject(R.id.lv_job_area_query)
    PullToRefreshListView listView;

    List<GanweiDetailBean> areas = new ArrayList<>();

    /**
     * areas is the same list the adapter was built on, so adding to it and notifying is enough to
     * show the new rows.
     */
    private void appendAreas(List<GanweiDetailBean> data){
        areas.addAll(data);
        adapter.notifyDataSetChanged();
    }

    private void setupAdapter(){
        loadingDialog.show();
        page =1;
        // The list is emptied before the new adapter is built on it, so page 1 starts from no
        // rows.
        areas.clear();
        adapter = new JobListAdapter(this, R.layout.item_query_list, areas);
        adapter.setLoadMoreListener(this);
        listView.setAdapter(adapter);
        fetchPage();
    }
    private void fetchPage(){
        isLoading = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success and failure both go through handler2, so the list and the toast are
                // touched only on the main thread.
                jobApis.queryJobs(JobApis.QUERY_TYPE.DQ, areaCode, page, new ResultCallback<List<GanweiDetailBean>>() {
                    @Override
                    public void onError(int code,String obj){

                        hasFinished = true;
                        Message m = new Message();
                        m.what = 102;
                        m.obj = obj;
                        handler2.sendMessage(m);
                    }
                    @Override
                    public void onSuccess(List<GanweiDetailBean> obj){
                        // page is advanced on the fetch thread before the message is sent, so it
                        // already holds the next page when handler2 clears isLoading.
                        page++;
                        Message m = new Message();
                        m.what = 101;
                        m.obj = obj;
                        handler2.sendMessage(m);

                    }
                });
            }
        }).start();
    }

    @Override
    protected String getTitleText() {
        return "按地区查询";
    }

    @Override
    public void onLoadMore() {
        // Skipping the call while a fetch is pending keeps repeated adapter callbacks from
        // requesting the same page twice.
        if(!hasFinished && !isLoading) {

            fetchPage();
        }
    }

    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Cleared for both outcomes, so a later fetch may start unless hasFinished was set.
            isLoading = false;
            if(loadingDialog != null)
                loadingDialog.dismiss();
            switch (msg.what) {
                case 101:
                    List<GanweiDetailBean> dings = (List<GanweiDetailBean>) msg.obj;

                    appendAreas(dings);
                    break;
                case 102:
                    ToastUtil.showToast(JobAreaQueryListActivity.this, msg.obj.toString());
                    break;

            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_area_query_list);
        ViewUtils.inject(this);
        // getStringExtra returns null when the extra is missing, and that value goes to queryJobs
        // as is.
        areaCode = getIntent().getStringExtra("area_code");
        setupAdapter();
    }
}
