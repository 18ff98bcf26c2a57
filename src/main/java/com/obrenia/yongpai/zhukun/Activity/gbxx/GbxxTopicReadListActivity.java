/*
 * Lists the news items of one topic, identified by the topic_id int extra and the newsId of the
 * NewsDetailJson passed as topic_news_bean. loadData posts pageNo, pageSize, topicId and newsId
 * without a network check. ret 0 appends the page and advances pageNo, while ret 101 switches off
 * load-more. Refresh defers clearing through resetPending, so appendItems empties the list only
 * when the first new page arrives. Clicking a row converts its TopicNews into a GbRead that
 * carries the topic id and opens GbxxReadDetailActivity.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.TopicNewsListJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.adapter.TopicNewsAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GbxxTopicReadListActivity extends BaseActivity implements XListView.RefreshListener {

    @ViewInject(R.id.lv_topic_news)
    XListView listView;

    private NewsDetailJson detailJson;
    private TopicNewsAdapter adapter;
    private List<TopicNews> newsList = new ArrayList<>();
    private int pageSize = 20;
    private int pageNo = 1;
    /**
     * While true, the next successful page replaces newsList. onRefresh sets it and appendItems
     * clears it.
     */
    private boolean resetPending = false;

    private int topicId;
    private String newsId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_news_list);
        ViewUtils.inject(this);
        hu = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        initList();
    }

    @Override
    protected String initTitleCenterString() {
        return "专题新闻";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    private void initList() {
        // The topic_news_bean extra is required: detailJson is dereferenced for newsId and again
        // for the adapter's image. A missing topic_id yields 0.
        detailJson = (NewsDetailJson) getIntent().getSerializableExtra("topic_news_bean");
        topicId = getIntent().getIntExtra("topic_id",0);
        newsId = detailJson.getNewsId();
        pd.show();
        listView = (XListView) findViewById(R.id.xlv_iread);

        // The adapter receives the topic image from detailJson alongside the shared newsList.
        adapter = new TopicNewsAdapter(GbxxTopicReadListActivity.this, R.layout.item_gbxx_iread, newsList,detailJson.getZtImg());

        listView.setOnItemClickListener(this::onItemClick);

        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true); //自动加载
        listView.setXListViewListener(GbxxTopicReadListActivity.this);
        listView.setRefreshTime(getRefreshTime());
        loadData();
    }

    final void onItemClick(AdapterView parent, View view, int position, long id) {
        // Position 0 is the header row and is ignored; position p maps to newsList index p − 1.
        if (position < 1) {
            return;
        }
        // A click past the data, such as position 6 with five items, requests the next page
        // instead of opening a detail.
        if (position > newsList.size()) {
            //超出数据范围时加载下一页
            loadData();
            return;
        }
        TopicNews topicBean = newsList.get(position - 1);
        // The topic item is copied field by field into a GbRead, with time stored as updatetime
        // and pinglun as pinlun. It is tagged with topicId before being passed to startDetail with
        // the true flag.
        GbRead bean = new GbRead();
        bean.setNewsid(topicBean.getNewsid());
        bean.setPinlun(topicBean.getPinglun());
        bean.setTb1(topicBean.getTb1());
        bean.setTitle(topicBean.getTitle());
        bean.setUpdatetime(topicBean.getTime());
        bean.setTopicid(topicId);
        GbxxReadDetailActivity.startDetail(this, bean,true);
    }

    private void appendItems(List<TopicNews> newList) {
        if (resetPending) {
            newsList.clear();
            resetPending = false;
        }
        newsList.addAll(newList);
        // On the first page the first item is inserted again at index 0, so the list holds it
        // twice: a page [A, B] becomes [A, A, B]. pageNo is still 1 here because the caller
        // increments it only after appendItems returns, and a refresh resets it to 1 again.
        if (pageNo == 1 && !newList.isEmpty()) {
            newsList.add(0, newList.get(0));
        }
        adapter.notifyDataSetChanged();
    }


    /**
     * 停止加载更多与刷新
     */
    private void onLoadComplete() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }

    private String getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    @Override
    public void onRefresh() {
        // After pages 1 and 2, pageNo is 3, so pageSize becomes 20 × 2 = 40 and the refreshed
        // request covers the rows already shown.
        int oriPageSize = pageSize;
        if (pageNo != 1) {
            pageSize = pageSize * (pageNo - 1);
        }
        pageNo = 1;
        listView.setPullLoadEnable(true);
        resetPending = true;
        loadData();
    }

    @Override
    public void onLoadMore() {
        loadData();
    }


    /**
     * 加载专题新闻列表
     *
     */
    public void loadData() {

            // A failed request only dismisses the dialog and stops the spinners; pageNo is left as
            // it was.
            RequestParams requestParams = new RequestParams();
            requestParams.addBodyParameter("pageNo", "" + pageNo);
            requestParams.addBodyParameter("pageSize", "" + pageSize);
            requestParams.addBodyParameter("topicId", "" + topicId);
            requestParams.addBodyParameter("newsId", newsId);

            hu.send(HttpRequest.HttpMethod.POST, "http://api.example/news/api/portal/get_gb_topic_list", requestParams, new RequestCallBack<String>() {
                @Override
                public void onFailure(HttpException error, String msg) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    onLoadComplete();
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (pd != null) {
                        pd.dismiss();
                    }
                    onLoadComplete();
                    Gson gson = new Gson();
                    try {
                        TopicNewsListJson json = gson.fromJson(responseInfo.result, TopicNewsListJson.class);
                        int ret = Integer.parseInt(json.getRet());
                        // Only ret 0 and 101 are handled. 101 marks the end of the data by turning
                        // off load-more, and any other value leaves the list and pageNo unchanged.
                        switch (ret) {
                            case 0:
                                appendItems(json.getData());
                                pageNo++;
                                break;
                            case 101:
                                listView.setPullLoadEnable(false);
                                ToastUtil.showToast(GbxxTopicReadListActivity.this,"没有更多数据");
                                break;
                        }
                    } catch (Exception e) {
                        // Parse errors, including a null json or a non-numeric ret, land here and
                        // show a toast.
                        ToastUtil.showToast(GbxxTopicReadListActivity.this,"数据加载失败");
                    }
                }
            });

    }
}
