/*
 * Shows one circle's posts in a pull-to-refresh list that pages through a server endpoint, with an
 * optional header holding the circle's icon, name and introduction, and a fixed title bar that
 * appears once the list leaves its top. onCreateView builds the view once: it injects views, reads
 * the arguments, takes the video controller from the host activity and creates the request sender,
 * then initHeader and resetState add the header, footer, listeners and adapter. A first load from
 * lazyLoad, pull-to-refresh, the footer, reaching the last item, and a successful write result all
 * lead to loadCircleData. On each response it advances pageNo, replaces the list on the first page
 * and appends on later pages. The footer's loading state blocks overlapping refresh, footer and
 * last-item loads, and finishLoading clears it. Praise taps post a toggle and record the server's
 * answer in PraiseHelper, and the rows are redrawn from that helper.
 */
package com.obrenia.yongpai.fragment.circle;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.values.BackPressedEvent;
import com.obrenia.yongpai.values.AdapterNotifyEvent;
import com.obrenia.yongpai.values.RightButtonClickEvent;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.base.mvp.BaseFragment;
import com.pl.framework.ServiceFactory;
import com.pl.framework.image.callback.ImageLoadCallback;
import com.pl.yongpai.callback.JsonResponseCallback;
import com.pl.yongpai.callback.RequestSender;
import com.pl.yongpai.image.UiHelper;
import com.pl.yongpai.image.VideoPlayerHelper;
import com.pl.yongpai.news.listener.ItemBinder;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 圈子列表
 */
public class CircleListFragment extends com.pl.base.mvp.BaseFragment {

    /**
     * 视频播放跟随的父列表是否是ViewPager, 默认true.
     */
    public static String isViewPagerListVideoKey = "isViewPagerListVideo";

    /**
     * ViewUtils.inject in onCreateView fills these fields. titleBarLayout is the fixed bar that
     * the scroll listener shows or hides; its back and right buttons get the same handlers as the
     * header copies below.
     */
    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.iv_titlebar_left)
    private ImageView titleBackButton;
    @ViewInject(R.id.tv_titlebar_right)
    private TextView titleRightButton;
    @ViewInject(R.id.rl_title)
    private RelativeLayout titleBarLayout;
    /**
     * The header views are only set by initHeader when showTitle is true and stay null otherwise;
     * bindCircle checks headerTitleLayout for null before using any of them.
     */
    private LinearLayout headerTitleLayout;
    private ImageView headerBackButton;
    private TextView headerRightButton;

    private CircleImageView circleIconView;
    private TextView circleNameView;
    private TextView circleDescView;

    @ViewInject(R.id.pull_to_refresh)
    private PullToRefreshListView pullToRefreshList;

    /**
     * Taken from the host activity in onCreateView. It stays null when the host is neither
     * HomeActivity nor FragmentActivity, so every use is guarded by a null check.
     */
    private VideoPlayerHelper videoController;

    /**
     * Created in resetState. isLoading() on this footer is the shared flag that stops a second
     * load from starting while one is running.
     */
    private XFooterView footerView;

    /** 加载请求对象 */
    private RequestSender httpClient;


    /**
     * Read from the "circleId" argument. It is sent as the request id, used in the "circle" + id
     * key for the last-modify label, and used in the video controller tag.
     */
    private String circleId;
    /**
     * The same list instance is handed to the adapter, so it is cleared and filled in place and
     * then followed by notifyDataSetChanged. It is never replaced after resetState.
     */
    private List<HotpostBean> postList;
    private CircleBean circleBean;

    /**
     * Holds the lastModify value from the latest response. Pages after the first send it back, and
     * the first page always sends "0".
     */
    private String lastModifyTime;

    /**
     * Counts the pages loaded so far, and a request asks for pageNo + 1. For example, after two
     * successful loads pageNo is 2 and the next request asks for page 3. A refresh sets it back to
     * 0.
     */
    private int pageNo = 0;
    private int pageSize = 10;
    /**
     * Holds -1 until the first response stores the server's page total.
     */
    private long pageTotal = -1;

    private CircleListAdapter postAdapter;
    /**
     * Created in onCreateView before resetState, because resetState passes it to the adapter.
     */
    private PraiseHelper praiseHelper;

    /** 开关, 是否显示标题栏. */
    private boolean showTitle;

    private boolean isViewPagerListVideo;

    /**
     * Runs only when showTitle is set. It must run before resetState calls setAdapter, because
     * older ListView versions require header views to be added before the adapter is set.
     */
    private void initHeader(LayoutInflater inflater) {
        if (showTitle) {
            ListView listView = (ListView) pullToRefreshList.getRefreshableView();
            View view = inflater.inflate(R.layout.layout_circle_header, null);
            headerTitleLayout = (LinearLayout) view.findViewById(R.id.ll_title);
            headerBackButton = (ImageView) view.findViewById(R.id.iv_titlebar_left);
            headerRightButton = (TextView) view.findViewById(R.id.tv_titlebar_right);
            circleIconView = (CircleImageView) view.findViewById(R.id.iv_circle_icon);
            circleNameView = (TextView) view.findViewById(R.id.tv_circle_name);
            circleDescView = (TextView) view.findViewById(R.id.tv_circle_desc);

            headerBackButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    getActivity().finish();
                }
            });
            headerRightButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    // Calls the event handler directly rather than posting an event. The handler
                    // still checks isEventRegistered, so the tap does nothing while this fragment
                    // is not registered.
                    OnRightButtonClick(new RightButtonClickEvent());
                }
            });

            titleBackButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    getActivity().finish();
                }
            });
            titleRightButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void onThrottledClick(View v) {
                    OnRightButtonClick(new RightButtonClickEvent());
                }
            });
            listView.addHeaderView(view);
        }
    }

    /**
     * 点击底部"点击加载更多"
     */
    void onFooterClick(View v) {
        // Setting state 2 marks the footer as loading. pageNo is not reset, so this fetches the
        // next page.
        if(!footerView.isLoading()){
            footerView.setState(2);
            loadCircleData();
        }
    }

    /**
     * 点击"点赞"
     */
    private void onPraiseClick(final View v, int pos) {
        // pos is a postList index. Out-of-range positions are ignored.
        if (pos < 0 || postList.size() <= pos) {
            return;
        }
        final HotpostBean bean = postList.get(pos);
        if (null == bean) {
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("id", bean.getPostingsId());
        params.put("userId", PreferenceStore.getInstance(hostActivity).getString("user_id", ""));
        params.put("deviceId", AppUtil.getDeviceId(getActivity()));
        // -1 means the helper has no cached state for this post, so the bean's own is_praise
        // decides. The request asks for the opposite state. For example, with no cache and
        // is_praise 1 it sends "0"; with a cached 0 it sends "1".
        int action = praiseHelper.getPraiseState(bean.getPostingsId());
        if (action == -1) {
            // 设置为相反的行为
            params.put("status", bean.getIs_praise() == 1 ? "0" : "1");
        } else {
            params.put("status", action == 1 ? "0" : "1");
        }
        httpClient.post("https://api.news.example/news2/api/app/post_point_like", params, new JsonResponseCallback() {
            @Override
            public void onServerError(int statusCode, String statusMsg, String json) {
                // finishLoading is shared with list loading, so a praise response also resets a
                // loading footer and ends any running pull-to-refresh.
                finishLoading();
                PostCommentPraiseJson result = new Gson().fromJson(json,PostCommentPraiseJson.class);
                if (!StringUtils.isEmpty(result.getMsg())) {
                    ToastUtil.showToast(getActivity(), result.getMsg());
                }
                if (result.getRet().equals("106") || result.getRet().equals("105")) {
                    // 已赞的情况
                    praiseHelper.savePraise(bean.getPostingsId(), 1);
                } else if (result.getRet().equals("116") || result.getRet().equals("115")) {
                    // 未赞的情况
                    praiseHelper.savePraise(bean.getPostingsId(), 0);
                }
                // 更新UI
                praiseHelper.updatePraiseTextDrawable(bean.getPostingsId(), bean.getIs_praise(), bean.getPraise(), (TextView) v, R.drawable.yidianzan, R.drawable.dianzan_icon, 0);
            }

            @Override
            public void onError(String msg) {
                // On a failed request nothing is cached and the view is not redrawn.
                finishLoading();
            }
        });
    }

    /**
     * 显示圈子信息
     */
    private void bindCircle(CircleBean circleBean) {
        // The bean is stored even when no header is shown, so OnRightButtonClick can still pass
        // the circle name.
        this.circleBean = circleBean;
        if (null == circleBean || !showTitle || null == headerTitleLayout) {
            return;
        }
        headerTitleLayout.setVisibility(View.VISIBLE);
        titleText.setText(circleBean.getName());
        UiHelper.displayImage(hostActivity, circleIconView, circleBean.getIcon());
        circleNameView.setText(circleBean.getName());
        circleDescView.setText(circleBean.getIntroduce());

        // The background image loads asynchronously. If it fails, the header gets the fixed
        // cicle_bg resource instead.
        UiHelper.loadBitmapWithListener(hostActivity, circleBean.getBackground_image(), new ImageLoadCallback() {
            @Override
            public void onDrawableLoaded(ImageView target, Drawable errorDrawable) {
                headerTitleLayout.setBackgroundDrawable(errorDrawable);
            }

            @Override
            public void onLoadFailed(ImageView target, String errorMessage) {
                headerTitleLayout.setBackgroundResource(R.drawable.cicle_bg);
            }
        });
    }

    /**
     * Precondition: curIndex is not negative. Only the upper bound is checked here, and the caller
     * clamps bad indexes to 0.
     */
    private void showImagePreview(List<HotpostimageBean> list, int curIndex) {
        if (null == list || list.size() <= curIndex) {
            return;
        }
        // Builds the viewer payload by concatenation. For two images a and b this gives
        // {"urls":[{"url":"a"},{"url":"b"}]}, and "curimg" names the selected URL.
        String json = "{\"urls\":[";
        for (int i = 0; i < list.size(); i++) {
            if (i == 0) {
                json += "{\"url\":\"" + list.get(i).getImage() + "\"}";
            } else {
                json += ",{\"url\":\"" + list.get(i).getImage() + "\"}";
            }
        }
        json += "]}";
        Intent intent = new Intent();
        intent.putExtra("json", json);
        intent.putExtra("curimg", list.get(curIndex).getImage());

        intent.setClass(getActivity(), ShowWebImageActivity.class);
        startActivity(intent);
    }

    /**
     * Called once from onCreateView, after initHeader. The footer is added here, before
     * setAdapter, for the same ListView ordering reason as the header.
     */
    private void resetState() {
        //底部刷新提示
        footerView = new XFooterView(getActivity());
        ((ListView) pullToRefreshList.getRefreshableView()).addFooterView(footerView);
        footerView.show();
        footerView.setState(0);
        footerView.setOnClickListener(v -> onFooterClick(v));
        postList = new ArrayList<>();

        pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // A refresh that arrives during a load does not start another request. The running
                // load's finishLoading still calls onRefreshComplete, which ends the pull
                // indicator.
                if(!footerView.isLoading()){
                    pageNo = 0;
                    footerView.setState(2);
                    loadCircleData();
                }
            }
        });

        pullToRefreshList.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Loading the next page is skipped while a pull-to-refresh is running. This stops
                // page 1 and a later page from being requested together.
                if(!footerView.isLoading() && !pullToRefreshList.isRefreshing()){
                    footerView.show();
                    footerView.setState(2);
                    loadCircleData();
                }
            }
        });
        pullToRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView position counts header views. For example, with two header views,
                // position 3 maps to postList index 1.
                int headerViewNum = ((ListView) pullToRefreshList.getRefreshableView()).getHeaderViewsCount();
                int pos = position - headerViewNum;
                if (pos < 0 || postList.size() <= pos) {
                    return;
                }
                final HotpostBean item = postList.get(pos);
                if (null != item) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("circleId", item.getCircleId());
                    intent.putExtra("postingsId", item.getPostingsId());
                    // Request 623 only causes an adapter redraw in onActivityResult, so cached
                    // praise changes made in the detail screen show up on return.
                    startActivityForResult(intent, 623);
                }
            }
        });
        // Positions from these adapter callbacks are used directly as postList indexes, without
        // subtracting the header count.
        postAdapter = new CircleListAdapter(getActivity(), postList, praiseHelper, new CircleListAdapter.CircleItemListener() {
            @Override
            public void onItemClick(int position) {
                if (position < 0 || postList.size() <= position) {
                    return;
                }
                final HotpostBean item = postList.get(position);
                if (null != item) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("circleId", item.getCircleId());
                    intent.putExtra("postingsId", item.getPostingsId());
                    startActivityForResult(intent, 623);
                }
            }

            @Override
            public void onImageClick(int position, int curImageIndex) {
                if (position < 0 || postList.size() <= position) {
                    return;
                }
                final HotpostBean item = postList.get(position);
                if (null == item) {
                    return;
                }
                List<HotpostimageBean> images = item.getImages();
                if (null == images || images.isEmpty()) {
                    return;
                }
                // An out-of-range image index falls back to the first image instead of opening
                // nothing.
                if (curImageIndex < 0 || curImageIndex >= images.size()) {
                    showImagePreview(images, 0);
                } else {
                    showImagePreview(images, curImageIndex);
                }
            }

            @Override
            public void onCommentClick(View v, int position) {
                if (position < 0 || postList.size() <= position) {
                    return;
                }
                final HotpostBean item = postList.get(position);
                if (null != item) {
                    Intent intent = new Intent(getActivity(), PostDetailActivity.class);
                    intent.putExtra("circleId", item.getCircleId());
                    intent.putExtra("postingsId", item.getPostingsId());
                    startActivityForResult(intent, 623);
                }
            }

            @Override
            public void onUserClick(int position) {

            }

            @Override
            public void onPraiseClick(final View v, int position) {
                PreferenceStore sPreferences = PreferenceStore
                        .getInstance(hostActivity);
                // Praising requires a logged-in user. Otherwise the login screen opens and the tap
                // is dropped.
                if (sPreferences.getBoolean("isLogined", false)) {
                    CircleListFragment.this.onPraiseClick(v, position);
                } else {
                    gotoLogin();
                }
            }
        }, new ItemBinder() {
            @Override
            public void bindItem(int position, View v, FrameLayout container, ImageView thumb) {
                if (null != videoController) {
                    HotpostBean bean = postList.get(position);
                    // Reads the first entry of getVidios, so this expects the post at that
                    // position to have at least one video.
                    videoController.bindVideo(position, v, container, thumb,
                            bean.getTitle(), bean.getVidios().get(0).getUrl());
                }
            }
        });
        pullToRefreshList.setAdapter(postAdapter);
        pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int i2) {
                if (showTitle) {
                    // Position 0 is the pull-to-refresh header, 1 the circle header. Once the first
                    // visible item is 1, the list has left its top and the fixed title bar is shown.
                    // Back at 0 it is hidden. Larger values leave it as it is.
                    if (firstVisibleItem == 1) {
                        titleBarLayout.setVisibility(View.VISIBLE);
                    } else if (firstVisibleItem < 1) {
                        titleBarLayout.setVisibility(View.GONE);
                    }
                }

                // The header count is passed along so the controller can map visible list
                // positions onto post positions.
                if (null != videoController) {
                    int headerViewNum = ((ListView) pullToRefreshList.getRefreshableView()).getHeaderViewsCount();
                    videoController.onScroll(firstVisibleItem, visibleItemCount, headerViewNum);
                }
            }
        });
        pullToRefreshList.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    // When the user starts to pull, the label is refreshed from the time saved
                    // under the same "circle" + id key after each successful load.
                    NewsNavigator.setLastModifyLabel(pullToRefreshList, "circle".concat(circleId));
                }
            }
        });
    }

    /**
     * With pageNo 0 this sends pageNo "1" and lastModify "0". After a response with lastModify X,
     * the next call sends pageNo "2" and lastModify X. User id, token and device id are added only
     * when logged in.
     */
    private void loadCircleData() {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("pageNo", String.valueOf(pageNo + 1));
        params.put("pageSize", String.valueOf(pageSize));
        if (pageNo == 0) {
            params.put("lastModify", String.valueOf(0));
        } else {
            params.put("lastModify", TextUtils.isEmpty(lastModifyTime) ? String.valueOf(0) : lastModifyTime);
        }
        PreferenceStore sPreferences = PreferenceStore.getInstance(hostActivity);
        if (sPreferences.getBoolean("isLogined", false)) {
            params.put("userId", sPreferences.getString("user_id", ""));
            params.put("token", sPreferences.getString("token", ""));
            params.put("deviceId", AppUtil.getDeviceId(getActivity()));
        }
        params.put("id", circleId);

        httpClient.post("https://api.news.example/news2/api/app/circle_home", params, new JsonResponseCallback() {
            @Override
            public void onServerError(int statusCode, String statusMsg, String json) {
                // finishLoading runs first, so the footer and the refresh indicator are reset
                // whatever the status. Only statusCode 0 updates the list.
                finishLoading();
                switch (statusCode) {
                    case 0: {
                        CircleHomeListJson result = new Gson().fromJson(json, CircleHomeListJson.class);
                        pageNo++;
                        // The comparison uses the value already incremented. With a page total of
                        // 3, the third load leaves pageNo at 3 and hides the footer. Reaching the
                        // last item shows it again.
                        if (pageNo >= result.getPageTotal()) {
                            footerView.hide();
                        }
                        if (!result.getRet().equals("0") && !StringUtils.isEmpty(result.getMsg())) {
                            ToastUtil.showToast(getActivity(), result.getMsg());
                        }
                        if (null != result.getLastModify()) {
                            lastModifyTime = result.getLastModify();
                        }
                        pageTotal = result.getPageTotal();
                        // pageNo 1 here means the page just loaded was the first, so the old posts
                        // are replaced and the circle info is rebound. Later pages are appended.
                        if (pageNo == 1) {
                            postList.clear();
                            bindCircle(result.getCircle());
                        }
                        postList.addAll(result.getData());
                        postAdapter.notifyDataSetChanged();
                        // Saves the time under the same key that the pull listener reads for its
                        // label.
                        NewsNavigator.saveLastModifyTime("circle".concat(circleId));
                        break;
                    }
                }
            }

            @Override
            public void onError(String msg) {
                finishLoading();
            }
        });
    }

    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
        // The login screen is started without a request code, so nothing here waits for its
        // result.
        intent.putExtra("invoke_by_other_activity", true);
        startActivity(intent);
    }

    /**
     * State 0 is the footer's idle state. It is reset only if it was loading.
     */
    private void finishLoading() {
        if(footerView.isLoading()){
            footerView.setState(0);
        }
        pullToRefreshList.onRefreshComplete();
    }

    /**
     * Reached both through the event bus and through the direct calls in initHeader. Request 620
     * reloads page one in onActivityResult when the write screen returns RESULT_OK.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnRightButtonClick(RightButtonClickEvent event) {
        if (isEventRegistered()) {
            if (PreferenceStore.getInstance(hostActivity).getBoolean("isLogined", false)) {
                Bundle bundle = new Bundle();
                bundle.putString("circleId", circleId);
                if (circleBean != null) {
                    bundle.putString("circleName", circleBean.getName());
                }
                bundle.putBoolean(FragmentActivity.EXTRA_SHOW_TITLE_BAR, true);
                bundle.putBoolean(FragmentActivity.EXTRA_RETURN_RESULT, true);
                // start write activity
                FragmentActivity.startForResult(getActivity(), CircleWriteFragment.class, bundle, 620);
            } else {
                gotoLogin();
            }
        }
    }
    @Override
    public void onNetError(){

        // Only the pull indicator is stopped. The footer's state is left as it is.
        pullToRefreshList.onRefreshComplete();

    }
    /**
     * Minimum gap between automatic refreshes when event delivery is enabled. lastRefreshTime
     * starts at 0, so the first enable passes the check.
     */
    private long refreshIntervalMillis = 10000;
    private long lastRefreshTime;
    /**
     * When enabled with a network, it rereads circleId, tags the video controller and sets its
     * callback, then auto-refreshes if the list is at its top. For example, an enable 5 s after
     * the last auto-refresh is skipped, while one after 12 s puts the list into its refreshing
     * state.
     */
    @Override
    protected void setEventBusEnabled(boolean enable) {
        super.setEventBusEnabled(enable);
        if(enable) {
            if (AppUtil.isNetworkAvailable(getContext())) {
                Bundle bundle = getArguments();
                if (null != bundle) {
                    circleId = bundle.getString("circleId");
                }
                if (videoController != null) {
                    videoController.setTag(CircleHomeFragment.TAG + circleId);
                    videoController.setCallback(new VideoPlayerHelper.Callback2() {
                        @Override
                        public void onEvent() {
                            postAdapter.notifyDataSetChanged();
                        }
                    });
                }

                long elapsedTime2 = System.currentTimeMillis();
                if (pullToRefreshList != null && elapsedTime2 - lastRefreshTime > refreshIntervalMillis && ((ListView) pullToRefreshList.getRefreshableView()).getFirstVisiblePosition() == 0) {
                    pullToRefreshList.setRefreshing();
                    lastRefreshTime = elapsedTime2;
                }
            }else {
                ToastUtil.showToast(getContext(),R.string.toast_error_network);
            }
        }else {
            if (videoController != null) {
                videoController.onResume();
                postAdapter.notifyDataSetChanged();
            }
        }
    }
    @Override
    protected void lazyLoad(){
        // Resets to page one and loads without checking the footer's loading state. footerView
        // must already exist, so onCreateView has to have run.
        super.lazyLoad();
        pageNo = 0;
        footerView.setState(2);
        loadCircleData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void notifyAdapter(AdapterNotifyEvent event) {
        // Any AdapterNotifyEvent just redraws the current rows, without refetching.
        postAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful write reloads from page one. The footer is not put into its loading state
        // on this path.
        if (requestCode == 620) {
            if (resultCode == Activity.RESULT_OK) {
                pageNo = 0;
                loadCircleData();
            }
        } else if (requestCode == 623) {
            postAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onBackPress(BackPressedEvent event){
        // While a video is playing, the back event is ignored here and the activity is not
        // finished.
        if(videoController == null || !videoController.isPlaying()) {
            getActivity().finish();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when there is no container.
        if(container == null) {
            return null;
        }
        // The view is built once and cached in contentView. Later calls return it without
        // injecting again or adding the header and footer a second time.
        if (contentView == null) {
            contentView = inflater.inflate(R.layout.fragment_circle_list, container, false);
            ViewUtils.inject(this, contentView);

            praiseHelper = new PraiseHelper(getActivity(), 2);

            Bundle bundle = getArguments();
            if (null != bundle) {
                circleId = bundle.getString("circleId");
                showTitle = bundle.getBoolean("isrequesttitle");
            }
            // True when there are no arguments or the key is absent.
            isViewPagerListVideo = null == bundle || bundle.getBoolean(isViewPagerListVideoKey, true);
            if (hostActivity instanceof HomeActivity) {
                videoController = ((HomeActivity) hostActivity).getVideoPlayerHelper();
            } else if (hostActivity instanceof FragmentActivity) {
                videoController = ((FragmentActivity) hostActivity).getVideoController();
            }

            // 加载请求对象
            httpClient = new RequestSender(hostActivity, ServiceFactory.getHttpClient());

            initHeader(inflater);
            resetState();
        }
        return contentView;
    }
    @Override
    public void onResume() {
        super.onResume();
        if (videoController != null) {
            videoController.registerReceiver();
        }
        // When event delivery is registered, the visible hint is set again on every resume.
        if(isEventRegistered()) {
            setUserVisibleHint(true);
        }
    }
}
