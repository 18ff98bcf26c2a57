/*
 * Holds the views of one comment row and fills them from an EDUCommentJson. bindViews must run on
 * the inflated row before bind, showChildLayout or hideChildLayout, because those read the fields
 * it sets. bind loads the avatar through BitmapUtils with the user drawable as the loading and
 * failure image. It also maps the user type to a display label and shows the reply count area only
 * for a positive count.
 */
package com.pl.yongpai.edu.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import de.hdodenhof.circleimageview.CircleImageView;

public class CommentViewHolder {
	public TextView userNameView;
	public CircleImageView avatarView;
	public TextView loginFromView;
	public TextView loginTimeView;
	public TextView commentView;
	public TextView pinglunCountView;
	public RelativeLayout commentArea;
	public TextView commentTitleView;
	public RelativeLayout pinglunArea;
	public ImageView pinglunIconView;
	public LinearLayout childCommentLayout;
	public BitmapUtils bitmapUtils;
	public BitmapDisplayConfig displayConfig;
	public UserTypeMap userTypeMap;
	
	/**
	 * Each holder builds its own BitmapUtils and display config, so the placeholder drawable
	 * appears while loading and after a failed load.
	 */
	public CommentViewHolder(Context context) {
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.user);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
		userTypeMap = UserTypeMap.getInstance();
	}
	
	public void showChildLayout() {
		childCommentLayout.setVisibility(View.VISIBLE);// 显示子评论的布局
	}
	
	/**
	 * Lookups search only the row passed in, so each field is filled only if that row layout
	 * contains the matching id.
	 */
	public void bindViews(View view) {
		userNameView = (TextView) view
				.findViewById(R.id.tv_comment_item_user_name);
		avatarView = (CircleImageView) view
				.findViewById(R.id.img_comment_user);
		loginFromView = (TextView) view
				.findViewById(R.id.tv_comment_item_login_from);
		loginTimeView = (TextView) view
				.findViewById(R.id.tv_comment_item_login_time);
		commentView = (TextView) view
				.findViewById(R.id.tv_comment_item_comment);
		pinglunCountView = (TextView) view.findViewById(R.id.tv_comment_item_pinglun);
		commentArea = (RelativeLayout) view.findViewById(R.id.rl_comment_area);
		commentTitleView = (TextView) view.findViewById(R.id.tv_comment_item);
		pinglunArea = (RelativeLayout) view.findViewById(R.id.rl_comment_item_pinglun);
		pinglunIconView = (ImageView) view.findViewById(R.id.img_comment_item_pinglun);
		childCommentLayout = (LinearLayout) view
				.findViewById(R.id.ll_child_comment); // 子评论布局
	}
	
	public void bind(EDUCommentJson item) {
		// A null icon sets the default drawable directly, so a recycled row does not keep the
		// previous comment's avatar.
		if (item.getIcon() != null) {
			bitmapUtils.display(avatarView,
					item.getIcon(), displayConfig);
		} else {
			avatarView.setImageResource(R.drawable.user);
		}
		userNameView.setText(item.getNickname());

		String loginFrom = null;
		String userTypeNum = item.getUserType();
		userTypeMap = UserTypeMap.getInstance();
		// A type code is translated through UserTypeMap, and a null code gets a fixed label
		// instead.
		if (userTypeNum != null) {
			loginFrom = userTypeMap. get(userTypeNum);
		} else {
			loginFrom = "示例用户";
		}

		loginFromView.setText(loginFrom);

		loginTimeView.setText(item.getTime());

		commentView.setText(item.getComment());
		
		// The reply area is set on every bind, because rows are reused; it is hidden for zero or
		// negative counts.
		if(item.getPinlun() > 0) {
			pinglunArea.setVisibility(View.VISIBLE);
			pinglunCountView.setText(String.valueOf(item.getPinlun()));
		} else {
			pinglunArea.setVisibility(View.GONE);
		}
		
	}
	
	public void hideChildLayout() {
		childCommentLayout.setVisibility(View.GONE);
	}
}
