/*
 * Shows one top-level comment, pages through its replies and lets a logged-in user post a reply to
 * it. onCreate reads the parent comment and news id from the launching Intent, fills the header
 * and asks for the first page. Each page that loads with ret 0 is appended to childComments and
 * inflated into childCommentLayout, and pageNo moves forward afterwards. Posting a reply signs the
 * request parameters. On success it hides the input panel and calls reloadComments, which resets
 * paging and sets refreshing so that the next loaded page replaces the existing rows rather than
 * adding to them.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.ChildCommentJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 二级评论界面
 */
public class ChildCommentActivity extends Activity implements View.OnClickListener {
	/**
	 * These fields are filled by ViewUtils.inject in onCreate and are null before that call.
	 */
	@ViewInject(R.id.tv_comment_item_user_name)
	private TextView userNameView;
	@ViewInject(R.id.img_comment_user)
	private ImageView userAvatar;
	@ViewInject(R.id.tv_comment_item_login_from)
	private TextView loginFromView;
	@ViewInject(R.id.tv_comment_item_login_time)
	private TextView loginTimeView;
	@ViewInject(R.id.tv_comment_item_dianzang_count)
	private TextView praiseCountView;
	@ViewInject(R.id.tv_comment_item_comment)
	private TextView contentView;
	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout bottomLayer;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayout;
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentEditText;
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentInput;
	@ViewInject(R.id.tv_show_more_comment)
	private TextView showMoreText;

	private PreferenceStore preferences;
	/**
	 * Copied from parentComment in onCreate and sent as commentsId when fetching replies.
	 */
	private int commentId;//评论ID
	private UserTypeMap userTypeMap;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;//图片显示设置
	private ParentComment parentComment;
	private String newsId;
	private InputMethodManager inputMethodManager;//键盘操控
	private LoadingDialog progressDialog;
	private HttpUtils httpUtils;

	@ViewInject(R.id.ll_child_comment)
	private LinearLayout childCommentLayout;

	@ViewInject(R.id.ll_show_more)
	private LinearLayout showMoreLayout;

	/**
	 * Replies loaded so far across all pages, in display order; its size marks where addChildViews
	 * resumes.
	 */
	private ArrayList<ChildComment> childComments = new ArrayList<ChildComment>();

	/**
	 * The page the next request asks for: it starts at 1, advances only after a page loads with
	 * ret 0, and reloadComments resets it.
	 */
	private int pageNo = 1;
	private int pageSize = 20;
	private boolean refreshing = false; // 标记是否正在刷新数据。如果为true，则先清空已有的评论视图，再显示加载出来的comments


	private void gotoLogin() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		// Started for a result rather than plainly, so a result can come back under request code
		// 1213.
		this.startActivityForResult(intent, 1213);
	}

	/**
	 * 根据二级评论列表内容，动态create子view，并添加
	 * @param startIndex 从哪里开始添加，前面已经有parent comment 和原来的 child comments，所以从 childComments.size()处开始添加
	 * */
	private void addChildViews(int startIndex){
		// Starting at startIndex keeps rows already inflated from being repeated; e.g. with 20
		// rows shown and 5 new replies, startIndex is 20 and rows 20 to 24 are inflated.
		for(;startIndex < childComments.size();startIndex++){
			LinearLayout childCommentLayout_item = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.child_comment_item, null);
			TextView userNameView = (TextView) childCommentLayout_item.findViewById(R.id.tv_child_comment_username);
			TextView contentView =  (TextView)childCommentLayout_item.findViewById(R.id.tv_child_comment_content);
			userNameView.setText(childComments.get(startIndex).getNickname());
			contentView.setText(childComments.get(startIndex).getComment());
			childCommentLayout.addView(childCommentLayout_item);
		}
		// Made visible even when the call added no rows.
		childCommentLayout.setVisibility(View.VISIBLE);
	}


	/**
	 * 二级评论获取成功，获取对应数据，调用addChildViews()
	 * @param childCommentJson 二级评论列表
	 * */
	private void onChildCommentsLoaded(ChildCommentJson childCommentJson){

		//new data
		if(refreshing){
			// Old rows are removed only here, when the reload's first page arrives, so they stay
			// on screen until new data replaces them; if the request fails the flag stays set for
			// the next successful load.
			childCommentLayout.removeAllViews();
			refreshing = false;
		}

		// Taken before appending so only new entries are inflated; after a reload the list was
		// already cleared, so this is 0 and every row is rebuilt.
		int originSize = childComments.size();


		// Within a page, the getMy entries, when present, come ahead of the getData entries.
		if (null != childCommentJson.getMy()) {
			childComments.addAll(childCommentJson.getMy());
		}
		childComments.addAll(childCommentJson.getData());
		addChildViews(originSize);
	}



	/*
	 * 根据从parentCommentActivity中获得的信息填充父评论项
	 * */
	private void fillParentComment() {
		userNameView.setText(parentComment.getNickname());
		contentView.setText(parentComment.getComment());

		String loginFrom = "";
		String type = parentComment.getType(); //服务器返回的类型，通过userTypeMap转换为显示文字
		// A null type leaves the source label empty; otherwise the server's type key is looked up
		// in userTypeMap for display.
		if (type!=null) loginFrom = userTypeMap.get(type);
		loginFromView.setText(loginFrom);
		praiseCountView.setText(parentComment.getPraiseNumeber());
		loginTimeView.setText(parentComment.getTime());

		String avatar = parentComment.getIcon();
		// A null icon skips loading and leaves the ImageView as laid out; otherwise BitmapUtils
		// loads it with displayConfig's failure image.
		if(null != avatar) bitmapUtils.display(userAvatar, avatar, displayConfig);
	}


	/**
	 * 从服务器下载二级评论列表，调用onChildCommentsLoaded()
	 * */
	private void requestChildComments() {
		//内容，评论实体类的id / 新闻id
		RequestParams params = new RequestParams();

		// Sent as POST body fields; pageNo is the page being asked for, not the last one loaded.
		params.addBodyParameter("commentsId",commentId+"");
		params.addBodyParameter("pageSize",pageSize+"");
		params.addBodyParameter("pageNo",pageNo+"");
		params.addBodyParameter("userId",preferences.getString("user_id", ""));

		// Both callbacks dismiss this dialog before doing anything else.
		progressDialog.show();
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.news.example/news/api/portal/comments_again_list", params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				if (progressDialog != null) progressDialog.dismiss();
				final String errorMsg = "";
				ToastUtil.showToast(ChildCommentActivity.this, errorMsg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					if (progressDialog != null) progressDialog.dismiss();

					Gson gson = new Gson();
					ChildCommentJson childCommentJson = gson.fromJson(responseInfo.result, ChildCommentJson.class);
					// A non-numeric ret throws, and the catch below ends the callback with no view
					// changes.
					int ret = Integer.parseInt(childCommentJson.getRet());
					// Show-more is hidden when the requested page is the last one or there are no
					// pages; e.g. with pageTotal 3, pages 1 and 2 leave it visible and the
					// response for page 3 hides it. This check runs for every ret, not only 0.
					if (pageNo == childCommentJson.getPageTotal() || childCommentJson.getPageTotal() == 0)
						showMoreLayout.setVisibility(View.INVISIBLE);
					else
						showMoreLayout.setVisibility(View.VISIBLE);
					// Only ret 0 appends rows and advances pageNo, so after any other code the
					// next show-more tap asks for the same page again; ret 101 also hides the
					// show-more text.
					switch (ret) {
						case 0: {
							onChildCommentsLoaded(childCommentJson);
							pageNo++;
							showMoreText.setVisibility(View.VISIBLE);
							break;
						}
						case 101:
						{
							showMoreText.setVisibility(View.INVISIBLE);
							break;
						}
					}
				} catch (Exception e) {}
			}
		});
	}


	/**
	 * 重新加载评论
	 */
	private void reloadComments() {
		// The list is cleared now, but the views are removed only in onChildCommentsLoaded, which
		// keeps the old rows visible during the request.
		childComments.clear();
		refreshing = true;
		pageNo = 1;
		requestChildComments();
	}

	/**
	 * 展示写评论布局
	 * */
	private void showWriteCommentPanel() {
		// toggleSoftInput flips the keyboard's state, here bringing it up as the panel opens.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		bottomLayer.setVisibility(View.GONE);
		writeCommentLayout.setVisibility(View.VISIBLE);
		commentEditText.requestFocus();
		commentEditText.setText("");
		commentInput.requestFocus();
	}

	/**
	 * 隐藏写评论布局
	 * */
	private void hideWriteCommentPanel() {
		writeCommentLayout.setVisibility(View.GONE);
		bottomLayer.setVisibility(View.VISIBLE);
		commentEditText.setText("");
		if (progressDialog != null) progressDialog.dismiss();
		if(inputMethodManager.isActive()) inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void submitComment() {
		getIntent();
		// Trimmed first, so text made only of whitespace counts as empty and no request is sent.
		String comment = commentInput.getText().toString().trim();
		if (comment.length()<1) {
			ToastUtil.showToast(this, "您还未填写评论");
			return;
		}

		Map<String, String> params = new HashMap<String, String>();
		params.put("newsId", newsId);
		params.put("commentsId", parentComment.getId() + "");
		params.put("userId", preferences.getString("user_id", ""));
		params.put("deviceId", readDeviceId());
		params.put("token", getToken());
		// Uses the stored server_time, or the device's current time in milliseconds when none is
		// stored.
		params.put("globalDateitem",preferences.getString("server_time",""+System.currentTimeMillis()));
		// The signature covers only the parameters present at this point, so content, added after
		// it, is left out; signed fields must be put above this line.
		params.put("sign", AppUtil.signTestParams(params));
		params.put("content", comment);

		progressDialog.setMessage("");
		progressDialog.show();

		httpUtils.send(HttpRequest.HttpMethod.POST,
				"",
				HttpHelper.createBodyParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						if (progressDialog != null) progressDialog.dismiss();
						final String errorMsg = "";
						ToastUtil.showToast(ChildCommentActivity.this, errorMsg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							if (progressDialog != null) progressDialog.dismiss();

							Gson gson = new Gson();
							MyBaseJson baseJson = gson.fromJson(responseInfo.result, MyBaseJson.class);
							// Ret 0 closes the panel and reloads from page 1 so the new reply
							// appears. Codes 101 and 300 open login. Codes 102, 200, 201 and 800
							// show the server's message, and 10086 shows it through UiHelper. Any
							// other code only dismisses the dialog.
							switch (Integer.parseInt(baseJson.getRet())) {
								case 0:
									String str = "";
									if (baseJson.getShowAddScore() > 0) {
										str += "";
										str += baseJson.getShowAddScore();
										str += "";
										ToastUtil.showToast(ChildCommentActivity.this, str);
									} else
										ToastUtil.showToast(ChildCommentActivity.this, "");
									hideWriteCommentPanel();
									reloadComments();
									break;
								case 101:
								case 300:
									gotoLogin();
									ToastUtil.showToast(getApplication(),"");
									break;
								case 102:
								case 200:
								case 201:
								case 800:
									ToastUtil.showToast(ChildCommentActivity.this, baseJson.getMsg());
									break;
								case 10086:
									UiHelper.showToast(ChildCommentActivity.this, baseJson.getMsg());
									break;
							}
						} catch (Exception e) {}
					}
				});
	}


	@Override
	@OnClick(value={R.id.img_comment_back,R.id.ll_show_more,
			R.id.rl_write_comment_cancle ,R.id.rl_bottom_layer,R.id.rl_write_comment_commit}
	)
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.img_comment_back:
				this.finish();
				break;
			// Asks for the current pageNo, which already points one past the last page loaded.
			case R.id.ll_show_more:
				//显示更多评论
				requestChildComments();
				break;
			case R.id.rl_write_comment_cancle://取消评论
				hideWriteCommentPanel();
				break;
			case R.id.rl_bottom_layer://回复评论
				boolean loggedIn = AppUtil.isLoggedIn(this);
				if (loggedIn) {
					showWriteCommentPanel();
				} else {
					// When not logged in, this opens login and returns without showing the write
					// panel.
					gotoLogin();
					return;
				}
				break;
			case R.id.rl_write_comment_commit:
				submitComment();
				break;
		}
	}

	private String readDeviceId() {
		return AppUtil.getDeviceId(this);
	}

	private String getToken() {
		return preferences.getString("token", "");
	}

	//重写onCreate
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_comment);
		ViewUtils.inject(this);
		// Both requests share this instance, built with a timeout of 8000 and
		// AppUtil.buildSystemInfo as its user agent.
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));

		bitmapUtils = new BitmapUtils(this);
		progressDialog = new LoadingDialog(this);

		preferences = PreferenceStore.getInstance(this);

		//初始化要显示的图片
		displayConfig = new BitmapDisplayConfig();
		Drawable loadingDrawable = this.getResources().getDrawable(
				R.drawable.user);
		// The user drawable is shown when an avatar fails to load.
		displayConfig.setLoadFailedDrawable(loadingDrawable);
		displayConfig.setLoadFailedDrawable(loadingDrawable);
		userTypeMap = UserTypeMap.getInstance();
		// The dialog stays up until the first request's callback dismisses it.
		progressDialog.show();

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		Intent intent1 = getIntent();
		newsId = intent1.getStringExtra("newsId");
		// parent_comment must be in the Intent: fillParentComment and the id read below both use
		// it with no null check.
		parentComment = (ParentComment) intent1.getSerializableExtra("parent_comment");
		fillParentComment();

		// commentId has to be set before requestChildComments, which sends it.
		commentId = parentComment.getId();
		requestChildComments();
	}

}
