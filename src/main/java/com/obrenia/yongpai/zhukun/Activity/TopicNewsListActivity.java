/*
 * Paged list of the news items in one topic. The topic is identified by the "topic_id" extra and
 * by the news id of the NewsDetailJson passed as "topic_news_bean". loadTopicNews posts pageNo,
 * pageSize, topicId and newsId. A ret of 0 appends the batch through appendTopicNews and advances
 * pageNo, while ret 101 turns off load-more. Pull-to-refresh rewrites pageNo and pageSize so that
 * one request refetches everything loaded so far, and the isLoading flag makes that result replace
 * the list. Tapping a row opens the item through NewsNavigator.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.BeanJson.TopicNewsListJson;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 专题新闻列表界面
 */
public class TopicNewsListActivity extends BaseActivity implements XListView.RefreshListener {

    /**
     * Set by ViewUtils.inject in onCreate, then replaced in initViews by the view with id
     * xlv_iread.
     */
    @ViewInject(R.id.lv_topic_news)
    XListView listView;

    //专题新闻列表
    private List<TopicNews> topicNewsList = new ArrayList<TopicNews>();
    private TopicNewsAdapter adapter;
    /**
     * Items per request. onRefresh can enlarge it and nothing resets it, so later load-more
     * requests use the enlarged size.
     */
    private int pageSize = 20;
    /**
     * Next page to request, starting at 1; only a ret 0 response advances it.
     */
    private int pageNo = 1;
    private NewsDetailJson newsDetail;
    /**
     * Set by onRefresh so that the next appended batch clears the list first instead of extending
     * it.
     */
    private boolean isLoading = false;
    private String newsId;
    private int topicId;

    /**
     * On page 1 the first item of the batch is inserted again at index 0, so a batch of 20 yields
     * 21 entries. An empty page-1 batch makes news.get(0) throw, and the catch in onSuccess
     * reports it as a load failure toast.
     */
    private void appendTopicNews(List<TopicNews> news){
        if(isLoading){
            topicNewsList.clear();
            isLoading = false;
        }
        topicNewsList.addAll(news);
        if(pageNo == 1){
            TopicNews topic = news.get(0);
            topicNewsList.add(0,topic);
        }
        adapter.notifyDataSetChanged();
    }

    private void initViews() {
        newsDetail = (NewsDetailJson) getIntent().getSerializableExtra("topic_news_bean");
        topicId = getIntent().getIntExtra("topic_id",0);
        newsId = newsDetail.getNewsId();
        pd.show();
        listView = (XListView) findViewById(R.id.xlv_iread);
        adapter = new TopicNewsAdapter(this,R.layout.item_gbxx_iread,topicNewsList,newsDetail.getZtImg());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is one above the list index: position 1 opens item 0, and any
                // position beyond the list size loads the next page instead.
                if(position <=topicNewsList.size()){
                    TopicNews topicNews = topicNewsList.get(position-1);
                    openTopicNews(topicNews);
                }else{
                    loadTopicNews();
                }
            }
        });
        listView.setAdapter(adapter);
        listView.setPullRefreshEnable(true);
        listView.setAutoLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(currentTimeText());
        loadTopicNews();
    }

    private void finishLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(currentTimeText());
    }

    private String currentTimeText(){
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }


    @Override
    protected String initTitleCenterString() {
        return "专题新闻";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_news_list);
        ViewUtils.inject(this);
        // hu must exist before initViews, which starts the first request; requests time out after
        // 8000 ms.
        hu = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        initViews();
    }

    @Override
    public void onRefresh() {
        // reload all pages loaded so far in a single request
        int tempSize = pageSize;
        if(pageNo != 1 ){

           // Example: with pageSize 20 and pageNo 4 (three pages loaded), the refresh asks for
           // page 1 with size 60. After it succeeds pageNo is 2, so the next load-more asks for
           // page 2 with size 60.
           tempSize = tempSize * (pageNo-1);
        }
        pageSize = tempSize;
        pageNo = 1;
        isLoading = true;
        loadTopicNews();
    }

    @Override
    public void onLoadMore() {
        loadTopicNews();
    }

    /**
     * Copies only the id, mode type, URL and body-URL flag into a News, and tags the navigation
     * with from_topic_list.
     */
    public void openTopicNews(TopicNews topicNews) {
        News target = new News();
        target.setNewsid(topicNews.getNewsid());
        target.setModeType(topicNews.getModeType());
        target.setUrl(topicNews.getUrl());
        target.setEnablebodyurl(topicNews.getEnablebodyurl());
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("from_topic_list", true);
        NewsNavigator.openNewsWithParams(this,target, params);
    }

    public void loadTopicNews(){
        RequestParams params = new RequestParams();
        params.addBodyParameter("pageNo",pageNo+"");
        params.addBodyParameter("pageSize",pageSize+"");
        params.addBodyParameter("topicId",topicId+"");
        params.addBodyParameter("newsId",newsId);
        hu.send(HttpRequest.HttpMethod.POST,
                "http://api.newsapp.example/news/api/app/get_topic_list_v4",
                params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (pd != null){
                    pd.dismiss();
                }
                finishLoading();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (pd!=null) {
                    pd.dismiss();
                }
                // The refresh and load-more indicators stop before parsing, so they end even when
                // parsing fails.
                finishLoading();
                try{
                    Gson gson = new Gson();
                    TopicNewsListJson topicNewsList = gson.fromJson(responseInfo.result,
                            TopicNewsListJson.class);
                    // Other ret values do nothing; a missing or non-numeric ret throws and falls
                    // through to the failure toast.
                    switch(Integer.parseInt(topicNewsList.getRet())){
                        case 0:
                            appendTopicNews(topicNewsList.getData());
                            pageNo++;
                            break;
                        case 101:
                            listView.setPullLoadEnable(false);
                            ToastUtil.showToast(TopicNewsListActivity.this,"没有更多数据");
                            break;
                    }
                }catch(Exception e){
                    ToastUtil.showToast(TopicNewsListActivity.this,"数据加载失败");
                }
            }
        });
    }

}
