/*
 * Binds ParentComment rows for a comment thread that opens with hot comments followed by the
 * latest ones, each row carrying child comment rows and a praise toggle. getView places a section
 * header from the stored hotCommentCount and inflates one row per child through bindChildComment.
 * It wires praise taps through a database-then-server path: read the user's stored state, post add
 * or delete, and on success repaint and store the flipped state. Comment taps and child "more"
 * taps are forwarded to the CommentActionListener field only when it is non-null.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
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

public class ParentCommentAdapter extends ArrayAdapter<ParentComment> {
	private int layoutRes;
	private PreferenceStore prefs;
	private String extraText;
	private BitmapUtils bitmapUtils;
	private Context context;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;
	private Boolean extraFlag;
	private BitmapDisplayConfig displayConfig;
	private CommentActionListener listener;

	public ParentCommentAdapter(Context context, int layoutRes,
			List<ParentComment> data, String extraText, Boolean extraFlag) {
		super(context, layoutRes, data);
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		Drawable dra = context.getResources().getDrawable(R.drawable.user);
		displayConfig.setLoadFailedDrawable(dra);
		displayConfig.setLoadingDrawable(dra);
		prefs = PreferenceStore.getInstance(context);
		this.layoutRes = layoutRes;
		this.context = context;
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		dbUtils = DbUtilsProvider.getAccountDb(context);
		this.extraText = extraText;
		this.extraFlag = extraFlag;
	}

	private String getUserId() {
		return prefs.getString("user_id", "");
	}

	/**
	 * Reads the stored praised state on each tap, so repeated taps alternate between add and
	 * delete only once a successful reply has been stored.
	 */
	class ParentPraiseClickListener implements OnClickListener {
		private int position;
		private View itemView;
		private boolean praised;
		private ParentComment comment;

		public ParentPraiseClickListener(View itemView,int position,ParentComment comment,Boolean praised) {
			this.itemView = itemView;
			this.position = position;
			this.comment = comment;
			this.praised = praised;
		}

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.rl_comment_item_dianzang:
				//点赞操作接口入口
				praised = isPraised(position);
				sendPraise(position,itemView,praised,comment);
				break;

			default:
				break;
			}
			
		}
		
	}
	/**
	 * position holds the comment id, as getView passes item.getId(); the pre-tap state chooses
	 * /delete_praise when praised and /add_praise otherwise.
	 */
	private void sendPraise(final int position,final View itemView,final Boolean praised, ParentComment comment) {
		String deviceId = AppUtil.getDeviceId(context);
		String count = comment.getPraiseNumeber();
		if (count == null) {
			count = "0";
		}
		int praiseCount = Integer.parseInt(count);
		RequestParams requestParams = new RequestParams();
		requestParams.addBodyParameter("commentsId", position+"");
		requestParams.addBodyParameter("deviceId", deviceId);
		String method = "";
		if (praised) {
			method = "/delete_praise";
		}else {
			method = "/add_praise";
		}
		// The callback uses the praised value captured at send time.
		httpUtils.send(HttpMethod.POST, "http://api.newsapp.example/news/api/app"+method, requestParams,new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastUtil.showToast(context, "无法连接服务器");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					Gson gson = new Gson();
					PraiseJson json = gson.fromJson(responseInfo.result, PraiseJson.class);
					int code = Integer.parseInt(json.getRet());
					// Dividing by 100 groups ret codes: 0-99 repaints and toasts, 100-199 only
					// toasts, anything else does nothing; parse errors fall into the empty catch.
					switch (code/100) {
					case 0:
						updatePraiseView(position,itemView,praised,comment.getPraiseNumeber());
						ToastUtil.showToast(context,json.getMsg());
						break;
					case 1:
						ToastUtil.showToast(context,json.getMsg());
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
	 * Flips the pre-request state, then shows either count + 1 with the like icon or count with
	 * the unlike icon; a null count counts as 0, so an add on an uncounted comment shows 1.
	 */
	private void updatePraiseView(int position,View itemView, Boolean praised,String count) {
		praised = !praised;
		ImageView imageView = (ImageView) itemView.findViewById(R.id.img_comment_item_dianzang);
		TextView textView = (TextView) itemView.findViewById(R.id.tv_comment_item_dianzang_count);
		int countNumber = 0; 
		if (count != null) {
			countNumber = Integer.valueOf(count);
		}
		// Only repaints when the row's tag still equals this comment id, since the row may have
		// been recycled while the request ran.
		boolean showsComment = Integer.valueOf(position).equals(itemView.getTag(R.id.rl_comment_item_dianzang));
		if (praised && showsComment) {
			imageView.setImageResource(R.drawable.pl_like_icon);
			textView.setText(String.valueOf(countNumber+1));
		}else if (showsComment) {
			imageView.setImageResource(R.drawable.pl_unlike_icon);
			textView.setText(String.valueOf(countNumber));
		}
		
		// Stores the new state whether or not the row was repainted, saving a new record or
		// updating the is_praise column of the existing one.
		Praise praise = findPraise(position);
		if (praise == null) {
			Praise praise2 = new Praise();
			praise2.setCommentId(position+"");
			praise2.setUserId(getUserId());
			praise2.setIs_praise(praised);
			try {
				dbUtils.save(praise2);
				Log.d("Tag", "save success!");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			praise.setIs_praise(praised);
			try {
				dbUtils.update(praise, "is_praise");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills one child row with "nickname: comment" in two colors and wires its more link. position
	 * is the child's index and count the child list size; getView passes the parent row's list
	 * position as padding and the parent's current page number as page. These values are forwarded
	 * to onChildMoreClick with a null itemView.
	 */
	private void bindChildComment(View view, final ChildComment childComment,
			int position,int count,final int flag,final int padding,final int commentId,final int page) {
		TextView child_text = (TextView) view
				.findViewById(R.id.tv_comment_item_comment);
		TextView checkChildComment = (TextView) view.findViewById(R.id.tv_show_more_child_comment);
		// setFlags replaces the paint's flags with underline alone rather than adding to them.
		checkChildComment.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			final RelativeLayout moreView = (RelativeLayout) view.findViewById(R.id.rl_child_comment_more);
			String childContent = childComment.getNickname() + ": "
					+ childComment.getComment();
			child_text.setText(childComment.getComment());
			SpannableStringBuilder styledContent = new SpannableStringBuilder(
					childContent);
			// The nickname and ": " end where the comment text begins, at childContent.length()
			// minus the comment length.
			styledContent.setSpan(new ForegroundColorSpan(0xff3e7dc7), 0,
					childContent.length()
							- childComment.getComment().length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			styledContent.setSpan(new ForegroundColorSpan(0xff121212),
					childContent.length()
					- childComment.getComment().length(),
					childContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			child_text.setText(styledContent);
		moreView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onChildMoreClick(commentId, padding, moreView, null, page);
				}
			}
		});
		// the "more" link is shown only on the last child row, depending on page and flag
		if (page == 2) {
			// On page 2 with flag 3 or less, every child row hides the link. With a larger flag
			// only the last row is touched: it is shown when its index is under 3 (so at most
			// three children), and with more children it keeps the visibility from the inflated
			// layout.
			if (flag<=3) {
				moreView.setVisibility(View.GONE);
			}else {
				if (position == count-1) {
					if (position<3) {
						moreView.setVisibility(View.VISIBLE);
					}
				}else {
					moreView.setVisibility(View.GONE);
				}
			}
		}else {
			// On other pages the link is hidden when (page - 1) * 3 exceeds the child count,
			// otherwise shown on the last row only. Page 1 gives 0 and so always shows it on the
			// last row; page 3 with 5 children gives 6 > 5 and hides it; with 6 children it shows.
			if ((page-1)*3>count) {
				moreView.setVisibility(View.GONE);
			}else {
				if (position == count-1) {
					moreView.setVisibility(View.VISIBLE);
				}else {
					moreView.setVisibility(View.GONE);
				}
			}
		}
	}


	private boolean isPraised(int position) {
		Praise findPraise = findPraise(position);
		if (findPraise == null) {
			return false;
		}else {
			return findPraise.is_praise();
		}
	}

	private Praise findPraise(int position) {
		Praise praise = new Praise();
		try {
			praise = dbUtils.findFirst(Selector.from(Praise.class)
					.where("userId", "=", getUserId())
					.where("commentId", "=", position));
		} catch (Exception e) {
			e.printStackTrace();
			praise = null;
		}
		return praise;
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ParentComment item = getItem(position);
		View itemView;
		CommentListHolder listHolder;
		if (convertView == null) {
			itemView = LayoutInflater.from(getContext()).inflate(layoutRes,
					null);
			listHolder = new CommentListHolder(context);
			listHolder.findViews(itemView);
			itemView.setTag(listHolder);
		} else {
			itemView = convertView;
			listHolder = (CommentListHolder) convertView.getTag();
		}
		
		// hotCommentCount is read on each bind. With a count of 3, row 0 gets the hot header, row
		// 3 the latest header and the rest none; with 0, row 0 gets the latest header because the
		// first test fails and 0 equals 0.
		int getCount = prefs.getInt("hotCommentCount", 0);
		if (position == 0 && getCount != 0) {
			listHolder.showHotHeader();
		}else {
			if (position == getCount) {
				listHolder.showLatestHeader();
			}else {
				listHolder.hideHeader();
			}
		}
		
		listHolder.commentAreaView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onCommentClick(item.getId(), position);
				}
			}
		});
		
		// Each child gets its own freshly inflated row, so visibility set in bindChildComment
		// never carries over from an earlier bind.
		if ((item.getFlag()>0)||((item.getFlag()==0)&&(item.getChildCount()>0))||(item.getChildList()!=null&&(item.getChildList().size()>0))) {
			listHolder.showChildComments();
			listHolder.childCommentLayout.removeAllViews();
		for (int i = 0; i < item.getChildList().size(); i++) {
			View view1 = LayoutInflater.from(getContext()).inflate(R.layout.child_comment_v2_layout, null);
			bindChildComment(view1, item.getChildList().get(i), i,item.getChildList().size(),item.getFlag(),position,item.getId(),item.getCurrent_PageNo());
			listHolder.childCommentLayout.addView(view1);
			
			}
		}else {
			listHolder.hideChildComments();
		}
		// Looked up from the database per bind, keyed by comment id, and also handed to the praise
		// listener as its initial state.
		boolean praised = isPraised(item.getId());
		
		listHolder.bind(item,praised,extraFlag);
		
		ParentPraiseClickListener listener = new ParentPraiseClickListener(itemView, item.getId(), item, praised);
		listHolder.praiseAreaView.setOnClickListener(listener);
		// Read back by updatePraiseView to decide whether a finished request may repaint this row.
		itemView.setTag(R.id.rl_comment_item_dianzang, item.getId());
		return itemView;
	}
	
	public interface CommentActionListener {
		public void onCommentClick(int commentId, int position);
		
		/**
		 * The itemView argument is null when called from bindChildComment.
		 */
		public void onChildMoreClick(int commentId, int position, RelativeLayout moreView,View itemView,int page);
	}
}
