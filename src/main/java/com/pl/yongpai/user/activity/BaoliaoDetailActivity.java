/*
 * Shows one post's detail screen: the author header, the HTML title and body, the post's videos
 * and images, and a paged list of comments with their replies. Logged-in users can also praise the
 * post or a comment, follow the author, and write comments or replies. initViews wires the
 * listeners and calls loadComments(true), which goes through reloadData to loadPostDetail. On page
 * 1 that response renders the header and media, and every page is handed to onCommentsLoaded.
 * Comments the user has just written are stored in a local table and merged into each server page
 * until the server returns them, at which point the local rows are deleted. The comments list is
 * shared with the adapter, so each change to it is followed by notifyDataSetChanged.
 */
package com.pl.yongpai.user.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.adapter.comment.CommentListAdapter;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.bean.interact.PostCommentDb;
import com.obrenia.yongpai.bean.interact.PostCommentPraiseDb;
import com.obrenia.yongpai.bean.interact.PostDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.ConcernUserJson;
import com.obrenia.yongpai.beanJson.interact.PostChildCommentJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.beanJson.interact.PostCommenttJson;
import com.obrenia.yongpai.beanJson.interact.PostDetailJson;
import com.obrenia.yongpai.fragment.circle.CircleListFragment;
import com.obrenia.yongpai.gbxx.FragmentActivity;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads the intent extras postingsId, circleId and commentFlag in onCreate. postingsId keys every
 * detail request and every local comment query.
 */
public class BaoliaoDetailActivity extends CommonActivity implements View.OnClickListener {


    /**
     * Hidden in initViews and made visible by onCommentsLoaded once the first page has comments to
     * show.
     */
    @ViewInject(R.id.ll_post_comment_title_area)
    private LinearLayout commentTitleArea;

    @ViewInject(R.id.ll_post_comment_area)
    private LinearLayout commentArea;

    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout newsDetailBottomLayer;

    /**
     * List view over the shared comments list, through commentAdapter.
     */
    @ViewInject(R.id.lv_post_comment)
    private OtherListView commentListView;


    /**
     * The normal bottom bar. It is hidden while writeCommentLayout is open and shown again by
     * hideCommentInput.
     */
    @ViewInject(R.id.rl_bottom_layer)
    private LinearLayout bottomLayer;

    @ViewInject(R.id.ll_commentlayout_write_comment)
    private LinearLayout commentLayoutWriteComment;

    /**
     * Comment editor panel, opened by startWriteComment or startReply and closed by
     * hideCommentInput.
     */
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout writeCommentLayout;

    /**
     * Its text watcher in initViews enables the submit area only while the text is non-empty.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText writeCommentContent;

    @ViewInject(R.id.tv_write_comment_commit)
    private TextView writeCommentCommit;

    /**
     * The clickable submit area. disableSubmit turns it off so that an empty comment cannot be
     * sent.
     */
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout writeCommentCommitLayer;

    @ViewInject(R.id.tv_write_comment_cancle)
    private RelativeLayout writeCommentCancel;

    /**
     * Shows "已有N条回帖" when the post's pinglun count is above zero, and is empty otherwise.
     */
    @ViewInject(R.id.tv_pinlun_shownum)
    private TextView commentCountView;

    /**
     * Praise count text, updated together with newsPraiseImage by praiseHelper.
     */
    @ViewInject(R.id.tv_dianzang_count)
    private TextView praiseCountView;

    @ViewInject(R.id.tv_write_comment_title)
    private TextView writeCommentTitle;

    @ViewInject(R.id.img_news_dianzang)
    private ImageView newsPraiseImage;

    @ViewInject(R.id.tv_title)
    private TextView titleView;

    @ViewInject(R.id.tv_body)
    private TextView bodyView;

    /**
     * Cleared and refilled with video frames and images by renderMedia, on page-1 responses only.
     */
    @ViewInject(R.id.ll_container)
    private LinearLayout contentContainer;

    private InputMethodManager inputMethodManager;

    /**
     * Holds the frame created for the last video that renderMedia processed.
     */
    private FrameLayout videoContainer;

    /**
     * Refers to the player created for the last video with a URL. It is released before
     * renderMedia rebuilds the media, and on back, on the left button and in onDestroy.
     */
    private VideoListPlayer videoPlayer;

    /**
     * Null until the first successful detail response. togglePostPraise, followUser, submitComment
     * and updateFollowButton dereference it, so they depend on that response having arrived.
     */
    private PostDetailBean postDetail;

    /**
     * Created in initViews over the comments list, which it displays.
     */
    private CommentListAdapter commentAdapter;

    /**
     * Created in onCreate. It stores and reads the local praise state of the post by its id.
     */
    private PraiseHelper praiseHelper;

    /**
     * Post id from the intent. It is sent with every detail and child-comment request and used to
     * filter local rows.
     */
    private String postingsId;
    private String circleId;
    /**
     * When non-empty, MSG_FOCUS_TOP leaves the scroll position alone. MSG_FOCUS_BOTTOM clears it.
     */
    private String commentFlag;

    @ViewInject(R.id.ll_title_bar_area)
    private LinearLayout titleBarArea;

    @ViewInject(R.id.iv_hotpost_icon)
    private CircleImageView iconView;

    @ViewInject(R.id.tv_post_nickname)
    private TextView nicknameView;

    @ViewInject(R.id.tv_post_circlename)
    private TextView circleNameView;

    @ViewInject(R.id.tv_post_time)
    private TextView timeView;

    /**
     * This tag view serves as the follow/unfollow button; updateFollowButton sets its label, style
     * and click handler.
     */
    @ViewInject(R.id.tv_post_tag)
    private TextView followButton;

    @ViewInject(R.id.ll_circle_show)
    private LinearLayout circleShowLayout;

    private int maxCount = 100;
    /**
     * Set to true only by the MSG_REFRESH case of uiHandler.
     */
    private boolean dataLoaded = false, commentsLoaded = false;
    /**
     * Handler message codes. Any what value not listed in the switch falls into its default
     * branch.
     */
    private static final int MSG_REFRESH = 200;
    private static final int MSG_SHOW_NO_MORE = 998898;//加载到最后一页
    private static final int MSG_FOCUS_BOTTOM = 998897;//直接到评论区
    private static final int MSG_FOCUS_TOP = 998899;    //直接到内容去

    private boolean loading = false;
    private boolean flag = false;
    /**
     * Index in comments of the comment being replied to, or -1 for a new top-level comment.
     * startWriteComment and hideCommentInput reset it to -1.
     */
    private int replyPosition = -1;

    /**
     * Next server page to request, starting at 1. onCommentsLoaded increments it only when the
     * returned page is non-empty, and reloadData(true, ...) resets it to 1.
     */
    private int currentPage = 1;
    /**
     * Top-level comments requested per page in loadPostDetail.
     */
    private int pageSize = 10;
    /**
     * Total page count from the last detail response. The value -1 means unknown, and the pull-up
     * check skips its end-of-list test until a response arrives.
     */
    private long pageTotal = -1;


    /**
     * Scroll container for the whole detail. Pulling down reloads from page 1, and pulling up
     * loads the next page.
     */
    @ViewInject(R.id.sv_web_content)
    private PullToRefreshScrollView pullToRefreshScrollView;
    /**
     * Its measured height is the base of the scroll offset computed in MSG_FOCUS_BOTTOM.
     */
    @ViewInject(R.id.ll_parent_webview)
    private LinearLayout contentLayout;

    /**
     * Top-level comments this user wrote on this post, as stored in the local table.
     * loadLocalTopComments refills it, and loadLocalCommentById prepends new ones.
     */
    private List<PostCommentDb> localComments = new ArrayList<>();
    /**
     * Local replies by this user on this post, matched to their parents through parentId.
     */
    private List<PostCommentDb> localChildComments = new ArrayList<>();
    private boolean enabled = true;

    /**
     * The list the adapter displays: on page 1, local top-level comments first, then server pages
     * appended in order.
     */
    private List<PostCommentBean> comments = new ArrayList<>();

    /**
     * Runs the scroll, refresh-completion and error-reset steps that other code posts as messages,
     * some of them delayed.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REFRESH:
                    // Marks data and comments as loaded, clears the loading flag and stops the
                    // pull-to-refresh indicator.
                    dataLoaded = true;
                    commentsLoaded = true;
                    loading = false;
                    finishRefresh();
                    break;
                case MSG_SHOW_NO_MORE:
                    // Posted 500 ms after the "no more data" toast so that the pull-up indicator
                    // is dismissed after it.
                    finishRefresh();
                    break;
                case MSG_FOCUS_BOTTOM:
                    // Clearing commentFlag here means a later MSG_FOCUS_TOP scrolls back to the
                    // top.
                    commentFlag = "";
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Target offset = content height − bottom-layer height, floored at 0.
                            // For example, 2400 − 800 scrolls to 1600, and 500 − 800 scrolls to 0.
                            int scollViewH = contentLayout.getMeasuredHeight();
                            int normalLayoutViewH = newsDetailBottomLayer.getMeasuredHeight();
                            int waiwangH = scollViewH - normalLayoutViewH;
                            if (waiwangH < 0) {
                                waiwangH = 0;
                            }
                            Log.v("ScrollToComment", "scrollTo:" + waiwangH);
                            ((ScrollView) pullToRefreshScrollView.getRefreshableView()).smoothScrollTo(0, waiwangH);
                        }
                    }).start();
                    break;
                case MSG_FOCUS_TOP:
                    // Scrolls to the top only when the screen was not opened with a commentFlag.
                    if (StringUtils.isEmpty(commentFlag)) {
                        pullToRefreshScrollView.scrollTo(0, 0);
                    }
                    break;
                default:
                    // Fallback for any other message: hide the right title button and the bottom
                    // bar, stop refreshing and hide the loading dialog.
                    setRightVisibility(View.GONE);
                    bottomLayer.setVisibility(View.GONE);
                    finishRefresh();
                    loading = false;
                    loadingDialog.hide();
                    break;
            }
        }
    };

    /**
     * 关闭下拉刷新，加载更多效果
     */
    private void finishRefresh() {

        // Ends whichever indicator is active, pull-down or pull-up. Every load path calls it, on
        // success or failure.
        pullToRefreshScrollView.onRefreshComplete();


    }


    private String readDeviceId() {

        // Device id sent as the deviceId parameter of the post-detail and comment-praise requests.
        return AppUtil.getDeviceId(context);
    }


    /**
     * 追加子评论
     */
    private void appendChildComments(int totalPage, int totalCount, PostChildCommentJson childJson) {
        // totalPage is the child page already shown and totalCount is the index of the parent in
        // comments, as passed through loadChildComments. The parent records the page after the one
        // shown; for example, a shown page 1 stores 2.
        int currentPage = totalPage + 1;
        // The index is checked because the list may have been rebuilt while the request was in
        // flight.
        if (comments != null && comments.size() > totalCount) {
            // The page number is recorded even when ret is not "0". Only a "0" response updates
            // the totals and appends the replies.
            comments.get(totalCount).setCurrent_PageNo(currentPage);
            if (childJson.getRet().equals("0")) {
                comments.get(totalCount).setPageTotal(childJson.getPageTotal());
                comments.get(totalCount).setRecTotal(childJson.getRecTotal());
                // Flags returned replies that also exist locally as hidden and deletes their local
                // rows, before the replies join the parent's child list.
                markSyncedChildren(childJson.getData());
                comments.get(totalCount).getChild().addAll(childJson.getData());
            }
            // The adapter reads comments directly, so it is notified even when nothing was
            // appended.
            commentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 更新评论点赞状态
     */
    private void updateCommentPraiseState(int position, boolean isParise) {
        // Replaces the local praise row for the comment with the given state and its current
        // count. syncPraiseStates later compares this row with server data. A database failure is
        // only logged, and the in-memory state is still updated.
        if (comments != null && comments.size() > position) {
            try {
                WhereBuilder builder = WhereBuilder.b("commentID", "=", comments.get(position).getId());
                // Deleting first keeps at most one praise row per commentID.
                dbUtils.delete(PostCommentPraiseDb.class, builder);
                PostCommentPraiseDb comment = new PostCommentPraiseDb();
                if (isParise) {
                    comment.setIs_praise(1);
                } else {
                    comment.setIs_praise(0);
                }
                // The stored count is floored at 0. For example, −1 is saved as 0.
                int unparisecount = comments.get(position).getPraise();
                if (unparisecount < 0)
                    unparisecount = 0;

                comment.setPraise(unparisecount);
                comment.setCommentID(comments.get(position).getId());
                dbUtils.saveOrUpdate(comment);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (isParise) {
                comments.get(position).setIsPraise(1);
            } else {
                comments.get(position).setIsPraise(0);
            }
            commentAdapter.notifyDataSetChanged();
            onPraiseChanged(position);
        }

    }

    private void onPraiseChanged(int position) {
    }


    /**
     * 提交帖子点赞请求
     */
    private void togglePostPraise(final View v) {

        // Asks the server for the opposite of the current praise state. A locally stored state
        // takes precedence over the server's isPraise, and -1 means nothing is stored locally.
        loadingDialog.show();

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("id", postDetail.getPostingsId());
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("deviceId", AppUtil.getDeviceId(this));

        int LocalStorePraiseState = this.praiseHelper.getPraiseState(postDetail.getPostingsId());

        // For example: no local state and server isPraise 1 sends "0"; a local state of 0 sends
        // "1".
        if (LocalStorePraiseState == -1) {
            params.addBodyParameter("status", postDetail.getIsPraise() == 1 ? "0" : "1");
        } else {
            params.addBodyParameter("status", LocalStorePraiseState == 1 ? "0" : "1");
        }

        new ApiRequest<PostCommentPraiseJson>(new ApiCallback() {

            @Override
            public void onFinish() {
                loadingDialog.dismiss();

            }

            @Override
            public void onResult(boolean success, BaseJson json) {
                PostCommentPraiseJson persJson = (PostCommentPraiseJson) json;
                if (success) {
                    if (!StringUtils.isEmpty(persJson.getMsg()))
                        ToastUtil.showToast(BaoliaoDetailActivity.this, persJson.getMsg());
                    // ret 106 or 105 stores the post as praised (1), and ret 116 or 115 stores it
                    // as not praised (0). Any other code leaves the local state unchanged.
                    if (persJson.getRet().equals("106") || persJson.getRet().equals("105")) {
                        BaoliaoDetailActivity.this.praiseHelper.savePraise(BaoliaoDetailActivity.this.postDetail.getPostingsId(), 1);
                    } else if (persJson.getRet().equals("116") || persJson.getRet().equals("115")) {
                        BaoliaoDetailActivity.this.praiseHelper.savePraise(BaoliaoDetailActivity.this.postDetail.getPostingsId(), 0);
                    }

                    // v is the praise image that was clicked, so the cast to ImageView holds for
                    // the onClick path. The helper redraws the count and icon from the stored
                    // state.
                    BaoliaoDetailActivity.this.praiseHelper.updatePraiseTextImage(BaoliaoDetailActivity.this.postDetail.getPostingsId(), BaoliaoDetailActivity.this.postDetail.getIsPraise(), BaoliaoDetailActivity.this.postDetail.getPraise(),
                            BaoliaoDetailActivity.this.praiseCountView, (ImageView) v, R.drawable.dianzan_p, R.drawable.dianzan_n);
                }
            }
        }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/post_point_like", params, PostCommentPraiseJson.class);

    }

    /**
     * 加载子评论，追加点赞
     */
    private void loadChildComments(String commentID, final int currentPage, final int totalCount) {
        // Requests the reply page after currentPage, three replies per page, for comment commentID
        // of this post. The same currentPage and totalCount go to appendChildComments.
        loadingDialog.show();

        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(currentPage + 1));
        params.addBodyParameter("pageSize", "3");
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("cid", commentID);
        params.addBodyParameter("id", postingsId);

        new ApiRequest<PostChildCommentJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean success, BaseJson json) {
                PostChildCommentJson postChildCommentJson = (PostChildCommentJson) json;
                if (success) {
                    appendChildComments(currentPage, totalCount, postChildCommentJson);
                }
            }
        }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/get_postings_child_comment", params, PostChildCommentJson.class);
    }


    /**
     * 重载数据
     *
     * @param init      重新加载评论标识，true为重新加载，false为原来的条目
     */
    private void reloadData(boolean init, boolean isShowDlg) {
        // Without a network connection this only stops the refresh indicator. init re-reads the
        // local tables and resets to page 1 before the request, so loadPostDetail asks for page 1.
        if (checkNetwork(true)) {
            if (init) {
                loadLocalData();
                currentPage = 1;
            }
            loadPostDetail();
        } else {
            finishRefresh();
        }
    }

    /**
     * 保存本地评论
     */
    private boolean saveLocalComment(String commentID, String Content) {

        // Stores a just-posted comment under the server id, replacing any row with that id. The
        // current user's profile is taken from prefs and the device time is used as the timestamp.
        // Returns false on a database error so that submitComment can report it.
        boolean prosessFlag = true;
        try {
            // Creates the table on first use so that the lookup below does not fail.
            dbUtils.createTableIfNotExist(PostCommentDb.class);
            WhereBuilder b = WhereBuilder.b("id", "=", commentID);

            List<PostCommentDb> tmpComments = dbUtils.findAll(Selector.from(PostCommentDb.class).where(b));
            if (tmpComments.size() > 0) {
                dbUtils.delete(PostCommentDb.class, b);
            }
            PostCommentDb comment = new PostCommentDb();
            comment.setId(commentID);
            comment.setUserId(prefs.getString("user_id", ""));
            comment.setNickname(prefs.getString("user_nickname", ""));
            comment.setIcon(prefs.getString("user_image_url", ""));
            comment.setUserType("");
            comment.setPostingsId(postDetail.getPostingsId());
            // For a reply, parentId links the row to the parent in comments. Top-level rows keep
            // no parentId, which is how loadLocalTopComments and loadLocalReplies split them.
            if (replyPosition > -1) {
                comment.setParentId(comments.get(replyPosition).getId());
            }
            comment.setComment(Content);
            comment.setTime(Long.valueOf("" + System.currentTimeMillis()));
            comment.setIsPraise(0);
            comment.setPraise(0);
            comment.setPinglun(0);
            dbUtils.save(comment);

        } catch (DbException e) {
            prosessFlag = false;
            e.printStackTrace();
        }
        return prosessFlag;
    }

    /**
     * Deletes the local comment rows whose id is in the list, only for a logged-in user. Returns
     * false if the database throws.
     */
    private boolean deleteLocalComments(List<String> commentIds) {


        boolean processFlag = true;
        try {
            if (prefs.getBoolean("isLogined", false)) {
                WhereBuilder b = WhereBuilder.b("id", "in", commentIds);
                dbUtils.delete(PostCommentDb.class, b);
            }
        } catch (DbException e) {
            processFlag = false;
            e.printStackTrace();
        }

        return processFlag;

    }

    /**
     * Reconciles the server's isPraise and praise for a page of comments with the local praise
     * rows. The rows override the display until the server reflects the same action, and rows
     * found outdated are deleted afterwards. Returns false on a database error.
     */
    private boolean syncPraiseStates(List<String> newCommentIds, List<PostCommentBean> comList) {

        boolean processFlag = true;
        try {
            List<String> estimpCommentIDs = new ArrayList<>();
            WhereBuilder b = WhereBuilder.b("commentID", "in", newCommentIds);
            List<PostCommentPraiseDb> commentPraiseDbs = dbUtils.findAll(Selector.from(PostCommentPraiseDb.class).where(b));

            // The query was built from comList's own ids, so each row normally finds its comment
            // in the inner loop.
            if (commentPraiseDbs != null && commentPraiseDbs.size() > 0) {
                for (PostCommentPraiseDb temPs : commentPraiseDbs) {
                    boolean estimpcomment = false;
                    for (PostCommentBean liToCompare : comList) {
                        if (liToCompare.getId().equals(temPs.getCommentID())) {
                            // Local praise not yet seen by the server: the comment is shown as
                            // praised with one more praise, and the row is kept.
                            if (liToCompare.getIsPraise() == 0 && 1 == temPs.getIs_praise()) {
                                estimpcomment = false;
                                liToCompare.setIsPraise(1);
                                liToCompare.setPraise(liToCompare.getPraise() + 1);
                                break;
                            } else if (1 == liToCompare.getIsPraise() && temPs.getIs_praise() == 0) {
                                estimpcomment = false;
                                liToCompare.setIsPraise(0);
                                if (liToCompare.getPraise() > 0) {
                                    liToCompare.setPraise(liToCompare.getPraise() - 1);
                                }
                                break;
                            } else if (1 == liToCompare.getIsPraise() && 1 == temPs.getIs_praise()) {
                                estimpcomment = false;
                                if (liToCompare.getPraise() > temPs.getPraise()) {
                                    estimpcomment = true;
                                }
                                if (liToCompare.getPraise() < temPs.getPraise()) {
                                    liToCompare.setPraise(liToCompare.getPraise() + 1);
                                }
                                if (liToCompare.getPraise() <= 0) {
                                    liToCompare.setPraise(1);
                                }
                                break;
                            } else {
                                estimpcomment = true;
                                break;
                            }

                        }
                    }
                    if (estimpcomment) {
                        estimpCommentIDs.add(temPs.getCommentID());
                    }
                }
            }

            // Only rows that were marked are removed, so pending actions keep overriding on later
            // loads.
            if (estimpCommentIDs.size() > 0) {
                WhereBuilder b2 = WhereBuilder.b("commentID", "in", estimpCommentIDs);
                dbUtils.delete(PostCommentPraiseDb.class, b2);
            }

        } catch (DbException e) {
            processFlag = false;
            e.printStackTrace();
        }
        return processFlag;

    }

    /**
     * 评论列表
     *
     * @param comList     服务器响应的评论
     */
    private void onCommentsLoaded(List<PostCommentBean> comList) {

        // Order matters: server copies of local comments are dropped and praise is reconciled
        // first, then local replies are merged under their server parents, and only then is the
        // list rebuilt or appended.
        filterLocalDuplicates(comList);

        //合并服务器评论和本地新评论
        mergeLocalReplies(comList);

        boolean isEmpty = false;

        // Captured before the increment below so that the visibility check later still knows this
        // response was page 1.
        int tmpCurrentPage = currentPage;

        if (currentPage == 1) {  //如果是第一页

            // Page 1 rebuilds the list from scratch: local top-level comments first, then the
            // server page appended below.
            comments.clear();

            buildLocalComments();

            commentAdapter.notifyDataSetChanged();

            // An empty first page leaves currentPage at 1. A non-empty one moves it to 2.
            if (comList == null || comList.isEmpty()) {
                isEmpty = true;
            } else {
                ++currentPage;
            }


        } else { // 如果不是第一页     第一次进来是第一页   不会进入这里^_^

            // 下一页从2开始, 加载完第一页就应该让页码变成2..........
            if (comList != null && !comList.isEmpty()) {
                // For example, after page 2 returns comments, currentPage becomes 3. An empty page
                // keeps it, so the next pull-up asks for the same page again.
                ++currentPage;
            }
        }

        // Reached only when page 1 came back empty. The comment area is shown only if local
        // comments were rebuilt into the list.
        if (isEmpty) {

            newsDetailBottomLayer.setVisibility(View.VISIBLE);
            if (comments.size() > 0) {
                commentTitleArea.setVisibility(View.VISIBLE);
                commentArea.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(MSG_FOCUS_TOP, 300);
            }

        } else {
            newsDetailBottomLayer.setVisibility(View.VISIBLE);
            if (comList != null) {
                // Server comments go after whatever is already listed. On later pages they follow
                // the earlier pages.
                comments.addAll(comList);
            }
            commentAdapter.notifyDataSetChanged();
            // Only a first-page response reveals the comment area and schedules the scroll to the
            // top 300 ms later.
            if (tmpCurrentPage == 1) {
                commentTitleArea.setVisibility(View.VISIBLE);
                commentArea.setVisibility(View.VISIBLE);
                uiHandler.sendEmptyMessageDelayed(MSG_FOCUS_TOP, 300);
            }
        }
        finishRefresh();

    }


    /**
     * 加载评论数据，刷新页面和加载更多页面
     *
     * @param refresh 是否刷新页面,true 刷新页面  false加载更多
     */
    private void loadComments(boolean refresh) {

        // refresh true reloads from page 1 with local data re-read. false requests currentPage,
        // which is already the next page.
        reloadData(refresh, true);
    }

    /**
     * 读取本地评论,根据评论ID
     *
     * @return 是否处理成功
     */
    private boolean loadLocalCommentById(String commentID) {

        // Reads back the row just saved by saveLocalComment and puts it at the head of the
        // matching local list and of the display. replyPosition decides whether it is a reply or a
        // top-level comment, so this must run before hideCommentInput resets it.
        boolean processFlag = true;
        try {
            if (prefs.getBoolean("isLogined", false)) {
                // The row must belong to this post, this user and this id, so at most the single
                // new comment is returned.
                WhereBuilder b = WhereBuilder.b("postingsId", "=", postingsId);
                b.and("userid", "=", prefs.getString("user_id", ""));
                b.and("id", "=", commentID);
                List<PostCommentDb> tmpCommnets = dbUtils.findAll(Selector.from(PostCommentDb.class).where(b)
                        .orderBy("time", true));
                if (tmpCommnets != null && tmpCommnets.size() > 0) {
                    if (replyPosition > -1) {
                        if (localChildComments == null)
                            localChildComments = new ArrayList<PostCommentDb>();
                        if (localChildComments.size() > 0)
                            localChildComments.addAll(0, tmpCommnets);
                        else
                            localChildComments.addAll(tmpCommnets);
                        // Replies are attached under their parent in comments instead of being
                        // listed as top-level entries.
                        attachLocalChildren(tmpCommnets);
                    } else {
                        if (localComments == null)
                            localComments = new ArrayList<PostCommentDb>();
                        if (localComments.size() > 0)
                            localComments.addAll(0, tmpCommnets);
                        else
                            localComments.addAll(tmpCommnets);
                        // New top-level comments go to the head of comments so that they appear
                        // first.
                        addLocalCommentsToList(tmpCommnets);
                    }
                }
            }
        } catch (DbException e) {
            processFlag = false;
            e.printStackTrace();
        }

        return processFlag;
    }

    /**
     * 转换本地评论并插入评论列表头部
     */
    private void addLocalCommentsToList(List<PostCommentDb> tmpCommnets) {
        // Turns local rows into display beans and inserts them at the head of comments. Each bean
        // is prepended to a temporary list, so the order reverses: rows [A, B] become [B, A,
        // ...existing]. Nothing happens for a logged-out user.
        List<PostCommentBean> tmpPostComments = new ArrayList<>();

        if (prefs.getBoolean("isLogined", false) && tmpCommnets != null && tmpCommnets.size() > 0) {

            for (PostCommentDb tmp : tmpCommnets) {
                PostCommentBean tp = new PostCommentBean();
                tp.setId(tmp.getId());
                tp.setUserId(tmp.getUserId());
                tp.setUserType(tmp.getUserType());
                tp.setIcon(tmp.getIcon());
                tp.setNickname(tmp.getNickname());
                tp.setComment(tmp.getComment());
                // Local entries carry the top-level page total of the last response, and child
                // page 1 with no replies.
                tp.setPageTotal((int) pageTotal);
                // The stored millisecond timestamp is shown as relative text.
                tp.setTime(DateUtils.formatRelativeTime(tmp.getTime()));
                tp.setCurrent_PageNo(1);
                tp.setPraise(tmp.getPraise());
                tp.setIsPraise(tmp.getIsPraise());
                tp.setPinglun(0);
                tmpPostComments.add(0, tp);
            }
        }

        if (tmpPostComments.size() > 0) {
            if (comments.size() > 0)
                comments.addAll(0, tmpPostComments);
            else
                comments.addAll(tmpPostComments);
        }

    }

    /**
     * 关注用户
     *
     * @param concern true关注用户  false取关用户
     */
    private void followUser(final boolean concern) {
        // Sends status 1 to follow the post's author or 0 to unfollow, with the current user as
        // fansId.
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("fansId", prefs.getString("user_id", ""));
        params.addBodyParameter("userId", postDetail.getUserId());
        if (concern) {
            params.addBodyParameter("status", "1");
        } else {
            params.addBodyParameter("status", "0");
        }

        new ApiRequest<ConcernUserJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean success, BaseJson json) {

                ConcernUserJson concernUserJson = (ConcernUserJson) json;
                if (success) {
                    if (!StringUtils.isEmpty(concernUserJson.getMsg()))
                        ToastUtil.showToast(context, concernUserJson.getMsg());
                    //关注用户
                    if (concern) {
                        // The local follow flag is changed only after a successful response, then
                        // the button is rebuilt to match it.
                        postDetail.setGuanzhu(1);
                    } else {
                        //取关用户
                        postDetail.setGuanzhu(0);
                    }

                    updateFollowButton();
                } else {
                    // On failure the flag is unchanged and only the refresh indicator is stopped.
                    finishRefresh();
                }
            }
        }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/concern_user", params, ConcernUserJson.class);
    }


    /**
     * For each new local reply, finds the parent in comments whose id equals its parentId. The
     * reply is prepended to that parent's children as a visible local item, and the parent's reply
     * count goes up by one. A reply whose parent is not listed is skipped.
     */
    private void attachLocalChildren(List<PostCommentDb> tmpCommnets) {

        if (prefs.getBoolean("isLogined", false) && tmpCommnets != null && tmpCommnets.size() > 0) {
            for (PostCommentDb cp : tmpCommnets) {
                for (PostCommentBean postCommentBean : comments) {
                    if (cp.getParentId().equals(postCommentBean.getId())) {
                        PostCommentChildBean tmpPreply = new PostCommentChildBean();
                        tmpPreply.setNickname(cp.getNickname());
                        tmpPreply.setComment(cp.getComment());
                        tmpPreply.setLocal_falg(true);
                        tmpPreply.setLayout_hide_flag(false);
                        tmpPreply.setId(cp.getId());
                        if (postCommentBean.getChild() == null)
                            postCommentBean.setChild(new ArrayList<PostCommentChildBean>());
                        postCommentBean.getChild().add(0, tmpPreply);
                        postCommentBean.setPinglun(postCommentBean.getPinglun() + 1);
                    }
                }
            }
        }
    }

    /**
     * 刷新评论列表
     */
    private void refreshCommentList(boolean notifyAdapter) {
        // Always closes the editor, which also resets replyPosition. The adapter is notified only
        // when the caller says the list changed; submitComment passes false after a failed save or
        // read.
        hideCommentInput();
        if (notifyAdapter) {
            commentAdapter.notifyDataSetChanged();
        }
    }

    private void filterLocalDuplicates(List<PostCommentBean> postComments) {

        //服务器评论和本地评论去重
        if (prefs.getBoolean("isLogined", false) && localComments != null && localComments.size() > 0) {
            // For a logged-in user with local comments, server comments that are also stored
            // locally are dropped from the page and their rows deleted. On page 1 the copy built
            // from localComments is shown instead, and the next full reload, which re-reads the
            // table, uses the server copy.
            List<String> deleletIDs = new ArrayList<>();
            // The explicit iterator is needed because iter.remove() is the only way to remove from
            // postComments while looping over it.
            for (Iterator<PostCommentBean> iter = postComments.iterator(); iter.hasNext(); ) {
                PostCommentBean ep = iter.next();
                for (PostCommentDb tp : localComments) {
                    if (ep.getId().equals(tp.getId())) {
                        deleletIDs.add(ep.getId());
                        iter.remove();
                    }
                }
            }
            //清除本地重复的评论
            if (deleletIDs.size() > 0) {
                deleteLocalComments(deleletIDs);
            }
        }

        //比较服务器端点赞评论列表和客户端点赞评论列表
        if (postComments != null && postComments.size() > 0) {
            // Praise reconciliation runs on the page after duplicates are removed, so only the
            // remaining comments are compared with local praise rows.
            List<String> newCommentIds = new ArrayList<>();
            for (PostCommentBean tP : postComments) {
                newCommentIds.add(tP.getId());
            }
            syncPraiseStates(newCommentIds, postComments);
        }
    }

    /**
     * 合并服务器与本地子评论
     */
    private void mergeLocalReplies(List<PostCommentBean> comList) {
        //服务器评论和本地评论去重
        if (prefs.getBoolean("isLogined", false) && localChildComments != null && localChildComments.size() > 0) {
            // Server replies that also exist locally are not removed. They are hidden through
            // layout_hide_flag and their rows deleted, and the in-memory local copies are then
            // prepended under each matching parent.
            List<String> deleletIDsOfChild = new ArrayList<>();

            for (PostCommentBean ep : comList) {
                List<PostCommentChildBean> tmpEC = ep.getChild();
                if (tmpEC != null && tmpEC.size() > 0) {
                    for (PostCommentChildBean ecP : tmpEC) {
                        for (PostCommentDb pep : localChildComments) {
                            if (ecP.getId().equals(pep.getId())) {
                                deleletIDsOfChild.add(ecP.getId());
                                ecP.setLayout_hide_flag(true);
                            }
                        }
                    }
                }
            }

            if (deleletIDsOfChild.size() > 0) {
                deleteLocalComments(deleletIDsOfChild);
            }


            //数据合并
            for (PostCommentBean eb : comList) {
                // Walking the list backwards while inserting at index 0 keeps its order. For local
                // [R1, R2] under one parent, R2 is inserted first, then R1, giving [R1, R2,
                // ...server replies].
                for (int i = localChildComments.size() - 1; i >= 0; i--) {
                    if (localChildComments.get(i).getParentId().equals(eb.getId())) {
                        PostCommentChildBean tP = new PostCommentChildBean();
                        tP.setId(localChildComments.get(i).getId());
                        tP.setComment(localChildComments.get(i).getComment());
                        tP.setNickname(localChildComments.get(i).getNickname());
                        tP.setLayout_hide_flag(false);
                        tP.setLocal_falg(true);
                        if (eb.getChild() == null)
                            eb.setChild(new ArrayList<PostCommentChildBean>());
                        eb.getChild().add(0, tP);
                    }
                }
            }
        }
    }

    private void markSyncedChildren(List<PostCommentChildBean> postCommentChildBeans) {
        //服务器评论和本地评论去重
        if (prefs.getBoolean("isLogined", false) && localChildComments != null && localChildComments.size() > 0 && postCommentChildBeans != null && postCommentChildBeans.size() > 0) {
            // Same hide-and-delete step as mergeLocalReplies, applied to a page of replies loaded
            // through loadChildComments.
            List<String> deleletIDsOfChild = new ArrayList<>();

            for (PostCommentChildBean c : postCommentChildBeans) {
                for (PostCommentDb pep : localChildComments) {
                    if (c.getId().equals(pep.getId())) {
                        deleletIDsOfChild.add(c.getId());
                        c.setLayout_hide_flag(true);
                    }
                }
            }
            if (deleletIDsOfChild.size() > 0) {
                deleteLocalComments(deleletIDsOfChild);
            }
        }
    }


    /**
     * 点赞评论
     *
     * @param position 点击项索引
     */
    private void onCommentPraiseClicked(int position) {

        // Ignores positions beyond the list, which may have changed since the row was drawn.
        if (comments != null && comments.size() > position) {
            sendCommentPraise(position);
        }

    }


    /**
     * 显示已加载到最后一页对话框
     */
    private void showNoMoreData() {
        // The toast shows at once. The refresh indicator is stopped 500 ms later through
        // MSG_SHOW_NO_MORE.
        ToastUtil.showToast(context, "无更多数据");
        uiHandler.sendEmptyMessageDelayed(MSG_SHOW_NO_MORE, 500);
    }

    /**
     * 评论点赞
     */
    private void sendCommentPraise(final int position) {

        // Requests the opposite of the comment's current praise state: a comment with isPraise 1
        // sends status "0", and anything else sends "1".
        loadingDialog.show();

        boolean isParise = true;
        if (comments != null && comments.size() > position) {
            if (comments.get(position).getIsPraise() == 1) {
                isParise = false;
            }

            String commenID = comments.get(position).getId();
            RequestParams params = new RequestParams("UTF-8");
            params.addBodyParameter("cid", commenID);
            params.addBodyParameter("userId", prefs.getString("user_id", ""));
            params.addBodyParameter("deviceId", readDeviceId());
            if (isParise) {
                params.addBodyParameter("status", "1");
            } else {
                params.addBodyParameter("status", "0");
            }
            // Copied to a final local so that the callback knows which direction was requested.
            final boolean checkState = isParise;
            new ApiRequest<PostCommentPraiseJson>(new ApiCallback() {
                @Override
                public void onFinish() {
                    loadingDialog.hide();
                }

                @Override
                public void onResult(boolean success, BaseJson json) {
                    PostCommentPraiseJson persJson = (PostCommentPraiseJson) json;
                    if (success) {
                        if (!StringUtils.isEmpty(persJson.getMsg()))
                            ToastUtil.showToast(context, persJson.getMsg());
                        // The count changes only on ret 106 (praised, +1) or 116 (unpraised, −1,
                        // not below 0). updateCommentPraiseState then stores the requested state
                        // for any successful response.
                        if (checkState) {
                            if (persJson.getRet().equals("106")) {
                                if (comments != null && comments.size() > position) {
                                    comments.get(position).setPraise(comments.get(position).getPraise() + 1);
                                }
                            }
                        } else {
                            if (persJson.getRet().equals("116")) {
                                if (comments != null && comments.size() > position) {
                                    if (comments.get(position).getPraise() > 0) {
                                        comments.get(position).setPraise(comments.get(position).getPraise() - 1);
                                    }
                                }
                            }
                        }
                        updateCommentPraiseState(position, checkState);
                    } else {
                        finishRefresh();
                    }
                }
            }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/posings_comment_praise", params, PostCommentPraiseJson.class);
        }
    }


    /**
     * 加载在本地的帖子列表
     */
    private void loadLocalData() {
        // Expired rows are deleted before the top-level and reply lists are re-read, so they are
        // not loaded.
        deleteExpiredLocalComments();
        loadLocalTopComments();
        loadLocalReplies();
    }

    /**
     * 回复
     */
    private void startReply(int position) {

        // Opens the editor as a reply to comments[position]. The index is stored so that
        // submitComment and the local save can read the parent id.
        if (comments != null && comments.size() > position) {
            replyPosition = position;
            // Toggles the soft keyboard so it appears with the editor.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            bottomLayer.setVisibility(View.GONE);
            writeCommentLayout.setVisibility(View.VISIBLE);
            writeCommentContent.requestFocus();
            writeCommentContent.setText("");
            writeCommentTitle.setText("回复" + comments.get(position).getNickname());
            // Submit stays disabled until the text watcher sees input.
            disableSubmit();
        }

    }

    /***
     * 加载本地顶级评论
     */
    private boolean loadLocalTopComments() {
        // Replaces localComments with this user's top-level rows for this post, ordered by time as
        // requested. When logged out the list is simply left empty. Returns false on a database
        // error.
        boolean processFlag = true;
        localComments.clear();
        try {
            if (prefs.getBoolean("isLogined", false)) {
                WhereBuilder b = WhereBuilder.b("postingsId", "=", postingsId);
                b.and("userid", "=", prefs.getString("user_id", ""));
                // parentId = null selects top-level rows. loadLocalReplies uses <> null for
                // replies.
                b.and("parentId", "=", null);
                localComments = dbUtils.findAll(Selector.from(PostCommentDb.class).where(b).orderBy("time", true));
            }
        } catch (DbException e) {
            processFlag = false;
            e.printStackTrace();
        }
        return processFlag;
    }


    /**
     * 加载本地的回复
     */
    private boolean loadLocalReplies() {

        // Replaces localChildComments with this user's reply rows for this post. It mirrors
        // loadLocalTopComments, but with parentId <> null.
        boolean processFlag = true;
        localChildComments.clear();
        try {
            if (prefs.getBoolean("isLogined", false)) {
                WhereBuilder b = WhereBuilder.b("postingsId", "=", postingsId);
                b.and("userid", "=", prefs.getString("user_id", ""));
                b.and("parentId", "<>", null);
                localChildComments = dbUtils.findAll(Selector.from(PostCommentDb.class).where(b).orderBy("time", true));
            }
        } catch (DbException e) {
            processFlag = false;
            e.printStackTrace();
        }
        return processFlag;
    }

    private void deleteExpiredLocalComments() {

        try {

            if (prefs.getBoolean("isLogined", false)) {
                //创建该用户评论的数据表
                dbUtils.createTableIfNotExist(PostCommentDb.class);
                WhereBuilder builder = WhereBuilder.b("userid", "=", this.prefs.getString("user_id", ""));
                // The cutoff is the server_time preference (device time if absent) minus 21600000
                // ms. For example, a server_time of 1000000000 deletes rows with a time below
                // 978400000.
                builder.and("time", "<", Long.parseLong(this.prefs.getString("server_time", "" + System.currentTimeMillis())) - 21600000L);
                List<PostCommentDb> pDbs = dbUtils.findAll(Selector.from(PostCommentDb.class).where(builder));
                List<String> keyIds = new ArrayList<String>();
                for (PostCommentDb cts : pDbs) {
                    keyIds.add(cts.getId());
                }
                if (keyIds.size() > 0) {
                    deleteLocalComments(keyIds);
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取帖子详情
     */
    private void loadPostDetail() {


        // Captured for the callback so that the page-1 check refers to the page this request asked
        // for.
        final int tmpCurrentPage = currentPage;
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(currentPage));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("deviceId", readDeviceId());
        params.addBodyParameter("id", postingsId);

        new ApiRequest<PostDetailJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean success, BaseJson json) {
                PostDetailJson postDetailJson = (PostDetailJson) json;
                if (success) {
                    // pageTotal and postDetail are replaced by each successful response, whichever
                    // page it was for.
                    pageTotal = postDetailJson.getPageTotal();
                    postDetail = postDetailJson.getPosting();

                    /**
                     * 显示帖子头和帖子内容
                     */
                    renderPostHeader();
                    // Only page 1 clears and rebuilds the videos and images. Load-more responses
                    // leave them in place.
                    if (tmpCurrentPage == 1) {
                        contentContainer.removeAllViews();
                        renderMedia();
                    }
                    // The response's comment page goes through the merge and paging logic in
                    // onCommentsLoaded.
                    onCommentsLoaded(postDetailJson.getData());
                } else {
                    finishRefresh();
                }
            }
        }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/get_postings_detail", params, PostDetailJson.class);
    }

    /**
     * 显示视频控件,图片
     */
    private void renderMedia() {
        // The previous player is released before the container is rebuilt, so old videos stop.
        if (videoPlayer != null) {
            videoPlayer.releaseAllVideos();
            videoPlayer = null;
        }
        if (postDetail != null) {
            // A 5 dp margin is used above and below each media view and to narrow the width used
            // for video height.
            int margin = DensityUtils.dp2px(this, 5);
            List<PostDetailBean.Image> images = postDetail.getImages();
            List<PostDetailBean.Video> videos = postDetail.getVidios();
            if (videos != null && !videos.isEmpty()) {
                // Video height is derived from screen width minus both margins.
                int screenWidth = AppUtil.getScreenWidth(this) - margin * 2;

                for (int i = 0; i < videos.size(); i++) {
                    PostDetailBean.Video video = videos.get(i);
                    // A frame is created for each video, but only a video with a URL is added to
                    // the layout.
                    videoContainer = new FrameLayout(context);

                    if (!TextUtils.isEmpty(video.getUrl())) {
                        // 16:9 height in integer math. For example, 1080 − 2·15 = 1050 gives
                        // 1050·9/16 = 590.
                        int height = screenWidth * 9 / 16;
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
                        params.setMargins(0, margin, 0, margin);
                        contentContainer.addView(videoContainer, params);
                        // Each video gets its own player. The field keeps only the last one, and
                        // that is the one the lifecycle methods reach.
                        videoPlayer = new VideoListPlayer(this);
                        videoPlayer.addVideo(videoContainer, null, video.getImage(), video.getUrl(), false, true);
                    }
                }
            }

            // Images follow all the videos, full width, with their height set by adjustViewBounds
            // from the loaded image.
            if (images != null && !images.isEmpty()) {
                for (int i = 0; i < images.size(); i++) {
                    PostDetailBean.Image image = images.get(i);
                    ImageView iv = new ImageView(this);
                    iv.setAdjustViewBounds(true);
                    iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    UiHelper.displayImage(this, iv, image.getS_image());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, margin, 0, margin);
                    contentContainer.addView(iv, params);
                }
            }
        }
    }

    private void renderPostHeader() {
        if (postDetail != null) {
            // The icon, nickname, circle, title and body are set only while currentPage is 1, that
            // is, on the first or refreshed page. An empty title hides the view, while other empty
            // fields keep their previous text.
            if (currentPage == 1) {
                if (!TextUtils.isEmpty(postDetail.getIcon())) {
                    UiHelper.displayImage(this, iconView, postDetail.getIcon());
                }
                if (!TextUtils.isEmpty(postDetail.getNickname())) {
                    nicknameView.setText(postDetail.getNickname());
                }
                if (!TextUtils.isEmpty(postDetail.getCircleName())) {
                    circleNameView.setText(postDetail.getCircleName());
                }
                if (!TextUtils.isEmpty(postDetail.getTitle())) {
                    titleView.setText(Html.fromHtml(postDetail.getTitle()));
                } else {
                    titleView.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(postDetail.getBody())) {
                    bodyView.setText(Html.fromHtml(postDetail.getBody()));
                }
            }
            // Time, reply count, follow state and praise state are refreshed on every response.
            if (!TextUtils.isEmpty(postDetail.getTime())) {
                timeView.setText(postDetail.getTime());
            }

            if (postDetail.getPinglun() > 0) {
                commentCountView.setText("已有" + postDetail.getPinglun() + "条回帖");
            } else {
                commentCountView.setText("");
            }

            /**
             * 是否关注用户
             */
            updateFollowButton();

            /**
             * 是否点赞帖子
             */
            updatePraiseView();

            // The right title button is hidden again after each successful load.
            setRightVisibility(View.GONE);
        }
    }

    /***
     * 提交评论
     */
    private void submitComment() {

        // The raw text is sent after Html.fromHtml(...).toString().trim(), but the local copy
        // saved afterwards keeps the raw text.
        final String HtmlContent = writeCommentContent.getText().toString();
        if (TextUtils.isEmpty(HtmlContent)) {
            ToastUtil.showToast(this, "您还未填写评论");
        } else if (!(replyPosition > -1) || (comments != null && comments.size() > replyPosition)) {

            loadingDialog.show();
            // The sign covers only token, userId, postingsId and globalDateitem. parentId and
            // comment are sent unsigned.
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", prefs.getString("token", ""));
            params.put("userId", prefs.getString("user_id", ""));
            params.put("postingsId", postDetail.getPostingsId());
            // The same globalDateitem value goes into both the signed map and the body: the
            // server_time preference, or the device time when it is absent.
            String globalDateitem = this.prefs.getString("server_time", "" + System.currentTimeMillis());
            params.put("globalDateitem", globalDateitem);
            String sign = AppUtil.signTestParams(params);

            RequestParams param = new RequestParams("UTF-8");
            param.addBodyParameter("token", prefs.getString("token", ""));
            param.addBodyParameter("userId", prefs.getString("user_id", ""));
            param.addBodyParameter("postingsId", postDetail.getPostingsId());
            if (replyPosition > -1) {
                param.addBodyParameter("parentId", comments.get(replyPosition).getId());
            }
            param.addBodyParameter("comment", android.text.Html.fromHtml(HtmlContent).toString().trim());
            param.addBodyParameter("globalDateitem", globalDateitem);
            param.addBodyParameter("sign", sign);

            new ApiRequest<PostCommenttJson>(new ApiCallback() {
                @Override
                public void onFinish() {
                    loadingDialog.hide();
                }

                @Override
                public void onResult(boolean success, BaseJson json) {
                    PostCommenttJson postCommentJson = (PostCommenttJson) json;
                    if (success) {
                        // ret "10086" only shows the message through UiHelper. Nothing is saved
                        // and the list is left as is.
                        if ("10086".equals(postCommentJson.getRet())) {
                            UiHelper.showToast(BaoliaoDetailActivity.this, postCommentJson.getMsg());
                        } else {
                            if (!StringUtils.isEmpty(postCommentJson.getMsg()))
                                ToastUtil.showToast(context, postCommentJson.getMsg());
                            // With a returned id, the comment is saved locally and shown at once
                            // without a reload. Without one, the whole post is reloaded from page
                            // 1.
                            if (!StringUtils.isEmpty(postCommentJson.getId())) {
                                // Save, then read back by id. Each failure closes the editor
                                // without notifying the adapter and shows its own toast.
                                if (saveLocalComment(postCommentJson.getId(), HtmlContent)) {
                                    if (loadLocalCommentById(postCommentJson.getId())) {
                                        refreshCommentList(true);
                                    } else {
                                        refreshCommentList(false);
                                        ToastUtil.showToast(context, "评论读取失败");
                                    }
                                } else {
                                    refreshCommentList(false);
                                    ToastUtil.showToast(context, "评论保存失败");
                                }
                            } else {
                                reloadAfterSubmit();
                            }
                        }
                    } else {
                        finishRefresh();
                    }
                }
            }).send(httpUtils, "http://api.newsportal.example/news2/api/portal/hdq_comment", param, PostCommenttJson.class);
        }
    }


    private void reloadAfterSubmit() {
        // The editor is closed before reloading, so replyPosition is back to -1 when the new first
        // page arrives.
        hideCommentInput();

        loadingDialog.show();
        reloadData(true, false);
    }

    /**
     * 更新关注按钮UI
     */
    private void updateFollowButton() {
        // Follow state 1 shows the gray "取消关注" style that unfollows. Any other value shows the red
        // "关注" style that follows, and the button is disabled when the post's author is the
        // current user.
        if (postDetail.getGuanzhu() == 1) {
            followButton.setBackgroundResource(R.drawable.border_graybg_4);
            followButton.setTextColor(getResources().getColor(R.color.job_top_text));
            followButton.setText("取消关注");
            followButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // isFastClick guards against repeated requests from double taps.
                    if (!isFastClick()) {
                        followUser(false);
                    }
                }
            });
        } else {
            followButton.setBackgroundResource(R.drawable.border_redbg_10);
            followButton.setTextColor(getResources().getColor(R.color.my_item_sub_title_red_color));
            followButton.setText("关注");
            if (prefs.getString("user_id", "").equals(postDetail.getUserId())) {
                followButton.setEnabled(false);
            }
            followButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (!isFastClick()) {
                        followUser(true);
                    }
                }
            });
        }
        // Follow controls appear only for logged-in users, whatever the follow state.
        if (prefs.getBoolean("isLogined", false)) {
            followButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新点赞视图
     */
    private void updatePraiseView() {
        if (postDetail != null) {
            // The helper chooses between the local praise state and the server's isPraise and
            // count.
            praiseHelper.updatePraiseTextImage(postDetail.getPostingsId(), postDetail.getIsPraise(), postDetail.getPraise(), praiseCountView, newsPraiseImage, R.drawable.dianzan_p, R.drawable.dianzan_n);
        }
    }

    /**
     * 把本地新写的评论拼接成comments数组
     */
    private void buildLocalComments() {

        // Turns each local top-level row into a display bean in list order and attaches the local
        // replies whose parentId matches. pinglun is set to the number of attached replies. The
        // beans are appended to comments, which onCommentsLoaded has just cleared, so they come
        // before the server page.
        List<PostCommentBean> tmpPostComments = new ArrayList<>();

        if (prefs.getBoolean("isLogined", false) && localComments != null && localComments.size() > 0) {
            for (PostCommentDb tmp : localComments) {
                PostCommentBean tp = new PostCommentBean();
                tp.setId(tmp.getId());
                tp.setUserId(tmp.getUserId());
                tp.setUserType(tmp.getUserType());
                tp.setIcon(tmp.getIcon());
                tp.setNickname(tmp.getNickname());
                tp.setComment(tmp.getComment());
                tp.setPageTotal((int) pageTotal);
                tp.setTime(DateUtils.formatRelativeTime(tmp.getTime()));
                tp.setCurrent_PageNo(1);
                tp.setPraise(tmp.getPraise());
                tp.setIsPraise(tmp.getIsPraise());
                // The count covers only local replies. For example, two matching local replies
                // give pinglun 2 even if the server holds more.
                int childCounter = 0;
                List<PostCommentChildBean> childBeans = new ArrayList<>();
                if (localChildComments != null && localChildComments.size() > 0) {
                    for (PostCommentDb cts : localChildComments) {
                        if (cts.getParentId().equals(tmp.getId())) {
                            PostCommentChildBean tmpPreply = new PostCommentChildBean();
                            tmpPreply.setNickname(cts.getNickname());
                            tmpPreply.setComment(cts.getComment());
                            tmpPreply.setLayout_hide_flag(false);
                            tmpPreply.setId(cts.getId());
                            childBeans.add(tmpPreply);
                            childCounter++;
                        }
                    }
                }
                tp.setPinglun(childCounter);
                tmpPostComments.add(tp);
            }
        }
        if (tmpPostComments.size() > 0) {
            comments.addAll(tmpPostComments);
        }
    }

    private void openLoginActivity() {
        // The extra tells the login screen that it was opened from another activity.
        Intent loginintent = new Intent(this, MyUserLoginActivity.class);
        loginintent.putExtra("invoke_by_other_activity", true);
        startActivity(loginintent);
    }

    private void startWriteComment() {
        // -1 marks the next submission as a top-level comment rather than a reply.
        replyPosition = -1;
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        bottomLayer.setVisibility(View.GONE);
        writeCommentLayout.setVisibility(View.VISIBLE);
        writeCommentContent.requestFocus();
        writeCommentContent.setText("");
        writeCommentTitle.setText("写评论");

        disableSubmit();

    }

    private void hideCommentInput() {
        try {
            // The keyboard is hidden through the focused view's window token. Any exception there
            // is only logged, so the editor UI is still reset below.
            View v = getCurrentFocus();
            if (v != null) {
                IBinder windowToken = v.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        writeCommentLayout.setVisibility(View.GONE);
        bottomLayer.setVisibility(View.VISIBLE);
        writeCommentContent.setText("");
        writeCommentContent.clearFocus();
        writeCommentTitle.setText("写评论");
        replyPosition = -1;

    }

    private void disableSubmit() {
        // A gray label with a disabled submit area prevents sending empty text.
        writeCommentCommit.setTextColor(Color.parseColor("#AAAAAA"));
        writeCommentCommit.postInvalidate();
        writeCommentCommitLayer.setEnabled(false);
    }

    private void enableSubmit() {
        // A dark label with an enabled submit area, set whenever the editor has text.
        writeCommentCommit.setTextColor(Color.parseColor("#333333"));
        writeCommentCommit.postInvalidate();
        writeCommentCommitLayer.setEnabled(true);
    }


    @Override
    public void initViews() {

        // Sets a 20000 ms timeout on httpUtils, the client the requests below are sent through.
        httpUtils.configTimeout(20000);

        // Injection must come before any @ViewInject field is touched below.
        ViewUtils.inject(this);

        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // The right title button gets the "举报帖子" label but stays hidden here and after each load.
        this.setViewText(rightIcon, "举报帖子");
        this.setRightTextColor(R.drawable.titlebar_text_gray_black);
        this.setRightVisibility(View.GONE);

        // The comment header and list stay hidden until onCommentsLoaded has something to show.
        commentTitleArea.setVisibility(View.GONE);
        commentArea.setVisibility(View.GONE);

        titleBarArea.setOnClickListener(this);
        commentLayoutWriteComment.setOnClickListener(this);
        writeCommentCancel.setOnClickListener(this);
        writeCommentCommitLayer.setOnClickListener(this);
        newsPraiseImage.setOnClickListener(this);
        circleShowLayout.setOnClickListener(this);

        writeCommentContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the editor contains text.
                if (!TextUtils.isEmpty(s)) {
                    enableSubmit();
                } else {
                    disableSubmit();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // The adapter reports praise clicks by index and "more replies" clicks with the comment
        // id, its index (totalCount) and its shown child page (currentPage). These are passed on
        // in loadChildComments' parameter order.
        commentAdapter = new CommentListAdapter(context, R.layout.interact_postcomment_item, comments, new CommentListAdapter.CommentActionListener() {

            @Override
            public void onItemActionClick(View v, int position) {
                onCommentPraiseClicked(position);
            }

            @Override
            public void onChildCommentClick(String cid, int totalCount, int currentPage) {
                loadChildComments(cid, currentPage, totalCount);
            }


        });

        commentListView.setAdapter(commentAdapter);

        commentListView
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Tapping a comment opens a reply for logged-in users and the login screen
                        // otherwise.
                        if (!isFastClick()) {
                            if (prefs.getBoolean("isLogined", false)) {
                                startReply(position);
                            } else {
                                openLoginActivity();
                            }
                        }
                    }
                });


        // 设置下拉刷新和加载更多监听器
        pullToRefreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    // 该方法在用户由下拉到释放
                    @Override
                    public void onPullDownToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {

                        // true 表示下拉加载到第一页
                        loadComments(true);
                    }

                    // 该方法在用户由底部到释放
                    @Override
                    public void onPullUpToRefresh(
                            PullToRefreshBase<ScrollView> refreshView) {
                        // 超过总页数则提示无更多数据，否则加载更多  false是在后面追加
                        if (pageTotal > -1 && currentPage > pageTotal) {
                            // For example, with pageTotal 3, loading page 3 moves currentPage to
                            // 4, so the next pull-up only shows "no more data".
                            showNoMoreData();
                        } else {
                            loadComments(false);
                        }
                    }
                });


        // The first load requests page 1 and reads the local tables first.
        loadComments(true);

    }


    @Override
    protected void bindLeftButton() {

        if (leftButton != null) {
            leftButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Before finishing, the left button returns RESULT_OK and releases any playing
                    // video.
                    setResult(RESULT_OK, null);
                    if (videoPlayer != null) {
                        videoPlayer.releaseAllVideos();
                    }
                    finish();
                }
            });
        }

    }

    @Override
    public void onBackPressed() {
        // Back is ignored while the player is fullscreen. Otherwise it releases videos and
        // finishes with RESULT_OK.
        if (videoPlayer != null && videoPlayer.isFullscreen()) {
            return;
        }
        setResult(RESULT_OK, null);
        if (videoPlayer != null) {
            videoPlayer.releaseAllVideos();
        }
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_commentlayout_write_comment:  //写评论
                // The nested if has no braces: the login check runs only when the tap is not a
                // fast repeat.
                if (!isFastClick())
                    if (prefs.getBoolean("isLogined", false)) {
                        startWriteComment();
                    } else {
                        openLoginActivity();
                    }
                break;
            case R.id.img_news_dianzang:
                if (!isFastClick()) {
                    togglePostPraise(v);
                }
                break;

            case R.id.tv_write_comment_cancle:
                hideCommentInput();

                break;
            case R.id.rl_write_comment_commit:
                if (!isFastClick()) {
                    submitComment();
                }

                break;
            case R.id.ll_title_bar_area:
                ((ScrollView) pullToRefreshScrollView.getRefreshableView()).fullScroll(View.FOCUS_UP);
                break;
            case R.id.ll_circle_show:
                // Opens the post's circle list in a fragment activity, but only after the detail
                // has loaded.
                if (postDetail != null) {
                    Bundle arguments = new Bundle();
                    arguments.putString("circleId", postDetail.getCircleId());
                    arguments.putBoolean("isrequesttitle", true);
                    arguments.putBoolean(CircleListFragment.isViewPagerListVideoKey, false);
                    arguments.putBoolean(FragmentActivity.EXTRA_IS_REQUEST_LIST_VIDEO, true);
                    FragmentActivity.start(this, CircleListFragment.class, arguments);
                }
                break;
        }

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwards rotation to the player, which handles its own layout.
        if (videoPlayer != null) {
            videoPlayer.onConfigurationChanged(newConfig);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // Extras are read before initViews and the loads that use postingsId and commentFlag.
        circleId = getIntent().getStringExtra("circleId");
        postingsId = getIntent().getStringExtra("postingsId");
        commentFlag = getIntent().getStringExtra("commentFlag");

        commonFlag = true;
        setContentView(R.layout.activity_post_detail);
        // The helper is created after setContentView with the constant 2.
        praiseHelper = new PraiseHelper(this, 2);

    }


    @Override
    public void onDestroy() {
        // The player is released here, while pause and resume below follow the activity lifecycle.
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses playback when the screen leaves the foreground. onResume resumes it.
        if (videoPlayer != null) {
            videoPlayer.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (videoPlayer != null) {
            videoPlayer.resume();
        }
    }

}
