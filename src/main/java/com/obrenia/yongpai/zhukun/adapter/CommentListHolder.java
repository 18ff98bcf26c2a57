/*
 * Binds a comment row that can also carry a section header above it. showHotHeader and
 * showLatestHeader set the title text and reveal the emoticon strip and divider, and hideHeader
 * removes them. findViews must be called on the inflated row first, since every view field starts
 * null and the other methods write straight to those fields. bind fills the avatar, nickname,
 * source label, time and text, and sets the praise icon and count only for comments that are not
 * the user's own. Avatar loading goes through a BitmapUtils for each holder, whose placeholder and
 * failure image are both the stock user drawable.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentListHolder {

	public CircleImageView avatarView;
	public TextView nicknameView;
	public TextView sourceView, timeView, titleView, contentView,
			praiseCountView;

	public BitmapUtils imageLoader;
	public BitmapDisplayConfig displayConfig;
	public UserTypeMap userTypeMap;

	public LinearLayout bottomLineView;

	public LinearLayout emoticonLayout;
	public View dividerView;

	public RelativeLayout commentAreaView;
	public RelativeLayout praiseAreaView;
	public ImageView praiseIconView;
	public LinearLayout childCommentLayout;

	public CommentListHolder(Context c) {

		imageLoader = new BitmapUtils(c);
		displayConfig = new BitmapDisplayConfig();

		Drawable userDrawable = c.getResources().getDrawable(R.drawable.user);
		displayConfig.setLoadFailedDrawable(userDrawable);
		displayConfig.setLoadingDrawable(userDrawable);
		userTypeMap = UserTypeMap.getInstance();
	}

	public void showHotHeader() {
		titleView.setText("热门评论");
		emoticonLayout.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
	}

	public void findViews(View convertView) {
		nicknameView = (TextView) convertView
				.findViewById(R.id.tv_comment_item_user_name);
		avatarView = (CircleImageView) convertView
				.findViewById(R.id.img_comment_user);

		sourceView = (TextView) convertView
				.findViewById(R.id.tv_comment_item_login_from);
		timeView = (TextView) convertView
				.findViewById(R.id.tv_comment_item_login_time);
		contentView = (TextView) convertView
				.findViewById(R.id.tv_comment_item_comment);
		praiseCountView = (TextView) convertView
				.findViewById(R.id.tv_comment_item_dianzang_count);

		commentAreaView = (RelativeLayout) convertView.findViewById(R.id.rl_comment_area);
		emoticonLayout = (LinearLayout) convertView.findViewById(R.id.ll_comment_item_bq);
		dividerView = convertView.findViewById(R.id.comment_item_view);
		titleView = (TextView) convertView.findViewById(R.id.tv_comment_item);
		praiseAreaView = (RelativeLayout) convertView
				.findViewById(R.id.rl_comment_item_dianzang);

		praiseIconView = (ImageView) convertView.findViewById(R.id.img_comment_item_dianzang);
		bottomLineView = (LinearLayout) convertView.findViewById(R.id.comment_item_bottomline);
		childCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_comment);
	}

	public void bind(ParentComment comment, Boolean praised,
			Boolean isMineComment) {

		// 头像设置
		if (comment.getIcon() != null)
			imageLoader
					.display(avatarView, comment.getIcon(), displayConfig);
		else
			avatarView.setImageResource(R.drawable.user);

		// 用户名设置
		nicknameView.setText(comment.getNickname());

		// 用户来源设置
		String source = comment.getType();

		userTypeMap = UserTypeMap.getInstance();
		// A null type shows a fixed default label; any other type is looked up in the shared
		// UserTypeMap.
		String sourceStr = source == null ? "爱路桥用户" : userTypeMap.get(source);
		sourceView.setText(sourceStr);

		// 评论时间
		timeView.setText(comment.getTime());

		contentView.setText(comment.getComment());

		comment.getPinglun();

		// For the user's own comment, the nested replies and the praise area are hidden, and the
		// praise icon and count keep whatever they held before.
		if (isMineComment) {// 如果是自己的评论，隐藏
			this.hideChildAndPraise();

		} else {
			String dianzang = comment.getPraiseNumeber();

			// A praised comment shows the stored count plus the user's own praise: "4" becomes
			// "5", and a missing count becomes "1". An unpraised comment shows the stored string,
			// or "0" when there is none.
			if (praised) {
				praiseIconView.setImageResource(R.drawable.pl_like_icon);

				if (dianzang == null)
					praiseCountView.setText("1");
				else
					praiseCountView.setText(Integer.valueOf(dianzang) + 1 + "");

			} else {
				praiseIconView.setImageResource(R.drawable.pl_unlike_icon);

				if (dianzang == null)
					praiseCountView.setText("0");
				else
					praiseCountView.setText(dianzang);
			}

		}

	}

	public void showLatestHeader() {
		titleView.setText("最新评论");
		emoticonLayout.setVisibility(View.VISIBLE);
		dividerView.setVisibility(View.VISIBLE);
	}

	/**
	 * GONE takes the strip and the divider out of the layout, so rows without a header carry no
	 * blank space for them.
	 */
	public void hideHeader() {
		emoticonLayout.setVisibility(View.GONE);
		dividerView.setVisibility(View.GONE);
	}

	public void showChildComments() {
		childCommentLayout.setVisibility(View.VISIBLE);
	}

	public void hideChildComments() {
		childCommentLayout.setVisibility(View.GONE);
	}

	/**
	 * INVISIBLE, unlike GONE in hideChildComments, keeps the space of both areas so the row keeps
	 * its height.
	 */
	public void hideChildAndPraise() {
		childCommentLayout.setVisibility(View.INVISIBLE);
		praiseAreaView.setVisibility(View.INVISIBLE);
	}

}
