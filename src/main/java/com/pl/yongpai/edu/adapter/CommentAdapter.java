/*
 * Backs a list of top-level comments. getView inflates a new row or reuses an old one, then binds
 * it through a CommentViewHolder. When a comment has replies, it inflates one child row per loaded
 * reply and decides whether that row shows a load-more control. Taps are not handled here: they go
 * to the CommentListener given to setListener, which must be set before the user taps a row. Reply
 * rows are rebuilt from scratch on every getView, while the main row's views are reused through
 * the holder kept in the view tag.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.List;

public class CommentAdapter extends BaseAdapter {

	private CommentListener listener;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig displayConfig;
	private List<EDUCommentJson> comments;
	private PreferenceStore userUtils;
	private Context context;
	private int layoutId;
	private DbUtils dbUtils;
	private String userId;

	/**
	 * layoutId is the row layout inflated for each comment, and it must contain the ids that
	 * CommentViewHolder.bindViews looks up. The list is kept by reference, so changes to it show
	 * once the adapter is refreshed.
	 */
	public CommentAdapter(Context context, int layoutId, List<EDUCommentJson> comments, String userId) {
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		this.comments = comments;
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.user);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
		userUtils = PreferenceStore.getInstance(context);
		this.layoutId = layoutId;
		this.context = context;
		dbUtils = DbUtilsProvider.getAccountDb(context);
		this.userId = userId;
	}
	
	public void setListener(CommentListener listener) {
		this.listener = listener;
	}
	
	
	
	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so the list asks for no items.
		return (comments == null || comments.isEmpty()) ? 0 : comments.size();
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
		final EDUCommentJson comment = comments.get(position);
		CommentViewHolder holder = null;
		// A new row gets its holder stored as the tag, and a recycled row takes its holder back
		// from the tag. convertView must therefore be a row this adapter made.
		if (convertView == null) {								//绑定控件
			convertView = LayoutInflater.from(context).inflate(layoutId, null);
			holder = new CommentViewHolder(context);
			holder.bindViews(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentViewHolder) convertView.getTag();
		}
		
		// The listener is set again on every call because a recycled row still carries the
		// listener for the comment it showed before.
		holder.commentArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onCommentClick(comment.getId(), position);
			}
		});
		
		
		// getPinlun decides whether reply rows appear at all, but the number of rows comes from
		// the size of the loaded child list.
		if(comment.getPinlun() > 0) {
			holder.showChildLayout();								// 显示子评论的布局
			// Old reply rows are removed first; otherwise a reused row would keep its previous
			// comment's replies and add these after them.
			holder.childCommentLayout.removeAllViews();
			final int childBeanSize = comment.getChild().getList().size();
			for (int i = 0; i < childBeanSize; i++) {		//i值表示的是List集合中的Item的位置索引
				final View childCommentLayout = LayoutInflater.from(context).inflate(R.layout.newchild_comment_layout, null);
				bindChildComment(childCommentLayout, (EDUChildCommentDetailJson) comment.getChild().getList().get(i), i, childBeanSize, comment.getPinlun(), position, comment.getId(), comment.getCurrent_PageNo());
				holder.childCommentLayout.addView(childCommentLayout);
			}
		} else {
			holder.hideChildLayout();
		}
		// bind runs after the reply block and fills the main row's own views.
		holder.bind(comment);
		return convertView;
	}
	
	public interface CommentListener {
		void onChildCommentMore(String commentId, int position, RelativeLayout rPosition, View v, int pageNo);
		
		void onCommentClick(String commentId, int position);
	}
	
	
	
	/**
	 * Builds one reply row: the text is the nickname, then a colon and a space, then the reply.
	 * The row's load-more area reports commentId, the parent row position and pageNo to the
	 * listener.
	 */
	private void bindChildComment(View itemView,
			EDUChildCommentDetailJson item, int position, int list_Count, int commentCount,final int position_UsComment, final String commentId, final int pageNo) { // 绑定子评论
		final TextView username_commentContent = (TextView) itemView
				.findViewById(R.id.tv_comment_item_comment);
		final RelativeLayout moreLayout = (RelativeLayout) itemView.findViewById(R.id.rl_child_comment_more);
		
		String fristConment = (item.getNickname() + ": " + item.getComment());
		SpannableStringBuilder spannableBuilder = null;
		username_commentContent.setText(item.getComment());
		// Worked example: nickname "Ann" and reply "hi" give "Ann: hi", 7 characters. 7 - 2 = 5,
		// so the first span covers 0..5 (the name and colon) and the second covers 5..7 (the
		// reply).
		spannableBuilder = new SpannableStringBuilder(fristConment);
		
		// 用户名与评论内容分别着色
		spannableBuilder.setSpan(
				new ForegroundColorSpan(0xFF507DAF), 0, fristConment.length() -  item.getComment().length(),  
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableBuilder.setSpan(										
				new ForegroundColorSpan(0xFF333333), fristConment.length() -  item.getComment().length(), fristConment.length(),   
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		username_commentContent.setText(spannableBuilder);
		
		moreLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				listener.onChildCommentMore(commentId, position_UsComment, moreLayout, null, pageNo);
			}
		});
		// On pageNo 2 with 3 or fewer replies the control is hidden. With more replies, non-last
		// rows are hidden and the last row is made visible only if its index is below 3. For
		// example, 3 loaded rows show the control on index 2.
		if(pageNo == 2) {
			if(commentCount <= 3) {
				moreLayout.setVisibility(View.GONE);
			} else if (commentCount > 3) {						//如果子集评论条数大于3条则显示加载更多
				if( position == (list_Count - 1)) {
					if(position < 3) {
						moreLayout.setVisibility(View.VISIBLE);
					}
				} else {
					moreLayout.setVisibility(View.GONE);
				}
			}
		} else {
			// Worked example: pageNo 3 with 6 loaded rows gives (3-1)*3 = 6, which is not more
			// than 6, so the last row shows the control. pageNo 4 gives 9 > 6, which hides it.
			if((pageNo - 1) * 3 > list_Count) {				//判断加载条数是否不够,如果不够则隐藏加载更多按钮
				moreLayout.setVisibility(View.GONE);
			} else {
				// 只在最后一个Item显示加载更多
				if( position == (list_Count - 1)) {
					moreLayout.setVisibility(View.VISIBLE);
				} else {
					moreLayout.setVisibility(View.GONE);
				}
			}
		}
	}
}
