/*
 * Hosts a live page made of a two-tab ViewPager (detail and chat), a bottom comment bar, favourite
 * and share buttons, and a VideoListPlayer. It is launched through start with a Live that carries
 * only an id. onCreate reads that extra and the starting tab, builds the services and the two
 * fragments, then initPager wires up the adapter, the tab strip and the input watcher. The comment
 * bar switches between defaultBar and openedBar: showCommentBox or replyTo opens it and sets the
 * reply target, the commit click sends through sendComment, and resetCommentBox closes it. Login
 * state comes from the isLogined preference, and a return from gotoLogin refreshes the detail tab.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.ResponseCommentComit;
import com.obrenia.yongpai.live.adapter.LivePagerAdapter;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.live.request.LiveRequest;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.LiveCommentDao;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.share.ShareDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.base.util.ActivityHelper;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

public class LivePageActivity extends AppCompatActivity implements View.OnClickListener {


    /*发表评论相关*/
    @ViewInject(R.id.tv_write_comment_title)
    private TextView titleView;

    @ViewInject(R.id.tv_write_comment_commit)
    private TextView commitView;

    private LiveRequest request;

    private LiveCommentDao commentStore;

    /**
     * Comment being answered, or null for a top-level comment; the commit click picks
     * sendComment's parent id from it.
     */
    private LiveCommentParent replyTo;
    @ViewInject(R.id.iv_write_comment_shouchang)
    public ImageView favoriteButton;

    private InputMethodManager inputMethodManager;

    private ShareDialog shareHelper;
    /**
     * Read from the intent in onCreate; sendComment and the favourite click do nothing while it is
     * null.
     */
    public Live live;
    protected PreferenceStore prefs;
    protected DbUtils db;
    protected LoadingDialog loadingDialog;

    protected BitmapUtils bitmapUtils;

    protected HttpUtils http;


    @ViewInject(R.id.mColumnHorizontalScrollView)
    private HorizontalScrollView tabScroll;
    @ViewInject(R.id.mRadioGroupContainer)
    private LinearLayout tabContainer;
    @ViewInject(R.id.mViewPager)
    private ViewPager viewPager;
    private LivePagerAdapter pagerAdapter;
    private List<Fragment> fragments;
    /**
     * Screen width in pixels, which scrollToTab uses to centre the selected tab.
     */
    private int screenWidth = 0;
    private LiveDetailFragment detailFragment;
    private LiveCommentFragment commentFragment;

    /**
     * Local favourite state: flipped before the request, then set from the server reply, or
     * flipped back on error.
     */
    private boolean favorited;
    /**
     * Time of the last accepted favourite click, used for the one-second throttle.
     */
    private long lastClickTime;
    public VideoListPlayer player;
    /**
     * 评论底部栏
     */
    @ViewInject(R.id.rl_write_comment_default)
    private RelativeLayout defaultBar;
    /**
     * 评论窗口按钮
     */
    @ViewInject(R.id.ll_write_comment_opened)
    private LinearLayout openedBar;
    /**
     * 发表评论的输入框
     **/
    @ViewInject(R.id.et_write_comment_content)
    private EditText commentInput;
    @ViewInject(R.id.rl_write_comment_commit)
    private RelativeLayout commitLayout;

    /**
     * Bound to the same view id as commentInput, so both fields hold the same EditText;
     * sendComment reads this one.
     */
    @ViewInject(R.id.et_write_comment_content)
    private EditText editText;
    private String[] tabTitles = new String[]{"直播", "聊天"};

    /**
     * Selected tab; seeded from the pageIndex extra and updated by scrollToTab.
     */
    private int tabIndex = 0;

    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, LivePageActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets callers pass a context that is not an Activity, such as a
        // fragment's getContext.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only the id is set on this Live; onCreate reads it back with getSerializableExtra.
        Live news = new Live();
        news.setLiveid(newsId);
        intent.putExtra("live",news);
        context.startActivity(intent);
    }

    /**
     * Posts the input text on the current live, either under parentId as a reply or with a null
     * parent as a top-level comment. On success it stores a local copy carrying the user's profile
     * from preferences, closes the box and brings up the chat tab. On failure, codes 101 to 103
     * lead to login and any other code shows the server message.
     */
    private void sendComment(String parentId) {
        if (live != null) {
            final String commentContent = editText.getText().toString().trim();
            // The text is trimmed first, so input made only of spaces counts as empty and no
            // request is sent.
            if (commentContent.length() < 1) {
                ToastUtil.showToast(this, "您还未填写评论");
                return;
            }

            loadingDialog.setMessage("正在提交");
            loadingDialog.show();

            request.commentLive(live.getLiveid(), parentId, commentContent,
                    new Callback2<ResponseCommentComit>() {

                        @Override
                        public void onSuccess(ResponseCommentComit responseComit) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // A local copy is saved only when the server returns an id; the toast,
                            // the box reset and the tab switch happen either way.
                            if (!TextUtils.isEmpty(responseComit.getId())) {
                                LiveComment comment = new LiveComment();
                                // For a reply, the parent id goes into the stored comment's
                                // commentid field.
                                if (!TextUtils.isEmpty(parentId)) {
                                    comment.setCommentid(parentId);
                                }
                                comment.setLocalTime(System.currentTimeMillis());
                                comment.setLiveid(live.getLiveid());
                                comment.setId("" + responseComit.getId());
                                String avator = prefs.getString(
                                        "user_image_url", "");
                                comment.setIcon(avator);
                                String nickName = prefs.getString(
                                        "user_nickname", "");
                                comment.setNickname(nickName);
                                comment.setComment(commentContent);
                                // The login type falls back to local when no preference is stored.
                                String type = prefs.getString("user_login_type",
                                        "local");
                                comment.setType(type);
                                try {
                                    // A database failure is only logged, because the server has
                                    // already accepted the comment.
                                    commentStore.saveComment(comment);
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }
                            }

                            ToastUtil.showToast(LivePageActivity.this, "评论成功");
                            resetCommentBox();
                            // Moving to tab 1 lets onPageSelected refresh the list. setCurrentItem
                            // on the page already shown fires no selection, so in that case the
                            // list is refreshed directly.
                            if (viewPager.getCurrentItem() == 0) {
                                viewPager.setCurrentItem(1, true);
                            } else {
                                commentFragment.refreshData();
                            }
                        }

                        @Override
                        public void onError(int errCode, String message) {
                            try {
                                loadingDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            switch (errCode) {
                                case 101:
                                case 102:
                                case 103:
                                    ToastUtil.showToast(LivePageActivity.this,
                                            "账号异常,请重新登录");
                                    gotoLogin();
                                    break;
                                case 4000:
                                case 4001:
                                    ToastUtil.showToast(LivePageActivity.this, message);
                                    break;
                                default:
                                    ToastUtil.showToast(LivePageActivity.this, message);
                                    break;
                            }
                        }
                    });


        }
    }

    /**
     * Needs fragments to be filled and the views to be injected; it builds the adapter and the tab
     * strip, selects tabIndex and watches the input box.
     */
    private void initPager() {
        pagerAdapter = new LivePagerAdapter(getSupportFragmentManager(),
                fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageListener);

        // The tabs must exist before scrollToTab, which reads the child of tabContainer at
        // tabIndex.
        initTabs();

        scrollToTab(tabIndex);

        // For tabIndex 0 this leaves the current item unchanged, so onPageSelected is not called;
        // the highlight comes from scrollToTab above.
        viewPager.setCurrentItem(tabIndex);

        commentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any character, spaces included, enables the commit button; sendComment still
                // rejects blank text after trimming.
                if (s.length() > 0) {
                    enableCommitButton();
                } else {
                    disableCommitButton();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 当ViewPager中页面的状态发生改变时调用
     **/
    public ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
        }

        // Every tab change hides the keyboard and moves the highlight. Landing on the detail tab
        // calls refreshComments and landing on the chat tab calls refreshData, both on
        // commentFragment.
        @Override
        public void onPageSelected(int position) {
            hideKeyboard();
            scrollToTab(position);
            LogUtils.d("onPageSelected===========" + position);
            if (position == 0) {
                commentFragment.refreshComments();
            } else if (1 == position) {
                commentFragment.refreshData();
            }
        }

    };

    /**
     * Does nothing when no view has focus or the view has no window token; any exception is only
     * logged.
     */
    private void hideKeyboard() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                IBinder iBinder = view.getWindowToken();
                if (iBinder != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(iBinder,
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the tab strip with one inflated item per title, each with a 45 px left margin and a
     * 15 px right margin.
     */
    private void initTabs() {
        tabContainer.removeAllViews();
        for (int i = 0; i < tabTitles.length; i++) {
            LinearLayout.LayoutParams layoutParas = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParas.leftMargin = 45;
            layoutParas.rightMargin = 15;
            LinearLayout item = (LinearLayout) LayoutInflater.from(this)
                    .inflate(R.layout.item_menu_top, null);
            TextView menuTop = (TextView) item
                    .findViewById(R.id.tv_item_menu_top);
            menuTop.setTextColor(getResources().getColor(R.color.black));
            menuTop.setText(tabTitles[i]);
            // Finds the tapped item's index by comparing each child with v, then switches the
            // pager to that page.
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    for (int i = 0; i < tabContainer.getChildCount(); i++) {
                        if (tabContainer.getChildAt(i) == v) {
                            hideKeyboard();
                            viewPager.setCurrentItem(i);
                        }
                    }
                }
            });
            // Added at index i, so the child order matches both tabTitles and the pager's page
            // order.
            tabContainer.addView(item, i, layoutParas);
        }
    }

    private void sendTopComment() {
        sendComment(null);
    }

    @Override
    @OnClick({R.id.btn_commentlayout_write_comment, R.id.rl_write_comment_cancle,
            R.id.iv_back, R.id.rl_write_comment_commit, R.id.iv_write_comment_share,
            R.id.iv_write_comment_shouchang})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back: {
                this.hideKeyboard();
                this.finish();
            }
            break;
            case R.id.iv_write_comment_shouchang:
                // Favouriting needs a login; without one the user is sent to the login screen.
                if (prefs.getBoolean("isLogined", false)) {
                    if (live != null) {
                        // check lastClickTime to avoid frequently requests
                        long currentTimeMillis = System.currentTimeMillis();
                        // Clicks at 0 ms and 600 ms: the second is refused with a toast, while a
                        // click at 1200 ms goes through.
                        if (currentTimeMillis - lastClickTime < 1000) {
                            ToastUtil.showToast(this,
                                    R.string.toast_click_frequently);
                            return;
                        }

                        lastClickTime = currentTimeMillis;
                        // set new state first
                        favorited = !favorited;
                        updateFavoriteIcon();

                        request.collectLive(live.getLiveid(),
                                new Callback2<BaseJson>() {

                                    @Override
                                    public void onSuccess(BaseJson result) {
                                        // ret is parsed as an integer: 1 leaves the item not
                                        // favourited, any other value marks it favourited, and the
                                        // server message is shown.
                                        switch (Integer.valueOf(result.getRet())) {
                                            case 1:
                                                favorited = false;
                                                break;
                                            default:
                                                favorited = true;
                                        }
                                        updateFavoriteIcon();
                                        ToastUtil.showToast(
                                                LivePageActivity.this,
                                                result.getMsg());
                                    }

                                    @Override
                                    public void onError(int errCode, String message) {

                                        // restore state
                                        favorited = !favorited;
                                        updateFavoriteIcon();
                                        // Codes 101 to 103 open the login screen; any other error
                                        // shows a generic failure toast.
                                        switch (errCode) {
                                            case 101:
                                            case 102:
                                            case 103:
                                                gotoLogin();
                                                break;
                                            default:
                                                ToastUtil.showToast(
                                                        LivePageActivity.this,
                                                        "操作失败，请稍后再试");
                                        }
                                    }

                                });
                    }

                } else {
                    gotoLogin();
                }
                break;
            case R.id.iv_write_comment_share:
                // shareHelper exists only after setupShare has been called, so before that the
                // share button does nothing.
                if (null != shareHelper) {
                    shareHelper.show();
                }
                break;
            case R.id.btn_commentlayout_write_comment:
                if (prefs.getBoolean("isLogined", false)) {
                    showCommentBox();
                } else {
                    gotoLogin();
                }

                break;
            case R.id.rl_write_comment_cancle:
                resetCommentBox();
                break;
            case R.id.rl_write_comment_commit:
                if (prefs.getBoolean("isLogined", false)) {
                    // A null replyTo posts a top-level comment; otherwise the comment replies to
                    // that comment's id.
                    if (replyTo == null) {
                        sendTopComment();
                    } else {
                        sendComment(replyTo.getId());
                    }
                } else {
                    gotoLogin();
                }
                break;
        }
    }


    /**
     * Opens the login screen under request code 1213; onActivityResult answers that code by
     * reopening the account database and refreshing the detail tab.
     */
    private void gotoLogin() {
        Intent i = new Intent(this, MyUserLoginActivity.class);
        i.putExtra("invoke_by_other_activity", true);
        this.startActivityForResult(i, 1213);
    }


    /**
     * Callers change favorited first and then call this to bring the icon in line with it.
     */
    private void updateFavoriteIcon() {
        if (favorited) {
            favoriteButton.setImageResource(R.drawable.shoucang_p);
        } else {
            favoriteButton.setImageResource(R.drawable.shoucang_n);
        }
    }

    /**
     * Hides the keyboard, swaps openedBar back to defaultBar and empties the input, which fires
     * the text watcher. replyTo keeps its value until the next showCommentBox or replyTo call.
     */
    private void resetCommentBox() {
        try {
            View view = getCurrentFocus();
            if (view != null) {
                final IBinder iBinder = view.getWindowToken();
                inputMethodManager.hideSoftInputFromWindow(iBinder,
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        openedBar.setVisibility(View.GONE);
        defaultBar.setVisibility(View.VISIBLE);
        commentInput.setText("");
        commentInput.clearFocus();
    }

    private void disableCommitButton() {
        // commitLayout carries the commit case in onClick, so disabling it blocks sending while
        // the label is greyed.
        commitView.setTextColor(Color.parseColor("#AAAAAA"));
        commitView.postInvalidate();
        commitLayout.setEnabled(false);
    }

    private void enableCommitButton() {
        commitView.setTextColor(Color.parseColor("#333333"));
        commitView.postInvalidate();
        commitLayout.setEnabled(true);
    }

    /**
     * 打开评论框
     */
    public void showCommentBox() {
        // Clearing the target makes the next commit post a top-level comment.
        replyTo = null;
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        defaultBar.setVisibility(View.GONE);
        openedBar.setVisibility(View.VISIBLE);
        titleView.setText("写评论");
        commentInput.requestFocus();
        commentInput.setText("");
        commentInput.setHint(getString(R.string.comment_to_hint));
        disableCommitButton();
    }

    /**
     * Builds the share dialog from a loaded Live; an empty subtitle falls back to the title, so
     * both shared texts are the title.
     */
    public void setupShare(Live news) {
        String shareTitle = news.getTitle();
        String shareSubtitle = TextUtils.isEmpty(news.getSubtitle()) ? shareTitle
                : news.getSubtitle();
        shareHelper = new ShareDialog(this, news.getLiveid(),
                news.getForwardUrl(), shareTitle, shareSubtitle,
                news.getTb1());
    }

    /**
     * 回复用户评论
     */
    public void replyTo(LiveCommentParent comment) {
        // Keeping the target makes the next commit call sendComment with its id; the box title
        // shows the target's nickname.
        replyTo = comment;
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        defaultBar.setVisibility(View.GONE);
        openedBar.setVisibility(View.VISIBLE);
        titleView.setText("回复" + comment.getNickname());
        commentInput.requestFocus();
        commentInput.setText("");
        commentInput.setHint(getString(R.string.comment_to_hint));
        disableCommitButton();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the UMeng share API, so share flows started from the share dialog
        // can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // Runs on any result code from the login screen, including a cancelled login.
        if (1213 == requestCode) {
            db = DbUtilsProvider.getAccountDb(this);
            detailFragment.onRefresh();
        }
    }

    @Override
    public void onBackPressed() {
        // While the player is fullscreen, back does nothing here; the activity closes only when
        // the player is not fullscreen.
        if (!player.isFullscreen()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        player.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_livepage);
        // Injection has to follow setContentView, because every @ViewInject field and @OnClick
        // handler is looked up in that layout.
        ViewUtils.inject(this);
        ActivityHelper.init(this);
        screenWidth = DensityUtils.getScreenWidth(this);
        // start never sets pageIndex, so launches through start open on tab 0.
        tabIndex = getIntent().getIntExtra("pageIndex", 0);
        live = (Live) getIntent().getSerializableExtra("live");
        loadingDialog = new LoadingDialog(this);
        prefs = PreferenceStore.getInstance(this);
        // db has to be set before LiveCommentDao is built from it.
        db = DbUtilsProvider.getAccountDb(this);
        bitmapUtils = new BitmapUtils(this);
        http = HttpHelper.getHttpUtils();
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
        AppApplication.add(this);
        request = new LiveRequest(this);
        commentStore = new LiveCommentDao(this, db);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // List order sets page order: index 0 is the detail tab and index 1 the chat tab, matching
        // tabTitles and the position checks in onPageSelected and sendComment.
        fragments = new ArrayList<Fragment>();
        detailFragment = new LiveDetailFragment();
        commentFragment = new LiveCommentFragment();
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        // The player is created here because onPause, onResume, onBackPressed and onDestroy all
        // call it.
        player = new VideoListPlayer(this);
        // initPager runs last because it needs the fragment list and the injected views.
        initPager();
    }

    @Override
    protected void onDestroy() {
        AppApplication.remove(this);
        player.release();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        player.resume();
    }

    /**
     * Marks position as the selected tab and, after the next layout pass, smooth-scrolls the strip
     * so that tab sits at the centre of the screen.
     */
    private void scrollToTab(int position) {
        this.tabIndex = position;
        // position has to be a valid child index, so initTabs must have run first.
        View child = tabContainer.getChildAt(position);
        child.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the scroll runs once per call.
                        child.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        child.post(new Runnable() {
                            @Override
                            public void run() {
                                int itemWidth = child.getMeasuredWidth();
                                int left = child.getLeft();
                                // For a tab at left 300 with width 120 on a 1080 px screen,
                                // scrollPos is 300 + 60 - 540 = -180, which smoothScrollTo clamps
                                // to 0.
                                int scrollPos = left + (itemWidth / 2)
                                        - (screenWidth / 2);
                                tabScroll.smoothScrollTo(scrollPos, 0);
                            }
                        });
                    }
                });
        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            View item = tabContainer.getChildAt(i);
            TextView tv = (TextView) item.findViewById(R.id.tv_item_menu_top);
            TextView underline = (TextView) item.findViewById(R.id.tv_item_menu_bottom);
            // Only the tab at position gets the checked size, red text and red underline; every
            // other tab is reset to normal size, black text and a transparent underline.
            boolean checked = false;
            if (i == position) {
                tv.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelOffset(
                                R.dimen.menu_top_text_size_checked));
                int select = 0xFFE20F00;
                tv.setTextColor(select);
                underline.setBackgroundResource(R.drawable.border_red);
                checked = true;
            } else {
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        getResources().getDimensionPixelOffset(R.dimen.menu_top_text_size));
                tv.setTextColor(getResources().getColor(R.color.black));
                underline.setBackgroundResource(R.color.transparent);
            }
            tv.setSelected(checked);
        }
    }
}
