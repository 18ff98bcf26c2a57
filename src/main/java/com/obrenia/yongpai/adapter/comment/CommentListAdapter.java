/*
 * Renders a list of post comments, each row showing the commenter, praise state and counts, the
 * comment text and a nested block of reply rows. getView inflates a new row for each position,
 * fills it from the bean at that position and, for comments with replies, calls bindChildComment
 * once per child to inflate and fill a reply row that it then appends. Replies are paged three at
 * a time, and the reply at the end of the current page gets a "more" link while further pages
 * remain. Clicks go out through CommentActionListener: the praise area reports the parent
 * position, and the "more" link reports the parent id, position and current page number.
 */
package com.obrenia.yongpai.adapter.comment;

import android.content.Context;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends ArrayAdapter<PostCommentBean> {

    private Context context;

    private int layoutResId;

    private CommentActionListener listener;

    private BitmapUtils bitmapUtils;

    private List<PostCommentBean> comments = new ArrayList<>();


    public CommentListAdapter(Context context, int resource, List<PostCommentBean> objects, CommentActionListener listener) {
        super(context, resource, objects);
        this.layoutResId = resource;
        this.context = context;
        this.comments = objects;
        this.listener = listener;
        bitmapUtils = new BitmapUtils(context);
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
    }

    /**
     * Binds one reply row: it colors the "nickname: comment" text, hides it when the bean's hide
     * flag is set, and decides whether this row carries the "more replies" link. index is the
     * reply's place in the parent's child list, and localCommentCount is how many locally flagged
     * replies appear up to and including that index.
     */
    private void bindChildComment(View itemView, final PostCommentChildBean childBean,
                                  int index, int commSize, final int total, final int pageCount, final int position,
                                  final String parentId,
                                  final int currentPageNo,
                                  final int localCommentCount) {


        TextView comment = (TextView) itemView.findViewById(R.id.tv_comment_item_comment);
        TextView showMore = (TextView)itemView.findViewById(R.id.tv_show_more_child_comment);
        //for 下划线
        final TextPaint textPaint = showMore.getPaint();
        // The underline flag is added to the paint's existing flags.
        textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        RelativeLayout moreLayout = (RelativeLayout)itemView.findViewById(R.id.rl_child_comment_more);


        // The prefix span runs from 0 to the full length minus the comment length, so it covers
        // the nickname plus ": ". For example, "Li" and "ok" give "Li: ok" (6 chars), with the
        // first color on 0–4 and the second on 4–6. getComment() must not be null, since its
        // length is taken.
        String source = childBean.getNickname() + ": " + childBean.getComment();
        comment.setText(childBean.getComment());
        SpannableStringBuilder ss = new SpannableStringBuilder(source);
        ss.setSpan(new ForegroundColorSpan(0xFF3E7DC7), 0, source.length() - childBean.getComment().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(0xFF121212), source.length() - childBean.getComment().length(),
                source.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        comment.setText(ss);

        if (childBean.isLayout_hide_flag()) {
            comment.setVisibility(View.GONE);
        } else {
            comment.setVisibility(View.VISIBLE);
        }

        // The link passes the parent comment's id, the parent's list position and its current page
        // number to the listener.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChildCommentClick(parentId, position, currentPageNo);
            }
        });
        // Locally flagged replies never show the link. For the others, replies come three per page
        // and the link goes on the last reply of the current page, index currentPageNo*3-1, only
        // while currentPageNo < pageCount. Local replies ahead of a reply shift its index, so
        // their count is subtracted first: with page 1 of 2 and one local reply at index 0, the
        // reply at index 3 gives 3-1 = 2 and shows the link.
        if (childBean.isLocal_falg()) {
            moreLayout.setVisibility(View.GONE);
        } else if (localCommentCount > 0) {
            if (index - localCommentCount ==
                    currentPageNo * 3 - 1) { //每一页最后一条显示查看更多
                if (currentPageNo < pageCount) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        } else {
            // With no local replies the raw index is compared: on page 2 of 3, only index 5
            // (2*3-1) shows the link.
            if (index == currentPageNo * 3 - 1) { //每一页最后一条显示查看更多
                if (currentPageNo < pageCount) {
                    moreLayout.setVisibility(View.VISIBLE);
                } else {
                    moreLayout.setVisibility(View.GONE);
                }
            } else {
                moreLayout.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call rather than reusing convertView, so the reply rows
        // appended below go into this call's container only.
        convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);

        RelativeLayout userInfo = (RelativeLayout)ViewCache.findCachedView(convertView,
                R.id.rl_comment_item_userinfo);
        CircleImageView userIcon = (CircleImageView)ViewCache.findCachedView(convertView,
                R.id.img_comment_user);
        TextView nikeName = (TextView)ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_user_name);
        TextView userTypeTV = (TextView) ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_login_from);
        TextView loginTime = (TextView) ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_login_time);
        RelativeLayout diazangLayout = (RelativeLayout) ViewCache.findCachedView(convertView,
                R.id.rl_comment_item_dianzang);
        TextView practiceCount = (TextView) ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_dianzang_count);
        RelativeLayout childComment = (RelativeLayout) ViewCache.findCachedView(convertView,
                R.id.rl_comment_item_childcomment);
        TextView commentCount = (TextView) ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_childcomment);
        TextView commentInfo = (TextView)ViewCache.findCachedView(convertView,
                R.id.tv_comment_item_comment);
        LinearLayout childCommentLayout = (LinearLayout)ViewCache.findCachedView(convertView,
                R.id.ll_child_comment);
        ImageView imgDianzan = (ImageView) ViewCache.findCachedView(convertView,
                R.id.img_comment_item_dianzang);
        
        bitmapUtils.display(userIcon, comments.get(position).getIcon());
        nikeName.setText(comments.get(position).getNickname());
        String userType = comments.get(position).getUserType();
        UserTypeMap userTypeMap = UserTypeMap.getInstance();
        // The user type code is looked up in the shared UserTypeMap and the result is cast to
        // String. A null code shows a fixed default label instead.
        if (userType != null) {
            userTypeTV.setText((String)userTypeMap.get(userType));
        } else {
            userTypeTV.setText("爱路桥用户");
        }

        loginTime.setText(comments.get(position).getTime());
        practiceCount.setText(String.valueOf(comments.get(position).getPraise()));
        commentCount.setText(String.valueOf(comments.get(position).getPinglun()));
        // Only isPraise == 1 selects the praised icon; any other value selects the other icon.
        if (1 == comments.get(position).getIsPraise()) { //点赞,白色
            imgDianzan.setImageResource(R.drawable.dianzan_p);
        } else { //未点赞,红色
            imgDianzan.setImageResource(R.drawable.dianzan_n);
        }
        commentInfo.setText(comments.get(position).getComment());

        diazangLayout.setOnClickListener(new ItemClickListener(position));
        // The reply block is filled when recTotal > 0 or the child list is non-empty. If recTotal
        // > 0 but the child list is null or empty, the loop adds nothing, and the block keeps the
        // visibility it was inflated with.
        if (comments.get(position).getRecTotal() > 0  ||
                (comments.get(position).getChild() != null && comments.get(position).getChild().size()> 0)) {
            // Running count of local replies seen so far, including the current one, which lets
            // bindChildComment shift later indices past them.
            int commentLocalCount = 0;
            for (int i = 0; comments.get(position).getChild() != null && i < comments.get(position).getChild().size(); i++) {
                if (((PostCommentChildBean) comments.get(position).getChild().get(i)).isLocal_falg()) {
                    commentLocalCount ++;
                }
                // Each reply gets its own inflated row, appended in list order, and the block is
                // made visible as soon as any row is added.
                View childView = LayoutInflater.from(getContext()).inflate(R.layout.child_comment_v2_layout, null);
                bindChildComment(childView, (PostCommentChildBean) comments.get(position).getChild().get(i),
                        i, comments.get(position).getChild().size(),
                        comments.get(position).getRecTotal(),
                        comments.get(position).getPageTotal(),
                        position,
                        comments.get(position).getId(),
                        comments.get(position).getCurrent_PageNo(), commentLocalCount);
                childCommentLayout.addView(childView);
                childCommentLayout.setVisibility(View.VISIBLE);
            }

        } else {
            childCommentLayout.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Host callbacks: onItemActionClick fires from a row's praise area with the clicked view and
     * parent position, and onChildCommentClick fires from a reply's "more" link.
     */
    public interface CommentActionListener {
        void onItemActionClick(View view, final int position);
        void onChildCommentClick(final String commentId, final int parentPosition, final int currentPage);
    }

    /**
     * Keeps the row position fixed at bind time and forwards it, with the clicked view, to
     * onItemActionClick.
     */
    class ItemClickListener implements View.OnClickListener {

        private int position;

        public ItemClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onItemActionClick(v, position);
        }
    }
}
