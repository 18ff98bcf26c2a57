/*
 * Shows the logged-in user's feed of posts from followed circles in a pull-to-refresh list, paging
 * it from a remote endpoint and blending in posts and like states kept in the local database.
 * initView wires the adapter and listeners, then starts the first refreshPosts(true). A pull-down
 * reloads locally stored posts and restarts at page 1; a pull-up asks for the next page until
 * currentPage passes totalPages. Each server page goes through onPostsLoaded, which drops posts
 * already held locally, reconciles like flags with stored PostPraiseDb rows, and on page 1 splices
 * the local posts in before appending to the list the adapter shows. Like taps go to the server
 * first, then update the in-memory post and its PostPraiseDb row, while onResume watches the
 * stored login flag and a main-thread handler runs delayed refresh-stop and empty-view centering.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.comment.HotpostAdapter;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.ConcernListJson;
import com.obrenia.yongpai.beanJson.interact.PostPointJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InteractConcernFragment extends CommonFragment {

    /**
     * Renders the posts list and reports circle, image, comment and like taps back by list
     * position; each handler below bounds-checks that position against posts before reading it.
     */
    private HotpostAdapter postAdapter;
    @ViewInject(R.id.sv_hotpost)
    private PullToRefreshScrollView refreshScrollView;
    @ViewInject(R.id.lv_hotpost)
    private OtherListView postListView;
    @ViewInject(R.id.ll_no_record)
    private LinearLayout emptyView;

    // 列表显示的数据
    private List<HotpostBean> posts = new ArrayList<HotpostBean>();
    // 数据库数据集合，数据大小为所有数据
    private List<HotpostBean> localPosts = new ArrayList<HotpostBean>();

    /**
     * Paging cursor taken from the last successful response. Page 1 sends 0 instead and later
     * pages send this value; it is only overwritten when a response carries a non-null one.
     */
    private String lastModify;
    // 初始化页为1
    private int currentPage = 1;
    //每页数量
    private int pageSize = 10;
    // 总页数默认为-1
    private long totalPages = -1;

    // 首次请求完成前为true，未发出请求时为false
    private boolean isFirstLoad = true;
    /**
     * Login flag seen at the last check; onResume compares it with the current preference to spot
     * a login or logout that happened while the fragment was away.
     */
    private boolean wasLoggedIn;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_interact_concern,
                container, false);
        // Binds the @ViewInject fields to views inside this layout, so they stay null until this
        // runs and initView relies on it.
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {
        // 页面初始化设置链接超时时间
        httpUtils.configTimeout(20 * 1000);
        // Record the login state now so onResume has something to compare against.
        wasLoggedIn = prefs.getBoolean("isLogined", false);

        postListView.setDivider(null);
        postListView.setDividerHeight(0);
        // The adapter gets the same posts list that the rest of the fragment mutates, so changes
        // to it are followed by notifyDataSetChanged.
        postAdapter = new HotpostAdapter(context, posts,
                new HotpostAdapter.HotpostListener() {
                    // 点击圈子类别
                    @Override
                    public void onCircleClick(int position) {
                        openCircleHome(position);
                    }

                    // 点击图片
                    @Override
                    public void onImageClick(int position, int imageIndex) {
                        openImageViewer(position, imageIndex);
                    }

                    // 点击评论
                    @Override
                    public void onCommentClick(int position, boolean focus) {
                        openPostDetail(position, focus);
                    }

                    // 点击点赞
                    @Override
                    public void onPraiseClick(int position) {
                        // isFastClick filters quick repeat taps, so one tap sends at most one like
                        // or unlike request.
                        if (!isFastClick()) {
                            onPraiseClicked(position);
                        }
                    }
                });
        postListView.setAdapter(postAdapter);
        refreshScrollView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
                    @Override
                    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // Pull-down: reload local posts and restart from page 1.
                        refreshPosts(true);
                    }

                    @Override
                    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                        // totalPages stays -1 until a response arrives, so the first pull-up
                        // always requests. With pageTotal 3, loading pages 1 to 3 moves
                        // currentPage to 4, and 4 > 3 shows the no-more toast instead of
                        // requesting.
                        if (totalPages > -1 && currentPage > totalPages) {
                            showNoMoreData();
                        } else {
                            refreshPosts(false);
                        }
                    }
                });
        // A plain row tap opens details without asking the detail screen to focus the comment box.
        postListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {
                openPostDetail(position, false);
            }
        });

        // 控件回收
        postListView.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // When a row view goes to the scrap heap its four image views drop their
                // drawables, so a scrapped row holds no image references; a tag that is not a
                // HotpostViewHolder, or a null holder, is caught and only logged.
                HotpostAdapter.HotpostViewHolder viewHolder = null;
                try {
                    viewHolder = (HotpostAdapter.HotpostViewHolder) view.getTag();
                    viewHolder.getSingleImage().setImageDrawable(null);
                    viewHolder.getImage1().setImageDrawable(null);
                    viewHolder.getImage2().setImageDrawable(null);
                    viewHolder.getImage3().setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Asks for a garbage collection after each scrapped row; the runtime treats
                    // the call as a hint.
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // First load, sent straight away rather than through the simulated pull used by
        // refreshDelayed.
        refreshPosts(true);
        // The 500 ms delay on message 101 gives the layout time to be measured before
        // centerEmptyView reads the heights.
        handler.sendEmptyMessageDelayed(101, 500);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isFirstLoad) {
            // 首次请求完成前不处理
            return;
        }
        // 登录状态改变时刷新页面
        boolean isLoggedIn = prefs.getBoolean("isLogined", false);
        // A change in either direction: a new login reloads through a simulated pull-down, while a
        // logout empties the list and shows the empty view without sending any request.
        if (isLoggedIn != wasLoggedIn) {
            if (isLoggedIn) {
                refreshDelayed();
            } else {
                // 清空列表，显示空图
                posts.clear();
                // Must follow the clear so the adapter does not keep drawing rows that no longer
                // exist.
                postAdapter.notifyDataSetChanged();
                postListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // Re-read from the same preference that produced isLoggedIn, so the next onResume
            // compares against this state.
            wasLoggedIn = prefs.getBoolean("isLogined", false);
        } else if (isLoggedIn) {
            // 关注的圈子有改变
            if (prefs.getBoolean("circle_join_change", false)) {
                // Logged in with no change: reload only when circle_join_change is set in
                // preferences.
                refreshDelayed();
            }
        }
    }

    /**
     * 打开大图
     */
    private void openImageViewer(int position, int imageIndex) {
        // Builds the viewer payload by string concatenation: for two thumbnails a and b the result
        // is {"urls":[{"url":"a"},{"url":"b"}]}. Both the position and imageIndex must be in range
        // or nothing opens.
        if (posts.size() > position) {
            List<HotpostimageBean> images = posts.get(position).getImages();
            if (images != null && images.size() > imageIndex) {
                String json = "{\"urls\":[";
                for (int i = 0; i < images.size(); i++) {
                    if (i == 0) {
                        json += "{\"url\":\"" + images.get(i).getS_image()
                                + "\"}";
                    } else {
                        json += ",{\"url\":\"" + images.get(i).getS_image()
                                + "\"}";
                    }
                }
                json += "]}";
                Intent intent = new Intent();
                intent.putExtra("json", json);
                // curimg names the tapped thumbnail, taken from the same list as the urls array,
                // so it matches one of its entries.
                intent.putExtra("curimg", images.get(imageIndex).getS_image());
                intent.setClass(context, ShowWebImageActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * 打开圈子
     */
    private void openCircleHome(int position) {
        if (posts.size() > position) {
            // Opens the circle the post belongs to, keyed only by circleId.
            Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
            intent.putExtra("circleId", posts.get(position).getCircleId());
            startActivity(intent);
        }
    }

    /**
     * 打开详情
     */
    private void openPostDetail(int position, boolean autoComment) {
        if (posts != null && posts.size() > position) {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("circleId", posts.get(position).getCircleId());
            intent.putExtra("postingsId", posts.get(position).getPostingsId());
            // commentFlag "1" is added only when the comment button asked for focus; otherwise the
            // extra is absent rather than "0".
            if (autoComment) {
                intent.putExtra("commentFlag", "1");
            }
            startActivity(intent);
        }
    }

    /**
     * 点赞
     *
     * @param position 位置
     */
    private void onPraiseClicked(int position) {
        if (posts.size() > position) {
            // Toggle: a post marked liked (is_praise 1) sends an unlike, and any other value sends
            // a like.
            if (posts.get(position).getIs_praise() == 1) {
                setPraiseOnServer(position, false);
            } else {
                setPraiseOnServer(position, true);
            }
        }
    }

    /**
     * 点赞调接口
     */
    private void setPraiseOnServer(final int position, final boolean praise) {
        // onFinish hides this dialog again after the request.
        loadingDialog.show();
        RequestParams params = new RequestParams("UTF-8");
        // The server identifies the post by postingsId and the caller by user id plus device id.
        params.addBodyParameter("id", posts.get(position).getPostingsId());
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("deviceId", getDeviceId());
        if (praise) {// 点赞
            params.addBodyParameter("status", "1");
        } else {// 取消点赞
            params.addBodyParameter("status", "0");
        }
        new ApiRequest<PostPointJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                loadingDialog.hide();
            }

            @Override
            public void onResult(boolean success, BaseJson response) {
                PostPointJson res = (PostPointJson) response;
                if (success) {
                    // On success any message from the server is toasted before the local state is
                    // touched.
                    if (!StringUtils.isEmpty(res.getMsg())) {
                        ToastUtil.showToast(context, res.getMsg());
                    }
                    if (praise) {// 点赞
                        // The count only changes when ret is "106" for a like or "116" for an
                        // unlike, but the flag is set either way. For a post with 4 likes, a like
                        // with ret "106" gives 5 and is_praise 1; another ret leaves 4 but still
                        // sets is_praise 1.
                        if (res.getRet().equals("106")) {
                            if (posts != null && posts.size() > position) {
                                posts.get(position).setPraise(
                                        posts.get(position).getPraise() + 1);
                            }
                        }
                        posts.get(position).setIs_praise(1);
                    } else {// 取消点赞
                        if (res.getRet().equals("116")) {
                            if (posts != null && posts.size() > position) {
                                // Never decrement below zero.
                                if (posts.get(position).getPraise() > 0) {
                                    posts.get(position).setPraise(
                                            posts.get(position).getPraise() - 1);
                                }
                            }
                        }
                        posts.get(position).setIs_praise(0);
                    }
                    // Persist the new flag and count so mergePraiseFromDb can reapply them to
                    // later server responses that may not reflect this tap yet.
                    savePraiseLocally(praise, posts.get(position));
                    postAdapter.notifyDataSetChanged();
                } else {
                    // On failure only the refresh indicator is stopped; the post keeps its old
                    // flag and count.
                    stopRefreshing();
                }
            }
        })
                .send(httpUtils, "http://api.portal.example/news2/api/app/post_point_like", params,
                        PostPointJson.class);
    }

    /**
     * 保存点赞信息到本地
     */
    private void savePraiseLocally(boolean praise, HotpostBean post) {
        try {
            if (null != post) {
                // Replace rather than update: rows for this post are deleted first, so a
                // successful call leaves a single PostPraiseDb row with the latest flag and count.
                WhereBuilder where = WhereBuilder.b("postingsId", "=", post.getPostingsId());
                dbProvider.delete(PostPraiseDb.class, where);
                PostPraiseDb praiseItem = new PostPraiseDb();
                if (praise) {// 点赞
                    praiseItem.setIs_praise(1);
                } else {
                    praiseItem.setIs_praise(0);
                }
                // A negative count is stored as 0.
                praiseItem.setPraise(post.getPraise() >= 0 ? post.getPraise() : 0);
                praiseItem.setPostingsId(post.getPostingsId());
                dbProvider.saveOrUpdate(praiseItem);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean loadLocalPosts() {// 查询数据库数据
        // Cleared first, so a DbException leaves only the posts converted before it and returns
        // false; when logged out the list just stays empty and true is returned.
        localPosts.clear();
        try {
            // 用户是否已经登录
            if (prefs.getBoolean("isLogined", false)) {
                // Only rows saved under the current user_id are loaded; an empty user_id matches
                // only rows stored with an empty userid.
                WhereBuilder where = WhereBuilder.b("userid", "=", prefs.getString("user_id", ""));
                List<CirclePostDb> posts = dbProvider.findAll(Selector.from(CirclePostDb.class).where(where));
                if (posts != null) {
                    for (CirclePostDb post : posts) {
                        HotpostBean hotpostBean = new HotpostBean();
                        hotpostBean.setCircleId(post.getCircleId());
                        hotpostBean.setPostingsId(post.getPostingsId());
                        hotpostBean.setTitle(post.getTitle());
                        hotpostBean.setBody(post.getBody());
                        hotpostBean.setPraise(post.getPraise());
                        hotpostBean.setPinglun(post.getPinglun());
                        hotpostBean.setIs_praise(post.getIs_praise());
                        hotpostBean.setIcon(post.getIcon());
                        hotpostBean.setNickname(post.getNickname());
                        hotpostBean.setTag(post.getTag());
                        hotpostBean.setType(post.getType());
                        // The stored time is turned into a relative display string while copying
                        // the row into a bean.
                        hotpostBean.setTime(DateUtils.formatRelativeTime(post.getTime()));
                        WhereBuilder imageWhere = WhereBuilder.b("postingsId", "=", post.getPostingsId());
                        // Images are fetched per post by postingsId; their source and thumbnail
                        // sizes are converted to strings for the bean setters.
                        List<CirclePostImageDb> images = dbProvider.findAll(Selector.from(CirclePostImageDb.class).where(imageWhere));
                        List<HotpostimageBean> iamgeList = new ArrayList<HotpostimageBean>();
                        for (CirclePostImageDb image : images) {
                            HotpostimageBean hotpostImage = new HotpostimageBean();
                            hotpostImage.setImage(image.getSource());
                            hotpostImage.setImg_w(String.valueOf(image
                                    .getSourceWidth()));
                            hotpostImage.setImg_h(String.valueOf(image
                                    .getSourceHeight()));
                            hotpostImage.setS_image(image.getThumbnail());
                            hotpostImage.setS_img_w(String.valueOf(image
                                    .getThumbnailWidth()));
                            hotpostImage.setS_img_h(String.valueOf(image
                                    .getThumbnailHeight()));
                            iamgeList.add(hotpostImage);
                        }
                        hotpostBean.setImages(iamgeList);
                        localPosts.add(hotpostBean);
                    }
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 使空视图在滚动区域内垂直居中
     */
    private void centerEmptyView() {
        // Splits the leftover height evenly: a 1000 px scroll view and a 400 px empty view give
        // 300 px top and bottom padding. Both views must already be measured, which is why it runs
        // from delayed message 101.
        int scrollHeight = refreshScrollView.getMeasuredHeight();
        int contentHeight = emptyView.getMeasuredHeight();
        int topBottomPadding = (scrollHeight - contentHeight) / 2;
        emptyView.setPadding(0, topBottomPadding, 0, topBottomPadding);
    }

    private void refreshPosts(boolean isFresh) {
        // Without network, or when logged out, no request is sent: the empty view is shown,
        // isFirstLoad is cleared so onResume starts reacting, and the refresh indicator stops.
        if (checkNetwork(true)) {
            if (isFresh) {// 刷新
                // Only a fresh refresh reloads local posts; pull-ups keep the localPosts from the
                // last fresh load.
                reloadLocalPosts();
                // 初始化页为1
                currentPage = 1;
            }
            if (prefs.getBoolean("isLogined", false)) {
                emptyView.setVisibility(View.GONE);
                postListView.setVisibility(View.VISIBLE);
                // isFirstLoad is cleared in this request's onFinish.
                requestConcernPosts();
            } else {
                postListView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
                isFirstLoad = false;
                stopRefreshing();
            }
        } else {
            postListView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            isFirstLoad = false;
            stopRefreshing();
        }
    }

    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        // Message 100 stops the indicator after 500 ms, since the pull-up that called this has
        // just started it.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * 加载最新的本地数据
     */
    private void reloadLocalPosts() {
        loadLocalPosts();
    }

    /**
     * 去除本地数据库有的数据
     */
    private void removeCachedPosts(List<HotpostBean> posts) {
        // Deduplicates server data against localPosts in place: any server post whose postingsId
        // matches a local one is removed from the given list and its id collected for database
        // deletion. The in-memory localPosts copy is kept, so on page 1 such a post can still
        // appear once, from that copy.
        if (prefs.getBoolean("isLogined", false)) {
            if (posts != null && localPosts != null && localPosts.size() > 0) {
                List<String> posts2Delete = new ArrayList<String>();
                Iterator<HotpostBean> iterator = posts.iterator();
                while (iterator.hasNext()) {
                    HotpostBean post = iterator.next();
                    for (HotpostBean localPost : localPosts) {
                        if (post.getPostingsId().equals(localPost.getPostingsId())) {// 数据库有这条数据
                            posts2Delete.add(post.getPostingsId());// 放入删除列表
                            iterator.remove();
                        }
                    }
                }
                if (posts2Delete.size() > 0) {
                    // Deleting here means the next fresh load no longer finds these posts locally
                    // and keeps the server version instead.
                    deleteLocalPosts(posts2Delete);
                }
            }
        }
    }

    private boolean deleteLocalPosts(List<String> posts2Delete) {
        try {
            // 用户是否已经登录
            if (prefs.getBoolean("isLogined", false)) {
                // Image rows go first, then the posts, both matched by the same postingsId list; a
                // logged-out user deletes nothing and still gets true.
                WhereBuilder where = WhereBuilder.b("postingsId", "in",
                        posts2Delete);
                dbProvider.delete(CirclePostImageDb.class, where);
                dbProvider.delete(CirclePostDb.class, where);
            }
        } catch (DbException e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 合并数据库的点赞信息
     */
    private boolean mergePraiseFromDb(List<HotpostBean> posts) {
        // Applies stored like records to fresh server data in place and deletes records the server
        // already reflects. Only PostPraiseDb rows whose postingsId is on this page are read, so
        // each row is compared with the posts carrying that id.
        if (posts != null && posts.size() > 0) {
            List<String> postingsIds = new ArrayList<String>();
            for (HotpostBean post : posts) {
                postingsIds.add(post.getPostingsId());
            }
            try {
                List<PostPraiseDb> praiseItems;
                List<String> toDelete;
                toDelete = new ArrayList<String>();
                WhereBuilder where = WhereBuilder.b("postingsId", "in", postingsIds);
                praiseItems = dbProvider.findAll(Selector.from(PostPraiseDb.class).where(where));
                if (praiseItems != null && praiseItems.size() > 0) {
                    for (PostPraiseDb postPraiseDb : praiseItems) {
                        boolean delete = false;
                        for (HotpostBean post : posts) {
                            if (post.getPostingsId().equals(
                                    postPraiseDb.getPostingsId())) {
                                // 如果存在这条点赞数据，则更新接口的点赞数与是否点赞状态
                                // 接口没有点赞，数据库点赞数有点赞,则更新接口点赞数与是否点赞状态(接口+1)
                                if (0 == post.getIs_praise()
                                        && 1 == postPraiseDb.getIs_praise()) {
                                    // Server not liked, stored liked: show it liked and add one,
                                    // so 0 and 5 likes become 1 and 6; the row is kept for the
                                    // next response.
                                    post.setIs_praise(1);
                                    post.setPraise(post.getPraise() + 1);
                                    break;
                                }
                                // 接口有点赞，数据库没有点赞数，则修改点赞
                                else if (1 == post.getIs_praise()
                                        && 0 == postPraiseDb.getIs_praise()) {
                                    // Server liked, stored unliked: clear the flag and subtract
                                    // one only if the count is positive; the row is kept.
                                    post.setIs_praise(0);
                                    // 如果接口的点赞数大于0则可以减一
                                    if (post.getPraise() > 0) {
                                        post.setPraise(post.getPraise() - 1);
                                    }
                                    break;
                                }
                                // 接口有点赞，数据库有点赞
                                else if (1 == post.getIs_praise()
                                        && 1 == postPraiseDb.getIs_praise()) {
                                    // 接口的点赞数大于数据库点赞数，删除本地数据
                                    if (post.getPraise() > postPraiseDb
                                            .getPraise()) {
                                        // A server count above the stored one is taken to mean the
                                        // like has reached the server, so the local row is
                                        // dropped.
                                        delete = true;
                                    }
                                    // 接口的点赞数小于数据库点赞数，更新接口的数据
                                    if (post.getPraise() < postPraiseDb
                                            .getPraise()) {
                                        // A server count below the stored one adds only one, not
                                        // the full gap: server 3 and stored 5 give 4.
                                        post.setPraise(post.getPraise() + 1);
                                    }
                                    // 接口点赞数小于1，更新为1
                                    if (post.getPraise() <= 0) {
                                        // A liked post shows at least one like.
                                        post.setPraise(1);
                                    }
                                    break;
                                } else {
                                    // Any other pairing, such as both unliked, deletes the row.
                                    delete = true;
                                    break;
                                }
                            }
                        }
                        if (delete) {
                            toDelete.add(postPraiseDb.getPostingsId());
                        }
                    }
                }
                if (toDelete.size() > 0) {// 删除数据库的数据
                    WhereBuilder delWhere = WhereBuilder.b("postingsId", "in",
                            toDelete);
                    // Deleted in a single query after the loop finishes reading praiseItems.
                    dbProvider.delete(PostPraiseDb.class, delWhere);
                }
            } catch (DbException e) {
                e.printStackTrace();
                // Stops at the first DbException; changes already made to posts remain.
                return false;
            }
        }
        return true;
    }

    private void requestConcernPosts() {
        // currentPage only advances in onPostsLoaded, so repeated pulls before a response request
        // the same page again.
        int page = currentPage;
        // 参数
        RequestParams params = new RequestParams("UTF-8");
        params.addBodyParameter("pageNo", String.valueOf(page));//页码
        params.addBodyParameter("pageSize", String.valueOf(pageSize));//每页数量
        if (page == 1) {
            params.addBodyParameter("lastModify", String.valueOf(0));
        } else {
            params.addBodyParameter("lastModify", lastModify);
        }
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        // The token is read from preferences on each request; an absent one is sent as an empty
        // string.
        params.addBodyParameter("token", prefs.getString("token", ""));
        params.addBodyParameter("deviceId", getDeviceId());

        new ApiRequest<ConcernListJson>(new ApiCallback() {
            @Override
            public void onFinish() {
                // Cleared here, so onResume starts reacting once this request is over.
                isFirstLoad = false;
            }

            @Override
            public void onResult(boolean success, BaseJson response) {
                ConcernListJson res = (ConcernListJson) response;
                if (success) {
                    // A missing lastModify keeps the previous cursor for the next page.
                    if (null != res.getLastModify()) {
                        lastModify = res.getLastModify();
                    }
                    // pageTotal replaces totalPages on each success and gates the next pull-up.
                    totalPages = res.getPageTotal();
                    onPostsLoaded(res.getData());
                } else {
                    // On failure the list stays as it was and only the indicator stops.
                    stopRefreshing();
                }
            }
        })
                .send(httpUtils, "https://api.portal.example/news2/api/app/get_concern_postings", params,
                        ConcernListJson.class);
    }

    private void onPostsLoaded(List<HotpostBean> data) {
        // Duplicates are removed and likes merged before local posts are spliced in, so localPosts
        // keep the is_praise read from their own table and are not passed through the merge.
        removeCachedPosts(data);
        mergePraiseFromDb(data);

        boolean showData;
        if (currentPage == 1) {// 初始化或刷新第一页数据
            posts.clear();
            if (null != data && data.size() > 0) {
                if (null != localPosts && localPosts.size() > 0) {
                    // 本地数据插在tag为2的帖子之后
                    int tagTop = 0;
                    // Counts tag 2 posts anywhere on the page and inserts local posts at that
                    // index, which lies right after them when they lead the page. A 10-post page
                    // with 3 tag 2 posts puts them at index 3; with none, at index 0; with 10 or
                    // more, at the end.
                    for (HotpostBean hotpostBean : data) {
                        if (2 == hotpostBean.getTag()) {
                            tagTop++;
                        }
                    }
                    if (tagTop > 0) {
                        if (tagTop < pageSize) {
                            data.addAll(tagTop, localPosts);
                        } else {
                            data.addAll(localPosts);
                        }
                    } else {
                        data.addAll(tagTop, localPosts);
                    }
                }
            } else {
                // Server page empty: show only the local posts, since data adds nothing below.
                posts.addAll(localPosts);
            }
            // Notifies right after the clear; the addAll further down is followed by a second
            // notify.
            postAdapter.notifyDataSetChanged();
            // A non-empty first page moves on to page 2; an empty one stays on page 1 and counts
            // as content only when local posts exist.
            if (null != data && !data.isEmpty()) {
                currentPage++;
                showData = true;
            } else {
                showData = null != localPosts && !localPosts.isEmpty();
            }
        } else {
            // Later pages advance only when they return posts, and always keep what is already
            // shown.
            if (null != data && !data.isEmpty()) {
                currentPage++;
            }
            showData = true;
        }
        // showData is false only on page 1 with no server posts and no local posts.
        if (showData) {
            if (null != data) {
                posts.addAll(data);
            }
            postAdapter.notifyDataSetChanged();
        } else {
            // 没有数据，显示空图
            emptyView.setVisibility(View.VISIBLE);
            postListView.setVisibility(View.GONE);
        }
        // Runs on every path through this method, ending the pull that started the request.
        stopRefreshing();
    }

    /**
     * 延迟触发下拉刷新
     */
    private void refreshDelayed() {
        // The thread only schedules work: postDelayed hands the Runnable to handler's thread, and
        // after 500 ms setRefreshing puts the view into refreshing state, which runs
        // onPullDownToRefresh and so refreshPosts(true).
        new Thread(new Runnable() {
            public void run() {
                handler.postDelayed(new Runnable() {
                    public void run() {
                        refreshScrollView.setRefreshing();
                    }
                }, 500);
            }
        }).start();
    }

    // 获取设备唯一id
    private String getDeviceId() {
        return AppUtil.getDeviceId(context);
    }

    /**
     * 停止刷新
     */
    private void stopRefreshing() {
        // Ends the pull-to-refresh animation; it is called on failures, empty or logged-out
        // states, and after each loaded page.
        refreshScrollView.onRefreshComplete();
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the fragment; message
     * 100 follows a no-more-data pull-up and message 101 is sent once from initView.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:// 停止刷新
                    stopRefreshing();
                    break;
                case 101:// 空视图居中
                    centerEmptyView();
                    break;
            }
        }
    };

}
