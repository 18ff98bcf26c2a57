/*
 * Shows one circle post with its media and a paged comment list, and lets a logged-in user comment
 * on the post or reply to a comment. One paged request returns both the post detail and a page of
 * comments; each response re-renders the header, and page 1 also rebuilds the media views and the
 * list. A submitted comment is saved to a local database and shown from there until a server page
 * returns the same id, when the local row is deleted; local praise rows are reconciled with server
 * counts the same way. pageNo, replyToIndex, commentBeans and the two local lists are shared by
 * these callbacks.
 */
package com.obrenia.yongpai.activity.interactnew;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.obrenia.yongpai.adapter.comment.CommentListAdapter;
import com.obrenia.yongpai.activity.CommonActivity;
import com.obrenia.yongpai.bean.interact.CirclePostDb;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.bean.interact.PostCommentDb;
import com.obrenia.yongpai.bean.interact.PostCommentPraiseDb;
import com.obrenia.yongpai.bean.interact.PostDetailBean;
import com.obrenia.yongpai.beanJson.BaseJson;
import com.obrenia.yongpai.beanJson.interact.ConcernUserJson;
import com.obrenia.yongpai.beanJson.interact.PostChildCommentJson;
import com.obrenia.yongpai.beanJson.interact.PostCommentPraiseJson;
import com.obrenia.yongpai.beanJson.interact.PostCommenttJson;
import com.obrenia.yongpai.beanJson.interact.PostDetailJson;
import com.obrenia.yongpai.http.ApiCallback;
import com.obrenia.yongpai.http.ApiRequest;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.videoplayer.VideoListPlayer;
import com.obrenia.yongpai.widget.OtherListView;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ta.utdid2.android.utils.StringUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 圈子 -帖子详情
 *
 */
public class PostDetailActivity extends CommonActivity implements
		OnClickListener {
	/**
	 * Message codes for the handler's switch; they only need to differ from each other and from
	 * the literal 998898 that showNoMoreData posts, since any other code falls into the handler's
	 * default branch.
	 */
	private final static int SUCCESS = 200;
	private final static int SCROLL_TO_COMMENT = 998897;
	private final static int SCROLL_TO_TOP = 998899;

	@ViewInject(R.id.ll_title_bar_area)
	private LinearLayout titleBarArea;
	@ViewInject(R.id.iv_hotpost_icon)
	private CircleImageView authorIcon;// 作者头像
	@ViewInject(R.id.tv_post_nickname)
	private TextView nicknameText;// 作者昵称
	@ViewInject(R.id.tv_post_circlename)
	private TextView circleNameText;// 帖子所属圈子名称
	@ViewInject(R.id.tv_post_time)
	private TextView timeText;// 发帖信息
	@ViewInject(R.id.tv_post_tag)
	private TextView followButton;// 关注按钮
	@ViewInject(R.id.tv_title)
	private TextView titleText3;// 标题
	@ViewInject(R.id.tv_body)
	private TextView bodyText;// 正文
	@ViewInject(R.id.ll_container)
	private LinearLayout contentContainer;// 内容容器
	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout bottomLayer;
	@ViewInject(R.id.ll_circle_show)
	private LinearLayout circleShowLayout;
	@ViewInject(R.id.sv_web_content)
	private PullToRefreshScrollView refreshScrollView;
	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout webContentLayout;
	/*
	 * 评论相关
	 */
	@ViewInject(R.id.ll_post_comment_title_area)
	private LinearLayout commentTitleArea;// 评论标题区域
	@ViewInject(R.id.ll_post_comment_area)
	private LinearLayout commentArea;// 评论区域
	@ViewInject(R.id.lv_post_comment)
	private OtherListView commentListView;// 评论列表
	/*
	 * 底部评论区
	 */
	@ViewInject(R.id.rl_bottom_layer)
	private LinearLayout bottomBar;// 底部评论区
	@ViewInject(R.id.ll_commentlayout_write_comment)
	private LinearLayout writeCommentEntry;// 发起评论区域
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayout;// 写评论区域
	@ViewInject(R.id.et_write_comment_content)
	private EditText writeCommentEdit;// 评论编辑
	@ViewInject(R.id.tv_write_comment_commit)
	private TextView writeCommentCommitText;// 发表评论
	@ViewInject(R.id.rl_write_comment_commit)
	private RelativeLayout writeCommentCommitArea;// 发表评论按钮区域
	@ViewInject(R.id.tv_write_comment_cancle)
	private RelativeLayout writeCancelArea;// 取消回复按钮区域
	@ViewInject(R.id.tv_pinlun_shownum)
	private TextView commentCountText;// 评论数量
	@ViewInject(R.id.tv_dianzang_count)
	private TextView praiseCountText;// 点赞数量
	@ViewInject(R.id.tv_write_comment_title)
	private TextView writeCommentTitle;// 评论标题
	@ViewInject(R.id.img_news_dianzang)
	private ImageView praiseImage;// 点赞图标

	/*
	 * 视频播放
	 */
	private FrameLayout videoContainer;// 视频播放容器
	private VideoListPlayer videoPlayer;// 视频播放器

	/**
	 * Null until the first successful detail response, and replaced by every later one;
	 * togglePostPraise, concernUser, submitComment and updateFollowButton read it without a null
	 * check, so they rely on that response having arrived.
	 */
	private PostDetailBean postDetail;
	private InputMethodManager inputMethodManager;
	private CommentListAdapter commentAdapter;

	private String postingsId;// 帖子id
	private String circleId;// 圈子id
	/**
	 * Taken from the launching intent; while it is non-empty the delayed SCROLL_TO_TOP message
	 * leaves the scroll position alone, and the SCROLL_TO_COMMENT case empties it.
	 */
	private String commentFlag;

	private PraiseHelper praiseHelper;
	private int maxTextLength = 100;
	private boolean commentsLoaded = false;
	private boolean detailLoaded = false;
	private boolean refreshing = false;
	private boolean replyPending = false;
	/**
	 * -1 means the next submitted comment answers the post itself; any other value is the position
	 * in commentBeans of the comment being replied to. startReply and startWriteComment set it,
	 * hideReplyInput resets it, and saveLocalComment and loadLocalReplies read it, so it must
	 * survive until the submit callback has run both.
	 */
	private int replyToIndex = -1;
	// 分页信息
	private int pageNo = 1;
	/**
	 * Server comments are fetched ten per page; pageNo, declared just above, is the next page to
	 * request, reset to 1 on a full reload and advanced in onCommentsLoaded only when a page
	 * actually returned comments.
	 */
	private int pageSize = 10;
	/**
	 * -1 until the first response sets it from the server's page total; the pull-up handler skips
	 * its end-of-data check while it is still -1.
	 */
	private long totalPages = -1;
	/**
	 * Rows of this user's comments on this post that were saved locally after submission, newest
	 * first; top-level rows have no parent id, the child list holds replies that carry one.
	 */
	private List<PostCommentDb> localComments = new ArrayList<PostCommentDb>();// 本地评论列表-顶级
	private List<PostCommentDb> localChildComments = new ArrayList<PostCommentDb>();// 本地评论列表-非顶级
	private boolean autoLoad = true;
	/**
	 * The same list instance is handed to CommentListAdapter in initViews, so it is only ever
	 * changed in place (clear, add, addAll) followed by notifyDataSetChanged; assigning a new list
	 * would leave the adapter showing the old one.
	 */
	private List<PostCommentBean> commentBeans = new ArrayList<PostCommentBean>();// 评论列表

	/**
	 * 停止刷新
	 */
	private void stopRefresh() {
		refreshScrollView
				.onRefreshComplete();
	}

	/**
	 * 获取硬件设备ID
	 * 
	 * @return
	 */
	private String readDeviceId() {
		return AppUtil.getDeviceId(context);
	}

	/**
	 * 追加子评论信息
	 * 
	 * @param pageNo
	 * @param index
	 * @param result
	 */
	private void appendChildComments(int pageNo, int index,
			PostChildCommentJson result) {
		// The adapter's page value is sent as pageNo + 1 by loadChildComments, and the same value
		// is stored here as the comment's current page, so the next tap asks for the page after
		// it: a value of 0 requests page 1 and stores 1. The bound check drops a response whose
		// parent position no longer exists after the list was rebuilt.
		int childPage = pageNo + 1;
		if (commentBeans != null && commentBeans.size() > index) {
			commentBeans.get(index).setCurrent_PageNo(childPage);
			// The page counter advances even when ret is not "0"; only totals and children are
			// taken from a "0" response, and before appending, children that match locally saved
			// replies are hidden and their rows deleted.
			if (result.getRet().equals("0")) {
				commentBeans.get(index).setPageTotal(result.getPageTotal());
				commentBeans.get(index).setRecTotal(result.getRecTotal());
				filterLocalChildComments(result.getData());
				commentBeans.get(index).getChild().addAll(result.getData());
			}
			commentAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 保存点赞信息到数据库
	 * 
	 * @param index
	 * @param flag
	 */
	private void saveCommentPraise(int index, boolean flag) {
		// Replaces any stored praise row for this comment with one holding the new state and the
		// current count, clamped to zero, so syncCommentPraises can correct later server pages
		// that lag behind. A database failure is only logged; the in-memory bean is still updated
		// below.
		if (commentBeans != null && commentBeans.size() > index) {
			// update praise info to local database
			try {
				// delete from data base
				WhereBuilder b = WhereBuilder.b("commentID", "=",
						commentBeans.get(index).getId());
				dbUtils.delete(PostCommentPraiseDb.class, b);
				PostCommentPraiseDb praiseInfoDb = new PostCommentPraiseDb();
				if (flag) {
					praiseInfoDb.setIs_praise(1);
				} else {
					praiseInfoDb.setIs_praise(0);
				}
				int storePraise = commentBeans.get(index).getPraise() < 0 ? 0
						: commentBeans.get(index).getPraise();
				praiseInfoDb.setPraise(storePraise);
				praiseInfoDb.setCommentID(commentBeans.get(index).getId());
				dbUtils.saveOrUpdate(praiseInfoDb);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// update main object
			if (flag) {
				commentBeans.get(index).setIsPraise(1);
			} else {
				commentBeans.get(index).setIsPraise(0);
			}
			// reset list items
			commentAdapter.notifyDataSetChanged();
			onPraiseChanged(index);
		}
	}

	/**
	 * 对帖子进行赞操作
	 * 
	 * @param view
	 */
	private void togglePostPraise(final View view) {
		// The status sent is the opposite of the current state. That state comes from
		// PraiseHelper's stored value for this post when it is not -1, otherwise from the server's
		// isPraise; for example a stored -1 with isPraise 1 sends "0".
		loadingDialog.show();

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("id", postDetail.getPostingsId());
		params.addBodyParameter("userId", prefs.getString("user_id", ""));
		params.addBodyParameter("deviceId", AppUtil.getDeviceId(this));
		int praiseStatus = praiseHelper.getPraiseState(postDetail.getPostingsId());
		if (praiseStatus == -1) {
			params.addBodyParameter("status", postDetail.getIsPraise() == 1 ? "0"
					: "1");
		} else {
			params.addBodyParameter("status", praiseStatus == 1 ? "0" : "1");
		}

		new ApiRequest<PostCommentPraiseJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.dismiss();
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				PostCommentPraiseJson postCommentPraiseJson = (PostCommentPraiseJson) result;
				if (success) {
					if (!StringUtils.isEmpty(postCommentPraiseJson.getMsg())) {
						ToastUtil.showToast(PostDetailActivity.this,
								postCommentPraiseJson.getMsg());
					}
					// Return codes "105"/"106" store the praised state 1 and "115"/"116" store 0;
					// any other code leaves the stored state unchanged before the count text and
					// the tapped image are redrawn with the praised and unpraised drawables.
					if (postCommentPraiseJson.getRet().equals("106")
							|| postCommentPraiseJson.getRet().equals("105")) {
						praiseHelper.savePraise(postDetail.getPostingsId(), 1);
					} else if (postCommentPraiseJson.getRet().equals("116")
							|| postCommentPraiseJson.getRet().equals("115")) {
						praiseHelper.savePraise(postDetail.getPostingsId(), 0);
					}
					praiseHelper.updatePraiseTextImage(
							postDetail.getPostingsId(),
							postDetail.getIsPraise(), postDetail.getPraise(),
							praiseCountText, (ImageView) view,
							R.drawable.dianzan_p, R.drawable.dianzan_n);
				}
			}
		}).send(httpUtils, "https://api.newsapp.example/news2/api/app/post_point_like", params,
				PostCommentPraiseJson.class);
	}

	/**
	 * 图片预览
	 * 
	 * @param image
	 * @param view
	 */
	private void openImagePreview(PostDetailBean.Image image, View view) {
		// Builds {"urls":[{"url":...},...]} from every image of the post in order and passes the
		// tapped image's full-size URL separately as "curimg"; the grid itself shows the smaller
		// s_image variant, while the preview list uses getImage.
		Intent intent = new Intent();
		Map<String, Object> map = new HashMap<String, Object>();
		List<PostDetailBean.Image> mImages = postDetail.getImages();
		List<Map<String, Object>> imageList = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < mImages.size(); i++) {
			Map<String, Object> imageMap = new HashMap<String, Object>();
			imageMap.put("url", mImages.get(i).getImage());
			imageList.add(imageMap);
		}
		map.put("urls", imageList);
		Gson gson = new Gson();
		intent.putExtra("json", gson.toJson(map));
		intent.putExtra("curimg", image.getImage());
		intent.setClass(context, ShowWebImageActivity.class);
		startActivity(intent);
	}

	/**
	 * 加载下级评论列表
	 * 
	 * @param cid
	 * @param pageNo
	 * @param index
	 */
	private void loadChildComments(String cid, final int pageNo,
			final int index) {
		// Fetches three child comments per page for the parent comment cid; the response is handed
		// to appendChildComments with the same page and list position, which does the bounds check
		// and merging.
		loadingDialog.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(pageNo + 1));
		params.addBodyParameter("pageSize", "3");
		params.addBodyParameter("userId", prefs.getString("user_id", ""));
		params.addBodyParameter("cid", cid);
		params.addBodyParameter("id", postingsId);
		new ApiRequest<PostChildCommentJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				PostChildCommentJson postChildCommentJson = (PostChildCommentJson) result;
				if (success) {
					appendChildComments(pageNo, index, postChildCommentJson);
				}
			}
		}).send(httpUtils, "https://api.newsapp.example/news2/api/app/get_postings_child_comment", params,
				PostChildCommentJson.class);
	}

	/**
	 * 加载评论列表
	 * 
	 * @param init
	 */
	private void loadComments(boolean init, boolean preserveList) {
		// With init, local rows are reloaded (after purging expired ones) before pageNo returns to
		// 1, so that onCommentsLoaded can rebuild page 1 from them. Without a network only the
		// pull-to-refresh indicator is stopped and nothing is requested.
		if (checkNetwork(true)) {
			if (init) {
				loadLocalComments();
				pageNo = 1;
			}
			requestComments();
		} else {
			stopRefresh();
		}
	}

	/**
	 * 保存评论到本地数据库
	 * 
	 * @param id
	 * @param content
	 * @return
	 */
	private boolean saveLocalComment(String id, String content) {
		// Deletes any row already stored under this server id first, so a repeated id leaves a
		// single row. The parent id comes from replyToIndex, and the time is the device clock in
		// milliseconds, which purgeExpiredLocalComments later compares with the stored server
		// time. Returns false only on a DbException.
		boolean success = true;
		try {
			dbUtils.createTableIfNotExist(PostCommentDb.class);
			WhereBuilder b = WhereBuilder.b("id", "=", id);
			List<PostCommentDb> list = dbUtils.findAll(Selector.from(
					PostCommentDb.class).where(b));
			if (list.size() > 0) {
				dbUtils.delete(PostCommentDb.class, b);// 移除重复记录
			}
			PostCommentDb commentDb = new PostCommentDb();
			commentDb.setId(id);
			commentDb.setUserId(prefs.getString("user_id", ""));
			commentDb.setNickname(prefs.getString("user_nickname", ""));
			commentDb.setIcon(prefs.getString("user_image_url", ""));
			commentDb.setUserType("");
			commentDb.setPostingsId(postDetail.getPostingsId());
			if (replyToIndex > -1) {
				commentDb.setParentId(commentBeans.get(replyToIndex).getId());
			}
			commentDb.setComment(content);
			commentDb.setTime(Long.valueOf("" + System.currentTimeMillis()));
			commentDb.setIsPraise(0);
			commentDb.setPraise(0);
			commentDb.setPinglun(0);
			dbUtils.save(commentDb);
		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 清除本地评论数据
	 * 
	 * @param ids
	 * @return
	 */
	private boolean deleteLocalComments(List<String> ids) {
		// Only runs for a logged-in user; the ids go into one "in" condition. Returns false when
		// the database throws, which none of the callers here check.
		boolean success = true;
		// 从本地库删除提交成功且服务器取到的评论记录
		try {
			if (prefs.getBoolean("isLogined", false)) {
				WhereBuilder b = WhereBuilder.b("id", "in", ids);
				dbUtils.delete(PostCommentDb.class, b);
			}
		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 将本地点赞数据刷新到评论列表
	 * 
	 * @param ids
	 * @param list
	 * @return
	 */
	private boolean syncCommentPraises(List<String> ids,
			List<PostCommentBean> list) {
		// For each stored praise row whose comment is in list: server unpraised but local praised
		// sets praised and adds one; server praised but local unpraised clears it and subtracts
		// one if above zero; both praised keeps the local count as a floor. Rows are deleted only
		// once the server count exceeds the stored one or neither side is praised; others stay and
		// are reapplied on the next load. Example: stored praise 5; server reports 6 deletes the
		// row, 4 is shown as 5 and the row is kept.
		boolean success = true;
		try {
			List<String> removePraiseInfoIds = new ArrayList<String>(); // 已同步到界面的数据条目id
			WhereBuilder b = WhereBuilder.b("commentID", "in", ids);
			List<PostCommentPraiseDb> praiseInfoList = dbUtils.findAll(Selector
					.from(PostCommentPraiseDb.class).where(b));
			if (praiseInfoList != null && praiseInfoList.size() > 0) {
				// compare local data to current comment data
				for (PostCommentPraiseDb praiseInfo : praiseInfoList) {
					boolean updated = false;
					for (PostCommentBean postCommentBean : list) {
						if (postCommentBean.getId().equals(
								praiseInfo.getCommentID())) {
							if (postCommentBean.getIsPraise() == 0
									&& 1 == praiseInfo.getIs_praise()) { // 点赞却未同步到评论
								postCommentBean.setIsPraise(1);
								postCommentBean
										.setPraise(postCommentBean.getPraise() + 1);
								// Each row is applied to the first comment with its id only; the
								// break stops the scan of list.
								break;
							} else if (1 == postCommentBean.getIsPraise()
									&& praiseInfo.getIs_praise() == 0) { // 已取消点赞却未同步到评论
								postCommentBean.setIsPraise(0);
								if (postCommentBean.getPraise() > 0) {
									postCommentBean
											.setPraise(postCommentBean.getPraise() - 1);
								}
								break;
							} else if (1 == postCommentBean.getIsPraise()
									&& 1 == praiseInfo.getIs_praise()) {// 点赞已同步到评论
								if (postCommentBean.getPraise() > praiseInfo
										.getPraise()) {
									updated = true;
								}
								// 评论服务器同步计数出现错误
								if (postCommentBean.getPraise() < praiseInfo
										.getPraise()) {
									postCommentBean
											.setPraise(postCommentBean.getPraise() + 1);
								}
								if (postCommentBean.getPraise() <= 0) {
									postCommentBean.setPraise(1);
								}
								break;
							} else {
								updated = true;
								break;
							}
						}
					}
					if (updated) {
						removePraiseInfoIds.add(praiseInfo.getCommentID());
					}
				}
			}
			// remove updated praise info
			if (removePraiseInfoIds.size() > 0) {
				WhereBuilder b1 = WhereBuilder.b("commentID", "in",
						removePraiseInfoIds);
				dbUtils.delete(PostCommentPraiseDb.class, b1);
			}

		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}

		return success;
	}

	/**
	 * 载入评论列表
	 * 
	 * @param list
	 */
	private void onCommentsLoaded(List<PostCommentBean> list) {
		// 处理本地新数据
		filterLocalComments(list);
		// filterLocalComments has already removed server comments that are still held as local
		// top-level rows; this adds pending local replies under their parents. Page 1 clears the
		// list and puts the local top-level beans first, then appends the server page. Example:
		// local A and server A, B, C on page 1 give [A (local), B, C] and pageNo 2.
		attachPendingChildren(list);
		// Captured before pageNo is advanced so the page-1 branch below still knows this was the
		// first page.
		int currentPage = pageNo;
		boolean stopRefresh = false;

		if (pageNo == 1) {
			// 抛弃旧数据
			commentBeans.clear();
			/*
			 * 显示本地数据(一级回帖或二级回复)
			 */
			buildLocalCommentBeans();
			commentAdapter.notifyDataSetChanged();
			if (list != null && !list.isEmpty()) {
				pageNo++;
			} else {
				// Only an empty first page ends the load here: the list then holds just local
				// beans, and the comment area is revealed only if there are any.
				stopRefresh = true;
			}

		} else if (list != null && !list.isEmpty()) {
			pageNo++;
		}
		if (stopRefresh) {
			bottomLayer.setVisibility(View.VISIBLE);
			if (commentBeans.size() > 0) {
				commentTitleArea.setVisibility(View.VISIBLE);
				commentArea.setVisibility(View.VISIBLE);
				// 无定位标记时回到顶部
				handler.sendEmptyMessageDelayed(SCROLL_TO_TOP, 300);
			}
		} else {
			bottomLayer.setVisibility(View.VISIBLE);
			if (list != null) {
				commentBeans.addAll(list);
			}
			commentAdapter.notifyDataSetChanged();
			// Comment title and list stay hidden from initViews until the first page arrives; the
			// scroll to the top is delayed 300 ms, giving the new rows time to lay out.
			if (currentPage == 1) {
				commentTitleArea.setVisibility(View.VISIBLE);
				commentArea.setVisibility(View.VISIBLE);
				// 无定位标记时回到顶部
				handler.sendEmptyMessageDelayed(SCROLL_TO_TOP, 300);
			}
		}
		stopRefresh();
	}

	/**
	 * 重新加载评论列表
	 * 
	 * @param init
	 */
	private void reloadComments(boolean init) {
		// Every caller here passes init to loadComments; true restarts from page 1, false fetches
		// the next page.
		loadComments(init, true);
	}

	/**
	 * 加载本地评论
	 * 
	 * @param inputId
	 *            提交成功后服务器返回的评论id
	 * @return
	 */
	private boolean loadLocalReplies(String inputId) {
		// Reads back the row just saved for this post and user by its server id. With replyToIndex
		// set it is put first in localChildComments and attached under its parent; otherwise it is
		// put first in localComments and prepended to commentBeans. When not logged in nothing is
		// done and true is returned.
		boolean success = true;
		try {
			if (prefs.getBoolean("isLogined", false)) {
				WhereBuilder b = WhereBuilder
						.b("postingsId", "=", postingsId);
				b.and("userid", "=", prefs.getString("user_id", ""));
				b.and("id", "=", inputId);
				List<PostCommentDb> chatRecords = dbUtils.findAll(Selector
						.from(PostCommentDb.class).where(b)
						.orderBy("time", true));// 最新的排在前面
				if (chatRecords != null && chatRecords.size() > 0) {
					// add to local array
					if (replyToIndex > -1) {// reply to comment
						if (localChildComments == null)
							localChildComments = new ArrayList<PostCommentDb>();
						if (localChildComments.size() > 0) {
							localChildComments.addAll(0, chatRecords);
						} else {
							localChildComments.addAll(chatRecords);
						}
						attachLocalReplies(chatRecords);
					} else {
						// reply to post
						if (localComments == null)
							localComments = new ArrayList<PostCommentDb>();
						if (localComments.size() > 0) {
							localComments.addAll(0, chatRecords);
						} else {
							localComments.addAll(chatRecords);
						}
						appendLocalTopComments(chatRecords);
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 将本地新的主评论加入到评论列表
	 * 
	 * @param chatRecords
	 */
	private void appendLocalTopComments(List<PostCommentDb> chatRecords) {
		// Each row is inserted at index 0 of additionList, reversing its order, and the batch is
		// then placed before all existing comments; the page total is totalPages narrowed to int
		// and the time is formatted relative to now.
		List<PostCommentBean> additionList = new ArrayList<PostCommentBean>();

		if (prefs.getBoolean("isLogined", false) && chatRecords != null
				&& chatRecords.size() > 0) {
			// move new comments to the top of the list
			for (PostCommentDb postCommentDb : chatRecords) {
				PostCommentBean postCommentBean = new PostCommentBean();
				postCommentBean.setId(postCommentDb.getId());
				postCommentBean.setUserId(postCommentDb.getUserId());
				postCommentBean.setUserType(postCommentDb.getUserType());
				postCommentBean.setIcon(postCommentDb.getIcon());
				postCommentBean.setNickname(postCommentDb.getNickname());
				postCommentBean.setComment(postCommentDb.getComment());
				postCommentBean.setPageTotal((int) totalPages);
				postCommentBean.setTime(DateUtils.formatRelativeTime(postCommentDb.getTime()));
				postCommentBean.setCurrent_PageNo(1);
				postCommentBean.setPraise(postCommentDb.getPraise());
				postCommentBean.setIsPraise(postCommentDb.getIsPraise());
				postCommentBean.setPinglun(0);
				additionList.add(0, postCommentBean);
			}
		}

		if (additionList.size() > 0) {
			if (commentBeans.size() > 0) {
				commentBeans.addAll(0, additionList);
			} else {
				commentBeans.addAll(additionList);
			}
		}
	}

	/**
	 * 关注用户/取消关注
	 * 
	 * @param flag
	 */
	private void concernUser(final boolean flag) {
		// true follows the post's author and false unfollows; on success the local follow flag is
		// set and the button redrawn with the opposite action, on failure only the refresh
		// indicator is stopped.
		loadingDialog.show();
		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("token", prefs.getString("token", ""));
		params.addBodyParameter("fansId", prefs.getString("user_id", ""));
		params.addBodyParameter("userId", postDetail.getUserId());
		if (flag) {
			params.addBodyParameter("status", "1");
		} else {
			params.addBodyParameter("status", "0");
		}

		new ApiRequest<ConcernUserJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				ConcernUserJson concernUserJson = (ConcernUserJson) result;
				if (success) {
					if (!StringUtils.isEmpty(concernUserJson.getMsg())) {
						ToastUtil.showToast(context,
								concernUserJson.getMsg());
					}
					if (flag) {
						postDetail.setGuanzhu(1);
					} else {
						postDetail.setGuanzhu(0);
					}
					updateFollowButton();
				} else {
					stopRefresh();
				}
			}
		}).send(httpUtils, "https://api.newsapp.example/news2/api/app/concern_user", params, ConcernUserJson.class);
	}

	/**
	 * 将新的子评论加入到评论列表
	 * 
	 * @param chatRecords
	 */
	private void attachLocalReplies(List<PostCommentDb> chatRecords) {
		// Each row needs a non-null parent id. Every bean whose id matches gets the reply first in
		// its child list, marked local and visible, and its reply count raised by one.
		if (prefs.getBoolean("isLogined", false) && chatRecords != null
				&& chatRecords.size() > 0) {
			// move new comments to the top of the list
			for (PostCommentDb postCommentDb : chatRecords) {
				for (PostCommentBean commentBean : commentBeans) {
					if (postCommentDb.getParentId().equals(
							commentBean.getId())) {
						PostCommentChildBean childBean = new PostCommentChildBean();
						childBean.setNickname(postCommentDb.getNickname());
						childBean.setComment(postCommentDb.getComment());
						childBean.setLocal_falg(true);
						childBean.setLayout_hide_flag(false);
						childBean.setId(postCommentDb.getId());
						if (commentBean.getChild() == null)
							commentBean
									.setChild(new ArrayList<PostCommentChildBean>());
						commentBean.getChild().add(0, childBean);
						commentBean.setPinglun(commentBean.getPinglun() + 1);
					}
				}
			}
		}
	}

	/**
	 * 刷新评论列表
	 * 
	 * @param query
	 *            是否需要调用notifyDataSetChanged
	 */
	private void refreshCommentList(boolean query) {
		// Always closes the input area, which also resets replyToIndex; query only decides whether
		// the adapter is told to redraw.
		hideReplyInput();
		if (query)
			commentAdapter.notifyDataSetChanged();
	}

	/**
	 * 从列表中移除已经发送的评论
	 * 
	 * @param toCutDowns
	 */
	private void filterLocalComments(List<PostCommentBean> toCutDowns) {
		// First step, for a logged-in user with local top-level rows: server beans whose id
		// matches a local row are removed from the incoming list and those rows deleted, while the
		// in-memory localComments still holds them, so page 1 shows the local copy only. Second
		// step syncs local praise rows into whatever remains.
		if (prefs.getBoolean("isLogined", false) && localComments != null
				&& localComments.size() > 0) {
			List<String> toDelete = new ArrayList<String>();
			// cut down sent comments
			for (Iterator<PostCommentBean> iterator = toCutDowns.iterator(); iterator
					.hasNext();) {
				PostCommentBean postCommentBean = iterator.next();
				for (PostCommentDb postCommentDb : localComments) {
					if (postCommentBean.getId().equals(
							postCommentDb.getId())) {
						toDelete.add(postCommentBean.getId());
						iterator.remove();
					}
				}
			}
			if (toDelete.size() > 0) {
				deleteLocalComments(toDelete);
			}
		}
		// sync local praise to comment data
		if (toCutDowns != null && toCutDowns.size() > 0) {
			List<String> commentIds = new ArrayList<String>();
			for (PostCommentBean comment : toCutDowns) {
				commentIds.add(comment.getId());
			}
			syncCommentPraises(commentIds, toCutDowns);
		}
	}

	/**
	 * 在主列表的子列表中加入本地未同步到服务器的子评论
	 * 
	 * @param toAppends
	 */
	private void attachPendingChildren(List<PostCommentBean> toAppends) {
		// First pass hides server copies of replies that are also held locally and deletes those
		// rows; the in-memory localChildComments is untouched. The second pass inserts every local
		// reply under its parent, walking from the last entry to the first while inserting at 0,
		// so they end up at the top in localChildComments order, newest first.
		if (prefs.getBoolean("isLogined", false)
				&& localChildComments != null && localChildComments.size() > 0) {
			List<String> toDelete = new ArrayList<String>();

			for (PostCommentBean postCommentBean : toAppends) {
				if (postCommentBean.getChild() != null
						&& postCommentBean.getChild().size() > 0) {
					for (PostCommentChildBean postCommentChildBean : postCommentBean
							.getChild()) {
						for (PostCommentDb postCommentDb : localChildComments) {
							if (postCommentChildBean.getId().equals(
									postCommentDb.getId())) {
								toDelete.add(postCommentChildBean.getId());
								postCommentChildBean
										.setLayout_hide_flag(true);
							}
						}
					}
				}

			}
			if (toDelete.size() > 0) {
				// remove shown child comments
				deleteLocalComments(toDelete);
			}
			// add pending child comments
			for (PostCommentBean commentBean : toAppends) {
				for (int n = localChildComments.size() - 1; n >= 0; --n) {
					if (localChildComments.get(n).getParentId()
							.equals(commentBean.getId())) {

						PostCommentChildBean childBean = new PostCommentChildBean();
						childBean.setId(localChildComments.get(n).getId());
						childBean
								.setComment(localChildComments.get(n)
										.getComment());
						childBean.setNickname(localChildComments.get(n)
								.getNickname());
						childBean.setLayout_hide_flag(false);
						childBean.setLocal_falg(true);
						if (commentBean.getChild() == null) {
							commentBean
									.setChild(new ArrayList<PostCommentChildBean>());

						}
						commentBean.getChild().add(0, childBean);
					}

				}
			}
		}
	}

	/**
	 * 删除已同步到服务器的子评论
	 * 
	 * @param toCutDown
	 */
	private void filterLocalChildComments(List<PostCommentChildBean> toCutDown) {
		// Same hiding and deletion as the first pass of attachPendingChildren, applied to a page
		// of child comments fetched by loadChildComments.
		if (prefs.getBoolean("isLogined", false) && localChildComments != null
				&& localChildComments.size() > 0) {
			if (toCutDown != null && toCutDown.size() > 0) {
				List<String> localIds = new ArrayList<String>();

				for (PostCommentChildBean postCommentChildBean : toCutDown) {
					for (PostCommentDb postCommentDb : localChildComments) {
						if (postCommentChildBean.getId().equals(
								postCommentDb.getId())) {
							localIds.add(postCommentChildBean.getId());
							postCommentChildBean.setLayout_hide_flag(true);
						}
					}
				}
				if (localIds.size() > 0) {
					deleteLocalComments(localIds);
				}
			}
		}
	}

	/**
	 * 点赞评论
	 * 
	 * @param index
	 *            评论位置
	 */
	private void onCommentPraiseClicked(int index) {
		// Positions beyond the current list, left over after a rebuild, are ignored.
		if (commentBeans != null && commentBeans.size() > index) {
			requestCommentPraise(index);

		}
	}

	/**
	 * The toast appears at once; the pull-up indicator is stopped 500 ms later through the
	 * handler's matching message case.
	 */
	private void showNoMoreData() {
		ToastUtil.showToast(context, "无更多数据");
		handler.sendEmptyMessageDelayed(998898, 500);
	}

	/**
	 * 评论点赞
	 */
	private void requestCommentPraise(final int index) {
		// The requested status is the opposite of the bean's isPraise. On success the count
		// changes only for the matching return code ("106" when praising adds one, "116" when
		// unpraising subtracts one but not below zero), while saveCommentPraise always stores the
		// requested state.
		loadingDialog.show();
		boolean status = true;
		if (commentBeans != null && commentBeans.size() > index) {
			if (commentBeans.get(index).getIsPraise() == 1) {
				status = false;
			}
			final String id = commentBeans.get(index).getId();
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("cid", id);
			params.addBodyParameter("userId", prefs.getString("user_id", ""));
			params.addBodyParameter("deviceId", readDeviceId());
			if (status) {
				params.addBodyParameter("status", "1");
			} else {
				params.addBodyParameter("status", "0");
			}

			final boolean flag = status;
			new ApiRequest<PostCommentPraiseJson>(new ApiCallback() {
				@Override
				public void onFinish() {
					loadingDialog.hide();
				}

				@Override
				public void onResult(boolean success, BaseJson result) {
					PostCommentPraiseJson postCommentPraiseJson = (PostCommentPraiseJson) result;
					if (success) {
						if (!StringUtils.isEmpty(postCommentPraiseJson
								.getMsg())) {
							ToastUtil.showToast(context,
									postCommentPraiseJson.getMsg());
						}
						// update UI
						if (flag) {
							if (postCommentPraiseJson.getRet().equals("106")) {
								if (commentBeans != null
										&& commentBeans.size() > index)
									commentBeans.get(index).setPraise(
											commentBeans.get(index).getPraise() + 1);
							}
						} else {
							if (postCommentPraiseJson.getRet().equals("116")) {
								if (commentBeans != null
										&& commentBeans.size() > index
										&& commentBeans.get(index).getPraise() > 0)
									commentBeans.get(index).setPraise(
											commentBeans.get(index)
													.getPraise() - 1);
							}
						}
						saveCommentPraise(index, flag);
					} else {
						stopRefresh();
					}
				}
			}).send(httpUtils, "https://api.newsapp.example/news2/api/app/posings_comment_praise", params,
					PostCommentPraiseJson.class);
		}
	}

	/**
	 * 加载所有的本地数据
	 */
	private void loadLocalComments() {
		/*
		 * 清理本地过期数据
		 */
		purgeExpiredLocalComments();
		/*
		 * 加载本地回帖
		 */
		loadTopLocalComments();
		/*
		 * 获取本地评论的二级列表
		 */
		loadChildLocalComments();
	}

	private void onPraiseChanged(int index) {
	}

	/**
	 * 跳转到写评论
	 */
	private void startReply(int index) {
		// Opens the input area for a reply to the comment at index; the commit button starts
		// disabled and the TextWatcher in initViews enables it once text is entered.
		if (commentBeans != null && commentBeans.size() > index) {
			replyToIndex = index;// 回复某个具体评论
			inputMethodManager.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			bottomBar.setVisibility(View.GONE);
			writeCommentLayout.setVisibility(View.VISIBLE);
			writeCommentEdit.requestFocus();
			writeCommentEdit.setText("");
			writeCommentTitle.setText("回复"
					+ commentBeans.get(index).getNickname());
			disableCommitButton();
		}
	}

	// ///// DB ////////

	/**
	 * Get local comments
	 */
	private boolean loadTopLocalComments() {
		// Loads only top-level rows (no parent id) for this post and the current user, newest
		// first; when logged out the list is just cleared.
		boolean success = true;
		localComments.clear();
		try {
			if (prefs.getBoolean("isLogined", false)) {
				WhereBuilder b = WhereBuilder
						.b("postingsId", "=", postingsId);
				b.and("userid", "=", prefs.getString("user_id", ""));
				b.and("parentId", "=", null);
				localComments = dbUtils.findAll(Selector
						.from(PostCommentDb.class).where(b)
						.orderBy("time", true));// 最新的排在前面
			}
		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 获取本地评论的二级列表
	 * 
	 * @return
	 */
	private boolean loadChildLocalComments() {
		// Counterpart of loadTopLocalComments for rows that do carry a parent id, that is, replies
		// to other comments.
		boolean success = true;
		localChildComments.clear();
		try {
			if (prefs.getBoolean("isLogined", false)) {
				WhereBuilder b = WhereBuilder
						.b("postingsId", "=", postingsId);
				b.and("userid", "=", prefs.getString("user_id", ""));
				b.and("parentId", "<>", null);
				localChildComments = dbUtils.findAll(Selector
						.from(PostCommentDb.class).where(b)
						.orderBy("time", true));// 最新的排在前面
			}

		} catch (DbException e) {
			e.printStackTrace();
			success = false;
		}
		return success;
	}

	/**
	 * 删除过期未成功上传到服务器的本地评论
	 */
	private void purgeExpiredLocalComments() {
		// Runs before local rows are loaded so expired ones are never shown. Only a DbException is
		// caught; the stored server time must parse as a long.
		try {
			if (prefs.getBoolean("isLogined", false)) {
				dbUtils.createTableIfNotExist(PostCommentDb.class);
				// Matches every post of this user, not just the current one, whose time is more
				// than 21600000 ms (six hours) before the stored server time, or the device time
				// when none is stored; e.g. a server time of 100000000 ms removes rows older than
				// 78400000 ms.
				WhereBuilder b = WhereBuilder.b("userid", "=",
						prefs.getString("user_id", ""));
				// 清理所有过期的本地评论---比服务器时间早六小时以上的评论会被清除
				b.and("time", "<", Long.parseLong(prefs.getString("server_time", ""
						+ System.currentTimeMillis())) - 21600000);
				List<PostCommentDb> chatRecords = dbUtils.findAll(Selector
						.from(PostCommentDb.class).where(b));
				List<String> ids = new ArrayList<String>();
				for (PostCommentDb postCommentDb : chatRecords) {
					ids.add(postCommentDb.getId());
				}
				if (ids.size() > 0) {
					deleteLocalComments(ids);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求评论列表
	 */
	private void requestComments() {
		// The page is captured when the request is made, so the callback acts on the page it asked
		// for rather than on pageNo as it may stand when the reply arrives.
		final int myPage = pageNo;

		RequestParams params = new RequestParams("UTF-8");
		params.addBodyParameter("pageNo", String.valueOf(myPage));
		params.addBodyParameter("pageSize", String.valueOf(pageSize));
		params.addBodyParameter("userId", prefs.getString("user_id", ""));
		params.addBodyParameter("deviceId", readDeviceId());
		params.addBodyParameter("id", postingsId);

		new ApiRequest<PostDetailJson>(new ApiCallback() {
			@Override
			public void onFinish() {
				loadingDialog.hide();
			}

			@Override
			public void onResult(boolean success, BaseJson result) {
				PostDetailJson postDetailJson = (PostDetailJson) result;
				if (success) {
					// Each response replaces postDetail and re-renders the header;
					// renderPostDetail reads pageNo, which onCommentsLoaded has not yet advanced,
					// so it still equals myPage here.
					totalPages = postDetailJson.getPageTotal();
					postDetail = postDetailJson.getPosting();
					renderPostDetail();
					if (myPage == 1) {
						contentContainer.removeAllViews();
						renderMedia();
					}
					onCommentsLoaded(postDetailJson.getData());
				} else {
					stopRefresh();
				}
			}
		}).send(httpUtils, "https://api.newsapp.example/news2/api/app/get_postings_detail", params,
				PostDetailJson.class);
	}

	/**
	 * 渲染媒体内容
	 */
	private void renderMedia() {
		// The previous player is released before the media is rebuilt on a page-1 response.
		if (videoPlayer != null) {
			// The field holds only one player; when several videos are present, the last one
			// created is the one the lifecycle methods reach.
			videoPlayer.release();// 释放资源
			videoPlayer = null;
		}
		if (postDetail != null) {
			// 5 dp converted to pixels, used as the top and bottom margin of every media view and
			// on each side when sizing videos.
			int spacing = DensityUtils.dpToPx(this, 5.0F);

			List<PostDetailBean.Image> imageList = postDetail.getImages();
			List<PostDetailBean.Video> videoList = postDetail.getVidios();
			if (videoList != null && !videoList.isEmpty()) {
				// Videos get a 16:9 box sized from the screen width minus two margins: a 1080 px
				// screen with 15 px spacing gives 1050, so the height is 1050 * 9 / 16 = 590 after
				// integer division.
				int videoWidth = AppUtil.getScreenWidth(this) - spacing * 2;

				for (int i = 0; i < videoList.size(); i++) {
					PostDetailBean.Video video = videoList.get(i);
					videoContainer = new FrameLayout(context);
					if (!TextUtils.isEmpty(video.getUrl())) {
						// Videos without a URL still get a container object but it is never added
						// to the layout.
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								videoWidth * 9 / 16);
						params.setMargins(0, spacing, 0, spacing);
						contentContainer.addView(videoContainer, params);
						videoPlayer = new VideoListPlayer(this);
						videoPlayer.addVideo(videoContainer, null,
								video.getImage(), video.getUrl(), false, true);
					}
				}
			}

			if (imageList != null && !imageList.isEmpty()) {
				for (int j = 0; j < imageList.size(); j++) {
					final PostDetailBean.Image image = imageList.get(j);
					ImageView imageView = new ImageView(this);
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ScaleType.FIT_CENTER);
					// Images are added after all videos, at full width with their height following
					// the picture's aspect ratio.
					UiHelper.displayImage(this, imageView, image.getS_image());
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					params.setMargins(0, spacing, 0, spacing);
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openImagePreview(image, v);
						}
					});
					contentContainer.addView(imageView, params);
				}
			}
		}
	}
	/**
	 * 渲染帖子详情
	 */
	@SuppressWarnings("deprecation")
	private void renderPostDetail() {
		if (postDetail != null) {
			// Author, circle, title and body are only set on a page-1 response, that is, on first
			// load or pull-down refresh; empty values leave the previous text in place, except the
			// title, which is hidden.
			if(pageNo == 1){
				if (!TextUtils.isEmpty(postDetail.getIcon())) {
					UiHelper.displayImage(this, authorIcon, postDetail.getIcon());// 作者头像
				}

				if (!TextUtils.isEmpty(postDetail.getNickname())) {
					nicknameText.setText(postDetail.getNickname());// 作者昵称
				}

				if (!TextUtils.isEmpty(postDetail.getCircleName())) {
					circleNameText.setText(postDetail.getCircleName());// 圈子名称
				}

				if (!TextUtils.isEmpty(postDetail.getTitle())) {
					titleText3.setText(Html.fromHtml(postDetail.getTitle()));// 标题
				} else {
					titleText3.setVisibility(View.GONE);
				}

				if (!TextUtils.isEmpty(postDetail.getBody())) {
					bodyText.setText(Html.fromHtml(postDetail.getBody()));// 正文
				}
			}
			// Time, comment count, follow state and praise state are refreshed on every page
			// response.
			if (!TextUtils.isEmpty(postDetail.getTime())) {
				timeText.setText(postDetail.getTime());// 发帖时间
			}

			if (postDetail.getPinglun() > 0) {
				commentCountText.setText("已有" + postDetail.getPinglun() + "条回帖");// 评论数量
			} else {
				commentCountText.setText(""); // 评论数量
			}
			// 关注
			updateFollowButton();

			updatePraiseState();

			// 举报按钮
			setRightVisibility(View.GONE);
		}
	}
	/**
	 * 提交评论
	 */
	private void submitComment() {
		final String comment = writeCommentEdit.getText().toString();
		// Empty text only shows a toast. Otherwise the request is made when writing to the post
		// (replyToIndex -1) or when the replied-to position still exists in commentBeans; && binds
		// tighter than || in that condition.
		if (TextUtils.isEmpty(comment)) {
			ToastUtil.showToast(this, "您还未填写评论");
		} else if (replyToIndex <= -1
				|| commentBeans != null && commentBeans.size() > replyToIndex) {
			loadingDialog.show();

			// build sign param
			Map<String, String> signMap = new HashMap<String, String>();// 获取签名的参数
			// The sign covers token, user id, post id and the stored server time (device time if
			// absent); the same time string is sent as globalDateitem next to the sign.
			signMap.put("token", prefs.getString("token", ""));
			signMap.put("userId", prefs.getString("user_id", ""));
			signMap.put("postingsId", postDetail.getPostingsId());
			String testTime = prefs.getString("server_time", "" + System.currentTimeMillis());
			signMap.put("globalDateitem", testTime);
			String sign = AppUtil.signTestParams(signMap);
			RequestParams params = new RequestParams("UTF-8");
			params.addBodyParameter("token", prefs.getString("token", ""));
			params.addBodyParameter("userId", prefs.getString("user_id", ""));
			params.addBodyParameter("postingsId", postDetail.getPostingsId());
			if (replyToIndex > -1) {
				params.addBodyParameter("parentId",
						commentBeans.get(replyToIndex).getId());
			}
			// Html.fromHtml turns markup and entities in the input into plain text before
			// trimming; the local copy saved after success keeps the raw text as typed.
			params.addBodyParameter("comment", Html.fromHtml(comment)
					.toString().trim());
			params.addBodyParameter("globalDateitem", testTime);
			params.addBodyParameter("sign", sign);

			new ApiRequest<PostCommenttJson>(new ApiCallback() {
				@Override
				public void onFinish() {
					loadingDialog.hide();
				}

				@Override
				public void onResult(boolean success, BaseJson result) {
					PostCommenttJson postCommenttJson = (PostCommenttJson) result;
					if (success) {
						// Return code "10086" only shows the server message; the list and input
						// are left as they are.
						if ("10086".equals(postCommenttJson.getRet())) {
							UiHelper.showToast(PostDetailActivity.this,
									postCommenttJson.getMsg());
						} else {
							if (!StringUtils.isEmpty(postCommenttJson.getMsg())) {
								ToastUtil.showToast(context,
										postCommenttJson.getMsg());
							}

							// With an id the comment is shown at once from the local copy;
							// saveLocalComment and loadLocalReplies run before refreshCommentList
							// because both read replyToIndex, which hiding the input resets.
							// Without an id the whole list is reloaded.
							if (!StringUtils.isEmpty(postCommenttJson.getId())) {
								if (saveLocalComment(postCommenttJson.getId(), comment)) {
									if (loadLocalReplies(postCommenttJson.getId())) {
										refreshCommentList(true);
									} else {
										refreshCommentList(false);
										ToastUtil.showToast(context, "评论读取失败");
									}
								} else {
									refreshCommentList(false);
									ToastUtil.showToast(context, "评论保存失败");
								}
							} else {
								reloadAfterSubmit();
							}
						}
					} else {
						stopRefresh();
					}
				}
			}).send(httpUtils, "https://api.newsapp.example/news2/api/app/hdq_comment", params,
					PostCommenttJson.class);
		}
	}

	/**
	 * 提交评论后处理
	 */
	private void reloadAfterSubmit() {
		// 隐藏回复框
		hideReplyInput();

		// 刷新评论列表

		loadingDialog.show();

		// A full reload from page 1, which also reloads local rows; the loading dialog is hidden
		// by requestComments' onFinish.
		loadComments(true, false);
	}

	/**
	 * 更新关注按钮状态
	 */
	private void updateFollowButton() {
		// The click listener is replaced on every call so that the next tap sends the opposite of
		// the state just drawn.
		if (postDetail.getGuanzhu() == 1) {
			followButton
					.setBackgroundResource(R.drawable.border_graybg_4);
			followButton.setTextColor(getResources().getColor(
					R.color.job_top_text));
			followButton.setText("取消关注");
			followButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFastClick()) {
						concernUser(false);
					}
				}
			});
		} else {
			followButton.setBackgroundResource(R.drawable.border_redbg_10);
			followButton.setTextColor(getResources().getColor(
					R.color.my_item_sub_title_red_color));
			followButton.setText("关注");
			// When unfollowed and the author is the current user the button is disabled; the
			// followed branch does not touch the enabled state.
			if (prefs.getString("user_id", "").equals(postDetail.getUserId())) {
				followButton.setEnabled(false);
			}
			followButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!isFastClick()) {
						concernUser(true);
					}
				}
			});
		}
		// Visibility depends only on login state, whatever the follow state is.
		if(prefs.getBoolean("isLogined", false)){
			followButton.setVisibility(View.VISIBLE);
		}else {
			followButton.setVisibility(View.GONE);
		}
	}

	/**
	 * The post's server praise state and count are passed along with both drawables; PraiseHelper
	 * picks what to draw for this post id.
	 */
	private void updatePraiseState() {
		if (postDetail != null) {
			praiseHelper.updatePraiseTextImage(postDetail.getPostingsId(),
					postDetail.getIsPraise(), postDetail.getPraise(),
					praiseCountText, praiseImage, R.drawable.dianzan_p,
					R.drawable.dianzan_n);
		}
	}

	/**
	 * Builds a bean for every local top-level row with its local replies as children and its reply
	 * count set to their number; e.g. local comment A with two local replies shows with a count of
	 * 2. Called just after commentBeans is cleared on page 1, so these come before server
	 * comments.
	 */
	private void buildLocalCommentBeans() {
		List<PostCommentBean> additionList = new ArrayList<PostCommentBean>();

		if (prefs.getBoolean("isLogined", false) && localComments != null && localComments.size() > 0) {
			for (PostCommentDb postCommentDb : localComments) {
				PostCommentBean postCommentBean = new PostCommentBean();// 生成的评论栏目
				postCommentBean.setId(postCommentDb.getId());
				postCommentBean.setUserId(postCommentDb.getUserId());
				postCommentBean.setUserType(postCommentDb.getUserType());
				postCommentBean.setIcon(postCommentDb.getIcon());
				postCommentBean.setNickname(postCommentDb.getNickname());
				postCommentBean.setComment(postCommentDb.getComment());
				postCommentBean.setPageTotal((int) totalPages);
				postCommentBean.setTime(DateUtils.formatRelativeTime(postCommentDb
						.getTime()));
				postCommentBean.setCurrent_PageNo(1);
				postCommentBean.setPraise(postCommentDb.getPraise());
				postCommentBean.setIsPraise(postCommentDb.getIsPraise());
				List<PostCommentChildBean> child = new ArrayList<PostCommentChildBean>();
				int commentChilderCount = 0;
				if(localChildComments != null && localChildComments.size() > 0){
					for(PostCommentDb db : localChildComments){
						if(db.getParentId().equals(postCommentDb.getId())){
							PostCommentChildBean postCommentChildBean = new PostCommentChildBean();
							postCommentChildBean.setNickname(db.getNickname());
							postCommentChildBean.setComment(db.getComment());
							postCommentChildBean.setLayout_hide_flag(false);
							postCommentChildBean.setId(db.getId());
							child.add(postCommentChildBean);
							commentChilderCount += 1;
						}
					}
				}
				postCommentBean.setChild(child);
				postCommentBean.setPinglun(commentChilderCount);
				additionList.add(postCommentBean);// 本地数据添加到评论表的数据集合中
			}
		}

		if (additionList.size() > 0) {
			commentBeans.addAll(additionList);
		}
	}

	@Override
	public void initViews() {

		// Requests in this screen time out after 20 seconds.
		httpUtils.configTimeout(20 * 1000);
		// Must run before any injected view field is used below.
		ViewUtils.inject(this);

		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		setViewText(rightIcon, "举报帖子");
		setRightTextColor(R.drawable.titlebar_text_gray_black);
		setRightVisibility(View.GONE);
		commentTitleArea.setVisibility(View.GONE);
		commentArea.setVisibility(View.GONE);

		titleBarArea.setOnClickListener(this);
		writeCommentEntry.setOnClickListener(this);
		writeCancelArea.setOnClickListener(this);
		writeCommentCommitArea.setOnClickListener(this);
		praiseImage.setOnClickListener(this);
		circleShowLayout.setOnClickListener(this);

		// The commit button is enabled only while the input is non-empty.
		writeCommentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (!TextUtils.isEmpty(s)) {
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
		commentAdapter = new CommentListAdapter(context,
				R.layout.interact_postcomment_item, commentBeans,
				new CommentListAdapter.CommentActionListener() {

					@Override
					public void onItemActionClick(View v, int position) {
						onCommentPraiseClicked(position);
					}

					@Override
					public void onChildCommentClick(String postingsID,
							int position, int index) {
						// The listener's third argument is passed as the child page and its second
						// as the list position.
						loadChildComments(postingsID, index, position);
					}
				});
		commentListView.setAdapter(commentAdapter);

		// Tapping a comment row starts a reply when logged in, otherwise opens the login screen.
		commentListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!isFastClick()) {
					if (prefs.getBoolean("isLogined", false)) {
						startReply(position);
					} else {
						openLogin();
					}
				}
			}
		});

		refreshScrollView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						reloadComments(true); // 刷新
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						// Pull-up stops once pageNo has passed the server total: with 3 pages,
						// loading page 3 leaves pageNo at 4, so the next pull only shows the
						// toast.
						if (totalPages > -1 && pageNo > totalPages) {// 判断当前页与总页数相比
							showNoMoreData();
						} else {
							reloadComments(false);
						}
					}
				});

		// First load: restarts paging and reads local rows.
		reloadComments(true);
	}

	/**
	 * Opens the login screen with a flag telling it another activity launched it.
	 */
	private void openLogin(){
		Intent intent = new Intent(PostDetailActivity.this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivity(intent);
	}

	/**
	 * 跳转到输入评价
	 */
	private void startWriteComment() {
		// Same as startReply but targets the post itself, clearing any reply position.
		replyToIndex = -1;// 回复主题
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
		bottomBar.setVisibility(View.GONE);
		writeCommentLayout.setVisibility(View.VISIBLE);
		writeCommentEdit.requestFocus();
		writeCommentEdit.setText("");
		writeCommentTitle.setText("写评论");
		disableCommitButton();
	}

	/**
	 * 隐藏评论输入区
	 */
	private void hideReplyInput() {
		// Hides the keyboard of whichever view has focus; failures are only logged. The input is
		// then cleared and the reply target reset to the post.
		try {
			View view = getCurrentFocus();
			if (view != null) {
				IBinder binder = view.getWindowToken();
				inputMethodManager.hideSoftInputFromWindow(binder,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		writeCommentLayout.setVisibility(View.GONE);
		bottomBar.setVisibility(View.VISIBLE);
		writeCommentEdit.setText("");
		writeCommentEdit.clearFocus();
		writeCommentTitle.setText("写评论");
		replyToIndex = -1;
	}

	/**
	 * 禁用提交按钮
	 */
	private void disableCommitButton() {
		// Greys out the commit text and stops the commit area from receiving taps.
		writeCommentCommitText.setTextColor(Color.parseColor("#AAAAAA")); // 发表评论
		// 设置颜色
		writeCommentCommitText.postInvalidate();
		writeCommentCommitArea.setEnabled(false);
	}

	/**
	 * 启用提交按钮
	 */
	private void enableCommitButton() {
		// Restores the dark commit text and re-enables taps.
		writeCommentCommitText.setTextColor(Color.parseColor("#333333")); // 发表评论
		// 设置颜色
		writeCommentCommitText.postInvalidate();
		writeCommentCommitArea.setEnabled(true);
	}

	/**
	 * The title bar back button sets RESULT_OK and releases all videos before finishing.
	 */
	@Override
	protected void bindLeftButton() {
		if (null != leftButton) {
			leftButton.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果直接返回需要手动调用
					setResult(RESULT_OK, null);
					if (videoPlayer != null) {
						videoPlayer.releaseAllVideos();
					}
					PostDetailActivity.this.finish();
				}
			});
		}

	}

	@Override
	public void onBackPressed() {
		// While the player reports fullscreen the back press is consumed here without finishing
		// the screen.
		if (videoPlayer == null || !videoPlayer.isFullscreen()) {
			// 如果直接返回需要手动调用
			setResult(RESULT_OK, null);
			if (videoPlayer != null) {
				videoPlayer.releaseAllVideos();
			}
			PostDetailActivity.this.finish();
		}
	}

	// ############# UI Event ##################

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_commentlayout_write_comment: // 写评论(底部)
			if (!isFastClick()) {
				// 未登录时跳转到登录界面
				if (prefs.getBoolean("isLogined", false)) {
					startWriteComment();
				} else {
					openLogin();
				}
			}
			break;
		case R.id.img_news_dianzang:
			if (!isFastClick()) {
				togglePostPraise(v);
			}
			break;
		case R.id.tv_write_comment_cancle: // 取消
			// 隐藏评论输入区
			hideReplyInput();
			break;
		case R.id.rl_write_comment_commit: // 发表评论
			if (!isFastClick()) {
				submitComment();
			}
			break;
		// Scrolls the page content back to the top; the case then falls into default, which only
		// breaks.
		case R.id.ll_title_bar_area:
			refreshScrollView
					.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
		default:
			break;
		}

	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The intent extras must be read before initViews starts the first request, since
		// postingsId is sent with it.
		super.onCreate(savedInstanceState);
		circleId = getIntent().getStringExtra("circleId");
		postingsId = getIntent().getStringExtra("postingsId");
		commentFlag = getIntent().getStringExtra("commentFlag");
		commonFlag = true;
		setContentView(R.layout.activity_post_detail);

		// Created with the value 2 passed to PraiseHelper's constructor; used for the post's
		// praise state in togglePostPraise and updatePraiseState.
		praiseHelper = new PraiseHelper(this, 2);
	}

	/**
	 * Forwards configuration changes to the held player, if any.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (videoPlayer != null) {
			videoPlayer.onConfigurationChanged(newConfig);
		}
	}

	/**
	 * Resumes the held player with the screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (videoPlayer != null) {
			videoPlayer.resume();
		}
	}

	/**
	 * Pauses the held player with the screen.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (videoPlayer != null) {
			videoPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Releases the held player before the base class tears down the activity.
		if (videoPlayer != null) {
			videoPlayer.release();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the thread that created the activity; codes are posted with delays from
	 * onCommentsLoaded and showNoMoreData.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Any code without its own case hides the right title button and bottom bar and stops
			// the refresh and loading dialog.
			default:
				setRightVisibility(View.GONE);
				bottomBar.setVisibility(View.GONE);
				stopRefresh();
				refreshing = false;
				loadingDialog.hide();
				break;
			case SUCCESS:
				commentsLoaded = true;
				detailLoaded = true;
				refreshing = false;
				stopRefresh();
				break;
			// Jumps to the top only when no comment flag came with the intent.
			case SCROLL_TO_TOP:
				if (StringUtils.isEmpty(commentFlag)) {
					refreshScrollView
							.scrollTo(0, 0);
				}

				break;
			case SCROLL_TO_COMMENT:
				commentFlag = "";
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The target is the content height minus the bottom layer height, clamped
						// at 0: 2400 px of content with a 600 px bottom layer scrolls to 1800.
						int scrollHeight = webContentLayout.getMeasuredHeight() - bottomLayer.getMeasuredHeight();
						if (scrollHeight < 0) {
							scrollHeight = 0;
						}
						Log.v("ScrollToComment", "scrollTo:" + scrollHeight);
						refreshScrollView
								.getRefreshableView().smoothScrollTo(0,
								scrollHeight);
					}
				}).start();

				break;
			// Sent by showNoMoreData; only stops the pull-up indicator.
			case 998898:
				stopRefresh();
				break;
			}

		}

	};
}
