/*
 * Shows a paged list of public complaints inside a pull-to-refresh scroll view. Pulling down
 * reloads from page 1. Pulling up requests the next page until the server's page count is passed.
 * page always holds the next page to request, and it advances only when a non-empty page arrives.
 * totalPages stays -1 until the first successful response. Tapping a row opens
 * RiverWayComplaintActivity with that entry's id and type.
 */
package com.obrenia.yongpai.activity.environment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.environment.TsInfoAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.environment.TsInfoBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.environment.RiverComplainListJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @类名 : RiverWayComplaintPublicActivity
 * @含义 : 投诉建议公示
 */
public class RiverWayComplaintPublicActivity extends CommonActivity {
    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView scrollView;
    @ViewInject(R.id.lv_news)
    private OtherListView listView;
    private TsInfoAdapter adapter;// 列表适配器
    private List<TsInfoBean> complaintList = new ArrayList<TsInfoBean>();// 投诉列表

    /**
     * Next page to request, starting at 1. loadData(true) resets it to 1.
     */
    private int page = 1;
    /**
     * Page size, sent as the "pageNumber" parameter.
     */
    private int pageNumber = 10;
    /**
     * -1 means the page count is not yet known, so pull-up always loads.
     */
    private long totalPages = -1;
    /**
     * A Handler created without a Looper binds to the thread that builds the activity, so
     * stopRefresh runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 is the delayed end of a refresh posted by showNoMoreData.
                case 100:
                    stopRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_river_way_complaint_public);
    }

    /**
     * 处理数据
     */
    private void onDataLoaded(List<TsInfoBean> datalist) {
        // Page 1 clears the list first, so a refresh replaces the old rows. An empty first page
        // sets isEnd and leaves the list empty. An empty later page keeps page unchanged, so the
        // next pull-up asks for the same page again. Example: page 1 returns 10 rows, so page
        // becomes 2. Page 2 then returns none, so page stays 2.
        boolean isEnd = false;
        if (page == 1) {
            complaintList.clear();
            adapter.notifyDataSetChanged();
            if (datalist == null || datalist.isEmpty()) {
                isEnd = true;
            } else {
                page++;
            }
        } else {
            if (datalist == null || datalist.isEmpty()) {
            } else {
                page++;
            }
        }

        // The datalist null check also covers the later-page branch, where isEnd stays false.
        if (!isEnd && datalist != null) {
            complaintList.addAll(datalist);
            adapter.notifyDataSetChanged();
        }
        stopRefresh();
    }

    /**
     * 加载数据
     */
    private void loadData(boolean bRefresh) {
        // Without a network the refresh is ended at once and no request is sent.
        if (checkNetwork(true)) {
            if (bRefresh) {
                page = 1;
            }
            loadComplaints();
        } else {
            stopRefresh();
        }
    }

    /**
     * 打开投诉详情
     */
    private void openComplaint(int position) {
        if (complaintList != null && position < complaintList.size()) {
            Intent intent = new Intent(context, RiverWayComplaintActivity.class);
            intent.putExtra("id", complaintList.get(position).getID());
            intent.putExtra("type", complaintList.get(position).getType());
            startActivity(intent);
        }
    }

    /**
     * 请求投诉列表
     */
    private void loadComplaints() {
        // The page is copied at send time, so the request carries the value from that moment.
        final int currentPage = page;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("page", String.valueOf(currentPage));
        params.addBodyParameter("pageNumber", String.valueOf(pageNumber));
        new ApiRequest<RiverComplainListJson>(new ApiCallback() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(boolean isSuccess, BaseJson json) {
                RiverComplainListJson result = (RiverComplainListJson) json;
                if (isSuccess) {
                    // A non-"0" ret with a message only shows a toast. The page count and list are
                    // still processed.
                    if (!result.getRet().equals("0") &&
                            (!StringUtils.isEmpty(result.getMsg()))) {
                        ToastUtil.showToast(context, result.getMsg());
                    }
                    // pagesum sets the bound that onPullUpToRefresh checks.
                    totalPages = result.getPagesum();
                    onDataLoaded(result.getTsList());
                } else {
                    stopRefresh();
                }
                stopRefresh();
            }

        }).send(httpUtils, "http://203.0.113.10:8080/shjTest/getComplainList!publical", params, RiverComplainListJson.class);
    }

    /**
     * 提示无更多数据，并延迟结束刷新
     */
    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        // After a 500 ms delay, message 100 ends the refresh, so the toast shows while the
        // indicator is still visible.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void stopRefresh() {
        scrollView.onRefreshComplete();
    }

    @Override
    public void initViews() {
        ViewUtils.inject(this);
        setTitleBarColor(Color.parseColor("#24b562"));
        setTitleText("投诉建议公示");
        // Requests from this screen time out after 20000 ms.
        httpUtils.configTimeout(20000);
        adapter =
                new TsInfoAdapter(context, R.layout.riverway_complaint_item, complaintList, bitmapUtils);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (complaintList != null && position < complaintList.size()) {
                    adapter.notifyDataSetChanged();
                }
                openComplaint(position);
            }
        });

        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: with pagesum 3, once pages 1 to 3 have each returned rows, page is 4,
                // so the toast appears and no request is sent.
                if (totalPages > -1 && page > totalPages) {
                    showNoMoreData();
                } else {
                    loadData(false);
                }
            }
        });

        // The first load runs as a refresh, so the list starts from page 1.
        loadData(true);
    }

}
