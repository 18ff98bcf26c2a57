/*
 * Shows one item's page in a web view with its praise count, comment count and latest comments,
 * and lets the user praise it or post a comment. onCreate sets up the HTTP client, preferences,
 * account database and text zoom, then loadContent starts the detail request, a background status
 * probe of the page address and the web view load. The handler turns the probe's status code into
 * either the pageLoaded flag or the error layer, and onPageLoaded reveals the page only if that
 * flag is set. Praise state lives in praised and praiseCount, is seeded from a local database
 * record and is flipped optimistically by togglePraise.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbWoxieJson;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
import com.obrenia.yongpai.zhukun.adapter.ParentCommentAdapter;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.ScoreApi;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

public class GbxxWoxieDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Shown by the handler, in place of the content, whenever the status probe returns anything
     * other than 200.
     */
    @ViewInject(R.id.rl_error_layer)
    RelativeLayout errorLayer;//错误页面布局

    @ViewInject(R.id.sv_web_content)
    ScrollView contentScroll;

    @ViewInject(R.id.ll_news_detial_bottom_layer)
    private LinearLayout bottomLayer;

    @ViewInject(R.id.ll_parent_webview)
    private LinearLayout webParent;

    @ViewInject(R.id.webview_news)
    private CommonWebView webView;

    @ViewInject(R.id.news_rl_comment)
    private RelativeLayout commentEntry;
    @ViewInject(R.id.img_news_fontsize)
    private ImageView fontSizeButton;

    @ViewInject(R.id.img_news_dianzang)
    private ImageView praiseButton;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView praiseCountView;

    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout bottomBar;

    @ViewInject(R.id.ll_write_comment)
    private LinearLayout writeCommentLayout;
    /**
     * Injected from the same view id as commentEdit, so both fields hold the same EditText; the
     * input show and hide methods use this name and submitComment reads the other.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText writeCommentEdit;

    @ViewInject(R.id.et_write_comment_content)
    private EditText commentEdit;

    @ViewInject(R.id.news_tv_comment_count)
    private TextView commentCountView;

    @ViewInject(R.id.lv_newsdetail_comment)
    private ListView commentList;

    @ViewInject(R.id.ll_new_comment)
    private LinearLayout newCommentLayout;

    @ViewInject(R.id.comment_item_biaoqian)
    private ImageView tagImage;

    @ViewInject(R.id.tv_show_more_comment)
    private TextView showMoreComment;



    /**
     * Local database record for the current user and item, refreshed by queryPraise; it stays null
     * until a matching record is found.
     */
    private Praise praise;



    /**
     * Set only by the handler when the status probe returns 200; onPageLoaded reads it to decide
     * whether to reveal the web view.
     */
    private boolean pageLoaded;

    private Context context;

    private LoadingDialog loadingDialog;

    private HttpUtils httpUtils;

    private String woxieUrl;
    private DbUtils dbManager;

    private PreferenceStore prefsStore;

    private WebSettings webSettings;

    private InputMethodManager inputMethodManager;

    private ScoreApi scoreService;

    private String commentTag;


    private List<ParentComment> comments = new ArrayList<ParentComment>();

    private ParentCommentAdapter commentAdapter;

    /**
     * 0 while fewer than three latest comments were shown, so "show more" opens the comment input;
     * 1 for three or more, so it opens the full comment list instead.
     */
    private int commentMode = 0;



    private boolean praised = false;
    /**
     * Server count from the detail reply, moved by one on each optimistic toggle and moved back by
     * revertPraise.
     */
    private int praiseCount;
    private int commentCount = 0;
    /**
     * Counts detail retries; loadDetail's failure callback retries only while this is below 3.
     */
    private int retryCount = 0;
    private ProgressBar progressBar;
    /**
     * Created on the first finished page load and cancelled in onDestroy so pending score tasks do
     * not run after the activity is gone.
     */
    private Timer scoreTimer;
    /**
     * Sends a blocking POST to the page address and returns its HTTP status code; it runs on the
     * worker thread started in loadContent. The entity is consumed so the connection is released,
     * and any IOException yields -1, which the handler treats like any other non-200 code.
     */
    private int requestStatusCode(String url) {
        try {
            HttpRequest httpRequest = new HttpRequest(HttpRequest.HttpMethod.POST, url);
            HttpResponse response = httpUtils.getHttpClient().execute(httpRequest);
            int statusCode = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                try {
                    entity.consumeContent();
                } catch (IOException ignored) {
                }
            }
            return statusCode;
        } catch (IOException e) {

        }
        return -1;
    }


    /**
     * Created on the main thread, so handleMessage runs there and may change views; msg.what
     * carries the status code from requestStatusCode.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:
                    pageLoaded = true;
                    break;
                default:
                    // Any code other than 200, including -1 from a failed request, hides the
                    // content and the bottom controls and shows the error layer.
                    contentScroll.setVisibility(View.GONE);
                    errorLayer.setVisibility(View.VISIBLE);
                    commentEntry.setVisibility(View.INVISIBLE);
                    fontSizeButton.setVisibility(View.INVISIBLE);
                    bottomBar.setVisibility(View.GONE);
                    loadingDialog.dismiss();
                    break;
            }
        }
    };

    @Override
    @OnClick({R.id.img_news_shoucang, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.tv_show_more_comment, R.id.img_news_fenxiang, R.id.img_news_back, R.id.tv_write_comment_cancle, R.id.img_news_dianzang,
            R.id.tv_write_comment_commit, R.id.news_rl_comment, 2131757021, R.id.rl_title_bar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_news_dianzang:
                togglePraise();
                break;
            case R.id.tv_write_comment_cancle:
                hideCommentInput();
                break;
            case R.id.tv_write_comment_commit:
                submitComment();
                break;
            case R.id.tv_show_more_comment:

                // With commentMode 0 the label acts as "write a comment"; with 1 it opens the full
                // list, except that a zero comment count only shows a toast.
                if (commentMode == 0) {
                    showCommentInput();
                } else if (commentMode == 1) {
                    if (commentCount == 0) {
                        ToastUtil.showToast(this, "无更多评论");
                    } else {
                        // The comment list is keyed by the "woxie_comment" prefix plus the item
                        // id; every entry point in this class builds the same key.
                        CommentV2Activity.launch(context, "woxie_comment" + getWoxieId(), true);
                    }

                }

                break;

            case R.id.bt_news_write_comment:
                showCommentInput();
                break;
            case R.id.img_news_back:
                finish();
                break;
            case R.id.news_rl_comment:
                CommentV2Activity.launch(context, "woxie_comment" + getWoxieId(), true);
                break;

        }
    }


    /**
     * Swaps the bottom bar for the comment input and clears any earlier text; hideCommentInput
     * reverses each step.
     */
    private void showCommentInput() {
        // toggleSoftInput flips the keyboard state, so here it brings the keyboard up when it is
        // hidden.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        bottomBar.setVisibility(View.GONE);
        writeCommentLayout.setVisibility(View.VISIBLE);
        writeCommentEdit.requestFocus();
        writeCommentEdit.setText("");
    }

    private void setScreenOrientation3(int orientation) {
        setRequestedOrientation(orientation);
    }

    /**
     * Builds a fresh holder for each inflated row. The first row shows the latest-comments header
     * and every row but the last gets a bottom divider; for three comments rows 0 and 1 show the
     * divider and row 2 does not. Tapping any row opens the full comment list.
     */
    private void bindCommentItem(View view, final ParentComment comment, int position, int size) {
        CommentListHolder holder = new CommentListHolder(this);
        holder.findViews(view);
        holder.bind(comment, false, true);

        if (position == 0) {
            holder.showLatestHeader();
        } else {
            holder.hideHeader();
        }

        if (position != size - 1) {
            holder.bottomLineView.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CommentV2Activity.launch(context, "woxie_comment" + getWoxieId(), true);
            }
        });
    }

    /**
     * Copies the comment and praise counts from the detail reply; updatePraiseView then may raise
     * a zero praise count to 1 if the item is already praised.
     */
    private void applyDetail(GbWoxieJson.DetailInfo detail) {
        commentCount = detail.getPinlun();

        praiseCount = detail.getPraise();

        commentCountView.setText(commentCount + "");
        praiseCountView.setText(praiseCount + "");

        updatePraiseView();
    }

    /**
     * Inflates one row per comment into newCommentLayout and chooses the "show more" behaviour
     * from the count. For two comments commentMode stays 0; for three or more the label changes
     * and commentMode becomes 1.
     */
    private void addCommentViews(List<ParentComment> prais){
        for (int i = 0; i < prais.size(); i++) {
            View view = LayoutInflater.from(this).inflate(R.layout.comment_item_v2, null);
            bindCommentItem(view, prais.get(i), i, prais.size());
            newCommentLayout.addView(view);
            // Hidden inside the loop, so with an empty list the tag image stays visible.
            tagImage.setVisibility(View.GONE);
        }

        if (prais.size() < 3) {
            commentMode = 0;

        } else {
            showMoreComment.setText("查看全部评论");
            commentMode = 1;
        }

    }

    private void hideCommentInput() {
        writeCommentLayout.setVisibility(View.GONE);
        bottomBar.setVisibility(View.VISIBLE);
        writeCommentEdit.setText("");

        // Only toggles when the input method is active, so the toggle here closes the keyboard
        // opened by showCommentInput.
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * loadDetail is sent before the page address is read; the detail reply and the page load
     * proceed independently and either may finish first.
     */
    private void loadContent() {
        loadDetail();
        woxieUrl=getIntent().getStringExtra("woxie_url");
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                // The probe blocks, so it runs on its own thread and only hands the status code to
                // the handler, which touches the views.
                msg.what = requestStatusCode(woxieUrl);
                handler.sendMessage(msg);
            }
        }).start();

        webView.iniWebView(new CommonWebViewListener() {
            @Override
            public void onPageError() {
            }

            @Override
            public void shouldOverrideUrlLoading(String url) {
            }

            @Override
            public void onPageFinished() {
                onPageLoaded();
            }

            @Override
            public void onProgressChanged(int newProgress) {
                // At 100 the bar is hidden; for any lower value it is made visible again if needed
                // and set to that progress.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.INVISIBLE);
                } else {
                    if (View.INVISIBLE == progressBar.getVisibility()) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }

            }

            @Override
            public void setScreenOrientation(int orientation) {
                setScreenOrientation3(orientation);
            }

        });

        // From API 19 images load with the page; below that they stay off until onPageLoaded turns
        // them on, which it does only when pageLoaded is set.
        if (Build.VERSION.SDK_INT >= 19) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setVerticalScrollbarOverlay(false);
        webView.loadUrl(woxieUrl);

        commentAdapter = new ParentCommentAdapter(this, R.layout.comment_item_v2, comments, commentTag, true);
        commentList.setAdapter(commentAdapter);
    }

    /**
     * Each call schedules a task on the shared timer that adds a score 5 s later, on the timer's thread. The
     * bottom layer appears 1 s after a load that is already marked as loaded.
     */
    private void onPageLoaded() {
        // pageLoaded is set only when the probe returned 200, so a page whose probe failed stays
        // hidden behind the error layer here.
        if (pageLoaded) {
            webView.setVisibility(View.VISIBLE);
            if (!webView.getSettings().getLoadsImagesAutomatically()) {
                webView.getSettings().setLoadsImagesAutomatically(true);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    bottomLayer.setVisibility(View.VISIBLE);
                }
            }, 1000);

        }

        // Created once and reused, so each further onPageFinished call adds another scheduled
        // score task on the same timer.
        if (scoreTimer == null) {
            scoreTimer = new Timer();
        }
        scoreTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                loadScore();
            }
        }, 5000);
    }




    /**
     * Copies the stored praise flag into praised; with no stored record the item counts as not
     * praised.
     */
    private void loadPraiseState() {
        queryPraise();
        if (praise != null) {
            praised = praise.is_praise();
        } else {
            praised = false;
        }

    }

    /**
     * The state and count flip on screen before the request is sent. A failure, an error reply or
     * an unreadable reply flips them back. The local record is written only on a success bucket reply.
     */
    private void togglePraise() {
         String userId = readUserId();
        String deviceId=readDeviceId();

        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceId",deviceId);
        params.addBodyParameter("id",getWoxieId());
        String url;
        // The endpoint is chosen from the state before the flip: praised with count 5 sends to
        // praise_write_none, count becomes 4 and praised becomes false.
        if (praised) {
            url = "/praise_write_none";
            praiseCount--;

        } else {
            url = "/praise_write";
            praiseCount++;
        }
        // Both endpoints share the same portal prefix.
        url="http://api.newsapp.example/news/api/portal"+url;
        praised = !praised;
        updatePraiseView();

        httpUtils.send(HttpRequest.HttpMethod.POST, url,params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                ToastUtil.showToast(GbxxWoxieDetailActivity.this, "无法连接服务器");
                revertPraise();
            }

            @Override
            public void onSuccess(ResponseInfo<String> response) {
                try {
                    Gson gson = new Gson();

                    PraiseJson mPraiseJson = gson.fromJson(response.result, PraiseJson.class);

                    // ret is bucketed by hundreds: "0" to "99" give 0, "100" to "199" give 1. A
                    // null or non-numeric ret throws, and the catch flips the praise back.
                    switch (Integer.parseInt(mPraiseJson.getRet()) / 100) {
                        case 0:
                            // savePraise runs after the flip, so it stores the new state that the
                            // server just accepted.
                            savePraise();
                            ToastUtil.showToast(GbxxWoxieDetailActivity.this, mPraiseJson.getMsg());
                            break;
                        default:
                            revertPraise();
                            break;
                    }

                } catch (Exception e) {
                    revertPraise();
                }
            }
        });
    }

    /**
     * Undoes one toggle using the current state: from praised with count 6 it gives count 5 and
     * not praised, matching the state before togglePraise ran.
     */
    private void revertPraise() {
        praiseCount += praised ? -1 : 1;
        praised = !praised;
        updatePraiseView();
    }


    /**
     * Runs on the timer's thread 5 s after a page finishes; it passes the item id and "2" to
     * addScore and ignores both the success and error results.
     */
    private void loadScore() {
        scoreService.addScore(getWoxieId(), "2", new Callback2<GbxxScoreJson>() {
            @Override
            public void onSuccess(GbxxScoreJson resp) {

            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    /**
     * Re-reads the record first, then either inserts a new one with the current user, item id and
     * praise flag, or updates only its is_praise column. A database error is printed and the
     * on-screen state is left as it is.
     */
    private void savePraise() {
        queryPraise();
        if (praise == null) {
            praise = new Praise();
            praise.setNewsId(getWoxieId());
            praise.setUserId(readUserId());
            praise.setIs_praise(praised);

            try {
                dbManager.save(praise);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            praise.setIs_praise(praised);

            try {
                dbManager.update(praise, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Requests the counts and latest comments for the item. Each failed attempt retries while
     * retryCount is 0, 1 or 2, so at most three retries follow the first request.
     */
    private void loadDetail() {

        String userId = readUserId();

        String deviceId = readDeviceId();
        String url="/get_write_detail?";
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", getWoxieId());
        url="http://api.newsapp.example/news/api/portal"+url;
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                if (retryCount < 3) {
                    loadDetail();
                    retryCount += 1;
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    Gson gson = new Gson();
                    GbWoxieJson gbWoxieInfo= gson.fromJson(responseInfo.result, GbWoxieJson.class);

                    // Bucket 0 applies the praise data and the comments, bucket 1 shows the server
                    // message, and other buckets or an unreadable reply are ignored.
                    switch (Integer.parseInt(gbWoxieInfo.getRet()) / 100) {
                        case 0:
                            if(gbWoxieInfo.getPrais()!=null){
                                // The local praise flag is loaded before applyDetail so
                                // updatePraiseView draws the right icon with the new count.
                                loadPraiseState();
                                applyDetail(gbWoxieInfo.getPrais());
                            }
                            if(gbWoxieInfo.getData()!=null){
                                  addCommentViews(gbWoxieInfo.getData());
                            }
                            break;
                        case 1:
                            ToastUtil.showToast(GbxxWoxieDetailActivity.this,gbWoxieInfo.getMsg());
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Read from the launching intent on every call; it is null if the extra was not supplied.
     */
    private String getWoxieId(){
       return  getIntent().getStringExtra("woxie_id");
    }

    /**
     * A praised item never shows zero: praised with count 0 sets the count to 1 before it is
     * drawn.
     */
    private void updatePraiseView() {
        if (praised) {
            praiseButton.setImageResource(R.drawable.dianzan_p);
            if (praiseCount == 0) {
                praiseCount = 1;
            }
        } else {
            praiseButton.setImageResource(R.drawable.dianzan_n);
        }

        praiseCountView.setText(praiseCount + "");
    }
    /**
     * Looks up the first record whose userId equals the stored user id and whose newsId equals the
     * item id; when the query throws, praise keeps its previous value.
     */
    private void queryPraise() {
        String userId = readUserId();
        try {
            praise = dbManager.findFirst(Selector.from(Praise.class).where("userId", "=", userId).where("newsId", "=", getWoxieId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String readDeviceId(){
      return  AppUtil.getDeviceId(this);
    }

    /**
     * Returns the empty string when no user id has been stored.
     */
    private String readUserId(){
        return prefsStore.getString("user_id", "");
    }

    /**
     * Rejects input that is empty after trimming. The signature covers id, userId, deviceId, token
     * and globalDateitem, and comment is added after signing, so it is not part of the signature.
     */
    private void submitComment() {
        String content = commentEdit.getText().toString().trim();

        if (content.length() < 1) {
            ToastUtil.showToast(this, "您还未填写评论");
            return;
        }
        String userId = readUserId();
        String deviceId =readDeviceId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", getWoxieId());
        params.put("userId",userId);
        params.put("deviceId", deviceId);
        params.put("token",getToken());
        // Uses the stored server time, or the device's current time in milliseconds when none has
        // been stored.
        params.put("globalDateitem",prefsStore.getString("server_time", System.currentTimeMillis()+""));
        String signCode = AppUtil.signTestParams(params);
        params.put("sign", signCode);//sign -包括以上所有字段
        params.put("comment", content);

        loadingDialog.setMessage("正在提交");
        loadingDialog.show();

        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/portal/save_write_comment", HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException error, String msg) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ToastUtil.showToast(context, "评论失败，请再次尝试");
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    loadingDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    Gson gson = new Gson();
                    MyBaseJson commitJson = gson.fromJson(responseInfo.result, MyBaseJson.class);

                    // 0 closes the input and opens the full comment list, 1 opens the login
                    // screen, 2 shows the server's message, and other buckets do nothing; an
                    // unreadable reply shows the failure toast.
                    switch (Integer.parseInt(commitJson.getRet()) / 100) {
                        case 0:
                            ToastUtil.showToast(context, "评论成功");
                            hideCommentInput();

                            CommentV2Activity.launch(context, "woxie_comment" + getWoxieId(), true);
                            break;
                        case 1:
                            openLogin();
                            ToastUtil.showToast(GbxxWoxieDetailActivity.this, "账号异常,请重新登录");
                            break;

                        case 2:
                            ToastUtil.showToast(context, commitJson.getMsg());
                            break;

                        default:
                            break;
                    }
                } catch (Exception e) {
                    ToastUtil.showToast(context, "评论失败，请再次尝试");
                }
            }
        });
    }
    private String getToken(){
      return  prefsStore.getString("token", "");
    }
    /**
     * Opens the login screen with request code 1213 and marks it as launched from another
     * activity.
     */
    private void openLogin() {
        Intent intent = new Intent(GbxxWoxieDetailActivity.this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        startActivityForResult(intent, 1213);
    }
    /**
     * View injection must come before any view field is used, and webSettings and the HTTP client
     * must exist before loadContent, which uses both. The text zoom comes from the "fontSize"
     * preference, 100 by default, and is applied only on API 14 and above.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gbxx_iread_detail);
        ViewUtils.inject(this);

        context=this;

        loadingDialog=new LoadingDialog(this);

        // 20000 is the connection timeout in milliseconds for every request this activity sends.
        httpUtils = new HttpUtils(20000, AppUtil.buildSystemInfo(this));

        prefsStore = PreferenceStore.getInstance(this);
        dbManager = DbUtilsProvider.getAccountDb(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        progressBar=(ProgressBar) findViewById(R.id.pb_loading);

        webSettings = webView.getSettings();
        int fontType = 100;

        fontType = prefsStore.getInt("fontSize", 100);

        if (Build.VERSION.SDK_INT >= 14) {
            webSettings.setTextZoom(fontType);
        }

        scoreService=new ScoreApi(this);
        loadContent();
    }



    /**
     * The web view is removed from its parent before it is destroyed, and the timer is cancelled
     * so no score task runs after this point.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scoreTimer != null) {
            scoreTimer.cancel();
        }
        if (webView != null) {
            webParent.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        webView.doPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.doResume();
    }
}
