/*
 * Fills rows of a comment list from PersonalComment items in one of two forms and opens the
 * related article when the linked area is tapped. getView inflates a new row and bindViews stores
 * its child views in adapter fields. Then either bindData or bindLeixingData writes the item into
 * them, so the shared view fields are valid only for the row being built. Items with a non-empty
 * c_comment show their c_ fields as the main comment and the plain fields in the quoted layer. All
 * other items are shown from the plain fields alone.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.Activity.NewsDetailActivity;
import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxReadDetailActivity;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class MyCommentAdapter extends ArrayAdapter<PersonalComment> {
	private int layoutResId;

	private RelativeLayout connectLayout;
	private TextView titleView;
	// 登陆名称
	private TextView userNameView;
	// 登陆头像
	private ImageView avatarView;
	// 登陆来源
	private TextView fromView;
	// 登陆时间
	private TextView timeView;
	// 评论内容
	private TextView contentView;
	private TextView typeView;
	private LinearLayout typeLayout;
	// 网络请求
	private HttpUtils httpUtils;
	private BitmapUtils bitmapUtils;
	private BitmapDisplayConfig avatarConfig;
	private RelativeLayout parentLayout;
	
	private int pageSize = 1;
	private List<ChildComment> childComments = new ArrayList<ChildComment>();
	private TextView parentNameView;
	private TextView parentContentView;
	private Context context;

	/**
	 * The HTTP helper gets a timeout argument of 8000 and the system info string. One BitmapUtils
	 * serves every row, with the comment avatar drawable set as the image shown when an avatar
	 * fails to load.
	 */
	public MyCommentAdapter(Context context, int resId,
			List<PersonalComment> objects) {
		super(context, resId, objects);
		this.layoutResId = resId;
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));

		bitmapUtils = new BitmapUtils(context);
		avatarConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.user_pinglun);
		avatarConfig.setLoadFailedDrawable(drawable);
		avatarConfig.setLoadFailedDrawable(drawable);
		this.context = context;
	}

	/**
	 * Views are looked up on each freshly inflated row. The layout must define every id used,
	 * since a missing one leaves its field null.
	 */
	private void bindViews(View view) {
		connectLayout = (RelativeLayout) view
				.findViewById(R.id.rl_comment_connect);
		titleView = (TextView) view.findViewById(R.id.tv_connect_title);
		userNameView = (TextView) view
				.findViewById(R.id.tv_comment_item_user_name);
		avatarView = (ImageView) view.findViewById(R.id.img_comment_user);
		fromView = (TextView) view.findViewById(R.id.tv_comment_item_login_from);
		timeView = (TextView) view.findViewById(R.id.tv_comment_item_login_time);
		contentView = (TextView) view.findViewById(R.id.tv_comment_item_comment);
		typeView = (TextView) view.findViewById(R.id.tv_comment_type);
		typeLayout = (LinearLayout) view.findViewById(R.id.ll_comment_type);
		parentLayout = (RelativeLayout) view
				.findViewById(R.id.rl_parentcomment_layer);
		parentContentView = (TextView) view
				.findViewById(R.id.tv_parent_comment_content);
		parentNameView = (TextView) view
				.findViewById(R.id.tv_parent_comment_username);
	}

	/**
	 * Used for items carrying a c_comment. The c_ fields fill the main lines, while the item's own
	 * nickname and comment go into the quoted layer, which is always made visible here.
	 */
	private void bindData(PersonalComment comment) {
		userNameView.setText(comment.getC_nickname());

		bitmapUtils.display(avatarView, comment.getC_icon(), avatarConfig);

		String type = comment.getC_type();
		UserTypeMap usetTypeMap = UserTypeMap.getInstance();
		String from = "爱路桥用户";
		if (type != null) {
			from = usetTypeMap.get(type);
		}
		fromView.setText(from);
		// Keeps the first ten characters of c_updatetime, so that value must be non-null and at
		// least ten characters long.
		timeView.setText(comment.getC_updatetime().substring(0, 10));
		contentView.setText(comment.getC_comment());
		titleView.setText("原文:"+comment.getTitle());
		parentContentView.setText(comment.getComment());
		parentNameView.setText(comment.getNickname());
		parentLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * Used for items without a c_comment. It reads the plain fields and type instead of c_type,
	 * and leaves the quoted layer at the visibility it has when inflated.
	 */
	private void bindLeixingData(PersonalComment comment) {
		userNameView.setText(comment.getNickname());

		bitmapUtils.display(avatarView, comment.getIcon(), avatarConfig);

		String type = comment.getType();
		UserTypeMap usetTypeMap = UserTypeMap.getInstance();
		String from = "爱路桥用户";
		if (type != null) {
			from = usetTypeMap.get(type);
		}
		fromView.setText(from);
		// Keeps the first ten characters of updatetime, so that value must be non-null and at
		// least ten characters long.
		timeView.setText(comment.getUpdatetime().substring(0, 10));
		contentView.setText(comment.getComment());
		titleView.setText("原文:" + comment.getTitle());
		// When leixing is present it replaces the source label: the type badge shows it and the
		// source line is hidden. Rows are never reused, so these visibility changes cannot leak
		// into other rows.
		if (comment.getLeixing() != null) {
			typeView.setText(comment.getLeixing());
			typeLayout.setVisibility(View.VISIBLE);
			fromView.setVisibility(View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalComment comment = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		View view = inflater.inflate(layoutResId, null);

		bindViews(view);
		// A null or empty c_comment selects the plain-field form; for example, c_comment '' goes
		// to bindLeixingData.
		if (comment.getC_comment() != null && !comment.getC_comment().isEmpty())
			bindData(comment);
		else
			bindLeixingData(comment);
		OnClickListener clListener = new ItemClickListener(view, comment);
		connectLayout.setOnClickListener(clListener);
		return view;
	}

	class ItemClickListener implements OnClickListener {

		private View itemView;
		private PersonalComment comment;

		public ItemClickListener(View view, PersonalComment comment) {
			this.itemView = view;
			this.comment = comment;
		}

		@Override
		public void onClick(View v) {
			// Without leixing the article always opens in the news detail screen, whatever its
			// mode type. With '我读' the read-detail screen opens with a GbRead holding the news id
			// and title, and '我看' or any other value does nothing.
			if (comment.getLeixing() == null) {
				NewsDetailActivity.startNewsDetail(context,
						comment.getNewsid());
			} else {
				switch (comment.getLeixing()) {
				case "我读":
					GbRead gb = new GbRead();
					gb.setNewsid(comment.getNewsid());
					gb.setTitle(comment.getTitle());
					GbxxReadDetailActivity.startDetail(context, gb);

					break;

				case "我看":
					break;
				}
			}
		}

	}

}
