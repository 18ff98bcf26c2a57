/*
 * Shows the comments for one piece of content, fetches them page by page from a remote endpoint,
 * and lets a signed-in user post a new comment or a reply. Intent extras written by launch are
 * turned into a CommentType by initCommentType. That type picks the list endpoint and parameters
 * in loadComments and the submit endpoint in submitComment. Each page is appended to fetchedList
 * and then copied into displayList, which both the list adapter and CommentHelper2 read.
 * Pull-to-refresh resets pageNo to 1 and clears fetchedList before loading again. One bottom write
 * box serves both actions: selectedPosition 0 submits a new comment, and any other value submits a
 * reply.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XFooterView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.CommentJson;
import com.obrenia.yongpai.zhukun.CommentType;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.adapter.CommentListAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.comment.CommentAdapter;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.image.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentV2Activity extends Activity implements View.OnClickListener {

    /**
     * Created in onCreate before views are set up and before any request is sent; every network
     * call in this class goes through httpUtils.
     */
    protected LoadingDialog loadingDialog;
    protected BitmapUtils bitmapUtils;
    protected DbUtils dbUtils;
    protected PreferenceStore prefs;
    protected HttpUtils httpUtils;
    /**
     * These view fields are filled by ViewUtils.inject in onCreate from their annotations, so they
     * are null until that call has run.
     */
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView commitView;
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout bottomLayer;
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout writeLayout;
    @ViewInject(R.id.tv_write_comment_title)
    private TextView titleView;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout commitLayout;
    @ViewInject(R.id.et_write_comment_content)
    private EditText contentEdit;
    /**
     * Built in onCreate over displayList, with an adapter that tells it how to read and build
     * ParentComment and ChildComment objects. Newly posted NEWS comments are passed to it, and
     * refresh(true) is called on it after every change to displayList.
     */
    private CommentHelper2<ParentComment, ChildComment> commentHelper;
    private InputMethodManager inputMethodManager;
    private PullToRefreshListView listView;
    /**
     * The list the adapter renders, also handed to commentHelper. appendComments replaces its
     * whole contents from fetchedList, and clearComments empties it.
     */
    private List<ParentComment> displayList = new ArrayList<>();
    /**
     * Every parent comment received since the last pull-to-refresh, page after page; it is cleared
     * only by initViews and by the refresh listener.
     */
    private List<ParentComment> fetchedList = new ArrayList<>();
    /**
     * Within this class these two are only cleared, in initViews.
     */
    private List<ParentComment> cachedList = new ArrayList<>();
    private Map<String, List<Comment>> commentCache = new HashMap<>();
    private XFooterView footerView;
    /**
     * Stays true until the first list response of either kind; it decides which network-error
     * toast onFailure shows.
     */
    private boolean isFirstLoad = true;
    /**
     * 0 means the commit button posts a new comment, and any other value is passed to submitReply.
     * The comment-click listener sets it; openWriteBox and a parsed reply response reset it to 0.
     */
    private int selectedPosition;
    private int selectedChildPosition = 0;
    private int lastIndex = 0;
    /**
     * Stamped onto every parsed comment as its current page number by appendComments; nothing in
     * this class changes it.
     */
    private int initialPageNo = 2;
    private int pageSize = 20;
    /**
     * Next page to request. It starts at 1, goes up by one on each ret 0 list response, and
     * returns to 1 on pull-to-refresh, so after the first page arrives it is 2.
     */
    private int pageNo = 1;
    private Handler handler;
    private CommentListAdapter commentAdapter;
    private boolean isGbxxComment = false;
    private boolean isVideoComment = false;
    private boolean isWojianComment = false;
    private boolean isWoxieComment = false;
    private boolean noHeader = false;
    /**
     * Set when a page after the first comes back empty, which stops the last-item autoload;
     * pull-to-refresh clears it.
     */
    private boolean noMoreData = false; //记录当前列表是否已无更多评论
    /**
     * Set once by initCommentType; loadComments, submitComment and both success handlers branch on
     * it.
     */
    CommentType commentType;

    /**
     * Posts the write-box text as a reply, sending commentId as the commentsId field. If the text
     * is empty after trimming, only a toast is shown and no request is made.
     */
    private void submitReply(final int commentId) {
        this.getIntent();
        final String content = this.contentEdit.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtil.showToast(this, "您还未填写评论");
        } else {
            Map<String, String> mapstring = new HashMap<String, String>();
            mapstring.put("newsId", this.getNewsId());
            mapstring.put("commentsId", "" + commentId);
            mapstring.put("userId", this.prefs.getString("user_id", ""));
            mapstring.put("deviceId", this.readDeviceId());
            mapstring.put("token", this.getToken());
            // When no server time has been stored, the current device time in milliseconds is sent
            // instead.
            mapstring.put("globalDateitem", this.prefs.getString("server_time", "" + System.currentTimeMillis()));
            // The signature covers only the keys present at this point, so content, added on the
            // next line, is outside it; moving this line would change what is signed.
            mapstring.put("sign", AppUtil.signTestParams(mapstring));
            mapstring.put("content", content);
            this.loadingDialog.setMessage("正在提交");
            this.loadingDialog.show();
            String url = "https://api.news-app.example/news/api/luqiao/to_comments";
            this.httpUtils.send(HttpRequest.HttpMethod.POST, url,
                    HttpHelper.createBodyParams(mapstring),
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            try {
                                CommentV2Activity.this.loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            ToastUtil.showToast(CommentV2Activity.this, "评论失败，请再次尝试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                CommentV2Activity.this.loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // Reset before parsing, so the next commit from the write box
                                // posts a new comment even if this response fails to parse.
                                CommentV2Activity.this.selectedPosition = 0;
                                Gson gson = new Gson();
                                ResponseCommentComit json = gson.fromJson(responseInfo.result, ResponseCommentComit.class);
                                // A missing or non-numeric ret throws here; the catch below turns
                                // that into the failure toast.
                                switch (Integer.parseInt(json.getRet())) {
                                    case 0:
                                        //回复成功
                                        if (commentType == CommentType.NEWS) {
                                            commentHelper.saveChildComment(String.valueOf(commentId), json.getId(), content);
                                        }
                                        if (json.getShowAddScore() > 0) {
                                            ToastUtil.showToast(CommentV2Activity.this, "评论成功 +" + String.valueOf(json.getShowAddScore()) + "积分");
                                        } else {
                                            ToastUtil.showToast(CommentV2Activity.this, "评论成功");
                                        }
                                        CommentV2Activity.this.hideInputBox();
                                        CommentV2Activity.this.refreshAdapter();
                                        break;
                                    // For these codes the server's message is shown and the write
                                    // box stays open with its text.
                                    case 200:
                                    case 201:
                                    case 102:
                                    case 800:
                                        ToastUtil.showToast(CommentV2Activity.this, json.getMsg());
                                        break;
                                    // These codes are handled as an invalid session: the login
                                    // screen opens and the user is told to sign in again.
                                    case 101:
                                    case 300:
                                        CommentV2Activity.this.gotoLogin();
                                        ToastUtil.showToast(CommentV2Activity.this.getApplication(), "账号异常,请重新登录");
                                        break;
                                    case 10086:
                                        UiHelper.showToast(CommentV2Activity.this, json.getMsg());
                                        break;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast(CommentV2Activity.this, "评论失败，请再次尝试");
                            }
                        }
                    });
        }
    }

    /**
     * Fetches one page of comments for the current commentType. Three parameter sets are built,
     * and the switch keeps the one that matches: NEWS, GBNEWS and GBVIDEO send newsId, token and
     * userid, while WOJIAN and WOXIE send only their own id. For example, WOJIAN with pageNo 1
     * posts id, pageSize 20 and pageNo 1 to /get_recommend_comment_list.
     */
    private void loadComments(int pageSize, int currentPageNo) {
        com.lidroid.xutils.http.RequestParams params = new com.lidroid.xutils.http.RequestParams();
        params.addBodyParameter("newsId", this.getNewsId());
        params.addBodyParameter("pageSize", "" + pageSize);
        params.addBodyParameter("pageNo", "" + currentPageNo);
        params.addBodyParameter("token", this.getToken());
        params.addBodyParameter("userid", this.readUserId());
        com.lidroid.xutils.http.RequestParams paramsGBWj = new com.lidroid.xutils.http.RequestParams();
        paramsGBWj.addBodyParameter("id", this.getWojianId());
        paramsGBWj.addBodyParameter("pageSize", "" + pageSize);
        paramsGBWj.addBodyParameter("pageNo", "" + currentPageNo);
        com.lidroid.xutils.http.RequestParams paramsGBWx = new com.lidroid.xutils.http.RequestParams();
        paramsGBWx.addBodyParameter("id", this.getWoxieId());
        paramsGBWx.addBodyParameter("pageSize", "" + pageSize);
        paramsGBWx.addBodyParameter("pageNo", "" + currentPageNo);

        String target = null;
        switch (commentType) {
            case NEWS:
                target = "/comments_list";
                break;
            case GBNEWS:
                target = "/read_comments_list";
                break;
            case GBVIDEO:
                target = "/look_comments_list";
                break;
            case WOJIAN:
                target = "/get_recommend_comment_list";
                params = paramsGBWj;
                break;
            case WOXIE:
                target = "/get_write_comment_list";
                params = paramsGBWx;
                break;
            default:
                params = null;
        }
        String url = "http://api.news-app.example/news/api/luqiao" + target;
        this.httpUtils.send(HttpRequest.HttpMethod.POST, url,
                params, new RequestCallBack<String>() {
                    @Override
                    public void onFailure(HttpException e, String s) {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }

                        // Runs on failure too, so the footer and the pull animation are released
                        // and the next load can start.
                        stopRefresh();

                        if (isFirstLoad) {
                            isFirstLoad = false;
                            ToastUtil.showToast(CommentV2Activity.this, "网络错误，请下拉刷新");
                        } else {
                            ToastUtil.showToast(CommentV2Activity.this, "网络错误，请再次尝试");
                        }

                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Stores the time of this successful load per news id; the pull-event
                        // listener in initViews reads it back for the last-updated label.
                        prefs.put("news_local_lastmodify_" + getNewsId(), System.currentTimeMillis());
                        isFirstLoad = false;
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        try {
                            stopRefresh();
                            Gson gson = new Gson();
                            CommentJson json = gson.fromJson(responseInfo.result, CommentJson.class);
                            switch (Integer.parseInt(json.getRet())) {
                                case 0:
                                    // pageNo is raised before the checks, so pageNo 2 means page 1
                                    // was just answered. An empty first page (1 becomes 2) clears
                                    // the list. An empty later page, such as a request for page 3
                                    // (3 becomes 4), shows the no-more toast and stops autoload.
                                    pageNo++;
                                    if ((json.getData() == null || json.getData().isEmpty()) && pageNo == 2) {
                                        clearComments();
                                    } else if ((json.getData() == null || json.getData().isEmpty()) && pageNo > 2) {
                                        ToastUtil.showToast(CommentV2Activity.this, "无更多评论");
                                        noMoreData = true;
                                        footerView.hide();
                                    } else {
                                        appendComments(json);
                                    }
                                    stopRefresh();
                                    break;
                                // Ret 101 empties the shown list but does not open the login
                                // screen, unlike the submit handlers.
                                case 101:
                                    clearComments();
                                    stopRefresh();
                                    break;
                                case 200:
                                    ToastUtil.showToast(CommentV2Activity.this, "系统异常");
                                    break;
                                default:
                                    if (json.getMsg() != null) {
                                        ToastUtil.showToast(CommentV2Activity.this, json.getMsg());
                                    }
                                    break;
                            }
                        } catch (Exception e) {
                            // Parse errors are only logged; stopRefresh has already run as the
                            // first step of the try, so the UI is not left loading.
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Opens this screen from any Context, which is why NEW_TASK is added, and does nothing for an
     * empty id. A prefix inside news_id chooses the kind. For example,
     * "video_titleHellovideo_id42" yields video_title "Hello" and news_id "42". The wojian and
     * woxie prefixes are stripped into their own extras. isTypeGbxx is stored separately, and
     * initCommentType ignores the video, wojian and woxie flags when it is false.
     */
    public static void launch(Context context, String news_id, boolean isTypeGbxx) {
        if (TextUtils.isEmpty(news_id)) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, CommentV2Activity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (news_id.startsWith("video_title")) {
            int index = news_id.indexOf("video_id");
            String videoTitle = news_id.substring("video_title".length(), index);
            String videoId = news_id.substring(index + "video_id".length());
            intent.putExtra("is_video_comment", true);//用于组合视频评论的title+id，所以取id时要去掉video_title和video_id
            intent.putExtra("news_id", videoId);
            intent.putExtra("video_title", videoTitle);
        } else if (news_id.startsWith("wojian_comment")) {   //我见的id="wojian_comment11399"这样,去掉前面的字段取到id
            intent.putExtra("wojian_id", news_id.substring("wojian_comment".length()));
            intent.putExtra("is_wojian_comment", true);
        } else if (news_id.startsWith("woxie_comment")) {
            intent.putExtra("woxie_id", news_id.substring("woxie_comment".length()));
            intent.putExtra("is_woxie_comment", true);
        } else {
            intent.putExtra("news_id", news_id);
        }
        intent.putExtra("gbxx_comment", isTypeGbxx);
        context.startActivity(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus && isFirstLoad) {
        }
    }

    /**
     * Stamps each new comment with initialPageNo and adds it to fetchedList, then rebuilds
     * displayList as a full copy of fetchedList. If the response or its data is null, the rebuild
     * and refresh still run with what was already fetched.
     */
    private void appendComments(CommentJson json) {
        if (json != null) {
            List<ParentComment> commentList = json.getData();
            if (commentList != null) {
                for (int i = 0; i < commentList.size(); i++) {//遍历返回的新数据，将数据加入已抓取的数据表
                    commentList.get(i).setCurrent_PageNo(initialPageNo);
                    fetchedList.add(commentList.get(i));
                }
            }
        }
        displayList.clear();
        displayList.addAll(fetchedList);
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * Reads the kind flags that launch set. When gbxx_comment is false the type is NEWS whatever
     * the other flags say; otherwise video beats wojian, which beats woxie, and GBNEWS is the
     * fallback. Every non-NEWS type switches commentHelper to GBXX, so commentHelper must already
     * exist.
     */
    private void initCommentType() {
        isGbxxComment = getIntent().getBooleanExtra("gbxx_comment", false);
        isVideoComment = getIntent().getBooleanExtra("is_video_comment", false);
        isWojianComment = getIntent().getBooleanExtra("is_wojian_comment", false);
        isWoxieComment = getIntent().getBooleanExtra("is_woxie_comment", false);
        if (!isGbxxComment) {
            commentType = CommentType.NEWS;
        } else if (isVideoComment) {
            commentType = CommentType.GBVIDEO;
            commentHelper.setType(CommentHelper2.Type.GBXX);
        } else if (isWojianComment) {
            commentType = CommentType.WOJIAN;
            commentHelper.setType(CommentHelper2.Type.GBXX);
        } else if (isWoxieComment) {
            commentType = CommentType.WOXIE;
            commentHelper.setType(CommentHelper2.Type.GBXX);
        } else {
            commentType = CommentType.GBNEWS;
            commentHelper.setType(CommentHelper2.Type.GBXX);
        }
        if (isGbxxComment) {
            contentEdit.setHint("10字以上的评论,可以获取到学分");
        }
    }

    /**
     * Wires the list, footer, header, adapter and input listeners. The footer is set to state 2
     * just before each load, and stopRefresh sets it back to 0; the listeners check
     * footerView.isLoading() to avoid starting a second load.
     */
    private void initViews() {
        handler = new Handler();
        fetchedList.clear();
        cachedList.clear();
        commentCache.clear();

        listView = (PullToRefreshListView) findViewById(R.id.listview_comment);
        ListView refreshableView = listView.getRefreshableView();
        footerView = new XFooterView(this);
        footerView.setState(0);
        footerView.hide();
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the footer load and the pull refresh must be idle; otherwise two requests
                // could go out for the same pageNo.
                if (!footerView.isLoading() && !listView.isRefreshing()) {//如果没有刷新
                    footerView.setState(2);
                    loadNextPage();
                }
            }
        });
        // The footer is added as not selectable, so tapping it is handled only by its own click
        // listener and not as a list item.
        refreshableView.addFooterView(footerView, null, false);
        if (pageNo == 1 && !noHeader) {
            View headerView = LayoutInflater.from(this).inflate(R.layout.commentheader_title_layout, null);
            TextView textView = (TextView) headerView.findViewById(R.id.tv_comment_item);
            textView.setText("最新评论");
            refreshableView.addHeaderView(headerView);
        }
        // The adapter keeps a reference to displayList itself, so changes to that list appear
        // after notifyDataSetChanged without resetting the adapter.
        commentAdapter = new CommentListAdapter(this, R.layout.newcomment_item, displayList, getNewsId(), isGbxxComment);
        listView.setAdapter(commentAdapter);
        if (!isGbxxComment) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    if (displayList.size() > 0) {
                    }
                }
            });
        }
        commentAdapter.setListener(new CommentListAdapter.OnCommentClickListener() {
            @Override
            public void onCommentClick(int position, int positionChild) {
                // The click position is kept for the commit handler, and openReplyBox looks up the
                // reply title in displayList.
                selectedPosition = position;
                selectedChildPosition = positionChild;
                openReplyBox(positionChild);
            }
        });
        listView.setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
            @Override
            public void onPullEvent(PullToRefreshBase<ListView> refreshView, PullToRefreshBase.State state, PullToRefreshBase.Mode direction) {
                if (PullToRefreshBase.State.PULL_TO_REFRESH == state) {
                    // The label shows the time since the last successful load; 0 is used when this
                    // news id has never loaded.
                    long lastLocalUpdatedTime = CommentV2Activity.this.prefs.getLong("news_local_lastmodify_" + getNewsId(), 0L);
                    String label = DateUtils.formatRelativeTime(lastLocalUpdatedTime) + "刷新";
                    listView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                }
            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Refresh restarts paging from page 1 with an empty fetchedList, so appendComments
                // rebuilds displayList from the new first page only.
                if (!footerView.isLoading()) {
                    footerView.setState(2);
                    noMoreData = false;
                    pageNo = 1;
                    fetchedList.clear();
                    footerView.show();
                    loadNextPage();
                }
            }
        });
        listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // Autoload on reaching the last item stays off once noMoreData is set, until a
                // pull-to-refresh clears it.
                if (!footerView.isLoading() && !listView.isRefreshing() && !noMoreData) {

                    footerView.show();
                    footerView.setState(2);
                    loadNextPage();
                }
            }
        });
        this.contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
                // The length check uses the raw text, so whitespace alone enables the button; the
                // submit methods reject it after trimming.
                if (s.length() > 0) {
                    enableCommit();
                } else {
                    disableCommit();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    @OnClick({R.id.btn_commentlayout_write_comment, R.id.rl_write_comment_cancle, R.id.rl_write_comment_commit, R.id.img_news_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_news_back:
                finish();
                break;
            case R.id.btn_commentlayout_write_comment:
                if (AppUtil.isLoggedIn(this)) {
                    openWriteBox();
                } else {
                    gotoLogin();
                }
                break;
            case R.id.rl_write_comment_cancle:
                hideInputBox();
                break;
            case R.id.rl_write_comment_commit:
                // selectedPosition decides whether the shared write box posts a new comment or a
                // reply.
                if (selectedPosition == 0) {
                    submitComment();
                } else {
                    submitReply(selectedPosition);
                }
                break;
        }
    }

    /****
     * @Desc 跳转登录页面
     */
    private void gotoLogin() {
        // The extra tells the login screen it was opened from another screen; the result comes
        // back with request code 1213.
        Intent i = new Intent(this, MyUserLoginActivity.class);
        i.putExtra("invoke_by_other_activity", true);
        startActivityForResult(i, 1213);
    }

    /**
     * @Desc 加载下一页评论
     */
    public void loadNextPage() {

        // Requests page pageNo; only a ret 0 response advances pageNo, so after a failure the same
        // page is requested again.
        this.loadComments(pageSize, pageNo);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the views are injected first, then the tools are created, then
        // commentHelper, then initCommentType (which calls commentHelper.setType), then initViews
        // (which reads isGbxxComment), and finally the first load.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_v2);
        ViewUtils.inject(this);
        this.loadingDialog = new LoadingDialog(this);
        this.prefs = PreferenceStore.getInstance(this);
        this.dbUtils = DbUtilsProvider.getAccountDb(this);
        this.bitmapUtils = new BitmapUtils(this);
        this.httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        this.inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);

        CommentHelper2.Type type;
        if (!isGbxxComment) {
            type = CommentHelper2.Type.NEWS;
        } else {
            if (!TextUtils.isEmpty(getWojianId())) {
                type = CommentHelper2.Type.GBXX;
            } else {
                type = CommentHelper2.Type.NEWS;
            }
        }
        // These callbacks let the helper read and build comments without knowing the model
        // classes. createParent parses commentId with Integer.valueOf, so an id that is not
        // numeric throws NumberFormatException. New parents and children take their avatar and
        // nickname from the signed-in user's stored preferences.
        this.commentHelper = new CommentHelper2<>(this, type, this.getNewsId(), displayList, new CommentAdapter<ParentComment, ChildComment>() {
            @Override
            public String getChildId(ChildComment child) {
                return child.getId();
            }

            @Override
            public String getParentId(ParentComment parent) {
                return String.valueOf(parent.getId());
            }

            @Override
            public void setChildren(ParentComment parent, List<ChildComment> children) {
                parent.setChildList(children);
            }

            @Override
            public ParentComment createParent(String commentId, String username, String content) {
                ParentComment parentComment = new ParentComment();
                parentComment.setId(Integer.valueOf(commentId));
                parentComment.setComment(content);
                parentComment.setIcon(CommentV2Activity.this.prefs.getString("user_image_url", null));
                parentComment.setNickname(CommentV2Activity.this.prefs.getString("user_nickname", null));
                return parentComment;
            }

            @Override
            public ChildComment createChild(String parentId, String commentId, String content) {
                ChildComment child = new ChildComment();
                child.setId(commentId);
                child.setIcon(CommentV2Activity.this.prefs.getString("user_image_url", null));
                child.setNickname(CommentV2Activity.this.prefs.getString("user_nickname", null));
                child.setComment(content);
                return child;
            }

            @Override
            public List<ChildComment> getChildren(ParentComment parent) {

                return parent.getChildList();
            }
        });
        this.initCommentType();
        AppApplication.add(this);
        initViews();
        // The dialog is dismissed by whichever callback of loadComments runs.
        this.loadingDialog.show();
        this.loadNextPage();

    }

    @Override
    protected void onDestroy() {
        // Removes the entry that onCreate registered with AppApplication.add, before the activity
        // is torn down.
        AppApplication.remove(this);
        super.onDestroy();
    }

    /**
     * Empties only what is shown; fetchedList keeps its contents, so the next appendComments
     * brings the old comments back.
     */
    private void clearComments() {
        displayList.clear();
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
    }

    /**
     * @Desc 关闭下拉刷新,脚box,点击加载更多等等效果
     */
    private void stopRefresh() {

        // Returns the footer to state 0 so the footer, scroll and refresh listeners can start
        // another load; a failure here is logged and the pull animation is still ended.
        if (footerView != null) {
            try {
                footerView.setState(0);

            } catch (Exception e) {
                LogUtils.w(e.getCause());
            }

        }
        listView.onRefreshComplete();

    }

    /**
     * Uses news_id, or else the woxie id, or else the wojian id, and returns null if none is set.
     * An id starting with "local" loses its first six characters; for example, "local_123" becomes
     * "123".
     */
    private String getNewsId() {
        String newsId = this.getIntent().getStringExtra("news_id");
        if (TextUtils.isEmpty(newsId)) {
            if (!TextUtils.isEmpty(getWoxieId())) {
                newsId = getWoxieId();
            } else if (!TextUtils.isEmpty(getWojianId())) {
                newsId = getWojianId();
            } else {
                return null;//若三个清单都没有取到newsid,则直接放弃
            }
        } else if (newsId.startsWith("local")) {
            newsId = newsId.substring(6);
        }
        return newsId;
    }

    private String getWojianId() {
        return getIntent().getStringExtra("wojian_id");
    }

    private String getWoxieId() {
        return getIntent().getStringExtra("woxie_id");
    }

    private String readUserId() {
        // An empty string is sent when no user is signed in.
        return this.prefs.getString("user_id", "");
    }

    private String readDeviceId() {
        return AppUtil.getDeviceId(this);
    }

    private String getToken() {
        return this.prefs.getString("token", "");
    }

    /**
     * Opens the write box for a new comment by setting selectedPosition to 0. toggleSoftInput
     * brings up the keyboard, and clearing the text fires the watcher so the commit button starts
     * disabled.
     */
    private void openWriteBox() {
        if (AppUtil.isLoggedIn(this)) {
            this.selectedPosition = 0;
            this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            this.bottomLayer.setVisibility(View.GONE);
            this.writeLayout.setVisibility(View.VISIBLE);
            this.titleView.setText("写评论");
            this.contentEdit.requestFocus();
            this.contentEdit.setText("");
            if (!isGbxxComment) {
                this.contentEdit.setHint(this.getString(R.string.comment_hint));
            }
            disableCommit();
        } else {
            this.gotoLogin();
        }
    }

    /**
     * Opens the same write box as a reply. The title uses the nickname at displayList[position],
     * so position must be a valid index there. selectedPosition is left as the click listener set
     * it.
     */
    private void openReplyBox(int position) {
        if (AppUtil.isLoggedIn(this)) {

            this.inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            this.bottomLayer.setVisibility(View.GONE);
            this.writeLayout.setVisibility(View.VISIBLE);
            this.titleView.setText("回复" + this.displayList.get(position).getNickname());
            this.contentEdit.requestFocus();
            this.contentEdit.setText("");
            if (!isGbxxComment) {
                this.contentEdit.setHint(this.getString(R.string.comment_hint));
            }
            disableCommit();
        } else {
            this.gotoLogin();
        }
    }

    /**
     * Hides the keyboard through the focused view's window token; any failure there is only
     * logged, so the layout swap below always runs. Clearing the text fires the watcher, which
     * disables the commit button.
     */
    private void hideInputBox() {
        try {
            View focusView = this.getCurrentFocus();
            if (focusView != null) {
                IBinder windowToken = focusView.getWindowToken();
                this.inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.writeLayout.setVisibility(View.GONE);
        this.bottomLayer.setVisibility(View.VISIBLE);
        this.contentEdit.setText("");
        this.contentEdit.clearFocus();
    }

    private void enableCommit() {
        this.commitView.setTextColor(Color.parseColor("#333333"));
        this.commitView.postInvalidate();
        // The click target for commit is commitLayout, so disabling it blocks submission and is
        // not only a visual change.
        this.commitLayout.setEnabled(true);
    }

    private void disableCommit() {
        this.commitView.setTextColor(Color.parseColor("#AAAAAA"));
        this.commitView.postInvalidate();
        this.commitLayout.setEnabled(false);
    }

    /**
     * Posts a new top-level comment. The endpoint and the id key depend on commentType: the three
     * news kinds send newsId, while WOJIAN and WOXIE send id. User, device, token and time are
     * then added and signed. The text goes under "comment" for WOJIAN and WOXIE and under
     * "content" for the others, and GBVIDEO also sends the title that launch extracted.
     */
    private void submitComment() {
        final String content = this.contentEdit.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtil.showToast(this, "您还未填写评论");
        } else {
            String newsId = this.getNewsId();
            String userId = this.readUserId();
            String deviceId = this.readDeviceId();
            Map<String, String> inputParams = new HashMap<>();
            String url = null;
            switch (commentType) {
                case GBNEWS:
                    url = "/add_read_comments";
                    inputParams.put("newsId", newsId);
                    break;
                case NEWS:
                    url = "/add_comments";
                    inputParams.put("newsId", newsId);
                    break;
                case GBVIDEO:
                    url = "/add_video_comments";
                    inputParams.put("newsId", newsId);
                    break;
                case WOJIAN:
                    inputParams.put("id", getWojianId());
                    url = "/save_recommend_comment";
                    break;
                case WOXIE:
                    inputParams.put("id", getWoxieId());
                    url = "/save_write_comment";
                    break;
            }
            inputParams.put("userId", userId);
            inputParams.put("deviceId", deviceId);
            inputParams.put("token", this.getToken());
            inputParams.put("globalDateitem", this.prefs.getString("server_time", "" + System.currentTimeMillis()));
            inputParams.put("sign", AppUtil.signTestParams(inputParams));
            // 以下区分不同评论类型填写不同参数,不参与签名
            if (commentType == CommentType.WOXIE || commentType == CommentType.WOJIAN) {
                inputParams.put("comment", content);
            } else {
                if (commentType == CommentType.GBVIDEO) {
                    String videoTitle = getIntent().getStringExtra("video_title");
                    inputParams.put("title", videoTitle);
                }
                inputParams.put("content", content);
            }
            this.loadingDialog.setMessage("正在提交");
            this.loadingDialog.show();
            this.httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news-app.example/news/api/luqiao" + url,
                    HttpHelper.createBodyParams(inputParams), new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            try {
                                CommentV2Activity.this.loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            ToastUtil.showToast(CommentV2Activity.this, "评论失败，请再次尝试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                CommentV2Activity.this.loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Gson gson = new Gson();
                            ResponseCommentComit responseCommentComit = gson.fromJson(responseInfo.result, ResponseCommentComit.class);
                            // Unlike submitReply, parsing here is not wrapped in a try, and ret
                            // codes not listed below produce no toast once the dialog is gone.
                            switch (Integer.parseInt(responseCommentComit.getRet())) {
                                case 0:
                                    if (commentType == CommentType.NEWS) {
                                        // Only NEWS comments are saved through commentHelper,
                                        // using the id the server returned.
                                        commentHelper.saveRootComment(responseCommentComit.getId(), content);
                                    }
                                    if (responseCommentComit.getShowAddScore() > 0) {
                                        ToastUtil.showToast(CommentV2Activity.this, "评论成功 +" + String.valueOf(responseCommentComit.getShowAddScore()) + "积分");
                                    } else {
                                        ToastUtil.showToast(CommentV2Activity.this, "评论成功");
                                    }
                                    CommentV2Activity.this.hideInputBox();
                                    CommentV2Activity.this.refreshAdapter();
                                    break;
                                case 200:
                                case 201:
                                case 102:
                                case 800:
                                    ToastUtil.showToast(CommentV2Activity.this, responseCommentComit.getMsg());
                                    break;
                                case 101:
                                case 300:
                                    CommentV2Activity.this.gotoLogin();
                                    ToastUtil.showToast(CommentV2Activity.this.getApplication(), "账号异常,请重新登录");
                                    break;
                                case 10086:
                                    UiHelper.showToast(CommentV2Activity.this, responseCommentComit.getMsg());
                                    break;
                            }


                        }
                    });
        }
    }

    /**
     * Re-runs the helper refresh and redraws the list from the current displayList; nothing is
     * fetched from the server.
     */
    private void refreshAdapter() {
        commentHelper.refresh(true);
        commentAdapter.notifyDataSetChanged();
    }


}
