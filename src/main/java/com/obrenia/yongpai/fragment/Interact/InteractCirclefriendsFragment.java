/*
 * Shows two lists of circles: the user's own circles, loaded page by page, and a list of
 * recommended circles taken from the first page's response. initView wires the views and listeners
 * and starts a first refresh. loadData decides the page, requestList posts the request, and its
 * callback passes the data to showRecommend and showMyCircles, which move pageNo forward only when
 * rows arrive. Joining posts ids through joinCircles; on success the handler puts the scroll view
 * back into its refreshing state. onResume uses the ready and logined fields to schedule a delayed
 * refresh after the login state changes or the circle_join_change preference is set.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.comment.CircleFriendAdapter;
import com.obrenia.yongpai.adapter.comment.CircleFriendRecommendAdapter;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.InteractCirclesActivity;
import com.obrenia.yongpai.bean.interact.CircleFriendBean;
import com.obrenia.yongpai.bean.interact.CircleFriendRecommendBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleFriendListJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import org.apache.http.protocol.HTTP;

import java.util.ArrayList;
import java.util.List;

public class InteractCirclefriendsFragment extends CommonFragment {

    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView pullRefreshScrollView;

    @ViewInject(R.id.ll_circle_my_area)
    private LinearLayout myCircleArea;

    @ViewInject(R.id.ll_circle_my_no_area)
    private LinearLayout myNoCircleArea;

    @ViewInject(R.id.lv_circle_my)
    private OtherListView myCircleListView;

    @ViewInject(R.id.tv_go_join)
    private TextView goJoinView;

    @ViewInject(R.id.tv_circle_join_all)
    private TextView joinAllView;

    @ViewInject(R.id.ll_circle_friends_recommend_area)
    private LinearLayout recommendArea;

    @ViewInject(R.id.lv_circle_recommend)
    private OtherListView recommendListView;

    @ViewInject(R.id.tv_circle_more)
    private TextView moreView;

    @ViewInject(R.id.tv_circle_more_top)
    private TextView moreTopView;

    private CircleFriendAdapter myCircleAdapter;

    private CircleFriendRecommendAdapter recommendAdapter;

    private List<CircleFriendBean> myCircles = new ArrayList<CircleFriendBean>();

    private List<CircleFriendRecommendBean> recommendCircles = new ArrayList<CircleFriendRecommendBean>();

    /**
     * Next page to request. A pull-down resets it to 1, and showMyCircles adds one only when a
     * page returns rows, so an empty page is asked for again on the next pull-up.
     */
    private int pageNo = 1;
    private int pageSize = 10;

    /**
     * Server value kept from the last response that carried one. It is sent with pages after the
     * first; page 1 always sends 0 instead.
     */
    private String lastModify;

    /**
     * -1 means no response has set it yet, so the pull-up guard lets the first pull-up through.
     * After a response, a pull-up with pageNo 4 and pageTotal 3 shows the no-more-data toast
     * instead of requesting.
     */
    private long pageTotal = -1;

    /**
     * Starts true and is set to false when the first list request finishes, in either outcome.
     * Until then onResume skips its refresh checks.
     */
    private boolean ready = true;

    /**
     * Login state as last seen by this fragment; onResume compares it with the stored preference
     * to detect a login or logout.
     */
    private boolean logined;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup group) {
        View layout = inflater.inflate(R.layout.fragment_interact_circlefriends, group, false);
        ViewUtils.inject(this, layout);
        return layout;
    }

    @Override
    public void initView() {
        // 20 seconds, given in milliseconds.
        httpUtils.configTimeout(20 * 1000);
        logined = prefs.getBoolean("isLogined", false);
        // setFlags replaces the paint's whole flag set with the underline flag alone.
        moreTopView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        joinAllView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        moreView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        myCircleListView.setDivider(null);
        myCircleListView.setDividerHeight(0);
        recommendListView.setDivider(null);
        recommendListView.setDividerHeight(0);

        // Starting layout: the own-circles list is shown, and the join-all and more links stay
        // hidden until showRecommend finds data for them.
        myCircleArea.setVisibility(View.VISIBLE);
        myNoCircleArea.setVisibility(View.GONE);
        joinAllView.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        recommendArea.setVisibility(View.VISIBLE);

        goJoinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Each click reads the login preference again, so a login made elsewhere counts
                // without rebuilding the fragment.
                if (prefs.getBoolean("isLogined", false)) {
                    Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
        });

        joinAllView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("isLogined", false)) {
                    joinAllRecommended();
                } else {
                    gotoLogin();
                }
            }
        });

        moreTopView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("isLogined", false)) {
                    Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
        });

        moreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (prefs.getBoolean("isLogined", false)) {
                    Intent intent = new Intent(getActivity(), InteractCirclesActivity.class);
                    startActivity(intent);
                } else {
                    gotoLogin();
                }
            }
        });

        pullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both conditions are needed. While pageTotal is still -1, any pageNo would
                // otherwise exceed it and block paging.
                if (pageTotal > -1 && pageNo > pageTotal) {
                    showNoMoreData();
                } else {
                    loadData(false);
                }
            }
        });

        myCircleAdapter = new CircleFriendAdapter(context, myCircles);
        myCircleListView.setAdapter(myCircleAdapter);
        myCircleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCircleAt(position, true);
            }
        });

        recommendAdapter = new CircleFriendRecommendAdapter(context, R.layout.interact_circlefriend_item2, recommendCircles, new CircleFriendRecommendAdapter.OnJoinClickListener() {

            @Override
            public void onJoinClick(int position) {
                if (prefs.getBoolean("isLogined", false)) {
                    joinCircleAt(position);
                } else {
                    gotoLogin();
                }
            }
        });

        recommendListView.setAdapter(recommendAdapter);
        recommendListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openCircleAt(position, false);
            }
        });

        // The first load always starts at page 1.
        loadData(true);
    }

    /**
     * The position is checked against the backing list's size, so a click during a reload that has
     * just cleared the list opens nothing.
     */
    private void openCircleAt(int position, boolean myCircle) {
        if (myCircle) {
            if (myCircles.size() > position) {
                Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
                intent.putExtra("circleId", myCircles.get(position).getId());
                startActivity(intent);
            }
        } else {
            if (recommendCircles.size() > position) {
                Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
                intent.putExtra("circleId", recommendCircles.get(position).getId());
                startActivity(intent);
            }
        }
    }

    private void showMyCircles(List<CircleFriendBean> circles) {
        // The "no circles" area can appear only on page 1. If a later page comes back empty, the
        // rows already loaded stay visible.
        boolean empty = true;

        // Page 1 clears the old rows and notifies the adapter before the new rows are added, so a
        // refresh replaces the list instead of appending to it.
        if (pageNo == 1) {
            myCircles.clear();
            myCircleAdapter.notifyDataSetChanged();
            if (circles != null && !circles.isEmpty()) {
                empty = false;
                pageNo += 1;
            }
        } else {
            if (circles != null && !circles.isEmpty()) {
                pageNo += 1;
            }
            // later pages never switch to the "no circles" view
            empty = false;
        }

        if (empty) {
            myCircleArea.setVisibility(View.GONE);
            myNoCircleArea.setVisibility(View.VISIBLE);
        } else {
            myNoCircleArea.setVisibility(View.GONE);
            myCircleArea.setVisibility(View.VISIBLE);
            if (circles != null) {
                myCircles.addAll(circles);
            }
            myCircleAdapter.notifyDataSetChanged();
        }
        finishRefresh();
    }

    /**
     * Runs only for page 1 responses. The clear here and the addAll below mean the list holds
     * exactly the latest recommendations. more is the server's is_more value.
     */
    private void showRecommend(List<CircleFriendRecommendBean> circles, int more) {
        if (pageNo == 1) {
            recommendCircles.clear();
            recommendAdapter.notifyDataSetChanged();
        }
        if (circles != null && !circles.isEmpty()) {
            recommendCircles.addAll(circles);
            recommendAdapter.notifyDataSetChanged();
            boolean noJoin = false;
            // The join-all link shows if at least one recommendation has isJoin equal to 0.
            for (CircleFriendRecommendBean circle : recommendCircles) {
                if (0 == circle.getIsJoin()) {
                    noJoin = true;
                    break;
                }
            }
            joinAllView.setVisibility(noJoin ? View.VISIBLE : View.GONE);
            // A positive more value reveals the "more" link. This branch never hides it.
            if (more > 0) {
                moreView.setVisibility(View.VISIBLE);
            }
        } else {
            joinAllView.setVisibility(View.GONE);
            moreView.setVisibility(View.GONE);
        }
    }

    /**
     * Posts the user credentials and a comma-separated id list. The loading dialog is shown before
     * the request and hidden in onFinish, whatever the result.
     */
    private void joinCircles(String ids) {
        loadingDialog.show();
        RequestParams params = new RequestParams(HTTP.UTF_8);
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("ids", ids);
        new ApiRequest<BaseJson>(new ApiCallback() {

            @Override
            public void onResult(boolean succ, BaseJson response) {
                if (succ) {
                    // Message 101 makes the handler call setRefreshing, so the lists reload after
                    // a successful join.
                    handler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }
        }).send(httpUtils, "https://api.news.example/news2/api/app/join_circle", params, BaseJson.class);
    }

    /**
     * A pull-down passes true and restarts at page 1; a pull-up keeps the current pageNo. When
     * checkNetwork(true) returns false, only the refresh indicator is closed.
     */
    private void loadData(boolean refresh) {
        if (checkNetwork(true)) {
            if (refresh) {
                pageNo = 1;
            }
            requestList();
        } else {
            finishRefresh();
        }
    }

    private void requestList() {
        // The page number is copied before sending. The lastModify choice below depends on the
        // page being requested, not on a later change to pageNo.
        final int pageNumber = pageNo;
        RequestParams params = new RequestParams(HTTP.UTF_8);
        params.addBodyParameter("pageNo", String.valueOf(pageNumber));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        if (pageNumber == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", lastModify);
        }
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        new ApiRequest<CircleFriendListJson>(new ApiCallback() {

            @Override
            public void onResult(boolean succ, BaseJson response) {
                // The callback reads the field pageNo, not the copied page number, when it decides
                // whether to rebuild the recommendations.
                CircleFriendListJson circleFriendListJson = (CircleFriendListJson) response;
                if (succ) {
                    if (circleFriendListJson.getLastModify() != null) {
                        lastModify = circleFriendListJson.getLastModify();
                    }
                    // Overwritten on every successful response; the pull-up guard compares it with
                    // pageNo.
                    pageTotal = circleFriendListJson.getPageTotal();

                    if (pageNo == 1) {
                        showRecommend(circleFriendListJson.getRecommend(), circleFriendListJson.getIs_more());
                    }

                    showMyCircles(circleFriendListJson.getData());
                } else {
                    // A failed request still has to end the pull animation; on success,
                    // showMyCircles ends it.
                    finishRefresh();
                }
            }

            @Override
            public void onFinish() {
                // Only the first completion matters. From then on onResume may trigger refreshes.
                ready = false;
            }
        }).send(httpUtils, "https://api.news.example/news2/api/app/get_send_ring", params, CircleFriendListJson.class);
    }

    private void joinAllRecommended() {
        // Ids are collected with a leading comma for every recommendation whose isJoin is not 1;
        // substring(1) then drops the first comma. For example, ids a and b build ",a,b", which is
        // sent as "a,b".
        String ids = "";
        for (CircleFriendRecommendBean bean : recommendCircles) {
            if (1 != bean.getIsJoin()) {
                ids += "," + bean.getId();
            }
        }
        if (ids.length() > 0) {
            joinCircles(ids.substring(1));
        } else {
            ToastUtil.showToast(context, "当前推荐圈子已经加人");
        }
    }

    private void joinCircleAt(int position) {
        // The position comes from the adapter's join button, so it is checked against the current
        // list size before its id is used.
        if (recommendCircles != null && recommendCircles.size() > position) {
            joinCircles(recommendCircles.get(position).getId());
        }
    }

    private void gotoLogin() {
//        到登录页
        Intent intent = new Intent(context, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivity(intent);
    }

    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        // The pull animation is ended half a second later through message 100, not immediately.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    private void finishRefresh() {
        pullRefreshScrollView.onRefreshComplete();
    }

    private void refreshDelayed() {
        // The new thread only posts to the handler. A Handler built with no arguments uses the
        // looper of the thread that created it, so setRefreshing runs there one second later, not
        // on the new thread.
        new Thread(new Runnable() {

            @Override
            public void run() {
                handler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        pullRefreshScrollView.setRefreshing();
                    }
                }, 1000);
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The checks below run only after the first list request has finished.
        if (!ready) {
            boolean newStatus = prefs.getBoolean("isLogined", false);
            // After a login or logout the lists are refreshed, and the new state is stored so the
            // same change does not trigger again.
            if (newStatus != logined) {
                refreshDelayed();
                logined = prefs.getBoolean("isLogined", false);
            } else {
                if (newStatus) {
                    // The circle_join_change flag is cleared after the refresh is scheduled, so
                    // each change causes one reload.
                    if (prefs.getBoolean("circle_join_change", false)) {
                        refreshDelayed();
                        prefs.put("circle_join_change", false);
                    }
                }
            }
        }
    }

    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 100 follows the no-more-data toast and only ends the refresh animation. 101 follows
            // a successful join and restarts refreshing.
            switch (msg.what) {
                case 100://无数据
                    finishRefresh();
                    break;
                case 101:
                    pullRefreshScrollView.setRefreshing();
                    break;
                default:
                    break;
            }
        }
    };
}
