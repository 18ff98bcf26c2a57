/*
 * Shows one recommendation item, chosen by the "wojian_id" intent extra, together with its praise
 * toggle and its latest comments, and lets the user post a comment. onCreate builds the HTTP
 * client, preference store, account database and input manager, then init reads the id, loads the
 * local praise row and posts the detail request. On success the callback fills the text views and
 * counts and inflates one row per returned comment. Praise taps update the count and icon before
 * the POST is sent, and revertPraise undoes that if the request does not succeed. The comment
 * rows, the "more" link and a successful submit can all open CommentV2Activity with the key
 * "wojian_comment" plus the id.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.BeanJson.RecommendJson;
import com.obrenia.yongpai.zhukun.Model.GbRecomment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.ParentCommentAdapter;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GbxxWojianYulanActivity extends Activity implements View.OnClickListener {
    /**
     * Set only in init from the "wojian_id" extra. It is sent as the request id, stored as the
     * praise row's newsId and appended to the comment-screen key.
     */
    private String wojianId;

    //UI COMPONENT
    @ViewInject(R.id.sv_web_content)
    ScrollView contentScroll;
    /**
     * Shown by init before any request and again while a comment is submitted. bindRecommend, the
     * detail failure paths and the comment callbacks dismiss it.
     */
    private LoadingDialog loadingDialog;

    //COMMON COMPONENT
    private PreferenceStore prefs;
    private HttpUtils httpUtils;
    private DbUtils dbUtils;
    private InputMethodManager inputMethodManager;

    //RECOMMEND DETAIL
    @ViewInject(R.id.tv_recommend_title)
    private TextView titleView;
    @ViewInject(R.id.tv_recommend_time)
    private TextView timeView;
    @ViewInject(R.id.tv_recommend_content)
    private TextView contentView;
    @ViewInject(R.id.tv_recommend_nickname)
    private TextView nicknameView;

    //praise
    @ViewInject(R.id.img_news_dianzang)
    private ImageView praiseIcon;
    @ViewInject(R.id.tv_dianzang_count)
    private TextView praiseCountView;
    /**
     * Displayed praise total: bindRecommend seeds it from the server, and togglePraise and
     * revertPraise move it by one in opposite directions.
     */
    private int praiseCount;
    /**
     * Last row read by loadPraiseState for this user and item. It is null when none is found, and
     * savePraise uses that null to choose insert over update.
     */
    private Praise praise;
    private boolean isPraised = false;

    //BOTOMM COMMENT
    @ViewInject(R.id.rl_bottom_layer)
    private RelativeLayout bottomLayer;

    @ViewInject(R.id.ll_write_comment)
    private LinearLayout writeCommentLayout;

    /**
     * Injected from the same view id as commentContentEdit, so both fields hold the same EditText.
     * This one is cleared and focused, and the other is read on submit.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText writeCommentEdit;

    @ViewInject(R.id.et_write_comment_content)
    private EditText commentContentEdit;

    @ViewInject(R.id.news_tv_comment_count)
    private TextView commentCountView;

    /**
     * Server comment total from getPinlun. It only decides whether the "more" link shows a toast
     * or opens the comment screen.
     */
    private int commentCount = 0;

    @ViewInject(R.id.lv_newsdetail_comment)
    private ListView commentListView;
    private ParentCommentAdapter commentAdapter;
    private List<ParentComment> comments = new ArrayList<ParentComment>();
    @ViewInject(R.id.ll_new_comment)
    private LinearLayout newCommentLayout;

    private String commentSource;

    @ViewInject(R.id.tv_show_more_comment)
    private TextView showMoreView;

    /**
     * Set by showComments: 0 when fewer than three comments came back, 1 otherwise. onClick reads
     * it to decide what the "more" link does.
     */
    private int moreState = 0;

    @ViewInject(R.id.comment_item_biaoqian)
    private ImageView tagView;

    /**
     * Toggles the soft keyboard rather than forcing it on, then swaps the bottom bar for the
     * editor and clears any leftover text.
     */
    private void showWriteComment() {
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        bottomLayer.setVisibility(View.GONE);
        writeCommentLayout.setVisibility(View.VISIBLE);
        writeCommentEdit.requestFocus();
        writeCommentEdit.setText("");
    }

    /**
     * The first row (index 0) gets the "latest" header, and every row but the last gets a divider.
     * For example, with total 3, rows 0 and 1 show the line and row 2 does not. Tapping any row
     * opens the full comment screen.
     */
    private void bindCommentView(View view, ParentComment pc, int index, int total) {
        CommentListHolder holder = new CommentListHolder(this);
        holder.findViews(view);
        holder.bind(pc, false, true);

        if (index == 0) {
            holder.showLatestHeader();
        }

        if (index != total - 1) {
            holder.bottomLineView.setVisibility(View.VISIBLE);
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CommentV2Activity.launch(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
            }
        });
    }

    /**
     * The counts are stored in fields before display so the praise logic can adjust them later.
     * The "" + concatenation turns a null field into the text "null" instead of throwing.
     */
    private void bindRecommend(GbRecomment r) {
        commentCount = r.getPinlun();
        praiseCount = r.getPraise();

        titleView.setText("" + r.getTitle());
        timeView.setText("" + r.getAddtime());
        contentView.setText("" + r.getBody());
        nicknameView.setText("发表: " + r.getNickname());
        commentCountView.setText("" + commentCount);
        praiseCountView.setText("" + praiseCount);

        // The content is hidden until this point. updatePraiseView runs last so the icon matches
        // the isPraised value that loadPraise refreshed just before this call.
        contentScroll.setVisibility(View.VISIBLE);
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }

        updatePraiseView();
    }

    /**
     * Rows are inflated straight into newCommentLayout rather than through the ListView adapter,
     * and each call appends more rows.
     */
    private void showComments(List<ParentComment> list) {
        int max = list.size();
        for (int i = 0; i < max; i++) {
            ParentComment pc = list.get(i);

            View view = LayoutInflater.from(this).inflate(R.layout.comment_item_v2, null);

            bindCommentView(view, pc, i, max);

            newCommentLayout.addView(view);

            // Runs once per row, so the tag stays visible only when the list is empty.
            tagView.setVisibility(View.GONE);
        }

        // Examples: 2 comments leave moreState 0, so the link opens the editor. 5 comments relabel
        // the link "查看全部评论" and set moreState 1.
        if (list.size() < 3) {
            moreState = 0;
        } else {
            showMoreView.setText("查看全部评论");
            moreState = 1;
        }
    }

    private void hideWriteComment() {
        writeCommentLayout.setVisibility(View.GONE);
        bottomLayer.setVisibility(View.VISIBLE);
        writeCommentEdit.setText("");

        // The keyboard is toggled only while the input method is active, so closing the editor
        // does not pop it open.
        if (inputMethodManager.isActive()) {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * The id is read before loadPraise and loadRecommendDetail because both query by it. The
     * adapter is attached after the requests go out, since their callbacks arrive later.
     */
    private void init() {
        loadingDialog.show();
        wojianId = getIntent().getStringExtra("wojian_id");

        loadPraise();

        loadRecommendDetail();

        commentAdapter = new ParentCommentAdapter(this, R.layout.comment_item_v2, comments, commentSource, true);
        commentListView.setAdapter(commentAdapter);
    }

    /**
     * With no stored row, or a failed query that leaves praise null, the item counts as not
     * praised.
     */
    private void loadPraise() {
        loadPraiseState();
        if (praise != null) {
            isPraised = praise.is_praise();
        } else {
            isPraised = false;
        }
    }

    /**
     * The change is applied before the server answers. For example, starting unpraised with a
     * count of 4, the POST goes to /praise_recommend, the count shows 5 and isPraised becomes
     * true. A failure, a parse error or a non-success code then calls revertPraise, which restores
     * 4 and false.
     */
    private void togglePraise() {
        String uId = readUserId();

        RequestParams params = new RequestParams();
        params.addBodyParameter("deviceId", readDeviceId());
        params.addBodyParameter("id", wojianId);

        String url = "";

        if (isPraised) {
            url = "/praise_recommend_none";
            praiseCount--;
        } else {
            url = "/praise_recommend";
            praiseCount++;
        }

        isPraised = !isPraised;

        updatePraiseView();

        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/luqiao" + url, params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                revertPraise();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    PraiseJson json = new Gson().fromJson(responseInfo.result, PraiseJson.class);
                    // The ret string is divided by 100 as an integer, so any code from 0 to 99
                    // counts as success, while "200" gives 2 and reverts the change.
                    int ret = Integer.parseInt(json.getRet()) / 100;

                    switch (ret) {
                        case 0:
                            savePraise();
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
     * Works from the already flipped flag: if isPraised is now true, the last step added one, so
     * it subtracts one and flips the flag back.
     */
    private void revertPraise() {
        if (isPraised) {
            praiseCount--;
        } else {
            praiseCount++;
        }
        isPraised = !isPraised;
        updatePraiseView();
    }

    /**
     * Re-reads the row so the insert-or-update choice reflects the database now. A new row stores
     * the user id, which is an empty string when nobody is logged in. An existing row updates only
     * the is_praise column. Database errors are printed and swallowed, so the screen keeps the new
     * state either way.
     */
    private void savePraise() {
        loadPraiseState();
        if (praise == null) {
            praise = new Praise();
            praise.setNewsId(wojianId);
            praise.setUserId(readUserId());
            praise.setIs_praise(isPraised);
            try {
                dbUtils.save(praise);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            praise.setIs_praise(isPraised);
            try {
                dbUtils.update(praise, "is_praise");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Never reset. Each failed detail request re-sends while the counter is below 3, so at most
     * four attempts go out (0, 1 and 2 retry, and 3 stops) before the error toast.
     */
    private int retryCount = 0;

    private void loadRecommendDetail() {

        String uId = readUserId();

        String dId = readDeviceId();

        RequestParams params = new RequestParams();
        params.addBodyParameter("id", wojianId);

        // Only the id is posted. The user and device ids read above are not added to the request.
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.newsapp.example/news/api/luqiao/get_recommend_detail", params, new RequestCallBack<String>() {
            @Override
            public void onFailure(HttpException e, String s) {
                if (retryCount < 3) {
                    loadRecommendDetail();
                    retryCount++;
                } else {
                    loadingDialog.dismiss();
                    ToastUtil.showToast(GbxxWojianYulanActivity.this, "加载失败，请检查网络");
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                try {
                    RecommendJson json = new Gson().fromJson(responseInfo.result, RecommendJson.class);
                    int ret = Integer.parseInt(json.getRet()) / 100;

                    switch (ret) {
                        case 0:
                            // Re-reads praise from the database just before binding, so a praise
                            // saved during loading is reflected in the icon.
                            loadPraise();
                            bindRecommend(json.getDetail());

                            //show comments
                            if (json.getData() != null) {
                                showComments(json.getData());
                            }
                            break;
                        // A ret in the 100s shows the server's message. Other codes do nothing
                        // here.
                        case 1:
                            ToastUtil.showToast(GbxxWojianYulanActivity.this, json.getMsg());
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    loadingDialog.dismiss();
                    ToastUtil.showToast(GbxxWojianYulanActivity.this, "加载失败");
                }
            }
        });
    }

    /**
     * Handles the clicks injected through the annotation. Ids with no case fall through to default
     * and do nothing.
     */
    @Override
    @OnClick({R.id.img_news_shoucang, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.tv_show_more_comment, R.id.img_news_fenxiang, R.id.img_news_back, R.id.tv_write_comment_cancle, R.id.img_news_dianzang,
            R.id.tv_write_comment_commit, R.id.news_rl_comment, 2131757021, R.id.rl_title_bar})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_news_write_comment:
                showWriteComment();
                break;

            case R.id.tv_write_comment_cancle:
                hideWriteComment();
                break;

            case R.id.tv_write_comment_commit:
                submitComment();
                break;

            case R.id.img_news_dianzang:
                togglePraise();
                break;

            case R.id.img_news_back:
                finish();
                break;

            case R.id.news_rl_comment:
                CommentV2Activity.launch(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
                break;

            case R.id.tv_show_more_comment:
                // With fewer than three comments the link starts a new comment. Otherwise it opens
                // the full list, unless the server count is zero.
                if (moreState == 0) {
                    showWriteComment();
                } else if (moreState == 1) {
                    if (commentCount == 0) {
                        ToastUtil.showToast(this, "无更多评论");
                    } else {
                        CommentV2Activity.launch(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
                    }
                }
                break;

            default:
                break;
        }
    }

    private String readDeviceId() {
        return AppUtil.getDeviceId(this);
    }

    private String readUserId() {
        // Returns an empty string when no user id is stored, and that empty string is used as the
        // key in praise queries and saves.
        return prefs.getString("user_id", "");
    }

    /**
     * Matches on both userId and newsId. If the query throws, praise keeps whatever value it held
     * before.
     */
    private void loadPraiseState() {
        try {
            praise = dbUtils.findFirst(Selector.from(Praise.class).where("userId", "=", readUserId()).where("newsId", "=", wojianId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updatePraiseView() {
        if (isPraised) {
            praiseIcon.setImageResource(R.drawable.dianzan_p);
            // A praised item never shows 0. For example, if the server reports 0 but the local row
            // says praised, the view shows 1 and the field becomes 1.
            if (praiseCount == 0) {
                praiseCount = 1;
            }
        } else {
            praiseIcon.setImageResource(R.drawable.dianzan_n);
        }

        praiseCountView.setText("" + praiseCount);
    }

    /**
     * Input is trimmed first, so a comment of only spaces is rejected with the "not filled in"
     * toast.
     */
    private void submitComment() {
        String content = commentContentEdit.getText().toString().trim();
        if (content.length() < 1) {
            ToastUtil.showToast(this, "您还未填写评论");
        } else {
            String userId = readUserId();
            String deviceId = readDeviceId();

            Map<String, String> params = new HashMap<>();
            params.put("id", wojianId);
            params.put("userId", userId);
            params.put("deviceId", deviceId);
            params.put("token", getToken());
            // Falls back to the current time in milliseconds, as a string, when no server time has
            // been stored.
            params.put("globalDateitem", prefs.getString("server_time", System.currentTimeMillis() + ""));
            // The signature covers id, userId, deviceId, token and globalDateitem only. comment is
            // added after signing, so it is not part of the signed set.
            params.put("sign", AppUtil.signTestParams(params));
            params.put("comment", content);

            loadingDialog.setMessage("正在提交");
            loadingDialog.show();

            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.newsapp.example/news/api/luqiao/save_recommend_comment",
                    HttpHelper.createBodyParams(params), new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException e, String s) {
                            loadingDialog.dismiss();
                            ToastUtil.showToast(GbxxWojianYulanActivity.this, "评论失败，请再次尝试");
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                loadingDialog.dismiss();

                                MyBaseJson json = new Gson().fromJson(responseInfo.result, MyBaseJson.class);
                                // After dividing by 100, 0 means success: the editor closes and
                                // the full list opens. 1 sends the user to log in, and 2 shows the
                                // server message. Any other code only dismisses the dialog.
                                int dStatus = Integer.parseInt(json.getRet()) / 100;

                                switch (dStatus) {
                                    case 0:
                                        ToastUtil.showToast(GbxxWojianYulanActivity.this, "评论成功");
                                        hideWriteComment();

                                        //show comments
                                        CommentV2Activity.launch(GbxxWojianYulanActivity.this, "wojian_comment" + wojianId, true);
                                        break;
                                    case 1:
                                        goLogin();
                                        ToastUtil.showToast(GbxxWojianYulanActivity.this, "账号异常,请重新登录");
                                        break;

                                    case 2:
                                        ToastUtil.showToast(GbxxWojianYulanActivity.this, json.getMsg());
                                        break;
                                }
                            } catch (Exception e) {
                                ToastUtil.showToast(GbxxWojianYulanActivity.this, "评论失败，请再次尝试");
                            }
                        }
                    });
        }
    }

    private void goLogin() {
        Intent intent = new Intent(this, MyUserLoginActivity.class);
        intent.putExtra("invoke_by_other_activity", true);
        // The extra tells the login screen it was opened by another activity, and 1213 is the
        // request code for the result.
        startActivityForResult(intent, 1213);
    }

    private String getToken() {
        return prefs.getString("token", "");
    }


    /**
     * The layout must be set before ViewUtils.inject so the annotated views exist. All helpers are
     * built before init, because init and the requests it starts use the dialog, client,
     * preferences and database. The first HttpUtils argument, 8000, is the connection timeout in
     * milliseconds.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_gbxx_wojian_yulan);

        ViewUtils.inject(this);

        loadingDialog = new LoadingDialog(this);
        httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
        prefs = PreferenceStore.getInstance(this);
        dbUtils = DbUtilsProvider.getAccountDb(this);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        init();
    }
}
