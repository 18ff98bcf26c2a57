/*
 * Lists the user's own comments, each row with its nested replies and a praise state read from the
 * local account database. getView reuses a CommentItemHolder2 kept in the row tag, rebuilds the
 * reply views from the comment's child list, and then hands the comment and praise flag to the
 * holder. Clicks on the reply area and on the "more" row go to a CommentActionListener, which must
 * be set with setListener before any row is clicked. Praise lookups filter by the user id stored
 * in PreferenceStore and by the comment id.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.seldenia.iluqiao.R;

import java.util.List;

public class PersonalCommentAdapter extends ArrayAdapter<PersonalComment> {

	private int layoutResource;

	private PreferenceStore prefs;
	private DbUtils dbUtils;
	private HttpUtils httpUtils;

	private CommentActionListener listener;

	public PersonalCommentAdapter(
			Context context,
			int resource,
			List<PersonalComment> objects) {

		super(context, resource, objects);
		prefs = PreferenceStore.getInstance(context);
		this.layoutResource = resource;
		this.context = context;
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));
		dbUtils = DbUtilsProvider.getAccountDb(context);
	}

	private Context context;

	/**
	 * Falls back to an empty string when no user id is stored, so the praise query then matches
	 * only rows saved with an empty user id.
	 */
	private String getUserId() {
		return prefs.getString("user_id", "");
	}

	private void bindChildComment(View v, PersonalCommentChild child, int i,
			int size, int total, final int position, final String commentId,
			final int pageNo) {

		TextView commentView = (TextView) v
				.findViewById(R.id.tv_comment_item_comment);

		TextView tv_show_more = (TextView) v
				.findViewById(R.id.tv_show_more_child_comment);
		tv_show_more.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		final RelativeLayout rl_more = (RelativeLayout) v
				.findViewById(R.id.rl_child_comment_more);

		// The reply reads "nickname: comment", and each span boundary is the total length minus
		// the comment length, which is where the comment starts. For nickname "ab" and comment
		// "hey", "ab: hey" has length 7, so the first span covers [0,4) and the second covers
		// [4,7).
		String childComment = child.getNickname() + ": " + child.getComment();

		commentView.setText(child.getComment());

		SpannableStringBuilder span = new SpannableStringBuilder(childComment);
		span.setSpan(new ForegroundColorSpan(0xff3e7dc7), 0,
				childComment.length() - child.getComment().length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		span.setSpan(
				new ForegroundColorSpan(0xff121212),
				childComment.length() - child.getComment().length(),
				childComment.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		commentView.setText(span);

		rl_more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener gets the row's "more" layout and the current page number; null goes
				// in the refresh-view slot.
				listener.onMoreClick(commentId, position, rl_more, null,
						pageNo);
			}
		});

		// the "more" row shows only under the last child while more pages remain
		if (total <= pageNo * 3) {
			// The check treats a page as three replies: with total 7 and pageNo 3, 7 <= 9 hides
			// the row, and with pageNo 2, 7 > 6 leaves the row to the last child.
			rl_more.setVisibility(View.GONE);
		} else if (i == size - 1) {
			rl_more.setVisibility(View.VISIBLE);
		} else {
			rl_more.setVisibility(View.GONE);
		}

	}

	/**
	 * Returns false when no Praise row exists or the lookup failed; otherwise the stored flag
	 * decides.
	 */
	private boolean isPraised(String commentId) {

		Praise praise = findPraise(commentId);

		if (praise == null)
			return false;
		else
			return praise.is_praise();

	}

	private Praise findPraise(String commentId) {
		Praise praise = null;
		try {

			new Praise();

			praise = dbUtils
					.findFirst(Selector.from(Praise.class)
							.where("userId", "=", getUserId())
							.where("commentId", "=", commentId));

		}

		catch (Exception e) {
			// Any database error is printed and treated as no record, so the row draws as
			// unpraised instead of failing getView.
			e.printStackTrace();
			praise = null;
		}

		return praise;

	}

	public interface CommentActionListener {

		public void onCommentClick(String commentId, int position);

		public void onMoreClick(String commentId, int position,
				RelativeLayout rl_show_more, View btRefresh, int pageNo);
	}

	public void setListener(CommentActionListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final PersonalComment comment = getItem(position);

		View view = null;

		CommentItemHolder2 holder;

		// A new row gets its holder created and its views bound once, then stored in the tag so
		// that recycled rows reuse it.
		if (convertView == null) {

			view = LayoutInflater.from(getContext()).inflate(layoutResource,
					null);
			holder = new CommentItemHolder2(context);
			holder.bindViews(view);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (CommentItemHolder2) view.getTag();
		}

		// The listener is set on every call so that a recycled row reports the comment and
		// position it now shows.
		holder.childCommentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onCommentClick(comment.getId(), position);

			}
		});

		// Replies are shown when the flag is positive, when a flag of 0 comes with a positive
		// child count, or when the child list itself is not empty.
		if (comment.getFlag() > 0
				|| (comment.getFlag() == 0 && comment.getChildCount() > 0)
				|| (comment.getChild() != null && comment.getChild().size() > 0)) {

			holder.showChildComments();
			// Clearing first is needed because a recycled row still holds the reply views of its
			// previous comment.
			holder.childCommentList.removeAllViews();

			for (int i = 0; i < comment.getChild().size(); i++) {
				View childView = LayoutInflater.from(getContext()).inflate(
						R.layout.child_comment_v2_layout, null);

				bindChildComment(childView, (PersonalCommentChild) comment.getChild().get(i), i,
						comment.getChild().size(), comment.getRecTotal(), position,
						comment.getId(), comment.getCurrent_PageNo());
				holder.childCommentList.addView(childView);

			}

		} else {
			holder.hideChildComments();
		}

		// Bound last, after the reply area is rebuilt; the praise flag comes from the local
		// database, not from the comment.
		holder.bindData(comment, isPraised(comment.getId()));

		return view;
	}

}
