/*
 * Shows a paged list of job postings. onCreateView injects the list view, and initAdapter binds a
 * JobListAdapter to detailItems and fetches page 1. After that, the adapter's load-more callback
 * asks for further pages. Each page is fetched on a new thread through JobApis.queryGanweiList
 * with query type ZZ. The result or error text is posted to a handler that dismisses the loading
 * dialog and then appends the items or shows a toast.
 */
package com.obrenia.yongpai.JobPart.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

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

public class Queryfragment4 extends JobBaseFragment implements JobListAdapter.OnLoadMoreListener {
    @ViewInject(R.id.lv_job_no_limit)
    private ListView listView;

    List<GanweiDetailBean> detailItems = new ArrayList<>();

    /**
     * Next page to request. It starts at 1 and advances only after a successful response.
     */
    private int pageNo = 1;

    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // The dialog is dismissed for every message, on success and on error alike.
            if(progressDialog!=null){
                progressDialog.dismiss();
            }
            switch (msg.what){
                case 101:
                    // The 101 message carries only the onSuccess list, so this cast matches what
                    // is sent.
                    appendItems((List<GanweiDetailBean>) msg.obj);
                    break;
                case 102:
                    ToastUtil.showToast(activity,msg.obj.toString());
                    break;
            }
        }
    };
    /**
     * Set by the first failed request. Nothing in this class clears it, so paging stays stopped
     * for the fragment's lifetime.
     */
    private boolean loaded = false;

    /**
     * True while a page request is pending, so only one page is fetched at a time.
     */
    private volatile boolean requesting = false;

    private void appendItems(List<GanweiDetailBean> items) {
        // Pages accumulate rather than replace each other: after pages 1 and 2 the list holds
        // both, in order.
        detailItems.addAll(items);
        adapter.notifyDataSetChanged();
    }

    JobListAdapter adapter;

    private void initAdapter() {
        detailItems.clear();
        // Resets paging so that the first request asks for page 1.
        pageNo = 1;
        adapter = new JobListAdapter(activity,R.layout.item_query_list,detailItems);
        adapter.setLoadMoreListener(this);
        listView.setAdapter(adapter);
        requestPage();
    }

    private void requestPage() {
        // Set before the thread starts, so a load-more call that arrives meanwhile is ignored.
        requesting = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                jobApis.queryGanweiList(JobApis.QUERY_TYPE.ZZ, null, pageNo, new ResultCallback<List<GanweiDetailBean>>() {

                    @Override
                    public void onError(int code, String error) {
                        Message msg = new Message();
                        msg.what = 102;
                        msg.obj = error;
                        handler.sendMessage(msg);
                        loaded = true;
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(List<GanweiDetailBean> gongZhongBeanList) {
                        Message msg = new Message();
                        msg.what = 101;
                        msg.obj = gongZhongBeanList;
                        handler.sendMessage(msg);
                        // pageNo is advanced on the callback thread before requesting is cleared.
                        // Because requesting is volatile, a later onLoadMore that sees it false
                        // also sees the new page number.
                        pageNo++;
                        requesting = false;
                    }
                });
            }
        }).start();
    }


    @Override
    public void loadData() {

    }

    @Override
    public void onLoadMore() {
        // stop paging once a request has failed
        if (!loaded && !requesting) {
            requestPage();
        }
    }



    @Override
    public void refreshView() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if (container == null) {
            return null;
        }
        LinearLayout x_container = (LinearLayout) inflater.inflate(R.layout.fragment_job_no_limit, container, false);

        ViewUtils.inject(this, x_container);


        initAdapter();

        return x_container;
    }

    /**
     * Only delegates to the base, so the base's loadData call on resume still happens, and it does
     * nothing here.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
