/*
 * Shows the comments for one news item, taken from the intent's "news_id", and lets a logged-in
 * user post a top-level comment or a reply. onCreate builds a single comments list that the
 * adapter, the comment helper and the result callbacks all share, so each callback changes that
 * list and then calls notifyDataSetChanged. Loads and submits go through the presenter, which
 * answers through showComments, showChildComments, showCommentResult or showError, and each of
 * these first dismisses the loading dialog. A reply or child-page click records currentPosition,
 * and the matching callback later writes into the item at that position.
 */
package com.pl.yongpai.edu.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.base.YPBaseActivity;
import com.pl.yongpai.comment.CommentHelper2;
import com.pl.yongpai.edu.adapter.CommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.presenter.CommentPresenter;
import com.pl.yongpai.edu.route.EDUCommentHandler;
import com.pl.yongpai.edu.view.CommentView;
import com.pl.yongpai.image.PagingListHelper;

import java.util.ArrayList;
import java.util.List;

public class EDUCommentActivity extends YPBaseActivity implements CommentView {

    @BindView(R.id.listview_comment)
    PullToRefreshListView commentListView;

    @BindView(R.id.rl_write_comment_commit)
    RelativeLayout rl_write_comment_commit;

    @BindView(R.id.ll_write_comment)
    LinearLayout ll_write_comment;

    @BindView(R.id.tv_write_comment_commit)
    TextView tv_write_comment_commit;

    @BindView(R.id.rl_bottom_layer)
    RelativeLayout rl_bottom_layer;

    @BindView(R.id.et_write_comment_content)
    EditText et_content;

    @BindView(R.id.tv_write_comment_title)
    TextView  tv_comment_title;

    PagingListHelper listPager;
    private CommentAdapter adapter;

    private LoadingDialog loadingDialog;
    private InputMethodManager inputMethodManager;

    private CommentPresenter commentPresenter;
    private List<EDUCommentJson> comments; // 父评论列表
    private CommentHelper2<EDUCommentJson, EDUChildCommentDetailJson> commentHelper;

    private String newsId; // from intent
    /**
     * Parent id from the last reply click. It is sent with every submit, and replying tells the
     * presenter whether this is a reply or a top-level comment.
     */
    private String parentCommentId;
    private boolean replying;
    /**
     * Index into comments of the item last tapped for a reply or a child-page load.
     * showCommentResult and showChildComments write into this item, so it must still point at the
     * right parent when the asynchronous result arrives.
     */
    private int currentPosition = 0;

    /**
     * Needs adapter, newsId and commentPresenter to be set already, because it hands the adapter
     * to the pager and starts the first load straight away.
     */
    private void initView(){
        // The inflated header is passed to the pager as the only header view shown above the list.
        View comment_title_view = LayoutInflater.from(this).
                inflate(R.layout.commentheader_title_layout, null);
        TextView tv_comment_item = (TextView) comment_title_view.findViewById(R.id.tv_comment_item);
        tv_comment_item.setText("所有评论");

        // Page size is 20, and the key string joins the class's simple name with newsId, so each
        // news item gets its own key. Pull-to-refresh reloads page 1 and load-more asks for the
        // page the pager supplies. Item clicks do nothing here, because replies start from the
        // adapter's listener.
        listPager = new PagingListHelper(this, commentListView, adapter,
                new View[]{ comment_title_view }, 20,
                EDUCommentActivity.class.getSimpleName() + newsId,
                new PagingListHelper.PagingCallback() {
                    @Override
                    public void onRefresh() {
                        commentPresenter.loadComments(newsId, 1);
                    }

                    @Override
                    public void onLoadMore(int page) {
                        commentPresenter.loadComments(newsId, page);
                    }

                    @Override
                    public void onItemClick(View item, int position) {
                    }
                });
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");
        // The dialog stays up until one of the view callbacks dismisses it.
        loadingDialog.show();
        commentPresenter.loadComments(newsId, 1);

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the commit button enabled only while the field holds at least one
                // character. Whitespace counts here, so the trimmed check in onClick still catches
                // blank input.
                if (s.length() > 0)
                    enableCommitButton();
                else
                    disableCommitButton();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Passes the news id under the "news_id" extra, which onCreate reads back.
     */
    public static void start(Context context, String newsId){
        Intent intent = new Intent(context, EDUCommentActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edu_comment);
        ButterKnife.bind(this);

        this.newsId = getIntent().getStringExtra("news_id");
        // This one list instance goes to the adapter and to the comment helper, so it must only be
        // cleared and refilled, never replaced.
        this.comments = new ArrayList<>();

        inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        adapter = new CommentAdapter(this, R.layout.item_edu_comment, comments, newsId);

        commentPresenter = new CommentPresenter(this, this);


        // initView runs after the adapter and presenter exist because it uses both.
        initView();

        // Wraps the shared comments list for the news type with an EDUCommentHandler. Every
        // callback that changes the list calls refresh on it.
        commentHelper = new CommentHelper2<>(this, CommentHelper2.Type.NEWS,
                newsId, comments, new EDUCommentHandler());
        adapter.setListener(new CommentAdapter.CommentListener() {
            @Override
            public void onCommentClick(String parentId, int position) {
                // The position is saved before the input opens so that showCommentResult later
                // knows which parent to update.
                currentPosition = position;
                replying = true;
                parentCommentId = parentId;
                EDUCommentJson comment = comments.get(position);
                showCommentInput(comment, replying);
            }

            @Override
            public void onChildCommentMore(String parentId, int position, RelativeLayout footer, View loadingText, int pageNumber) {
                currentPosition = position;
                loadingDialog.setMessage("正在加载...");
                loadingDialog.show();
                // pageNumber comes from the adapter's footer, and the loaded page arrives in
                // showChildComments.
                commentPresenter.loadChildComments(newsId, parentId, pageNumber);
            }
        });
    }


    @Override
    public void showError(int errorCode, String errorMessage) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
        // Only errorMessage is shown to the user.
        ToastUtil.showToast(this, errorMessage);
    }

    @Override
    public void showCommentResult(String id, String parentId, String comment, float studyHours) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // The input panel and keyboard are closed before the list is updated.
        hideCommentInput();
        if (replying){
            EDUChildCommentDetailJson subComment = new EDUChildCommentDetailJson();
            subComment.setId(parentId);
            subComment.setNickname(PreferenceStore.getInstance(this).getString("user_nickname", ""));
            subComment.setComment(comment);

            // Reply path: if the item already has a child block, its pinlun count goes up by one
            // (3 becomes 4) and the new reply is inserted at index 0 so it shows first. Otherwise
            // a child block holding just this reply is created and the count is set to 1.
            if (comments.get(currentPosition).getChild() != null) {
                int commentCount = comments.get(currentPosition).getPinlun();
                comments.get(currentPosition).setPinlun(commentCount + 1);// update count of subcomment
                comments.get(currentPosition).getChild().getList().add(0, subComment);
            } else {
                EDUCommentChildJson child = new EDUCommentChildJson();
                List<EDUChildCommentDetailJson> subComments = new ArrayList<>();
                subComments.add(subComment);

                child.setList(subComments);
                comments.get(currentPosition).setPinlun(1);
                comments.get(currentPosition).setChild(child);
            }

            // The reply is also handed to the helper with the server id, the parent id and the
            // text.
            commentHelper.saveChildComment(id, parentId, comment);
        } else {
            // Top-level path: the helper records the new comment by its server id and text.
            EDUCommentJson newComment = new EDUCommentJson();

            newComment.setComment(comment);
            newComment.setId(id);
            newComment.setIcon(PreferenceStore.getInstance(this).getString("user_image_url", ""));
            newComment.setNickname(PreferenceStore.getInstance(this).getString("user_nickname", ""));
            newComment.setUserType(PreferenceStore.getInstance(this).getString("user_login_type", "local"));
            commentHelper.saveRootComment(id, comment);
        }
        // Both paths refresh the helper and then redraw the list.
        commentHelper.refresh(true);
        adapter.notifyDataSetChanged();
        // A positive studyHours adds the hours to the success toast; zero or less shows the plain
        // success message.
        if (studyHours > 0) {
            ToastUtil.showToast(this, "评论成功，增加" + studyHours + "学时");
        } else {
            ToastUtil.showToast(this, "评论成功");
        }
    }

    @Override
    public void showComments(List<EDUCommentJson> commentList, int totalPages) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // The pager is readied for the next page before the content is checked.
        listPager.prepareNextPage();

        // A totalPages value of 1 clears the list first, so the response replaces what was shown;
        // any other value appends to it.
        if (totalPages == 1) {
            comments.clear();
        }

        // A null or empty page shows the pager's error state and leaves the list as it is.
        if (commentList != null && commentList.size() > 0) {
            commentHelper.refresh(true);
            comments.addAll(commentList);
            adapter.notifyDataSetChanged();
        } else {
            listPager.showError();
        }
    }

    @Override
    public void showChildComments(List<EDUChildCommentDetailJson> lastComments, int pageNumber) {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();

        // Records the page just loaded on the parent at currentPosition and appends its replies
        // after those already shown. The parent must already have a child block.
        comments.get(currentPosition).setCurrent_PageNo(pageNumber);
        comments.get(currentPosition).getChild().getList().addAll(lastComments);
        commentHelper.refresh(true);
        adapter.notifyDataSetChanged();
    }

    @OnClick({R.id.btn_commentlayout_write_comment, R.id.rl_write_comment_cancle,
            R.id.rl_write_comment_commit, R.id.tv_write_comment_commit, R.id.img_news_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_commentlayout_write_comment:
                // Writing a new comment resets replying, so the submit goes out as a top-level
                // comment.
                replying = false;
                showCommentInput(null, replying);
                break;
            case R.id.rl_write_comment_cancle:
                hideCommentInput();
                break;
            case R.id.rl_write_comment_commit:
                // The text is trimmed, so whitespace-only input is rejected with a toast and
                // nothing is sent.
                String content = et_content.getText().toString().trim();
                if (content.length() < 1) {
                    ToastUtil.showToast(this, "您还未填写评论");
                    return;
                }
                loadingDialog.show();
                // parentCommentId is passed as it stands, and replying tells the presenter whether
                // to use it.
                commentPresenter.submitComment(newsId, content, replying, parentCommentId);
                break;
            case R.id.img_news_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * When the user is not logged in, opens the login screen and shows no input. Otherwise it
     * raises the keyboard, swaps the bottom bar for the input panel and, when replying, titles the
     * panel with the target's nickname, so comment must be non-null in that case. Clearing the
     * text fires the TextWatcher, and the button is then disabled again explicitly.
     */
    private void showCommentInput(EDUCommentJson comment, boolean replying){
        if (!AppUtil.isLoggedIn(this))
            startLogin();
        else {
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            rl_bottom_layer.setVisibility(View.GONE);
            ll_write_comment.setVisibility(View.VISIBLE);

            if (replying)
                tv_comment_title.setText("回复" + comment.getNickname());
            else
                tv_comment_title.setText("写评论");
            et_content.requestFocus();
            et_content.setText("");
            disableCommitButton();
        }
    }

    private void startLogin() {
        Intent login = new Intent(this, MyUserLoginActivity.class);
        // The extra marks this login as started from another screen, and its result comes back
        // under request code 1213.
        login.putExtra("invoke_by_other_activity", true);
        startActivityForResult(login, 1213);
    }

    private void hideCommentInput() {
        // Hides the keyboard through the focused view's window token and skips this step when
        // nothing has focus. Any exception is printed and ignored so that the panel below still
        // closes.
        try {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder token = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(token,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Restores the bottom bar and leaves the field empty and unfocused for the next use.
        ll_write_comment.setVisibility(View.GONE);
        rl_bottom_layer.setVisibility(View.VISIBLE);
        et_content.setText("");
        et_content.clearFocus();
    }

    private void disableCommitButton(){
        // Grey text marks the disabled state. Only the container is disabled, and postInvalidate
        // requests a redraw.
        tv_write_comment_commit.setTextColor(Color.parseColor("#AAAAAA"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(false);
    }

    private void enableCommitButton(){
        // Dark text and an enabled container mark the ready state.
        tv_write_comment_commit.setTextColor(Color.parseColor("#333333"));
        tv_write_comment_commit.postInvalidate();
        rl_write_comment_commit.setEnabled(true);
    }
}
