/*
 * Shows one circle's home screen: a header with the circle's icon, name, introduction and notices,
 * then a paged list of posts, and a join bar or a posting button depending on membership.
 * initViews starts loadData, which calls requestCircleHome; its response feeds showCircleInfo and
 * then onPostsLoaded. Before display, mergeLocalPosts reconciles the server page with posts the
 * logged-in user wrote earlier, which are cached in the local database and held in allPosts. It
 * also applies praise toggles saved locally. The adapter draws from the posts list, and pageNo,
 * pageTotal and lastModify carry paging state between requests. Touch events post handler messages
 * that keep reading the scroll position to fade the title bar in and out.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.comment.HotpostSimpleAdapter;
import com.obrenia.yongpai.adapter.comment.NoticeAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.interact.CircleBean;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.NoticeBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.CircleHomeListJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Expects the circle id under the "circleId" intent extra. The ids it passes to the API, to the
 * database queries and to the post editor all come from that extra.
 */
public class InteractCircleHomeActivity extends CommonActivity {

    @ViewInject(R.id.ll_top)
    private LinearLayout topArea;
    @ViewInject(R.id.ll_top_seperate_line)
    private View topSeparator;
    @ViewInject(R.id.sv_content)
    private PullToRefreshScrollView refreshLayout;
    @ViewInject(R.id.rl_circle_desc)
    private RelativeLayout descArea;
    @ViewInject(R.id.iv_circle_icon)
    private CircleImageView iconView;
    @ViewInject(R.id.tv_circle_name)
    private TextView nameText;
    @ViewInject(R.id.tv_circle_desc)
    private TextView descText;
    @ViewInject(R.id.ll_circle_notice_area)
    private LinearLayout noticeArea;
    @ViewInject(R.id.lv_circle_notice)
    private OtherListView noticeList;
    @ViewInject(R.id.ll_circle_content_area)
    private LinearLayout contentArea;
    @ViewInject(R.id.lv_circle_content)
    private OtherListView contentList;
    @ViewInject(R.id.ll_bottom_area)
    private LinearLayout bottomArea;
    @ViewInject(R.id.tv_circle_join)
    private TextView joinText;

    /**
     * Read once in onCreate. It scopes every cache query and every circle_home and join_circle
     * request.
     */
    private String circleId;
    private HotpostSimpleAdapter postAdapter;
    private NoticeAdapter noticeAdapter;
    private ScrollView scrollView;

    /**
     * Reused buffers for getLocationOnScreen. Index 1 holds the on-screen y of the description
     * area or the top area, and each pair belongs to one polling message: 999 for the inner
     * scroll, 998 for the pull drag, 997 for the pull release.
     */
    int[] descLocationScroll = new int[2];
    int[] topLocationScroll = new int[2];
    int[] descLocationPull = new int[2];
    int[] topLocationPull = new int[2];
    int[] descLocationPullDown = new int[2];
    int[] topLocationPullDown = new int[2];

    /**
     * Set only from the first-page response. While it is null, tapping join does nothing.
     */
    private CircleBean circleInfo;
    /**
     * Local posts of this circle written by the current user, rebuilt from the database on each
     * pull-down refresh. On page 1 these go ahead of the server posts.
     */
    private List<HotpostBean> allPosts = new ArrayList<HotpostBean>();
    /**
     * The list the adapter renders. On page 1 it holds allPosts followed by the server posts, and
     * later pages append to it. Clicks, praise and image taps index into it by position.
     */
    private List<HotpostBean> posts = new ArrayList<HotpostBean>();
    private List<NoticeBean> notices = new ArrayList<NoticeBean>();
    /**
     * 0 means not joined, and any value above 0 counts as joined in showCircleInfo. A successful
     * join sets it to 1.
     */
    private int joinState = 0;
    /**
     * Next page to request. It starts at 1 and goes up only when a response brings at least one
     * post, so an empty page is asked for again on the next pull-up.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * -1 until the first response arrives, which lets the first pull-up through before any total
     * is known.
     */
    private long pageTotal = -1;
    /**
     * Cursor returned by the server. Page 1 always sends 0 instead of this value, and later pages
     * send the last non-null value received.
     */
    private String lastModify;
    /**
     * Scroll offsets seen on the previous poll. A message re-posts itself only while the matching
     * offset differs from this value, so polling stops once scrolling settles.
     */
    private int lastScrollY = 0;
    private int lastPullY = 0;
    private int lastPullUpY = 0;
    private PopupWindow menuPopup;
    private PopupWindow dropdownPopup;
    /**
     * One-time flags so the join popup and the post popup each open at most once during this
     * activity, however many times page 1 reloads.
     */
    private boolean popupPending = true;
    private boolean headerPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The circle id is read before setContentView, so it is already set when the views are
        // wired and the first load runs.
        super.onCreate(savedInstanceState);
        circleId = getIntent().getStringExtra("circleId");
        this.commonFlag = true;
        setContentView(R.layout.activity_interact_circle_home);
    }

    @Override
    public void initViews() {
        // 20 000 ms for the shared HTTP client.
        httpUtils.configTimeout(20*1000);
        // Binds the @ViewInject fields. Every listener and adapter set below relies on those
        // fields, so this has to come first.
        ViewUtils.inject(this);

        // The right title button opens the post editor. It stays hidden until the response shows
        // the user has joined.
        setViewText(rightText, "发帖");
        setRightBackground(R.drawable.titlebar_text_red_black);
        setRightVisibility(View.GONE);

        // The title bar and separator start fully transparent. The scroll polling in uiHandler
        // drives their alpha from the header's position afterwards.
        titleBar.getBackground().setAlpha(0);
        topSeparator.getBackground().setAlpha(0);

        joinText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops rapid repeat taps so the join request is not sent twice.
                if (isFastClick()) return;

                if (prefs.getBoolean("isLogined", false)) {
                    joinIfNotJoined();
                } else {
                    openLogin();
                }
            }
        });

        postAdapter = new HotpostSimpleAdapter(context, posts, new HotpostSimpleAdapter.HotpostSimpleListener() {
            @Override
            public void onPraiseClick(int position) {
                praisePost(position);
            }

            @Override
            public void onImageClick(int postIndex, int imageIndex) {
                showImages(postIndex, imageIndex);
            }
        });
        contentList.setAdapter(postAdapter);
        contentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Guards against taps on positions the list no longer holds, for example after a
                // refresh has shrunk it.
                if (posts == null) return;
                if (posts.size() <= i) return;

                Intent intent = new Intent(InteractCircleHomeActivity.this, PostDetailActivity.class);
                // The circle id comes from the tapped post itself, not from this activity's extra.
                intent.putExtra("circleId", posts.get(i).getCircleId());
                intent.putExtra("postingsId", posts.get(i).getPostingsId());
                startActivity(intent);
            }
        });
        contentList.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    // When a row scrolls off-screen, its four image slots are cleared so recycled
                    // rows do not keep old bitmaps. A tag that is not a holder, or a missing view,
                    // is swallowed by the catch.
                    HotpostSimpleAdapter.HotpostSimpleViewHolder holder = (HotpostSimpleAdapter.HotpostSimpleViewHolder) view.getTag();

                    holder.getSingleImage().setImageDrawable(null);
                    holder.getImage1().setImageDrawable(null);
                    holder.getImage2().setImageDrawable(null);
                    holder.getImage3().setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        noticeAdapter = new NoticeAdapter(context, R.layout.interact_circle_notice_item, notices);
        noticeList.setAdapter(noticeAdapter);

        // The refresh view wraps a plain ScrollView. Touch polling and scrollTo act on that inner
        // view.
        scrollView = refreshLayout.getRefreshableView();
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadData(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Example: with pageTotal 3, pages 1 to 3 each bring posts and pageNo reaches 4.
                // Since 4 > 3, the next pull-up only shows the no-more-data toast. While pageTotal
                // is still -1, the request always goes out.
                if (pageTotal > -1 && pageNo > pageTotal) {
                    showNoMoreData();
                } else {
                    loadData(false);
                }
            }
        });
        // Asks the parent not to intercept this scroll view's touch stream.
        scrollView.getParent().requestDisallowInterceptTouchEvent(true);
        // Both MOVE and UP start the 5 ms poll on the inner scroll offset (message 999). UP
        // matters because a fling keeps scrolling after the finger lifts.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(999, view), 5);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(999, view), 5);
                }
                // Returning false leaves the event unconsumed, so normal scrolling still happens.
                return false;
            }
        });

        refreshLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // This second listener tracks the refresh layout's own offset while it is dragged.
                // On release it waits 100 ms (message 997) so the snap-back has begun before
                // polling.
                if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(998, view), 5);
                }
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    uiHandler.sendMessageDelayed(uiHandler.obtainMessage(997, view), 100);
                }
                return false;
            }
        });

        // Resets to the top before the first load, so the header position used for title alpha
        // starts from a known state.
        refreshLayout.getRefreshableView().scrollTo(0, 0);
        loadData(true);
    }

    @Override
    protected void initListeners() {
        if (rightLayout != null) {
            rightLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Posting requires login. The editor is started with request code 102 so its
                    // result comes back to onActivityResult.
                    if (prefs.getBoolean("isLogined", false)) {
                        Intent intent = new Intent(InteractCircleHomeActivity.this, InteractWritePostActivity.class);
                        intent.putExtra("circleId", circleId);
                        startActivityForResult(intent, 102);
                    } else {
                        openLogin();
                    }
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // Only a successful return is handled. The new post is loaded from the local cache
                // by the id the editor returns and put at the top of the list.
                if (resultCode == RESULT_OK) {
                    insertLocalPost(data.getStringExtra("postid_back"));
                }
                break;
        }
    }

    // Polls the scroll position after touch events until it settles, updating the title bar alpha.
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Message 100 ends the refresh animation. showNoMoreData sends it with a delay.
                case 100:
                    finishRefresh();
                    break;
                // Sent by joinCircle after a successful join. It switches the screen to the member
                // layout without reloading, and stores a preference flag recording that membership
                // changed.
                case 101:
                    joinState = 1;
                    prefs.put("circle_join_change", true);
                    setRightVisibility(View.VISIBLE);
                    showPostPopup(rightText);
                    bottomArea.setVisibility(View.GONE);
                    break;
                // Sent 500 ms after page 1 is shown. It scrolls back to the top and recalculates
                // the title alpha, passing the top area's y for both arguments.
                case 121:
                    refreshLayout.getRefreshableView().scrollTo(0, 0);
                    topArea.getLocationOnScreen(topLocationScroll);
                    updateTitleAlpha(topLocationScroll[1], topLocationScroll[1]);
                    break;
                case 997:
                    // Each of the three poll cases samples its offset. If the offset moved, it
                    // records the new value, recomputes the alpha from the description and top
                    // positions, and re-posts itself after 5 ms. When two samples match, the loop
                    // ends.
                    if (lastPullUpY != refreshLayout.getScrollY()) {
                        lastPullUpY = refreshLayout.getScrollY();
                        descArea.getLocationOnScreen(descLocationPullDown);
                        topArea.getLocationOnScreen(topLocationPullDown);
                        updateTitleAlpha(descLocationPullDown[1], topLocationPullDown[1]);
                        uiHandler.sendEmptyMessageDelayed(997, 5);
                    }
                    break;
                case 998:
                    if (lastPullY != refreshLayout.getScrollY()) {
                        lastPullY = refreshLayout.getScrollY();
                        descArea.getLocationOnScreen(descLocationPull);
                        topArea.getLocationOnScreen(topLocationPull);
                        updateTitleAlpha(descLocationPull[1], topLocationPull[1]);
                        uiHandler.sendEmptyMessageDelayed(998, 5);
                    }
                    break;
                case 999:
                    if (lastScrollY != scrollView.getScrollY()) {
                        lastScrollY = scrollView.getScrollY();
                        descArea.getLocationOnScreen(descLocationScroll);
                        topArea.getLocationOnScreen(topLocationScroll);
                        updateTitleAlpha(descLocationScroll[1], topLocationScroll[1]);
                        uiHandler.sendEmptyMessageDelayed(999, 5);
                    }
                    break;
            }
        }
    };

    /**
     * Without a network, only the pull-to-refresh spinner is stopped. On refresh, local posts are
     * reloaded before pageNo is reset, because requestCircleHome reads pageNo and onPostsLoaded
     * copies allPosts into posts when pageNo is 1.
     */
    private void loadData(boolean refresh) {
        if (checkNetwork(true)) {
            if (refresh) {
                reloadLocalPosts();
                pageNo = 1;
            }
            requestCircleHome();
        } else {
            finishRefresh();
        }
    }

    /**
     * Runs on each successful circle_home response. It must run after the response has read
     * pageNo, because this method advances it.
     */
    private void onPostsLoaded(List<HotpostBean> data) {
        // Removes posts already held locally from the server page and applies stored praise
        // states, all before anything is added to posts.
        mergeLocalPosts(data);

        int currentPage = pageNo;
        boolean leaveTimeline = false;

        // Page 1 rebuilds the list from scratch, starting with the local posts so the user's own
        // cached posts lead.
        if (pageNo == 1) {
            posts.clear();
            posts.addAll(allPosts);
            postAdapter.notifyDataSetChanged();

            // An empty first page means there are no server posts. Whether anything shows then
            // depends only on local posts.
            if (data == null || data.isEmpty()) {
                leaveTimeline = true;
            } else {
                pageNo++;
            }
        } else {
            if (data != null && !data.isEmpty()) {
                pageNo++;
            }
        }

        // Example: page 1 returns nothing and two local posts exist. The content area stays
        // visible with those two and the scroll reset is scheduled. With no local posts, the area
        // is hidden.
        if (leaveTimeline) {
            if (allPosts != null && allPosts.size() > 0) {
                contentArea.setVisibility(View.VISIBLE);
                if (currentPage == 1) {
                    uiHandler.sendEmptyMessageDelayed(121, 500);
                }
            } else {
                contentArea.setVisibility(View.GONE);
            }
        } else {
            contentArea.setVisibility(View.VISIBLE);
            // Server posts are appended after the local ones. On later pages this is the only
            // place posts grows.
            if (data != null) posts.addAll(data);
            postAdapter.notifyDataSetChanged();
            if (currentPage == 1) {
                uiHandler.sendEmptyMessageDelayed(121, 500);
            }
        }

        finishRefresh();
    }

    /**
     * An empty or null id from the editor is ignored.
     */
    private void insertLocalPost(String postingsId) {
        if (!StringUtils.isEmpty(postingsId)) {
            loadLocalPost(postingsId);
        }
    }

    /**
     * Bounds check for adapter positions that may be out of date after a refresh.
     */
    private void praisePost(int position) {
        if (posts == null) return;
        if (posts.size() <= position) return;

        requestPraise(position);
    }

    /**
     * Toggles the praise on one post. The current is_praise picks the direction: 1 sends status 0
     * (withdraw), anything else sends status 1 (praise).
     */
    private void requestPraise(final int position) {
        loadingDialog.show();
        boolean doPraise = true;
        // The dialog is shown before these checks, so returns here happen with it already visible.
        if (posts == null) return;
        if (posts.size() <= position) return;

        int praiseState = posts.get(position).getIs_praise();
        if (praiseState == 1) {
            doPraise = false;
        }

        String postingsId = posts.get(position).getPostingsId();

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("id", postingsId);
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("deviceId", readDeviceId());
        if (doPraise) {
            params.addBodyParameter("status", "1");
        } else {
            params.addBodyParameter("status", "0");
        }

        final boolean praiseFlag = doPraise;

        new ApiRequest<PostCommentPraiseJson>(new ApiCallback<PostCommentPraiseJson>() {
            @Override
            public void onResult(boolean success, PostCommentPraiseJson t) {
                // The list may have changed while the request was in flight, so position is
                // checked again before any count is touched.
                if (success) {
                    if (!StringUtils.isEmpty(t.getMsg())) {
                        ToastUtil.showToast(context, t.getMsg());
                    }
                    if (praiseFlag) {
                        // The count rises only when a praise gets ret "106" and falls only when a
                        // withdrawal gets ret "116". The count never goes below 0.
                        if (t.getRet().equals("106")) {
                            if (posts != null) {
                                if (posts.size() > position) {
                                    posts.get(position).setPraise(posts.get(position).getPraise() + 1);
                                }
                            }
                        }
                    } else {
                        if (t.getRet().equals("116")) {
                            if (posts != null) {
                                if (posts.size() > position) {
                                    if (posts.get(position).getPraise() > 0) {
                                        posts.get(position).setPraise(posts.get(position).getPraise() - 1);
                                    }
                                }
                            }
                        }
                    }
                    // Runs on every successful response whatever ret was. It stores the requested
                    // state locally and flips is_praise in memory.
                    savePraiseState(position, praiseFlag);
                } else {
                    finishRefresh();
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }
        }).send(httpUtils, "http://api.portal.example/news2/api/app/post_point_like", params, PostCommentPraiseJson.class);
    }

    /**
     * Keeps one local praise record per post by deleting any earlier row before saving.
     * mergeLocalPosts reads these rows later through syncPraiseStates to fix counts in server
     * data.
     */
    private void savePraiseState(int position, boolean doPraise) {
        if (posts == null) return;
        if (posts.size() <= position) return;

        try {
            WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", posts.get(position).getPostingsId());
            dbUtils.delete(PostPraiseDb.class, whereBuilder);

            PostPraiseDb bean = new PostPraiseDb();
            if (doPraise) {
                bean.setIs_praise(1);
            } else {
                bean.setIs_praise(0);
            }
            // A negative in-memory count is stored as 0.
            if (posts.get(position).getPraise() < 0) {
                bean.setPraise(0);
            } else {
                bean.setPraise(posts.get(position).getPraise());
            }
            bean.setPostingsId(posts.get(position).getPostingsId());
            dbUtils.saveOrUpdate(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The in-memory flag is updated even if the database step threw, so the screen reflects
        // the toggle either way.
        if (doPraise) {
            posts.get(position).setIs_praise(1);
        } else {
            posts.get(position).setIs_praise(0);
        }
        postAdapter.notifyDataSetChanged();
    }

    /**
     * Opens the image viewer for one post. The viewer gets all of that post's thumbnail urls as
     * JSON plus the tapped one.
     */
    private void showImages(int postPosition, int imagePosition) {
        if (posts == null) return;
        if (posts.size() <= postPosition) return;

        List<HotpostimageBean> images = posts.get(postPosition).getImages();
        if (images == null) return;
        if (images.size() <= imagePosition) return;

        // Example: thumbnails a and b produce {"urls":[{"url":"a"},{"url":"b"}]}. Only the first
        // entry is written without a leading comma.
        String str = "{\"urls\":[";

        for (int i = 0; i < images.size(); i++) {
            if (i == 0) {
                str = str + "{" + "\"url\":" + "\"" + images.get(i).getS_image() + "\"" + "}";
            } else {
                str = str + "," + "{" + "\"url\":" + "\"" + images.get(i).getS_image() + "\"" + "}";
            }
        }

        str = str + "]}";

        Intent intent = new Intent();
        intent.putExtra("json", str);
        // The current image is identified by its thumbnail url, matching one entry in the JSON.
        intent.putExtra("curimg", images.get(imagePosition).getS_image());
        intent.setClass(context, ShowWebImageActivity.class);
        startActivity(intent);
    }

    /**
     * The extra tells the login screen it was opened from another activity.
     */
    private void openLogin() {
        Intent intent = new Intent(InteractCircleHomeActivity.this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivity(intent);
    }

    /**
     * Joining needs the circle info from page 1. Without it, or when already joined, the tap does
     * nothing.
     */
    private void joinIfNotJoined() {
        if (circleInfo == null) return;

        if (joinState == 0) {
            joinCircle(circleId);
        }
    }

    /**
     * Shows the toast at once. The refresh spinner is stopped 500 ms later through message 100.
     */
    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        uiHandler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * Fetches one page of circle posts, plus circle info on page 1. It reads pageNo when sent, and
     * the response is applied by the callback below.
     */
    private void requestCircleHome() {
        int page = pageNo;

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        // Page 1 always asks with lastModify 0. Later pages send the value returned by the
        // previous response.
        if (page == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", lastModify);
        }
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("deviceId", readDeviceId());

        params.addBodyParameter("id", circleId);

        new ApiRequest<CircleHomeListJson>(new ApiCallback<CircleHomeListJson>() {
            @Override
            public void onResult(boolean success, CircleHomeListJson t) {
                if (success) {
                    // A non-"0" ret only triggers a toast when there is a message. The data is
                    // still processed after that.
                    if (!t.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(t.getMsg())) {
                            ToastUtil.showToast(context, t.getMsg());
                        }
                    }

                    // A response without lastModify keeps the earlier value.
                    if (t.getLastModify() != null) {
                        lastModify = t.getLastModify();
                    }
                    pageTotal = t.getPageTotal();
                    // Circle info and membership are refreshed only on page 1. This check runs
                    // before onPostsLoaded moves pageNo past 1.
                    if (pageNo == 1) {
                        circleInfo = t.getCircle();
                        joinState = t.getIsJoin();
                        showCircleInfo();
                    }
                    onPostsLoaded(t.getData());
                } else {
                    finishRefresh();
                }
            }

            @Override
            public void onFinish() {

            }
        }).send(httpUtils, "http://api.portal.example/news2/api/app/circle_home", params, CircleHomeListJson.class);
    }

    /**
     * Switches between member and non-member layouts from joinState. It then rebuilds the notice
     * list and header text from circleInfo.
     */
    private void showCircleInfo() {
        if (joinState > 0) {
            setRightVisibility(View.VISIBLE);
            // Members get the post button and, the first time only, the popup under it.
            // Non-members get the bottom join bar and, the first time only, the join popup.
            if (headerPending) {
                showPostPopup(rightText);
                headerPending = false;
            }
            bottomArea.setVisibility(View.GONE);
        } else {
            setRightVisibility(View.GONE);
            bottomArea.setVisibility(View.VISIBLE);
            if (popupPending) {
                showJoinPopup(bottomArea);
                popupPending = false;
            }
        }

        // Notices are cleared before refilling, so a reload never duplicates them. If circleInfo
        // is null, the notice area ends up hidden.
        notices.clear();
        noticeAdapter.notifyDataSetChanged();
        if (circleInfo != null) {
            if (circleInfo.getNotices() != null) {
                if (circleInfo.getNotices().size() > 0) {
                    notices.addAll(circleInfo.getNotices());
                }
            }
            if (!StringUtils.isEmpty(circleInfo.getIcon())) {
                bitmapUtils.display(iconView, circleInfo.getIcon());
            }
            nameText.setText(circleInfo.getName());
            setTitleText(circleInfo.getName());
            // The circle name is stored as the title but kept hidden. The header already shows the
            // name.
            setTitleVisibility(View.GONE);
            descText.setText(circleInfo.getIntroduce());
        }

        if (notices.size() > 0) {
            noticeArea.setVisibility(View.VISIBLE);
            noticeAdapter.notifyDataSetChanged();
        } else {
            noticeArea.setVisibility(View.GONE);
        }
    }

    /**
     * Ends both pull directions and redraws the content area.
     */
    private void finishRefresh() {
        refreshLayout.onRefreshComplete();
        contentArea.postInvalidate();
    }

    /**
     * Loads one post, newly written by the current user, from the local cache into the top of the
     * list. If the user is logged out, it returns true without adding anything.
     */
    private boolean loadLocalPost(String postingsId) {
        try {
            if (!prefs.getBoolean("isLogined", false)) return true;

            WhereBuilder whereBuilder = WhereBuilder.b("circleId", "=", circleId);
            whereBuilder.and("userid", "=", prefs.getString("user_id", ""));
            whereBuilder.and("postingsId", "=", postingsId);

            // Matches on circle, user and post id. The second argument to orderBy makes the order
            // descending by postingsId.
            List<com.obrenia.yongpai.bean.interact.CirclePostDb> dbData =
                    dbUtils.findAll(Selector.from(com.obrenia.yongpai.bean.interact.CirclePostDb.class).where(whereBuilder).orderBy("postingsId", true));
            for (CirclePostDb dbPost : dbData) {
                HotpostBean post = new HotpostBean();
                post.setCircleId(dbPost.getCircleId());
                post.setPostingsId(dbPost.getPostingsId());
                post.setTitle(dbPost.getTitle());
                post.setBody(dbPost.getBody());
                post.setPraise(dbPost.getPraise());
                post.setPinglun(dbPost.getPinglun());
                post.setIs_praise(dbPost.getIs_praise());
                post.setIcon(dbPost.getIcon());
                post.setNickname(dbPost.getNickname());
                post.setTag(dbPost.getTag());
                post.setType(dbPost.getType());
                // Stored times become relative text through DateUtils, as in loadLocalPosts.
                post.setTime(DateUtils.formatRelativeTime(dbPost.getTime()));

                whereBuilder = WhereBuilder.b("postingsId", "=", dbPost.getPostingsId());
                List<CirclePostImageDb> dbImages =
                        dbUtils.findAll(Selector.from(com.obrenia.yongpai.bean.interact.CirclePostImageDb.class).where(whereBuilder));
                List<HotpostimageBean> images = new ArrayList<HotpostimageBean>();
                for (CirclePostImageDb imageDb : dbImages) {
                    HotpostimageBean image = new HotpostimageBean();
                    image.setImage(imageDb.getSource());
                    image.setImg_w(String.valueOf(imageDb.getSourceWidth()));
                    image.setImg_h(String.valueOf(imageDb.getSourceHeight()));
                    image.setS_image(imageDb.getThumbnail());
                    image.setS_img_w(String.valueOf(imageDb.getThumbnailWidth()));
                    image.setS_img_h(String.valueOf(imageDb.getThumbnailHeight()));

                    images.add(image);
                }
                post.setImages(images);

                // Inserted at index 0 in both lists. allPosts keeps it on the next page-1 rebuild,
                // and posts shows it at once at the top.
                allPosts.add(0, post);

                posts.add(0, post);
                postAdapter.notifyDataSetChanged();
                // The content area may be hidden when the circle had no posts, so it is shown
                // again for the new one.
                if (contentArea.getVisibility() == View.GONE) {
                    contentArea.setVisibility(View.VISIBLE);
                }
            }

            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Builds the popup once, full screen width by 46 dp, and reuses it. It appears just below the
     * anchor with a 3 dp offset.
     */
    private void showPostPopup(View anchorView) {
        if (dropdownPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.interact_popwindow_criclehome2, null);
            dropdownPopup = new PopupWindow(popupView,
                    DensityUtils.getScreenWidth(this), DensityUtils.dipToPx(this, 46));
        }

        // With focus, outside touch and a background set, a touch outside the popup dismisses it.
        dropdownPopup.setFocusable(true);
        dropdownPopup.setOutsideTouchable(true);
        dropdownPopup.setBackgroundDrawable(new BitmapDrawable());
        dropdownPopup.showAsDropDown(anchorView, 0, DensityUtils.dipToPixels(this, 3));
    }

    /**
     * Same pattern as showPostPopup, but 97 dp tall and placed at the bottom of the anchor's
     * window.
     */
    private void showJoinPopup(View anchorView) {
        if (menuPopup == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = layoutInflater.inflate(R.layout.interact_popwindow_criclehome, null);
            menuPopup = new PopupWindow(popupView,
                    DensityUtils.getScreenWidth(this), DensityUtils.dipToPx(this, 97));
        }

        menuPopup.setFocusable(true);
        menuPopup.setOutsideTouchable(true);
        menuPopup.setBackgroundDrawable(new BitmapDrawable());
        menuPopup.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Rebuilds allPosts from the cache for this circle and user, in query order.
     */
    private boolean loadLocalPosts() {
        // Cleared first, so a logged-out user or a failing query leaves allPosts empty rather than
        // stale.
        allPosts.clear();

        try {
            if (!prefs.getBoolean("isLogined", false)) return true;

            WhereBuilder whereBuilder = WhereBuilder.b("circleId", "=", circleId);
            whereBuilder.and("userid", "=", prefs.getString("user_id", ""));

            List<com.obrenia.yongpai.bean.interact.CirclePostDb> dbData =
                    dbUtils.findAll(Selector.from(com.obrenia.yongpai.bean.interact.CirclePostDb.class).where(whereBuilder));
            if (dbData != null) {
                for (com.obrenia.yongpai.bean.interact.CirclePostDb dbPost : dbData) {
                    HotpostBean post = new HotpostBean();
                    post.setCircleId(dbPost.getCircleId());
                    post.setPostingsId(dbPost.getPostingsId());
                    post.setTitle(dbPost.getTitle());
                    post.setBody(dbPost.getBody());
                    post.setPraise(dbPost.getPraise());
                    post.setPinglun(dbPost.getPinglun());
                    post.setIs_praise(dbPost.getIs_praise());
                    post.setIcon(dbPost.getIcon());
                    post.setNickname(dbPost.getNickname());
                    post.setTag(dbPost.getTag());
                    post.setType(dbPost.getType());
                    post.setTime(DateUtils.formatRelativeTime(dbPost.getTime()));

                    whereBuilder = WhereBuilder.b("postingsId", "=", dbPost.getPostingsId());
                    List<CirclePostImageDb> dbImages =
                            dbUtils.findAll(Selector.from(com.obrenia.yongpai.bean.interact.CirclePostImageDb.class).where(whereBuilder));
                    List<HotpostimageBean> images = new ArrayList<HotpostimageBean>();
                    for (CirclePostImageDb imageDb : dbImages) {
                        HotpostimageBean image = new HotpostimageBean();
                        image.setImage(imageDb.getSource());
                        image.setImg_w(String.valueOf(imageDb.getSourceWidth()));
                        image.setImg_h(String.valueOf(imageDb.getSourceHeight()));
                        image.setS_image(imageDb.getThumbnail());
                        image.setS_img_w(String.valueOf(imageDb.getThumbnailWidth()));
                        image.setS_img_h(String.valueOf(imageDb.getThumbnailHeight()));

                        images.add(image);
                    }
                    post.setImages(images);

                    // Appended in order, unlike loadLocalPost, which prepends.
                    allPosts.add(post);
                }
            }

            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Expired posts are purged first, so they never reach allPosts.
     */
    private void reloadLocalPosts() {
        clearExpiredPosts();
        loadLocalPosts();
    }

    // Removes locally cached posts older than six hours relative to the server time.
    private void clearExpiredPosts() {
        // Runs only for a logged-in user, because cached posts are scoped by user id.
        try {
            if (!prefs.getBoolean("isLogined", false)) return;

            // Ensures both tables exist, so the queries below work on first use.
            dbUtils.createTableIfNotExist(com.obrenia.yongpai.bean.interact.CirclePostDb.class);
            dbUtils.createTableIfNotExist(com.obrenia.yongpai.bean.interact.CirclePostImageDb.class);

            WhereBuilder whereBuilder = WhereBuilder.b("circleId", "=", circleId);
            whereBuilder.and("userid", "=", prefs.getString("user_id", ""));
            // Cutoff is server_time minus 21 600 000 ms. Example: server_time 100 000 000 gives a
            // cutoff of 78 400 000, and older rows are removed. Without a stored server_time, the
            // device clock is used.
            whereBuilder.and("time", "<", (Long.parseLong(prefs.getString("server_time", "" + System.currentTimeMillis())) - 6 * 60 * 60 * 1000));
            List<com.obrenia.yongpai.bean.interact.CirclePostDb> posts =
                    dbUtils.findAll(Selector.from(com.obrenia.yongpai.bean.interact.CirclePostDb.class).where(whereBuilder));

            List<String> ids = new ArrayList<String>();

            for (CirclePostDb post : posts) {
                ids.add(post.getPostingsId());
            }

            // Only non-empty id lists reach the delete step.
            if (ids.size() > 0) {
                deleteCachedPosts(ids);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes cached posts and their images by post id, images first, using the same IN condition.
     */
    private boolean deleteCachedPosts(List<String> ids) {
        try {
            if (!prefs.getBoolean("isLogined", false)) return true;

            WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "in", ids);
            dbUtils.delete(com.obrenia.yongpai.bean.interact.CirclePostImageDb.class, whereBuilder);
            dbUtils.delete(com.obrenia.yongpai.bean.interact.CirclePostDb.class, whereBuilder);

            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Applies locally stored praise states to the server data and drops stale local records.
    private boolean syncPraiseStates(List<String> ids, List<HotpostBean> posts) {
        try {
            List<String> praises = new ArrayList<String>();

            // Looks up stored praise records for the posts on this page and adjusts each matching
            // server post to agree. A record whose state conflicts with, or is already matched by,
            // the server data is queued for deletion.
            WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "in", ids);
            List<PostPraiseDb> postPraises =
                    dbUtils.findAll(Selector.from(PostPraiseDb.class).where(whereBuilder));
            if (postPraises != null && postPraises.size() > 0) {
                for (PostPraiseDb postPraise : postPraises) {
                    boolean needClean = false;
                    for (HotpostBean post : posts) {
                        if (post.getPostingsId().equals(postPraise.getPostingsId())) {
                            // Server says not praised. If the local record says praised, the post
                            // becomes praised and its count goes up by 1. Otherwise both agree on
                            // not praised and the record is dropped.
                            if (post.getIs_praise() == 0) {
                                if (1 == postPraise.getIs_praise()) {
                                    post.setIs_praise(1);
                                    post.setPraise(post.getPraise() + 1);
                                } else {
                                    needClean = true;
                                }
                            } else if (1 == post.getIs_praise()) {
                                // Server says praised but the local record says withdrawn. The
                                // post becomes not praised and the count drops by 1, never below
                                // 0.
                                if (0 == postPraise.getIs_praise()) {
                                    post.setIs_praise(0);
                                    if (post.getPraise() > 0) {
                                        post.setPraise(post.getPraise() - 1);
                                    }
                                } else if (1 == postPraise.getIs_praise()) {
                                    // Both say praised. Example: server count 4 and local count 5
                                    // gives 5. Server count 6 and local count 5 keeps 6 and drops
                                    // the record. The count is then raised to at least 1.
                                    if (post.getPraise() > postPraise.getPraise()) {
                                        needClean = true;
                                    }
                                    if (post.getPraise() < postPraise.getPraise()) {
                                        post.setPraise(post.getPraise() + 1);
                                    }
                                    if (post.getPraise() <= 0) {
                                        post.setPraise(1);
                                    }
                                } else {
                                    needClean = true;
                                }
                            } else {
                                needClean = true;
                            }
                            // Stops at the first post with this id. A record with no matching post
                            // keeps needClean false and stays stored.
                            break;
                        }
                    }
                    if (needClean) {
                        praises.add(postPraise.getPostingsId());
                    }
                }
            }

            // Records are deleted in one batch after the scan, not inside the loop.
            if (praises.size() > 0) {
                whereBuilder = WhereBuilder.b("postingsId", "in", praises);
                dbUtils.delete(PostPraiseDb.class, whereBuilder);
            }

            return true;
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * For a logged-in user with cached posts, any server post whose id matches a cached one is
     * removed from this page, and its cache rows are deleted. The local copy already in allPosts
     * still shows for this load, so the post is not listed twice.
     */
    private void mergeLocalPosts(final List<HotpostBean> data) {
        if (prefs.getBoolean("isLogined", false)) {
            if (allPosts != null) {
                if (allPosts.size() > 0 && data != null) {
                    List<String> ids = new ArrayList<String>();
                    Iterator<HotpostBean> posts = data.iterator();
                    while (posts.hasNext()) {
                        HotpostBean serverPost = posts.next();
                        for (HotpostBean localPost : allPosts) {
                            if (serverPost.getPostingsId().equals(localPost.getPostingsId())) {
                                ids.add(serverPost.getPostingsId());
                                posts.remove();
                            }
                        }
                    }

                    if (ids.size() > 0) {
                        deleteCachedPosts(ids);
                    }
                }
            }
        }

        // Praise states are applied to every remaining server post, logged in or not.
        if (data != null) {
            if (data.size() > 0) {
                List<String> ids = new ArrayList<String>();
                for (HotpostBean post : data) {
                    ids.add(post.getPostingsId());
                }

                syncPraiseStates(ids, data);
            }
        }
    }

    /**
     * Sends a join request for one circle. Success goes to message 101 on uiHandler, and the
     * dialog is hidden in onFinish either way.
     */
    private void joinCircle(final String cirId) {
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("token", prefs.getString("token", ""));
        // The circle id is sent under "ids".
        params.addBodyParameter("ids", cirId);

        new ApiRequest<BaseJson>(new ApiCallback<BaseJson>() {
            @Override
            public void onResult(boolean success, BaseJson t) {
                if (success) {
                    if (!StringUtils.isEmpty(t.getMsg())) {
                        ToastUtil.showToast(context, t.getMsg());
                    }
                    // The UI switch goes through the handler, where membership state and layout
                    // change together.
                    uiHandler.sendEmptyMessage(101);
                }
            }

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }
        }).send(httpUtils, "http://api.portal.example/news2/api/app/join_circle", params, BaseJson.class);
    }

    /**
     * Device id sent with praise and page requests, read through AppUtil each time.
     */
    private String readDeviceId() {
        return AppUtil.getDeviceId(context);
    }
}
