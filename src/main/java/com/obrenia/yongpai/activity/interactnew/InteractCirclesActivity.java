/*
 * Pages through all circles into one list inside a pull-to-refresh scroll view, opens a circle's
 * home screen on a row tap, and joins a circle from its row's join button. The first load and each
 * pull-down restart at page 1 and replace the list; each pull-up appends the next page until the
 * page total the server reported is passed. pageNo, pageTotal and lastModify carry the paging
 * state from one request to the next. A successful join marks that circle joined in place and
 * stores circle_join_change as true in prefs.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.comment.CircleFriendRecommendAdapter;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CirclesListJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 全部圈子：分页列出圈子，可加入圈子，点击进入圈子主页
 */
public class InteractCirclesActivity extends CommonActivity {

    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView refreshLayout;
    @ViewInject(R.id.lv_circles)
    private OtherListView circleList;

    private CircleFriendRecommendAdapter adapter;
    /**
     * Backing list shared with the adapter; the load callback clears and fills it, and each change
     * is followed by notifyDataSetChanged.
     */
    private List<CircleFriendRecommendBean> circles = new ArrayList<CircleFriendRecommendBean>();
    /**
     * Next page to ask for; it starts at 1 and moves on only after a page that returned rows.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * -1 means no page has loaded yet, so pull-up is never blocked before the server has reported
     * a total.
     */
    private long pageTotal = -1;
    /**
     * Marker from the latest response that carried one; it is sent back with every page after the
     * first.
     */
    private String lastModify;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.commonFlag = true;
        setContentView(R.layout.activity_interact_circles);
    }

    @Override
    public void initViews() {
        // Fills the @ViewInject fields, so it must run before circleList or refreshLayout is used
        // below.
        ViewUtils.inject(this);
        setTitleText("全部圈子");
        setRightVisibility(View.GONE);

        adapter = new CircleFriendRecommendAdapter(context, R.layout.interact_circlefriend_item2, circles,
                new CircleFriendRecommendAdapter.OnJoinClickListener() {
                    @Override
                    public void onJoinClick(int position) {
                        // A position beyond the current list size is ignored instead of throwing.
                        if (circles.size() > position) {
                            joinCircle(circles.get(position));
                        }
                    }
                });
        circleList.setAdapter(adapter);
        circleList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same bounds rule; the circle's id goes to the circle home screen as "circleId".
                if (circles.size() > position) {
                    Intent intent = new Intent(InteractCirclesActivity.this, InteractCircleHomeActivity.class);
                    intent.putExtra("circleId", circles.get(position).getId());
                    startActivity(intent);
                }
            }
        });

        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With pageTotal 3, after page 3 loads pageNo is 4, so a pull-up only shows "no
                // more data" and ends the refresh animation instead of sending a request.
                if (pageTotal > -1 && pageNo > pageTotal) {
                    ToastUtil.showToast(context, "无更多数据");
                    refreshLayout.onRefreshComplete();
                } else {
                    loadData(false);
                }
            }
        });
        loadData(true);
    }

    private void loadData(boolean refresh) {
        // With no network the pull indicator is still closed, so the gesture does not stay stuck
        // in its refreshing state.
        if (!checkNetwork(true)) {
            refreshLayout.onRefreshComplete();
            return;
        }
        if (refresh) {
            pageNo = 1;
        }
        // The requested page is captured so the callback knows whether it answers a first-page
        // load, whatever pageNo holds by then.
        final int page = pageNo;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        // Page 1, or any page before a marker has arrived, sends "0"; page 2 after a response
        // marked "X" sends "X".
        params.addBodyParameter("lastModify", page == 1 || lastModify == null ? "0" : lastModify);
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        new ApiRequest<CirclesListJson>(new ApiCallback<CirclesListJson>() {
            @Override
            public void onResult(boolean success, CirclesListJson json) {
                if (success) {
                    // A response without a marker keeps the previous one.
                    if (json.getLastModify() != null) {
                        lastModify = json.getLastModify();
                    }
                    pageTotal = json.getPageTotal();
                    // The old rows are cleared only when the first page arrives, so they stay
                    // visible during a refresh and remain if it fails.
                    if (page == 1) {
                        circles.clear();
                    }
                    // An empty page leaves pageNo unchanged, so the next pull-up asks for the same
                    // page again.
                    if (json.getData() != null && !json.getData().isEmpty()) {
                        circles.addAll(json.getData());
                        pageNo = page + 1;
                    }
                    adapter.notifyDataSetChanged();
                }
                // Runs for failures too, so the pull indicator closes either way.
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onFinish() {
            }
        }).send(httpUtils, "http://api.news.example/news2/api/app/get_circles", params, CirclesListJson.class);
    }

    private void joinCircle(final CircleFriendRecommendBean circle) {
        // Shown here and hidden again in onFinish.
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("ids", circle.getId());
        new ApiRequest<BaseJson>(new ApiCallback<BaseJson>() {
            @Override
            public void onResult(boolean success, BaseJson json) {
                if (success) {
                    // The joined state is set on the bean itself and the list redrawn, without
                    // reloading the page.
                    circle.setIsJoin(1);
                    adapter.notifyDataSetChanged();
                    prefs.put("circle_join_change", true);
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }
        }).send(httpUtils, "http://api.news.example/news2/api/app/join_circle", params, BaseJson.class);
    }
}
