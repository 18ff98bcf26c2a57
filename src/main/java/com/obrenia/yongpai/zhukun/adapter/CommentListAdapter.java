/*
 * Binds ParentComment rows for a comment list, each with nested child comments and a praise
 * toggle. getView reuses rows through a CommentItemHolder, draws each child comment as a colored
 * nickname prefix followed by the text, and attaches a praise listener. A praise tap reads the
 * current user's record from the local account database and posts an add or delete request. On a
 * success code it repaints the row and stores the flipped state. Each row is tagged with its
 * comment id under R.id.rl_comment_item_dianzang, so a late reply repaints only a row that still
 * shows that comment.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.seldenia.iluqiao.R;

import java.util.List;

public class CommentListAdapter extends BaseAdapter {
	private int layoutRes;
	private BitmapUtils bitmapUtils;
	private Context context;
	private PreferenceStore prefs;
	private String extraText;

	private BitmapDisplayConfig displayConfig;
	private List<ParentComment> comments;
	private OnCommentClickListener listener;
	private boolean expanded = false;
	private HttpUtils httpUtils;
	private DbUtils dbUtils;
	private Boolean extraFlag;

	public CommentListAdapter(Context context, int layoutRes,
			List<ParentComment> data, String extraText, Boolean extraFlag) {
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		comments = data;
		Drawable dra = context.getResources().getDrawable(R.drawable.user);
		displayConfig.setLoadFailedDrawable(dra);
		displayConfig.setLoadingDrawable(dra);
		prefs = PreferenceStore.getInstance(context);
		this.layoutRes = layoutRes;
		this.context = context;
		// Requests use an 8000 ms connection timeout and the AppUtil.buildSystemInfo string as
		// user agent.
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		dbUtils = DbUtilsProvider.getAccountDb(context);
		this.extraText = extraText;
		this.extraFlag = extraFlag;
	}

	/**
	 * Praise records are keyed by this id; it falls back to an empty string when no id is stored.
	 */
	private String getUserId() {
		return prefs.getString("user_id", "");
	}

	/**
	 * Reads the stored praised state on each tap, so repeated taps alternate between add and
	 * delete only once a successful reply has been stored.
	 */
	class CommentPraiseClickListener implements OnClickListener {
		private int position;
		private View itemView;
		private boolean praised;
		private ParentComment comment;

		public CommentPraiseClickListener(View itemView, int position,
				ParentComment comment, Boolean praised) {
			this.itemView = itemView;
			this.position = position;
			this.comment = comment;
			this.praised = praised;
		}

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.rl_comment_item_dianzang:
				// 点赞操作接口入口
				praised = isPraised(position);
				sendPraise(position, itemView, praised, comment);
				break;

			default:
				break;
			}

		}

	}

	/**
	 * The position argument carries the comment id, as getView builds the listener with
	 * item.getId(). The praised state before the tap picks the endpoint: true posts to
	 * /delete_praise, false to /add_praise.
	 */
	private void sendPraise(final int position, final View itemView,
			final Boolean praised, ParentComment comment) {
		String deviceId = AppUtil.getDeviceId(context);
		String count = comment.getPraiseNumeber();
		if (count == null) {
			count = "0";
		}
		int praiseCount = Integer.parseInt(count);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("commentsId", position + "");
		requestParams.addBodyParameter("deviceId", deviceId);
		String method = "";
		if (praised) {
			method = "/delete_praise";
		} else {
			method = "/add_praise";
		}
		httpUtils.send(HttpMethod.POST,
				"http://api.newsapp.example/news/api/app" + method,
				requestParams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(context, "无法连接服务器");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							Gson gson = new Gson();
							PraiseJson json = gson.fromJson(responseInfo.result,
									PraiseJson.class);
							int code = Integer.parseInt(json.getRet());
							// The ret code is grouped by hundreds: ret 0 to 99 counts as success
							// and repaints the row, 100 to 199 only shows the server message, and
							// other codes are ignored. A reply that fails to parse is swallowed by
							// the catch, leaving row and database unchanged.
							switch (code / 100) {
							case 0:
								updatePraiseView(position, itemView, praised,
										comment.getPraiseNumeber());
								ToastUtil.showToast(context, json.getMsg());
								break;
							case 1:
								ToastUtil.showToast(context, json.getMsg());
								break;

							default:
								break;
							}
						} catch (Exception e) {
						}
					}
				});

	}

	/**
	 * praised arrives as the state before the request and is flipped to the new state. The shown
	 * count is computed from the comment's unchanged count string: with "5", a successful add
	 * shows 6 and a successful delete shows 5.
	 */
	private void updatePraiseView(int position, View itemView,
			Boolean praised, String count) {
		praised = !praised;
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.img_comment_item_dianzang);
		TextView textView = (TextView) itemView
				.findViewById(R.id.tv_comment_item_dianzang_count);
		int countNumber = 0;
		if (count != null) {
			countNumber = Integer.valueOf(count);
		}
		// If the recycled row now shows another comment, the icon and count are left alone, but
		// the database is still written below.
		boolean showsComment = Integer.valueOf(position).equals(itemView.getTag(R.id.rl_comment_item_dianzang));
		if (praised && showsComment) {
			imageView.setImageResource(R.drawable.pl_like_icon);
			textView.setText(String.valueOf(countNumber + 1));
		} else if (showsComment) {
			imageView.setImageResource(R.drawable.pl_unlike_icon);
			textView.setText(String.valueOf(countNumber));
		}

		// Inserts a Praise for this user and comment when none exists, otherwise updates only its
		// is_praise column; database errors are printed and otherwise ignored.
		Praise praise = findPraise(position);
		if (praise == null) {
			Praise praise2 = new Praise();
			praise2.setCommentId(position + "");
			praise2.setUserId(getUserId());
			praise2.setIs_praise(praised);
			try {
				dbUtils.save(praise2);
				Log.d("Tag", "save success!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praise.setIs_praise(praised);
			try {
				dbUtils.update(praise, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Replaces the layout's contents with one styled TextView per child comment, all visible, as
	 * used when the more row is tapped.
	 */
	private void renderChildComments(LinearLayout layout,
			List<ChildComment> childList, final int flag) {
		expanded = true;
		layout.removeAllViews();
		for (int i = 0; i < childList.size(); i++) {

			ChildComment childComment = childList.get(i);
			TextView textView = new TextView(context);
			String childContent = childComment.getNickname() + ": "
					+ childComment.getComment();
			textView.setText(childComment.getComment());
			SpannableStringBuilder styledContent = new SpannableStringBuilder(
					childContent);
			// The first span covers the nickname and ": ", the second the comment text: for "Ann:
			// hi" (length 7) with comment "hi" (length 2), the split point is 7 - 2 = 5.
			styledContent.setSpan(new ForegroundColorSpan(0xff507daf), 0,
					childContent.length()
							- childComment.getComment().length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledContent.setSpan(new ForegroundColorSpan(0xff333333),
					childContent.length() - childComment.getComment().length(),
					childContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(styledContent);
			layout.addView(textView);
		}
	}

	/**
	 * Reports false both when no record exists and when the lookup failed.
	 */
	private boolean isPraised(int position) {
		Praise findPraise = findPraise(position);
		if (findPraise == null) {
			return false;
		} else {
			return findPraise.is_praise();
		}
	}

	/**
	 * Returns the first record matching the current user id and the given comment id, or null when
	 * the query throws.
	 */
	private Praise findPraise(int position) {
		Praise praise = new Praise();
		try {
			praise = dbUtils
					.findFirst(Selector.from(Praise.class)
							.where("userId", "=", getUserId())
							.where("commentId", "=", position));
		} catch (Exception e) {
			e.printStackTrace();
			praise = null;
		}
		return praise;

	}

	public void setListener(OnCommentClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null or empty list yields zero rows.
		if (comments != null && !(comments.isEmpty())) {
			return comments.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ParentComment item = comments.get(position);
		View itemView;
		CommentItemHolder listHolder;
		// Holder views are looked up only for newly inflated rows; recycled rows get their holder
		// back from the view tag.
		if (convertView == null) {
			itemView = LayoutInflater.from(context).inflate(layoutRes, null);
			listHolder = new CommentItemHolder(context);
			listHolder.findViews(itemView);
			itemView.setTag(listHolder);
		} else {
			itemView = convertView;
			listHolder = (CommentItemHolder) convertView.getTag();
		}
		// A fresh listener per bind captures this row's item and position, passing the comment id
		// first and the list position second; setListener must have been called before a tap.
		listHolder.commentAreaView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCommentClick(item.getId(), position);
			}
		});

		// Child comments are shown when flag is positive, when flag is zero with a positive child
		// count, or when the child list is non-empty; the loop below reads the child list in every
		// case.
		if ((item.getFlag() > 0)
				|| ((item.getFlag() == 0) && (item.getChildCount() > 0))
				|| (item.getChildList() != null && (item.getChildList().size() > 0))) {
			listHolder.showChildComments();
			listHolder.childCommentLayout.removeAllViews();

			// All children of this row go into one freshly inflated container, replacing whatever
			// the recycled holder showed.
			View view1 = LayoutInflater.from(context).inflate(
					R.layout.newchild_comment_layout, null);
			final LinearLayout chillLayout = (LinearLayout) view1
					.findViewById(R.id.ll_item_comment);
			for (int i = 0; i < item.getChildList().size(); i++) {
				final ChildComment childComment = item.getChildList().get(i);
				TextView textView = new TextView(context);
				String childContent = childComment.getNickname() + ": "
						+ childComment.getComment();
				textView.setText(childComment.getComment());
				SpannableStringBuilder styledContent = new SpannableStringBuilder(
						childContent);
				styledContent.setSpan(new ForegroundColorSpan(0xff507daf), 0,
						childContent.length()
								- childComment.getComment().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledContent.setSpan(new ForegroundColorSpan(0xff333333),
						childContent.length()
								- childComment.getComment().length(),
						childContent.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.setText(styledContent);
				chillLayout.addView(textView);
				// Every pass finds the same more row inside view1, so its listener and visibility
				// end up as the last pass sets them: hidden when flag is 0, otherwise visible, and
				// a tap re-renders every child and hides the row.
				final RelativeLayout moreView = (RelativeLayout) view1
						.findViewById(R.id.rl_child_comment_more);
				moreView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						renderChildComments(chillLayout, item.getChildList(),
								item.getFlag());
						moreView.setVisibility(View.GONE);
					}
				});
				moreView.setVisibility(item.getFlag() == 0 ? View.GONE
						: View.VISIBLE);
				// With a nonzero flag only the first three children (indices 0 to 2) stay visible;
				// with five children, two are hidden until the more row is tapped.
				if (item.getFlag() != 0) {
					if (i >= 3) {
						textView.setVisibility(View.GONE);
					}
				}
			}
			listHolder.childCommentLayout.addView(view1);
		} else {
			listHolder.hideChildComments();
		}

		// The praised state is read from the database on every bind, keyed by comment id.
		boolean praised = isPraised(item.getId());

		listHolder.bind(item, praised, extraFlag);

		CommentPraiseClickListener listener = new CommentPraiseClickListener(
				itemView, item.getId(), item, praised);
		listHolder.praiseAreaView.setOnClickListener(listener);
		// updatePraiseView compares this tag with the comment id to tell whether the row still
		// shows the same comment.
		itemView.setTag(R.id.rl_comment_item_dianzang, item.getId());
		return itemView;
	}

	public interface OnCommentClickListener {
		public void onCommentClick(int position, int id);
	}
}
