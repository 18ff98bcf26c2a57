/*
 * Lists the user's saved news items in a swipeable list, loaded from the server 20 at a time.
 * fetchCollections posts userId, pageSize and pageNo, appends each page to the collections list
 * that CollectionAdapter also reads, and advances pageNo. It sets lastPage by comparing pageNo
 * with the reported page total. The adapter's onReachEnd callback then asks for the next page
 * unless lastPage is set. Deletions come from a long-press confirm dialog or a swipe dismiss; each
 * sends a delete request and removes the item locally at once, without waiting for the reply.
 * Tapping an item opens the news through NewsNavigator.
 */
package com.obrenia.yongpai.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.Collection;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.beanJson.CollectionJson;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.CustomAlertDialog;
import com.obrenia.yongpai.widget.DialogUtils;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.adapter.CollectionAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class PersonalCollectActivity extends BaseActivity implements CollectionAdapter.OnReachEndListener {


    private SwipeListView listView;
    private CollectionAdapter collectionAdapter;
    private CustomAlertDialog dialog;
    /**
     * Passed to the adapter by reference, so every change here must be followed by
     * notifyDataSetChanged.
     */
    private List<Collection> collections = new ArrayList<Collection>();
    private int pageSize = 20;
    private int pageNo = 1;
    private int pageOffset=0;
    /**
     * Starts true, so onReachEnd does nothing until the first response decides whether more pages
     * exist.
     */
    private boolean lastPage = true;
    private String userId;
    /**
     * 显示删除确认对话框
     *
     * @param position
     */
    private void showDeleteDialog(final int position) {
        // The dialog is kept in a field so the cancel branch can close it; button 1 confirms and
        // button 2 cancels.
        dialog = DialogUtils.showConfirmDialog(PersonalCollectActivity.this, "",
                "是否删除此项？", "确定", "取消", new DialogUtils.OnButtonClickListener() {
                    @Override
                    public void onButtonClick(int whichButton) {
                        switch (whichButton) {
                            case 1: // 确定
                                // The news id is read before the item is removed, because remove
                                // shifts all later positions down by one.
                                final Collection collect = collections.get(position);
                                deleteCollect(collect.getNewsid());
                                collections.remove(position);
                                collectionAdapter.notifyDataSetChanged();
                                break;
                            case 2: // 取消
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }

                    }
                });
        dialog.show();
    }

    /**
     * Appends the page in server order after the items already loaded, then refreshes the list.
     */
    private void addCollections(CollectionJson checkOrderJson) {
        for (final Collection promotion : checkOrderJson.getData()) {
            collections.add(promotion);
        }
        collectionAdapter.notifyDataSetChanged();
    }

    /**
     * 删除收藏
     *
     * @param newsId 新闻Id
     */
    private void deleteCollect(String newsId) {
        // The user id and token are read again from preferences for each delete.
        String token = getToken();
        String userId = sp.getString("user_id", "");
        RequestParams params = new RequestParams();
        params.addBodyParameter("newsId", newsId);
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("token", token);
        hu.send(HttpRequest.HttpMethod.POST, "http://api.news-portal.example/news/api/app/delete_collect", params, new RequestCallBack<String>() {

            // On failure nothing is shown, and the item stays removed from the local list.
            @Override
            public void onFailure(HttpException error, String msg) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any parse error is swallowed; by this time the local list has already dropped
                // the item.
                try {
                    Gson gson = new Gson();
                    MyBaseJson baseJson = gson.fromJson(responseInfo.result, MyBaseJson.class);
                    int ret = Integer.parseInt(baseJson.getRet());
                    switch (ret / 100) {
                        default:
                            break;
                    }
                } catch (Exception e) {
                }

            }
        });

    }

    /**
     * Positions passed to this listener index directly into collections.
     */
    class CollectSwipeListener extends BaseSwipeListViewListener {

        // 点击条目时打开对应新闻
        @Override
        public void onClickFrontView(int position) {
            Collection collection = collections.get(position);
            News news = new News();
            news.setNewsid(collection.getNewsid());
            news.setModeType(collection.getType());
            NewsNavigator.openNews(PersonalCollectActivity.this, news);
        }

        @Override
        public void onDismiss(int[] reverseSortedPositions) {
            // Positions arrive highest first, so removing one never shifts the index of a later
            // one; for {5, 2}, removing 5 leaves item 2 where it was.
            for (int position : reverseSortedPositions) {
                Collection collection = collections.get(position);
                deleteCollect(collection.getNewsid());
                collections.remove(position);
            }
            collectionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The list stays invisible until a response arrives; both the success path and the parse-error
     * path make it visible again.
     */
    private void initList() {
        collections.clear();
        fetchCollections();
        listView.setVisibility(View.INVISIBLE);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(position);
                return false;
            }
        });
    }

    private String getToken() {
        return sp.getString("token", "");
    }

    /**
     * pageNo is sent as it stands and advances only after a ret of 0, so a failed page is
     * requested again on the next reach-end.
     */
    private void fetchCollections() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageNo", pageNo + "");
        hu.send(HttpRequest.HttpMethod.POST, "http://api.news-portal.example/news/api/app/get_my_collect_v3", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(PersonalCollectActivity.this, "网络错误，请再次尝试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    CollectionJson responseJson = new Gson().fromJson(info.result, CollectionJson.class);
                    int ret = responseJson.getRet();
                    // Checked before pageNo is incremented: with a page total of 3 and pageNo 3,
                    // lastPage becomes true and pageNo then moves to 4.
                    if (pageNo == responseJson.getPageTotal()) {
                        lastPage = true;
                    } else {
                        lastPage = false;
                    }
                    switch (ret) {
                        case 0:
                            addCollections(responseJson);
                            pageNo++;
                            break;
                        // Code 101 shows the empty-collection toast only for the first page; it is
                        // silent on later pages.
                        case 101:
                            if (pageNo == 1) {
                                ToastUtil.showToast(PersonalCollectActivity.this, "无个人收藏");
                            }
                            break;
                        default:
                            break;
                    }
                    listView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    listView.setVisibility(View.VISIBLE);
                    ToastUtil.showToast(PersonalCollectActivity.this, "数据加载失败，请再次尝试");
                }
            }
        });
    }


    /**
     * Called by CollectionAdapter when the list reaches its end.
     */
    @Override
    public void onReachEnd() {
        if (!lastPage) {
            fetchCollections();
        }
    }

    /**
     * The title bar text supplied to BaseActivity.
     */
    @Override
    protected String initTitleCenterString() {
        return "我的收藏";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    /**
     * The adapter is built on the list view and the shared collections list before initList starts
     * the first fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_collect);
        listView = (SwipeListView) findViewById(R.id.swipe_list);
        collectionAdapter = new CollectionAdapter(PersonalCollectActivity.this, R.layout.collection_swipe_item, collections, listView);
        collectionAdapter.setListener(this);
        listView.setAdapter(collectionAdapter);
        listView.setSwipeListViewListener(new CollectSwipeListener());
        // userId must be set before initList, because fetchCollections sends it.
        userId = sp.getString("user_id", "");
        initList();
    }
}
