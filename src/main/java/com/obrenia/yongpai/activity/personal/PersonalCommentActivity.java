/*
 * Shows the user's comments in an XListView with pull-to-refresh and load-more, posting userId,
 * pageSize, pageNo and token to the server. appendComments adds each page to the list that the
 * adapter reads and advances pageNo. When onRefresh has set refreshPending, appendComments first
 * empties the list so the reloaded data replaces the old. onRefresh restarts from page 1 with
 * pageSize enlarged to cover everything already shown. The response code decides between
 * appending, an empty or error toast, and opening the login screen.
 */
package com.obrenia.yongpai.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.google.gson.Gson;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.adapter.MyCommentAdapter;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.beanJson.PersonalCommentJson;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PersonalCommentActivity extends BaseActivity implements XListView.RefreshListener {


    private String userId;
    private XListView listView;
    private MyCommentAdapter commentAdapter;
    private List<PersonalComment> comments = new ArrayList<PersonalComment>();

    private int pageSize = 20;
    private int pageNo = 1;
    private boolean canLoadMore = true;
    private Handler handler = new Handler();
    /**
     * Set by onRefresh and consumed by the next successful append.
     */
    private boolean refreshPending = false;
    private List<String> seenIds = new ArrayList<String>();

    /**
     * The clear happens only when real data arrives, so a failed refresh keeps the old list on
     * screen.
     */
    private void appendComments(List<PersonalComment> result) {
        if (refreshPending) {
            comments.clear();
            seenIds.clear();
            refreshPending = false;
        }
        comments.addAll(result);

        commentAdapter.notifyDataSetChanged();
        // pageNo advances only here, after a successful append, so the next request asks for the
        // following page.
        pageNo++;
    }

    private void initViews() {
        // The progress dialog from the base class is dismissed in both request callbacks.
        pd.show();
        listView = (XListView) findViewById(R.id.listview_personal_comment);
        commentAdapter = new MyCommentAdapter(this, R.layout.personal_comment_gbxx_item, comments);
        listView.setAdapter(commentAdapter);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setRefreshTime(formatTime());
        loadComments();
    }

    /**
     * Ends both the pull-refresh and load-more indicators, whichever one started the request, and
     * stamps the current time.
     */
    private void stopLoading() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(formatTime());
    }

    /**
     * Formats the current time as month-day hour:minute for the refresh label.
     */
    private String formatTime() {
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return df.format(new Date());
    }


    private void loadComments() {
        RequestParams params = new RequestParams();
        params.addBodyParameter("userId", userId);
        params.addBodyParameter("pageSize", pageSize + "");
        params.addBodyParameter("pageNo", pageNo + "");
        params.addBodyParameter("token", getToken());
        hu.send(HttpRequest.HttpMethod.POST, "http://api.news-portal.example/news/api/app/get_my_gb_comments", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {

                stopLoading();
                try {
                    // An error while dismissing is only printed, so the callback continues.
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> info) {
                try {
                    pd.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    stopLoading();
                    PersonalCommentJson responseJson = new Gson().fromJson(info.result, PersonalCommentJson.class);
                    int ret = Integer.parseInt(responseJson.getRet());
                    // Compared before appendComments increments pageNo: with a page total of 2 and
                    // pageNo 2, load-more is turned off.
                    if( responseJson.getPageTotal()==pageNo){
                        listView.setPullLoadEnable(false);
                    }else{
                        listView.setPullLoadEnable(true);
                    }

                    switch (ret) {
                        case 0:
                            appendComments(responseJson.getData());
                            break;
                        // 101 means the user has no comments, so load-more is also disabled.
                        case 101:
                            ToastUtil.showToast(PersonalCommentActivity.this, "无个人评论");
                            listView.setPullLoadEnable(false);
                            break;
                        case 200:
                            ToastUtil.showToast(PersonalCommentActivity.this, "系统异常");
                            break;
                        // 300 sends the user to the login screen.
                        case 300:
                            gotoLogin();
                            break;
                        default:
                            // Any other code shows the server's message when one is present.
                            if (responseJson.getMsg() != null) {
                                ToastUtil.showToast(PersonalCommentActivity.this, responseJson.getMsg());
                            }


                            break;
                    }

                } catch (Exception e) {
                    //解析不了JSON
                    ToastUtil.showToast(PersonalCommentActivity.this, e.getMessage());
                }

            }
        });

    }

    /**
     * Opens the login screen for a result with request code 1213, passing a flag that marks it as
     * started from another screen.
     */
    private void gotoLogin() {
        Intent intent = new Intent(PersonalCommentActivity.this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
        ToastUtil.showToast(this, "请先登录");
    }

    private String getToken() {
        return sp.getString("token", "");
    }

    @Override
    public void onRefresh() {

        int backupPageSize = pageSize;
        if (pageNo != 1) {
            // For example, with pageNo 3 (two pages of 20 already shown), pageSize becomes 40 and
            // page 1 returns both pages in one request; pageSize keeps this value for later
            // requests.
            pageSize *= pageNo - 1;
        }

        // 扩大pageSize，从第一页重新加载已加载过的全部数据
        pageNo = 1;
        loadComments();
        // The request completes asynchronously, so the flag is already set when appendComments
        // runs on success.
        refreshPending = true;
    }

    /**
     * Requests the page after the last one appended.
     */
    @Override
    public void onLoadMore() {
        loadComments();
    }

    @Override
    protected String initTitleCenterString() {
        return "我的评论";
    }

    @Override
    protected View initTitleRightButton() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_comment);
        // userId must be read before initViews, because initViews starts the first request.
        userId = sp.getString("user_id", "");
        initViews();
    }
}
