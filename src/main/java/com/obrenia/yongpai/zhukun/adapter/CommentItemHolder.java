/*
 * Holds the views of one comment row and fills them from a ParentComment. findViews looks the
 * child views up in an inflated row, and bind then sets the avatar, name, source label, time, text
 * and praise state. findViews must run before bind or any show or hide method, because every view
 * field starts null. Avatars load through a BitmapUtils made for each holder.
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

public class CommentItemHolder {

	public CircleImageView avatarView;
	public TextView nicknameView;
	public TextView sourceView, timeView, titleView, contentView,
			praiseCountView;

	public BitmapUtils imageLoader;
	public BitmapDisplayConfig displayConfig;
	public UserTypeMap userTypeMap;

	public RelativeLayout commentAreaView;
	public RelativeLayout praiseAreaView;
	public ImageView praiseIconView;
	public LinearLayout childCommentLayout;


	public CommentItemHolder(Context c) {
		imageLoader = new BitmapUtils(c);
		displayConfig = new BitmapDisplayConfig();

		// One drawable serves as both the loading placeholder and the failure image, so a slow or
		// broken avatar URL looks the same as a user with no avatar.
		Drawable userDrawable = c.getResources().getDrawable(R.drawable.user);
		displayConfig.setLoadFailedDrawable(userDrawable);
		displayConfig.setLoadingDrawable(userDrawable);

		userTypeMap = UserTypeMap.getInstance();
	}

	public void showChildComments() {
		childCommentLayout.setVisibility(View.VISIBLE);
	}

	public void bind(ParentComment comment, Boolean praised,
			Boolean isMineComment) {

		// 头像设置
		if (comment.getIcon() != null)
			imageLoader.display(avatarView, comment.getIcon(), displayConfig);
		else
			avatarView.setImageResource(R.drawable.user);

		// 用户名设置
		nicknameView.setText(comment.getNickname());

		// 用户来源设置
		String source = comment.getType();

		userTypeMap = UserTypeMap.getInstance();
		// A null type shows a fixed default label; any other type is looked up in the shared
		// UserTypeMap, so the label is whatever that map returns for the type.
		String sourceStr = source == null ? "爱路桥用户" : userTypeMap.get(source);
		sourceView.setText(sourceStr);

		// 评论时间
		timeView.setText(comment.getTime());

		contentView.setText(comment.getComment());

		comment.getPinglun();
		String dianzang = comment.getPraiseNumeber();

		// When the current user has praised the comment, the shown count adds that praise to the
		// stored one: a stored "4" shows "5", and a missing count shows "1". A stored count that
		// is not a number makes Integer.valueOf throw NumberFormatException.
		if (praised) {
			praiseIconView.setImageResource(R.drawable.pl_like_icon);

			if (dianzang == null)
				praiseCountView.setText("1");
			else
				praiseCountView.setText(Integer.valueOf(dianzang) + 1 + "");

		} else {

			praiseIconView.setImageResource(R.drawable.pl_unlike_icon);

			// Unpraised rows show the stored count string as it is, or "0" when the comment
			// carries none.
			if (dianzang == null)
				praiseCountView.setText("0");
			else
				praiseCountView.setText(dianzang);
		}

		if (isMineComment) {// 如果是自己的评论，隐藏
			this.hideChildAndPraise();

		}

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
		titleView = (TextView) convertView.findViewById(R.id.tv_comment_item);
		praiseAreaView = (RelativeLayout) convertView
				.findViewById(R.id.rl_comment_item_dianzang);

		praiseIconView=(ImageView) convertView.findViewById(R.id.img_comment_item_dianzang);
		childCommentLayout = (LinearLayout) convertView.findViewById(R.id.ll_child_comment);
	}

	public void hideChildComments() {
		childCommentLayout.setVisibility(View.GONE);
	}


	/**
	 * INVISIBLE keeps the space of both areas in the layout, unlike the GONE used by
	 * hideChildComments, so the row height does not shrink.
	 */
	public void hideChildAndPraise() {
		childCommentLayout.setVisibility(View.INVISIBLE);
		praiseAreaView.setVisibility(View.INVISIBLE);
	}

}
