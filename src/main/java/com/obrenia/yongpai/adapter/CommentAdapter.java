/*
 * Fills comment rows from PersonalComment items and opens the matching detail screen when a row's
 * linked-article area is tapped. getView inflates a fresh row, bindViews stores that row's child
 * views in adapter fields, and bindData writes the item into them. Those fields hold only the row
 * currently being built, so bindData must run after bindViews. The click listener keeps its own
 * reference to the comment, so it does not depend on those shared fields.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.NewsVideoDetailActivity;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.bean.PersonalCommentChild;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.RatioImageView;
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

public class CommentAdapter extends ArrayAdapter<PersonalComment> {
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
	private BitmapDisplayConfig imageConfig;
	private RelativeLayout parentLayout;
	private RatioImageView imageView;
	private int pageSize = 1;
	private List<ChildComment> childComments = new ArrayList<ChildComment>();
	private TextView parentNameView;
	private TextView parentContentView;
	private Context context;

	/**
	 * Builds one HTTP helper with a timeout argument of 8000 and one BitmapUtils shared by all
	 * rows. Avatars and content images each get a config that uses one placeholder drawable both
	 * while loading and when loading fails.
	 */
	public CommentAdapter(Context context, int resId,
			List<PersonalComment> objects) {
		super(context, resId, objects);
		this.layoutResId = resId;
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(context));

		bitmapUtils = new BitmapUtils(context);
		avatarConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources().getDrawable(
				R.drawable.user_pinglun);
		avatarConfig.setLoadFailedDrawable(drawable);
		avatarConfig.setLoadingDrawable(drawable);

		imageConfig = new BitmapDisplayConfig();
		drawable = context.getResources().getDrawable(
				R.drawable.default_news_img_1);
		imageConfig.setLoadFailedDrawable(drawable);
		imageConfig.setLoadingDrawable(drawable);
		this.context = context;
	}

	/**
	 * Looks up each child view of the freshly inflated row. The layout must define every one of
	 * these ids, since findViewById returns null for a missing id and the later setText and
	 * setVisibility calls would then throw.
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
		imageView = (RatioImageView) view.findViewById(R.id.iv_item_comment);
	}

	private void bindData(PersonalComment comment) {
		userNameView.setText(comment.getNickname());

		bitmapUtils.display(avatarView, comment.getIcon(), avatarConfig);

		// With no c_type the source label stays at the default user label; otherwise it is
		// whatever UserTypeMap returns for that type.
		String type = comment.getC_type();
		UserTypeMap usetTypeMap = UserTypeMap.getInstance();
		String from = "爱路桥用户";
		if (type != null) {
			from = usetTypeMap.get(type);
		}
		fromView.setText(from);
		// Shows only the first ten characters of the time, so the time string must be non-null and
		// at least ten characters long, or substring throws.
		timeView.setText(comment.getTime().substring(0, 10));
		contentView.setText(comment.getComment());
		titleView.setText(comment.getTitle());

		bitmapUtils.display(imageView, comment.getTb1(), imageConfig);
		// Only the first child comment is shown, in the quoted-comment layer; any further children
		// are not displayed.
		List<PersonalCommentChild> childs = comment.getChild();
		if (childs != null && !childs.isEmpty()) {
			String tv = childs.get(0).getNickname();

			// The nickname is wrapped in a coloured font tag and followed by a full-width colon.
			// For nickname A and comment B, Html.fromHtml renders a coloured 'A：' followed by a
			// plain 'B'.
			String content = "<font color='#3e7dc7'>" + tv + "：</font>"
					+ childs.get(0).getComment();
			parentContentView.setText(Html.fromHtml(content));
			// The separate name line is hidden because the nickname is already part of the
			// rendered text.
			parentNameView.setVisibility(View.GONE);
			parentLayout.setVisibility(View.VISIBLE);
		} else
			parentLayout.setVisibility(View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PersonalComment comment = getItem(position);

		LayoutInflater inflater = LayoutInflater.from(getContext());
		// A new row is inflated on every call and convertView is not used, so no view state
		// carries over between positions.
		View view = inflater.inflate(layoutResId, null);

		bindViews(view);

		bindData(comment);

		// Only the linked-article area is clickable, and the listener captures this row's comment.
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
			// A comment without leixing is routed by mode type: 0 opens the news detail, 3 opens
			// the video detail, and any other value does nothing.
			if (comment.getLeixing() == null) {
				if (comment.getModeType() == 0) {
					NewsDetailActivity.startNewsDetail(context,
							comment.getNewsid());
				} else if (3 == comment.getModeType()) {
					NewsVideoDetailActivity.start(context, comment.getNewsid());
				}
			} else {
				// The null check above keeps this string switch from throwing. '我读' opens the
				// read-detail screen with a GbRead carrying the news id and title, while '我看' and
				// unlisted values do nothing.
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
