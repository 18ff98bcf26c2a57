/*
 * Shows a paged list of the user's comments that can be pulled to refresh, loaded page by page and
 * replied to, with extra child replies fetched per row. The fragment is the list's refresh
 * listener, so pull-to-refresh and load-more come back into onRefresh and onLoadMore, which call
 * loadComments. Its callback merges the page into the shared comments list, advances pageNo and
 * stops the list's indicators through finishLoad. Tapping a row opens the reply box through
 * showReply, and tapping a row's "more" loads the next page of child comments into the row at
 * parentPosition. The first load starts once the view exists and the fragment is visible, from
 * onCreateView or setUserVisibleHint.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.api.PersonalCommentApi;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.beanJson.PageJson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.adapter.PersonalCommentAdapter;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalCommentReviewFragment extends BaseFragment implements XListView.RefreshListener {
    private PersonalCommentApi commentApi;
    @ViewInject(R.id.listview_comment)
    private XListView listView;
    /**
     * Backing list handed to the adapter; it is only changed in place (cleared, appended to, its
     * rows' children appended to), never replaced.
     */
    private List<PersonalComment> comments = new ArrayList<>();
    private PersonalCommentAdapter adapter;
    private Handler handler;
    private boolean firstLoad = true;
    // 第几个元素要被回复
    private int selectedPosition = 0;
    // 所有子评论的父评论
    private int parentPosition = 0;
    // 子列表加载第几页
    private int childPageNo = 2;
    private int pageSize = 20;
    /**
     * Next page to request; onRefresh resets it to 1 and every successful load adds one, even a
     * load that returned no rows.
     */
    private int pageNo = 1;

    /**
     * 添加评论部分
     */
    @ViewInject(R.id.ll_write_comment)
    private LinearLayout replyLayout;
    @ViewInject(R.id.et_write_comment_content)
    private EditText commentInput;
    @ViewInject(R.id.tv_write_comment_title)
    private TextView commentTitle;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout commitLayout;
    @ViewInject(R.id.tv_write_comment_commit)
    private TextView commitButton;
    private InputMethodManager inputMethodManager;

    /**
     * Set once the views are injected and initialized, so setUserVisibleHint never touches
     * listView before then; error code 110 clears it again.
     */
    private boolean viewCreated;

    private String replyCommentId;
    private String parentCommentId;

    private RelativeLayout childLayout;

    /**
     * Opens the reply box for the row at position: the keyboard is toggled up, the box is titled
     * with that row's nickname, and the input is cleared with the commit button greyed until the
     * text watcher sees input.
     */
    private void showReply(int position) {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        replyLayout.setVisibility(View.VISIBLE);
        commentTitle.setText("回复" + comments.get(position).getNickname());
        commentInput.requestFocus();
        commentInput.setText("");
        commentInput.setHint(getString(R.string.comment_to_hint));
        disableCommit();
    }

    /**
     * 加载我的评论数据
     */
    private void loadComments(int pageSize, final int pageNo) {
        commentApi.getMyReviewComments(pageSize, pageNo, new Callback2<PageJson<List<PersonalComment>>>() {
            @Override
            public void onError(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // After error code 110 the view no longer counts as created, so becoming visible
                // again does not start a refresh on its own.
                if (110 == code) {
                    viewCreated = false;
                }

                ToastUtil.showToast(activity, msg);

                finishLoad();
            }

            @Override
            public void onSuccess(PageJson<List<PersonalComment>> listPageJson) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                // This local list shadows the field of the same name, which is why the field is
                // reached through PersonalCommentReviewFragment.this below.
                List<PersonalComment> comments = listPageJson.getData();

                // Here pageNo is the page just requested, not the field: when it equals the
                // server's page total, for example page 3 of 3, load-more is turned off; any other
                // page turns it back on.
                if (listPageJson.getPageTotal().intValue() == pageNo) {
                    listView.setPullLoadEnable(false);
                } else {
                    listView.setPullLoadEnable(true);
                }

                // Keeps the list at the row last tapped for a reply, or at the top (0) before any
                // tap.
                listView.setSelection(selectedPosition);

                PersonalCommentReviewFragment.this.pageNo++;

                // A non-empty first page replaces the whole list and later pages are appended; a
                // null or empty page leaves the current items shown.
                if (comments != null && !comments.isEmpty()) {
                    if (pageNo == 1) {
                        PersonalCommentReviewFragment.this.comments.clear();
                    }
                    PersonalCommentReviewFragment.this.comments.addAll(comments);
                    adapter.notifyDataSetChanged();
                }

                finishLoad();
            }
        });
    }

    private void loadChildComments(String parentCommentId, final int pageNo) {
        // Child comments for the given parent are fetched three per page.
        commentApi.getMyChildComments(parentCommentId, 3, pageNo, new Callback2<PageJson<List<PersonalCommentChild>>>() {
            @Override
            public void onError(int code, String msg) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                ToastUtil.showToast(activity, msg);

                finishLoad();
            }

            @Override
            public void onSuccess(PageJson<List<PersonalCommentChild>> listPageJson) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                List<PersonalCommentChild> childs = listPageJson.getData();

                // Saves the page just loaded on the parent comment: a request for page 2 stores 2.
                childPageNo = pageNo;

                // The result goes to the row at parentPosition as it stands when the response
                // arrives, which onMoreClick set before sending the request; the new children are
                // appended after the ones the row already holds.
                comments.get(parentPosition).setCurrent_PageNo(childPageNo);

                comments.get(parentPosition).getChild().addAll(childs);

                adapter.notifyDataSetChanged();

                finishLoad();
            }
        });
    }

    private void initViews() {
        inputMethodManager = (InputMethodManager) activity.
                getSystemService(Context.INPUT_METHOD_SERVICE);

        handler = new Handler();
        // 设置true表示让列表下拉刷新，设置false表示不让下拉刷新
        listView.setPullRefreshEnable(true);
        // 上啦加载监听器
        listView.setXListViewListener(this);
        // 设置刷新时间
        listView.setRefreshTime(getRefreshTime());

        adapter = new PersonalCommentAdapter(activity, R.layout.personal_comment_back_item, comments);
        listView.setAdapter(adapter);
        // A comment tap remembers which comment and row to reply to; a "more" tap remembers the
        // parent and its row, then loads the next child page behind the loading dialog.
        adapter.setListener(new PersonalCommentAdapter.CommentActionListener() {
            @Override
            public void onCommentClick(String commentId, int position) {
                replyCommentId = commentId;
                selectedPosition = position;
                showReply(selectedPosition);
            }

            @Override
            public void onMoreClick(String commentId, int position, RelativeLayout childLayout, View moreTextView, int childCount) {
                parentCommentId = commentId;

                parentPosition = position;

                PersonalCommentReviewFragment.this.childLayout = childLayout;

                loadingDialog.setMessage("正在加载...");
                loadingDialog.show();

                // childCount is the row's current child page (1 while the first three show), so the
                // next page is asked for: page 2.
                loadChildComments(parentCommentId, childCount + 1);
            }
        });

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The commit button follows the input: enabled for any text, greyed again once the
                // input is emptied.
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

    /**
     * Ends both the refresh and load-more indicators whichever load finished, then stamps the
     * refresh label with the current time.
     */
    private void finishLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(getRefreshTime());
    }

    /**
     * Formats the current time as month-day hour:minute on a 24-hour clock for the list's refresh
     * label.
     */
    private String getRefreshTime() {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return sdf.format(new Date());
    }

    /**
     * Greys the commit label and disables its container; enableCommit undoes both with a dark
     * label.
     */
    private void disableCommit() {
        commitButton.setTextColor(Color.parseColor("#AAAAAA"));
        commitButton.postInvalidate();
        commitLayout.setEnabled(false);
    }
    private void enableCommit() {
        commitButton.setTextColor(Color.parseColor("#333333"));
        commitButton.postInvalidate();
        commitLayout.setEnabled(true);
    }

    @Override
    public void loadData() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no container there is nothing to attach to, so no view is created.
        if (container == null) {
            return null;
        }

        // The loading dialog is rebuilt on every call, even when the cached root view is reused.
        loadingDialog = new LoadingDialog(getActivity());

        // The root is inflated, injected and initialized only on the first call; later calls reuse
        // it with its list and loaded data.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.activity_personal_review_comment, container, false);

            ViewUtils.inject(this, rootView);
            commentApi = new PersonalCommentApi(getActivity());

            initViews();

            viewCreated = true;

            if (getUserVisibleHint()) {
                listView.startRefresh();
            }
        }

        // A cached root may still be attached from an earlier call, and a view can have only one
        // parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Starts the first load when the fragment becomes visible after its view already exists
        // and nothing has loaded yet; being visible at creation is handled in onCreateView.
        if (getUserVisibleHint() && comments.isEmpty() && viewCreated) {
            listView.startRefresh();
        }
    }

    @Override
    public void onRefresh() {
        // A refresh reloads everything shown so far in one request: with pageSize 20 and pageNo 3
        // (two pages loaded), it asks for page 1 with size 40. pageSize stays 40 afterwards, so
        // later load-more requests also use pages of 40.
        int ps = pageSize;
        if (pageNo != 1) {
            ps = pageSize * (pageNo - 1);
            pageSize = ps;
        }

        pageNo = 1;

        loadComments(ps, pageNo);
    }

    @Override
    public void onLoadMore() {
        // Requests the next page at the current page size.
        loadComments(pageSize, pageNo);
    }
}
