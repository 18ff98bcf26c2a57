/*
 * Shows a paged, pull-to-refresh list of hot posts loaded from a server, with praise toggling, an
 * image viewer and links to a post's detail or its circle's home. initView wires the adapter
 * callbacks and pull listeners, then starts the first load. Loading runs refreshPosts, then
 * requestPosts, then onPostsLoaded, which merges cached praise states into the new beans and
 * appends them while advancing pageNo. The hotposts list, pageNo, pageTotal and lastModify are
 * shared by all of these steps. A praise toggle is posted to the server and its result is written
 * to a local PostPraiseDb row, which syncPraiseState later reconciles against fresh server data.
 */
package com.obrenia.yongpai.fragment.Interact;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.adapter.comment.HotpostAdapter;
import com.obrenia.yongpai.activity.interactnew.InteractCircleHomeActivity;
import com.obrenia.yongpai.activity.interactnew.PostDetailActivity;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.CirclePostImageDb;
import com.obrenia.yongpai.bean.interact.HotpostBean;
import com.obrenia.yongpai.bean.interact.HotpostimageBean;
import com.obrenia.yongpai.bean.interact.PostPraiseDb;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.HotpostListJson;
import com.obrenia.yongpai.beanJson.interact.PostPointJson;
import com.obrenia.yongpai.fragment.CommonFragment;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.utils.AppUtil;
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
import java.util.List;

/**
 * 讨论--热点fragment
 */
public class InteractHotpostFragment extends CommonFragment {

    /**
     * Filled by ViewUtils.inject in createView; initView and finishRefresh dereference it, so
     * injection must have happened before either runs.
     */
    @ViewInject(R.id.lv_hotpost)
    private PullToRefreshListView pullListView;

    /**
     * Created in initView; onPostsLoaded and the praise callback call notifyDataSetChanged on it
     * after changing hotposts.
     */
    private HotpostAdapter adapter;

    /**
     * The adapter is given this same list instance, so it is only ever changed in place with clear
     * and addAll; assigning a new list would leave the adapter showing the old one.
     */
    private List<HotpostBean> hotposts = new ArrayList<HotpostBean>();

    /**
     * Next page to request. It is reset to 1 for a full reload and advanced only after a page
     * returns at least one post, so an empty page is requested again on the next pull-up.
     */
    private int pageNo = 1;
    private int pageSize = 10;
    /**
     * Total page count reported by the server; -1 means not yet known, and pull-up then always
     * sends a request.
     */
    private long pageTotal = -1L;

    /**
     * Paging cursor taken from the last response and sent with every page after the first; page 1
     * sends 0 instead.
     */
    private String lastModify;

    /**
     * 打开图片浏览
     *
     * @param position  帖子位置
     * @param position2 图片位置
     */
    private void openImageViewer(int position, int position2) {

        // Both indexes are bounds-checked, so a stale position from the adapter opens nothing.
        if (hotposts.size() <= position)
            return;

        String pics = "";
        List<HotpostimageBean> mipocsdata = hotposts.get(position).getImages();
        if (mipocsdata == null || mipocsdata.size() <= position2)
            return;

        // Builds the viewer's JSON by concatenation from each image's s_image value, e.g. two
        // images a and b give {"urls":[{"url":"a"},{"url":"b"}]}.
        pics = "{\"urls\":[";
        for (int i = 0; i < mipocsdata.size(); i++) {
            if (i == 0) {
                pics += "{\"url\":\"" + mipocsdata.get(i).getS_image() + "\"}";
            } else {
                pics += ",{\"url\":\"" + mipocsdata.get(i).getS_image() + "\"}";
            }
        }
        pics += "]}";

        Intent intent = new Intent();
        intent.putExtra("json", pics);
        // The image to show first is passed from getImage, while the list above is built from
        // getS_image.
        intent.putExtra("curimg", mipocsdata.get(position2).getImage());
        intent.setClass(context, ShowWebImageActivity.class);
        startActivity(intent);
    }

    /**
     * 点赞
     *
     * @param position 帖子位置
     * @param isPraise 是否点赞
     */
    private void postPraise(final int position, final boolean isPraise) {

        // Shown here and hidden in the callback's onFinish.
        loadingDialog.show();

        // 加载参数
        RequestParams params = new RequestParams("UTF-8");
        // position is not checked here; togglePraise checks it before calling.
        params.addBodyParameter("id", hotposts.get(position).getPostingsId());
        params.addBodyParameter("userId", prefs.getString("user_id", ""));
        params.addBodyParameter("deviceId", getDeviceId());
        // status 1 requests a praise and 0 cancels one.
        if (isPraise)
            params.addBodyParameter("status", "1");
        else
            params.addBodyParameter("status", "0");
        new ApiRequest<>(new ApiCallback() {

            @Override
            public void onResult(boolean flag, BaseJson json) {
                // The cast relies on the response being parsed as PostPointJson, the class passed
                // to send.
                PostPointJson postPointJson = (PostPointJson) json;
                if (flag) {
                    if (!StringUtils.isEmpty(postPointJson.getMsg()))
                        ToastUtil.showToast(context, postPointJson.getMsg());
                    // The list may have been cleared or reloaded by a refresh while the request
                    // was pending, so the position is checked again before use.
                    if (hotposts == null || hotposts.size() <= position)
                        return;

                    if (isPraise) {
                        // The count changes only when ret is "106", but is_praise is set either
                        // way; e.g. praise 5 with ret "106" becomes 6, and with any other ret
                        // stays 5 while still being marked praised.
                        if (postPointJson.getRet().equals("106") && hotposts != null
                                && hotposts.size() > position)
                            hotposts.get(position).setPraise(hotposts.get(position).getPraise() + 1);
                        hotposts.get(position).setIs_praise(1);
                    } else {
                        // Decrements only on ret "116" and only from a positive count, so the
                        // count never goes below zero here.
                        if (postPointJson.getRet().equals("116") && hotposts != null
                                && hotposts.size() > position
                                && hotposts.get(position).getPraise() > 0)
                            hotposts.get(position).setPraise(hotposts.get(position).getPraise() - 1);
                        hotposts.get(position).setIs_praise(0);
                    }
                    // Caches the resulting state so that later page loads, whose server data may
                    // lag behind, can be corrected by syncPraiseState.
                    savePraiseLocal(isPraise, hotposts.get(position));
                    adapter.notifyDataSetChanged();
                } else {
                    // On failure the post is left unchanged and only the refresh indicator is
                    // closed.
                    finishRefresh();
                }

            }

            @Override
            public void onFinish() {
                loadingDialog.hide();
            }
        }).send(httpUtils, "http://api.news-portal.example/news2/api/portal/post_point_like", params, PostPointJson.class);
    }

    /**
     * 用于本地缓存帖子点赞状态
     *
     * @param isTopraise
     * @param post
     */
    private void savePraiseLocal(boolean isTopraise, HotpostBean post) {

        try {
            if (post != null) {
                // Deleting by id before saving keeps at most one cached row per post.
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "=", post.getPostingsId());
                dbProvider.delete(PostPraiseDb.class, whereBuilder);
                PostPraiseDb praise = new PostPraiseDb();
                if (isTopraise)
                    praise.setIs_praise(1);
                else
                    praise.setIs_praise(0);

                // Negative counts are stored as 0.
                praise.setPraise(post.getPraise() < 0 ? 0 : post.getPraise());
                praise.setPostingsId(post.getPostingsId());
                dbProvider.saveOrUpdate(praise);
            }
        } catch (Exception e) {
            // Any failure is only logged; the cache is best effort and the on-screen state is
            // already updated.
            e.printStackTrace();
        }
    }

    /**
     * 删除帖子</br>
     * 本地删除逻辑
     *
     * @param postList : 要删除的帖子列表
     * @return
     */
    private boolean deleteCachedPosts(List<String> postList) {
        // Returns false only on a DbException; when no user is logged in nothing is deleted and
        // true is returned.
        boolean result = true;
        try {
            if (prefs.getBoolean("isLogined", false)) {

                // One id list filters both tables, removing a post's cached images before the post
                // itself.
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "in", postList);
                dbProvider.delete(CirclePostImageDb.class, whereBuilder);
                dbProvider.delete(CirclePostDb.class, whereBuilder);
            }
        } catch (DbException e) {
            result = false;
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 用于点击帖子跳转到帖子详情<br>
     * position : 帖子数据列表位置 <br>
     * isOpenMessage : 是否要显示评论
     */
    private void openPostDetail(int position, boolean isOpenMessage) {
        if (hotposts != null && hotposts.size() > position) {
            Intent intent = new Intent(context, PostDetailActivity.class);
            intent.putExtra("circleId", hotposts.get(position).getCircleId());
            intent.putExtra("postingsId", hotposts.get(position).getPostingsId());
            // commentFlag is added only when the comment view is requested; otherwise the extra is
            // absent.
            if (isOpenMessage)
                intent.putExtra("commentFlag", "1");
            startActivity(intent);
        }
    }

    /**
     * 数据加载完成
     *
     * @param datalist : 从后台请求到的帖子数据列表
     */
    private void onPostsLoaded(List<HotpostBean> datalist) {

        boolean isNotempty = true;
        // Runs before the merge so cached praise corrections are applied to the beans before they
        // reach the adapter.
        syncPraiseState(datalist);

        // Page 1 replaces the whole list; e.g. pageNo 1 with 10 posts clears the list, adds them
        // and moves to page 2, while an empty first page leaves the list empty and pageNo at 1.
        if (pageNo == 1) {
            hotposts.clear();
            adapter.notifyDataSetChanged();
            if (datalist == null || datalist.isEmpty()) {
                isNotempty = false;
            } else {
                pageNo++;
            }
        } else if (datalist == null || datalist.isEmpty()) {
            /**
             * 当前页没有数据
             */
        } else {
            pageNo++;
        }
        // Later pages append; an empty later page adds nothing and leaves pageNo unchanged.
        if (isNotempty && datalist != null) {
            hotposts.addAll(datalist);
            adapter.notifyDataSetChanged();
        }

        // Runs on every path, so the refresh indicator is always closed once data arrives.
        finishRefresh();
    }

    /**
     * 刷新帖子<br/>
     * isFromButtom : 是否从第一页重新加载
     *
     * @param isFromButtom
     */
    private void refreshPosts(boolean isFromButtom) {

        // When the network check fails, no request is sent and only the indicator is closed.
        if (checkNetwork(true)) {
            if (isFromButtom) {
                // A true argument, passed by pull-down and the initial load, purges expired cached
                // posts and restarts paging from page 1.
                clearExpiredPosts();
                pageNo = 1;
            }
            requestPosts();
        } else
            finishRefresh();
    }

    /**
     * 根据本地缓存来对列表中部分帖子点赞状态进行同步修改
     *
     * @param data
     * @return
     */
    private boolean syncPraiseState(List<HotpostBean> data) {
        // For each cached row matching a loaded post: cache praised but server not applies the
        // praise and adds 1, server praised but cache not removes it and subtracts 1 down to 0,
        // and neither praised drops the row. Returns false only on a DbException.
        boolean result = true;

        if (data != null && data.size() > 0) {
            List<String> postArray = new ArrayList<String>();
            for (HotpostBean item : data) {
                postArray.add(item.getPostingsId());
            }
            try {
                List<String> deleteList = new ArrayList<String>();
                WhereBuilder whereBuilder = WhereBuilder.b("postingsId", "in", postArray);
                List<PostPraiseDb> list = dbProvider.findAll(Selector.from(PostPraiseDb.class).where(whereBuilder));
                if (list != null && list.size() > 0) {
                    for (PostPraiseDb item : list) {
                        boolean flag = false;
                        for (HotpostBean temp : data) {
                            // Only the first loaded post with this id is adjusted, because of the
                            // break below.
                            if (temp.getPostingsId().equals(item.getPostingsId())) {
                                if (temp.getIs_praise() == 0 && 1 == item.getIs_praise()) {
                                    /**
                                     * 需要点赞，更新状态
                                     */
                                    temp.setIs_praise(1);
                                    temp.setPraise(temp.getPraise() + 1);
                                } else if (1 == temp.getIs_praise() && item.getIs_praise() == 0) {
                                    /**
                                     * 需要取消点赞，更新状态
                                     */
                                    temp.setIs_praise(0);
                                    if (temp.getPraise() > 0)
                                        temp.setPraise(temp.getPraise() - 1);
                                } else if (1 == temp.getIs_praise() && 1 == item.getIs_praise()) {
                                    /**
                                     * 都有点赞时比较计数，后台计数更大时移除缓存
                                     */
                                    flag = temp.getPraise() > item.getPraise();
                                    // With both praised, e.g. server 8 against cached 7, the row
                                    // is dropped and 8 kept; server 5 against cached 6 shows 6 and
                                    // keeps the row; equal counts keep both unchanged. The count
                                    // is then raised to at least 1.
                                    if (temp.getPraise() < item.getPraise())
                                        temp.setPraise(temp.getPraise() + 1);
                                    if (temp.getPraise() <= 0)
                                        temp.setPraise(1);
                                } else {
                                    flag = true;
                                }
                                break;
                            }
                        }
                        /**
                         * 缓存中需要移除的设定
                         */
                        if (flag) {
                            // Rows in the first two branches stay cached, so the correction is
                            // applied again on the next load until the server agrees.
                            deleteList.add(item.getPostingsId());
                        }
                    }
                }
                /**
                 * 在缓存中需要批量删除的帖子id
                 */
                if (deleteList.size() > 0) {
                    WhereBuilder whereBuilder1 = WhereBuilder.b("postingsId", "in", deleteList);
                    // All rows marked above are removed in a single delete.
                    dbProvider.delete(PostPraiseDb.class, whereBuilder1);
                }
            } catch (DbException e) {
                result = false;
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * 用于处理点赞状态的切换
     */
    private void togglePraise(final int position) {
        if (hotposts.size() > position) {
            // The current is_praise decides the direction: a praised post is unpraised, anything
            // else is praised.
            if (hotposts.get(position).getIs_praise() == 1) {
                postPraise(position, false);
            } else {
                postPraise(position, true);
            }
        }
    }

    private void showNoMoreData() {
        ToastUtil.showToast(context, "无更多数据");
        // Message 100 closes the refresh indicator after 500 ms through the handler below.
        handler.sendEmptyMessageDelayed(100, 500);
    }

    /**
     * 点击头像进入圈子<br>
     * position: 位于列表中的位置
     */
    private void openCircleHome(int position) {
        // Opens the circle home only for a position inside the list.
        if (hotposts.size() > position) {
            Intent intent = new Intent(getActivity(), InteractCircleHomeActivity.class);
            intent.putExtra("circleId", hotposts.get(position).getCircleId());
            startActivity(intent);
        }
    }


    /**
     * Handler
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Only message 100 is handled; others are ignored.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    finishRefresh();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 下拉刷新时检查并清除本地过期帖子
     */
    private void clearExpiredPosts() {
        deleteExpiredPosts();
    }

    /**
     * 清除本地超时的帖子
     */
    private void deleteExpiredPosts() {
        try {
            if (prefs.getBoolean("isLogined", false)) {
                // Creates both cache tables first so the query and deletes below run even on a
                // database that lacks them.
                dbProvider.createTableIfNotExist(CirclePostDb.class);
                dbProvider.createTableIfNotExist(CirclePostImageDb.class);
                // 查询本地缓存是否有过期帖子
                WhereBuilder expiredWhereBuilder = WhereBuilder.b("userid", "=", prefs.getString("user_id", ""));
                // Cutoff is the stored server_time, or the current time when none is stored, minus
                // 6 hours (21,600,000 ms); e.g. 100,000,000 gives 78,400,000, and this user's
                // posts cached before that are deleted.
                expiredWhereBuilder.and("time", "<", Long.parseLong(prefs.getString("server_time", "" + System.currentTimeMillis())) - (6 * 60 * 60 * 1000));
                List<CirclePostDb> expiredPosts = dbProvider.findAll(Selector.from(CirclePostDb.class).where(expiredWhereBuilder));
                List<String> postArray = new ArrayList<String>();
                for (CirclePostDb item : expiredPosts) {
                    postArray.add(item.getPostingsId());
                }
                if (postArray.size() > 0) {
                    // Removes the expired posts and their images by id.
                    deleteCachedPosts(postArray);
                }
            }
        } catch (DbException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 请求热点动作
     */
    private void requestPosts() {

        // The page number is captured once so the parameters all match the page requested.
        final int page = this.pageNo;
        // 加载参数
        RequestParams params = new RequestParams("UTF-8");
        // Page 1 sends lastModify 0 to get a fresh list; later pages send the cursor from the
        // previous response.
        params.addBodyParameter("pageNo", String.valueOf(page));
        params.addBodyParameter("pageSize", String.valueOf(pageSize));

        // 时间控制
        if (page == 1)
            params.addBodyParameter("lastModify", String.valueOf(0));
        else
            params.addBodyParameter("lastModify", lastModify);

        params.addBodyParameter("deviceId", getDeviceId());

        new ApiRequest<>(new ApiCallback() {

            // Nothing to do here; every onResult path already closes the refresh indicator.
            @Override
            public void onFinish() {

            }

            @Override
            public void onResult(boolean flag, BaseJson json) {
                HotpostListJson hotpostJson = (HotpostListJson) json;
                if (flag) {
                    // A non-zero ret only shows the server's message; the data is still processed.
                    if (!hotpostJson.getRet().equals("0")) {
                        if (!StringUtils.isEmpty(hotpostJson.getMsg()))
                            ToastUtil.showToast(context, hotpostJson.getMsg());
                    }
                    // A missing cursor leaves the previous one in place.
                    if (hotpostJson.getLastModify() != null)
                        lastModify = hotpostJson.getLastModify();

                    // Refreshed on every successful response and read by the pull-up listener.
                    pageTotal = hotpostJson.getPageTotal(); // 从后台获取总页码
                    onPostsLoaded(hotpostJson.getData());
                } else {
                    finishRefresh();
                }
            }
        }).send(httpUtils, "http://api.news-portal.example/news2/api/portal/get_hot_postings", params, HotpostListJson.class);
    }

    /**
     * 刷新完成动作
     */
    private void finishRefresh() {
        pullListView.onRefreshComplete();
    }

    // 获取设备号
    private String getDeviceId() {
        return AppUtil.getDeviceId(context);
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_interact_hotpost, container, false);
        ViewUtils.inject(this, view);
        return view;
    }

    @Override
    public void initView() {

        // Sets a 20-second timeout on httpUtils, which both server requests use.
        httpUtils.configTimeout(20 * 1000);
        ListView topostListView = pullListView.getRefreshableView();
        topostListView.setDivider(null);
        topostListView.setDividerHeight(0);
        // The adapter receives hotposts itself, and its callbacks route taps on a circle, image,
        // comment or praise button to this fragment.
        adapter = new HotpostAdapter(context, hotposts, new HotpostAdapter.HotpostListener() {

            @Override
            public void onCircleClick(int position) {
                openCircleHome(position);
            }

            @Override
            public void onImageClick(int position, int position2) {
                openImageViewer(position, position2);
            }

            @Override
            public void onCommentClick(int position, boolean showMessage) {
                openPostDetail(position, showMessage);
            }

            @Override
            public void onPraiseClick(int position) {
                // isFastClick gates repeated praise taps so one tap sends one request.
                if (!isFastClick()) {
                    togglePraise(position);
                }
            }
        });
        pullListView.setAdapter(adapter);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshPosts(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Once the total is known, pulling up past it only shows a notice; e.g. pageTotal
                // 3 after three loaded pages leaves pageNo 4, which is greater than 3.
                if (pageTotal > -1L) {
                    if (pageNo > pageTotal) {
                        showNoMoreData();
                    } else {
                        refreshPosts(false);
                    }
                } else {
                    refreshPosts(false);
                }
            }
        });
        pullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position is reduced by one before it is used as an index into
                // hotposts.
                openPostDetail(position - 1, false);
            }
        });
        // 列表项被回收时释放图片
        ((ListView) pullListView.getRefreshableView()).setRecyclerListener(new AbsListView.RecyclerListener() {

            @Override
            public void onMovedToScrapHeap(View view) {
                try {
                    // Clears the four image views of a row being recycled; a missing or mismatched
                    // tag is caught and logged.
                    HotpostAdapter.HotpostViewHolder holder = (HotpostAdapter.HotpostViewHolder) view.getTag();
                    holder.getSingleImage().setImageDrawable(null);
                    holder.getImage1().setImageDrawable(null);
                    holder.getImage2().setImageDrawable(null);
                    holder.getImage3().setImageDrawable(null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Requests a garbage collection after each row is recycled.
                    System.gc();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Initial load: purges expired posts and fetches page 1.
        refreshPosts(true);
    }
}
