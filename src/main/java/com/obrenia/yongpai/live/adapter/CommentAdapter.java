/*
 * Binds live-stream comments into list rows, including nested child comments, a hot/latest section
 * header and a like toggle whose state is kept per user and comment in a local database. getView
 * fills each recycled row and tags it with its comment id. A tap on the like area, allowed at most
 * once per second across the whole list, reads the stored state, flips the row and the record
 * through updatePraiseView, then posts the change and flips them back if the request fails. Reply
 * taps and child-comment "more" taps go to the registered CommentActionListener, which must be set
 * before those taps happen.
 */
package com.obrenia.yongpai.live.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.bean.LivePraise;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.util.List;

/***
 * @Description：评论适配器
 * 
 */
public class CommentAdapter extends ArrayAdapter<LiveCommentParent> {
	private Context context;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private PreferenceStore prefs;
	private int layoutResId;
	private CommentActionListener listener;
	/**
	 * Shared by every row's like listener, so the one-second throttle applies across the whole
	 * list rather than per comment.
	 */
	private long lastClickTime;
	private UserTypeMap userTypeMap;
	private HttpUtils httpUtils;
	private DbUtils dbUtils;
	private String liveId;

	public CommentAdapter(Context context, int resource,
			List<LiveCommentParent> objects, String liveId) {
		super(context, resource, objects);

		bitmapUtils = new BitmapUtils(context);

		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.user);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);

		prefs = PreferenceStore.getInstance(context);
		layoutResId = resource;
		this.context = context;
		
		// 8000 is the connection timeout given to the client used for like requests.
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		dbUtils = DbUtilsProvider.getAccountDb(context);
		this.liveId = liveId;
	}
	
	private String getCurrentUserId() {
		// Read on every call, so like lookups follow whichever user id is stored at that moment.
		return prefs.getString("user_id", "");
	}

	/**
	 * Fills one child-comment row with the nickname and text and decides whether its "more" link
	 * shows; index and count place the row among the loaded children, while flag and page come
	 * from the parent comment.
	 */
	private void bindChildComments(View view, LiveComment comment, int index,
			int count, int flag, final int position, final String id, final int page) {
		TextView commentText = (TextView) view.findViewById(R.id.tv_comment_item_comment);
		TextView showMore = (TextView) view.findViewById(R.id.tv_show_more_child_comment);
		showMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		final RelativeLayout moreLayout = (RelativeLayout) view.findViewById(R.id.rl_child_comment_more);
		String combine = comment.getNickname() + ": " + comment.getComment();
		commentText.setText(comment.getComment());
		SpannableStringBuilder ssb = new SpannableStringBuilder(combine);
		// The nickname part runs from 0 to the start of the comment text, so it includes the ": "
		// separator; for nickname Ann and comment hi, "Ann: hi" colours 0..5 blue and 5..7
		// near-black.
		ssb.setSpan(new ForegroundColorSpan(0xFF3E7DC7), 0,
				combine.length() - comment.getComment().length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置昵称颜色
		ssb.setSpan(new ForegroundColorSpan(0xFF121212), combine.length()
				- comment.getComment().length(), combine.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置评论内容颜色
		commentText.setText(ssb);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onChildCommentMore(id, position, moreLayout, null, page);
			}
		});
		// Only the last child can show the link. On page 2 it shows when flag is above 3 and the
		// last index is below 3, and other rows are hidden; a last row at index 3 or more keeps
		// its previous visibility. On later pages it is hidden once (page - 1) * 3 exceeds count:
		// page 3 with 5 children gives 6 > 5 and hides it, while 6 children shows it on the last
		// row.
		if (page == 2) {
			if (flag <= 3) {
				moreLayout.setVisibility(View.GONE);
			} else {
				if (index == count - 1) {
					if (index < 3) {
						moreLayout.setVisibility(View.VISIBLE);
					}
				} else {
					moreLayout.setVisibility(View.GONE);
				}
			}
		} else {
			if ((page - 1) * 3 > count) {
				moreLayout.setVisibility(View.GONE);
			} else {
				if (index == (count - 1)) {
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	/**
	 * Called with the state before the tap; updatePraiseView inverts its flag, so passing praise
	 * applies the new state and passing !praise puts back the old one.
	 */
	private void praiseComment(final String commentId, final View itemView,final Boolean praise, final LiveCommentParent comment) {
		// The row and the stored record change before the request is sent; a failed request shows
		// a toast and restores the previous state.
		updatePraiseView(commentId, itemView, praise, comment.getPraiseNumeber());

        String deviceId = AppUtil.getDeviceId(context);
        RequestParams params = new RequestParams();
        params.addBodyParameter("cid", "" + commentId);
        params.addBodyParameter("userId", "" + getCurrentUserId());
        params.addBodyParameter("deviceId", deviceId);
        httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.example/news2/api/app/live_comment_praise", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(context, R.string.toast_error_connect);
				updatePraiseView(commentId, itemView, !praise, comment.getPraiseNumeber());
			}

			@Override
			public void onSuccess(ResponseInfo<String> info) {
				try {
					String json = info.result;
					PraiseJson praiseJson = new Gson().fromJson(json, PraiseJson.class);
					// ret 0 applies the new state again and shows the server message; 107 and 117
					// only show the server message and keep the change; -1, any other code and
					// parse errors revert it.
					switch (Integer.parseInt(praiseJson.getRet())) {
					case 0://成功
						updatePraiseView(commentId, itemView, praise, comment.getPraiseNumeber());
						ToastUtil.showToast(context, praiseJson.getMsg());
						break;
					case 107:
					case 117:
						ToastUtil.showToast(context, praiseJson.getMsg());
						break;
					case -1://失败
					default:
						ToastUtil.showToast(context, R.string.toast_error_connect);
						updatePraiseView(commentId, itemView, !praise, comment.getPraiseNumeber());
						break;
					}
				} catch (Exception e) {
					ToastUtil.showToast(context, R.string.toast_error_connect);
					updatePraiseView(commentId, itemView, !praise, comment.getPraiseNumeber());
				}
			}
		});
	}
	
	/**
	 * The praise argument is the state before the change and is inverted first, so the row and the
	 * record receive the new state. The shown count is the server count plus one when liked,
	 * matching getView; for example, a count of "4" shows 5 when liked and 4 when not.
	 */
	private void updatePraiseView(String commentId, View itemView, Boolean praise, String count) {
		praise =! praise;
		ImageView img_conmment_dianzang = (ImageView)itemView
				.findViewById(R.id.img_comment_item_dianzang);
		TextView tv_comment_dianzang = (TextView)itemView
				.findViewById(R.id.tv_comment_item_dianzang_count);
		
		int commentCount = 0;
		if (null != count) {
			commentCount = Integer.valueOf(count);
		}
		// A recycled row may now show another comment, so the view is touched only while its tag
		// still holds this comment id; the stored record is updated either way.
		boolean showsComment = String.valueOf(itemView.getTag(R.id.rl_comment_item_dianzang)).equals(commentId);
		if (praise && showsComment) {
			commentCount = commentCount + 1;
			tv_comment_dianzang.setText(String.valueOf(commentCount));
			img_conmment_dianzang.setImageResource(R.drawable.pl_like_icon);
		} else if (showsComment) {
			tv_comment_dianzang.setText(String.valueOf(commentCount));
			img_conmment_dianzang.setImageResource(R.drawable.pl_unlike_icon);
		}
		
		LivePraise livePraise = findPraise(commentId);
		if (null == livePraise) {
			livePraise = new LivePraise();
			livePraise.setCommentId(commentId + "");
			livePraise.setUserId(getCurrentUserId());
			livePraise.setIs_praise(praise);
			try {
				dbUtils.save(livePraise);
				Log.d("Tag", "save success!");
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		} else {
			livePraise.setIs_praise(praise);
			try {
				dbUtils.update(livePraise, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private boolean isPraised(String commentId) {
		LivePraise livePraise = findPraise(commentId);
		if (null == livePraise) {
			return false;
		}
		return livePraise.is_praise();
	}
	
	private LivePraise findPraise(String commentId) {
		LivePraise livePraise = null;
		try {
			livePraise = new LivePraise();
			// Finds this user's record for the comment; a lookup error is logged and treated as no
			// record, which isPraised reads as not liked.
			livePraise = dbUtils.findFirst(Selector.from(LivePraise.class)
					.where("userId", "=", getCurrentUserId())
					.where("commentId", "=", commentId));
		} catch (Exception e) {
			e.printStackTrace();
			livePraise = null;
		}
		
		return livePraise;
	}

	public void setOnCommentActionListener(CommentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final LiveCommentParent comment = getItem(position);

		CommentListHolder holder = null;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					layoutResId, null);

			holder = new CommentListHolder(context);
			holder.findViews(convertView);

			convertView.setTag(holder);
		} else {
			holder = (CommentListHolder) convertView.getTag();
		}

		// With hotCnt 3, row 0 shows the hot header and row 3 the latest header; with hotCnt 0,
		// row 0 shows the latest header.
		int hotCnt = prefs.getInt("hotCommentCount", 0);

		if (position == 0 && hotCnt != 0) {
			holder.showHotHeader();
		} else if (position == hotCnt) {
			holder.showLatestHeader();
		} else {
			holder.hideHeader();
		}

		// 点击显示回复
		holder.commentAreaView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCommentReply(comment.getId(), position);
			}
		});

		// 子评论
		
		if ((comment.getFlag() > 0|| (comment.getFlag() == 0 && comment.getChildCount() > 0))|| (comment.getChild() != null && comment.getChild().size() > 0)) {			
			holder.showChildComments();
			holder.childCommentLayout.removeAllViews();
			for (int i = 0; i < comment.getChild().size(); i++) {
				View v = LayoutInflater.from(getContext()).inflate(
						R.layout.child_comment_v2_layout, null);
				bindChildComments(v, comment.getChild().get(i), i, comment.getChild()
						.size(), comment.getFlag(), position, comment.getId(), comment.getCurrent_PageNo());
				holder.childCommentLayout.addView(v);
			}
		} else {
			holder.hideChildComments();
		}
		
		boolean isPraised = isPraised(comment.getId());

		// 图像
		if (comment.getIcon() != null) {
			bitmapUtils.display(holder.avatarView, comment.getIcon(),
					displayConfig);
		} else {
			holder.avatarView.setImageResource(R.drawable.user);
		}

		// 用户名
		holder.nicknameView.setText(comment.getNickname());

		// 用户类型
		String type = comment.getType();
		// Default label shown when the comment carries no type; a non-null type is looked up in
		// the shared type map instead.
		String userType = "示例应用用户";
		userTypeMap = UserTypeMap.getInstance();
		if (type != null) {
			userType = userTypeMap.get(type);
		}
		holder.sourceView.setText(userType);

		// 发表时间
		holder.timeView.setText(comment.getTime());

		holder.contentView.setText(comment.getComment());

		int praiseCount = 0;
		if (comment.getPraiseNumeber() != null) {
			praiseCount = Integer.valueOf(comment.getPraiseNumeber());
		}

		if (isPraised) {
			// A locally liked comment shows the server count plus one, the same rule
			// updatePraiseView uses.
			holder.praiseCountView.setText(String.valueOf(++praiseCount));
			holder.praiseIconView.setImageResource(R.drawable.pl_like_icon);
		} else {
			holder.praiseCountView.setText(String.valueOf(praiseCount));
			holder.praiseIconView.setImageResource(R.drawable.pl_unlike_icon);
		}

		PraiseClickListener listener = new PraiseClickListener(
				convertView, comment.getId(), comment, isPraised);
		holder.praiseAreaView.setOnClickListener(listener);
		// updatePraiseView compares against this tag to tell whether the row still shows this
		// comment.
		convertView.setTag(R.id.rl_comment_item_dianzang, comment.getId());
		
		return convertView;
	}

	/***
	 * @Description：评论的点击事件
	 */
	public interface CommentActionListener {
		void onCommentReply(String commentId, int position);
		void onChildCommentMore(String id, int position, RelativeLayout layout,
				View v, int page);
	}
	
	class PraiseClickListener implements View.OnClickListener {
		private View itemView;
		private String commentId;
		private LiveCommentParent comment;
		private boolean praised;

		public PraiseClickListener(View itemView, String commentId, LiveCommentParent comment, Boolean praised) {
			this.itemView = itemView;
			this.commentId = commentId;
			this.comment = comment;
			this.praised = praised;
		}
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.rl_comment_item_dianzang:
				long currentTime = System.currentTimeMillis();
				if (currentTime - lastClickTime < 1000) {
					ToastUtil.showToast(context, R.string.toast_click_frequently);
					return;
				} else {
					lastClickTime = currentTime;
				}
				
				// The state is re-read from the database rather than taken from the value captured
				// at bind time, so repeated taps on a row that was not rebound still toggle.
				praised = isPraised(commentId);
				praiseComment(commentId, itemView, praised, comment);
				praised =! praised;
				break;

			default:
				break;
			}
		}
	}
}
