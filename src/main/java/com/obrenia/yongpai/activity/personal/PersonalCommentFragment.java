/*
 * Fragment form of the comment list: the same paging and refresh rules, but requests go through
 * PersonalCommentApi with a Callback2 result. The root view is inflated once, cached in rootView
 * and reused by later onCreateView calls. Loading starts from listView.startRefresh, either in
 * initViews when the fragment is already visible, or in setUserVisibleHint when the fragment
 * becomes visible with an empty list after its views are ready. dataLoaded records that readiness,
 * and an empty-result error clears it again.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obrenia.yongpai.adapter.CommentAdapter;
import com.obrenia.yongpai.api.PersonalCommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalCommentFragment extends BaseFragment implements XListView.RefreshListener {

    /**
     * Injected from rootView in onCreateView and null before that.
     */
    @ViewInject(R.id.listview_personal_comment)
    private XListView listView;
    private CommentAdapter commentAdapter;
    private List<PersonalComment> comments = new ArrayList<PersonalComment>();

    private int pageSize = 20;
    private int pageNo = 1;
    private boolean refreshPending = false;
    private List<String> seenIds = new ArrayList<String>();

    /**
     * When a refresh is pending, the list is cleared only as new data arrives, replacing the whole
     * list.
     */
    private void appendComments(List<PersonalComment> result) {
        if (refreshPending) {
            comments.clear();
            seenIds.clear();
            refreshPending = false;
        }
        comments.addAll(result);

        commentAdapter.notifyDataSetChanged();
        pageNo++;
    }

    /**
     * Sets dataLoaded so setUserVisibleHint may start a load later, and starts one at once only if
     * the fragment is already visible.
     */
    private void initViews() {
        commentAdapter = new CommentAdapter(getActivity(), R.layout.personal_comment_item, comments);
        listView.setAdapter(commentAdapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(formatTime());

        dataLoaded = true;
        if (getUserVisibleHint()) {
            listView.startRefresh();
        }
        LogUtils.w(getClass().getSimpleName() + "-----------------initView");
    }

    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
    }

    private String formatTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return df.format(new Date());
    }

    private void loadComments() {
        commentApi.getMyComments(pageSize, pageNo, new Callback2<PageJson<List<PersonalComment>>>() {
            @Override
            public void onSuccess(PageJson<List<PersonalComment>> result) {
                stopLoading();
                // Only a first-page load, meaning the initial load or a refresh, updates the
                // refresh time.
                if (1 == pageNo) {
                    listView.setRefreshTime(formatTime());
                }
                // Checked before appendComments increments pageNo: with a page total of 1 and
                // pageNo 1, load-more is turned off.
                if (result.getPageTotal().intValue() == pageNo) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }
                appendComments(result.getData());
            }

            @Override
            public void onError(int code, String msg) {
                stopLoading();
                switch (code) {
                    // Clearing dataLoaded stops setUserVisibleHint from starting another refresh
                    // each time this empty fragment becomes visible.
                    case 110:
                        dataLoaded = false;
                        ToastUtil.showToast(getActivity(), "无个人评论");
                        break;
                    case 300:
                        gotoLogin();
                        break;
                    default:
                        if (msg != null) {
                            ToastUtil.showToast(getActivity(), msg);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Created in onCreateView before initViews, because requests need it.
     */
    private PersonalCommentApi commentApi;

    private void gotoLogin() {
        Intent intent = new Intent(getActivity(), MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
        ToastUtil.showToast(getActivity(), "请先登录");
    }

    @Override
    public void onRefresh() {
        // Same rule as the activity: pageNo 3 with size 20 becomes one request of 40 from page 1;
        // pageSize keeps the enlarged value.
        int backupPageSize = pageSize;
        if (pageNo != 1) {
            pageSize *= pageNo - 1;
        }

        // 扩大pageSize，从第一页重新加载已加载过的全部数据
        pageNo = 1;
        loadComments();
        // The request answers asynchronously, so this flag is already set when appendComments runs
        // on success.
        refreshPending = true;
    }

    @Override
    public void onLoadMore() {
        loadComments();
    }

    /**
     * Left empty because loading is driven by startRefresh, the refresh listener and load-more.
     */
    @Override
    public void loadData() {
        //do nothing
    }

    @Override
    public void refreshData() {
        //do nothing
    }

    /**
     * True once the views are set up, and false again after an empty-result error.
     */
    private boolean dataLoaded;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtils.w(getClass().getSimpleName() + "-----------------onCreateView");
        // Without a container, no view is created.
        if (container == null) {
            return null;
        }
        // The view is built only the first time; later calls reuse the cached view with its list
        // and loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_personal_comment, container, false);
            ViewUtils.inject(this, rootView);
            commentApi = new PersonalCommentApi(getActivity());
            initViews();
        }
        // A view can have only one parent, so the cached view is detached from its old container
        // before it is returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.w(getClass().getSimpleName() + "-----------------setUserVisibleHint=" + isVisibleToUser);
        // dataLoaded is checked before listView is touched; it becomes true only in initViews, so
        // a call made before the view exists never reaches the null list.
        if (getUserVisibleHint() && comments.isEmpty() && dataLoaded) {
            listView.startRefresh();
        }
    }
}
