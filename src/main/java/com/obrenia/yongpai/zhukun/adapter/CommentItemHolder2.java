/*
 * Holds the views of one personal-comment row and fills them from a PersonalComment. The
 * constructor prepares an avatar loader whose loading and failure placeholder is the user
 * drawable. bindViews must receive the inflated row before bindData, showChildComments or
 * hideChildComments are called, because every view field stays null until it runs. bindData sets
 * the avatar, nickname, time, comment text and linked news title, and makes the linked-news area
 * open that news through NewsNavigator.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.PersonalComment;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

public class CommentItemHolder2 {
    ImageView avatarView;
    TextView nicknameView;
    TextView commentView;
    TextView timeView;
    TextView connectTitleView;
    RelativeLayout connectLayout;
    RelativeLayout childCommentContainer;
    TextView childCommentView;
    UserTypeMap userTypeMap;
    BitmapDisplayConfig displayConfig;
    BitmapUtils bitmapUtils;
    LinearLayout childCommentList;
    public ImageView bottomLine;
    private Context context;
    
    public CommentItemHolder2(Context context) {
        // The Context is kept for the click navigation built in bindData, as well as for the image
        // loader.
        this.context = context;
        bitmapUtils = new BitmapUtils(context);
        displayConfig = new BitmapDisplayConfig();
        Drawable drawable = context.getResources().getDrawable(R.drawable.user);
        displayConfig.setLoadFailedDrawable(drawable);
        displayConfig.setLoadingDrawable(drawable);
        userTypeMap = UserTypeMap.getInstance();
    }
    
    public void showChildComments() {
        childCommentList.setVisibility(View.VISIBLE);
    }
    
    public void hideChildComments() {
    	// GONE, unlike INVISIBLE, also frees the space the child list takes up in the row.
    	childCommentList.setVisibility(View.GONE);
    }

    /**
     * Looks up each view by id inside the given row, so the row's layout must contain all ten ids;
     * findViewById returns null for any id it does not find.
     */
    public void bindViews(View contextView) {
        nicknameView = (TextView) contextView.findViewById(R.id.tv_comment_item_user_name);
        avatarView = (ImageView) contextView.findViewById(R.id.img_comment_user);
        timeView = (TextView) contextView.findViewById(R.id.tv_comment_item_login_time);
        commentView = (TextView) contextView.findViewById(R.id.tv_comment_item_comment);
        childCommentContainer = (RelativeLayout) contextView.findViewById(R.id.rl_comment_item_childcomment);
        bottomLine = (ImageView) contextView.findViewById(R.id.comment_item_bottomline);
        childCommentList = (LinearLayout) contextView.findViewById(R.id.ll_child_comment);
        connectTitleView = (TextView) contextView.findViewById(R.id.tv_connect_title);
        connectLayout = (RelativeLayout) contextView.findViewById(R.id.rl_comment_connect);
        childCommentView = (TextView) contextView.findViewById(R.id.tv_comment_item_childcomment);
    }
    
    public void bindData(final PersonalComment comment,Boolean isCollectComment){
        // A null icon URL skips the loader and shows the same user drawable used as placeholder. A
        // non-null URL goes to BitmapUtils, which shows that drawable while the image loads or if
        // loading fails.
        if(comment.getIcon()!=null)
            bitmapUtils.display(avatarView,comment.getIcon(),displayConfig);
        else
            avatarView.setImageResource(R.drawable.user);
        nicknameView.setText(comment.getNickname());
        userTypeMap = UserTypeMap.getInstance();
        timeView.setText(comment.getTime());
        commentView.setText(comment.getComment());
        // The linked news title is shown after a fixed label.
        connectTitleView.setText("新闻原文："+comment.getTitle());
        connectLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only the news id and mode type are copied into a fresh News, so NewsNavigator
				// receives a News carrying just those two fields.
				News news = new News();
				news.setNewsid(comment.getNewsid());
				news.setModeType(comment.getModeType());
				NewsNavigator.openNews(context, news);
			}
		});
    }
}
