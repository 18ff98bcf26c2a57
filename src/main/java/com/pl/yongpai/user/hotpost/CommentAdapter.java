/*
 * Turns a list of post comments into list rows, with a fixed header view at position 0 and each
 * comment shown one position later. Each comment row is built fresh and filled with the avatar,
 * name, user-type label, time, praise state, reply count and text. Below that it gets one coloured
 * text line per child comment, plus an "open" row when more reply pages remain. Praise and open
 * clicks go to an OnCommentActionListener with the list position, which counts the header.
 */
package com.pl.yongpai.user.hotpost;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.utils.PraiseHelper;
import com.obrenia.yongpai.zhukun.Model.UserTypeMap;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.pl.base.util.DensityUtil2;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentAdapter extends BaseAdapter {

    /**
     * The constructor replaces this with the caller's own list, so changes the caller makes to
     * that list show here after a data refresh.
     */
    private List<PostCommentBean> comments = new ArrayList<>();
    private int layoutResId;

    private OnCommentActionListener listener;
    private PraiseHelper praiseHelper;

    private Context context;

    private View headerView;

    private BitmapUtils imageLoader;

    public CommentAdapter(Context context, int layoutResId,View headerView, List<PostCommentBean> comments, PraiseHelper praiseHelper, OnCommentActionListener listener) {
        this.layoutResId = layoutResId;
        this.context = context;
        this.headerView = headerView;
        this.comments = comments;
        this.listener = listener;
        this.praiseHelper = praiseHelper;

        // One loader serves every row; an avatar that fails to load shows the default drawable.
        imageLoader = new BitmapUtils(context);
        imageLoader.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
    }

    @Override
    public int getCount() {
        // The extra row is the header, so 3 comments give 4 rows: header at 0 and comments at 1 to
        // 3.
        return comments.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        // The header has no bean, so null is returned for it.
        if (position == 0) {
            return null;
        }
        return comments.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the raw positions, so the header has id 0 and the first comment has id 1.
        return position;
    }

    /**
     * Holds the list position rather than the comment index, so the listener must subtract one to
     * reach the comment.
     */
    class PraiseClickListener implements View.OnClickListener{

        private int position;

        public PraiseClickListener(int position){
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            listener.onPraiseClick(v, position);
        }
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view;

        // position 0 is the header; comments start at position 1
        if(position == 0){
            view = headerView;
        }else{

            // convertView is ignored and a new row is inflated on every call, so child lines added
            // below never pile up on a reused row.
            view = LayoutInflater.from(context).inflate(layoutResId, null);

            RelativeLayout rl_user_info = ViewCache.findCachedView(view, R.id.rl_comment_item_userinfo);
            CircleImageView img_user = ViewCache.findCachedView(view, R.id.img_comment_user);
            TextView tv_username = ViewCache.findCachedView(view,R.id.tv_comment_item_user_name);
            TextView tv_login_from = ViewCache.findCachedView(view,R.id.tv_comment_item_login_from);
            TextView tv_login_time = ViewCache.findCachedView(view, R.id.tv_comment_item_login_time);
            RelativeLayout rl_dianzan = ViewCache.findCachedView(view, R.id.rl_comment_item_dianzang);
            TextView tv_dianzan_count = ViewCache.findCachedView(view, R.id.tv_comment_item_dianzang_count);
            RelativeLayout rl_childcomment = ViewCache.findCachedView(view, R.id.rl_comment_item_childcomment);
            TextView tv_childcomment_count = ViewCache.findCachedView(view, R.id.tv_comment_item_childcomment);
            TextView tv_content = ViewCache.findCachedView(view, R.id.tv_comment_item_comment);
            final LinearLayout ll_child_comment = ViewCache.findCachedView(view, R.id.ll_child_comment);
            ImageView img_dianzan = ViewCache.findCachedView(view, R.id.img_comment_item_dianzang);

            final PostCommentBean bean = comments.get(position - 1);

            imageLoader.display(img_user, bean.getIcon());

            tv_username.setText(bean.getNickname());
            String type = bean.getUserType();
            UserTypeMap userTypeMap = UserTypeMap.getInstance();
            // A missing user type falls back to a fixed label; otherwise the label comes from the
            // shared UserTypeMap.
            tv_login_from.setText(type != null ? userTypeMap.get(type) : "爱路桥用户");
            tv_login_time.setText(bean.getTime());

            // The helper uses the comment id and its praise flag to set the count text and choose
            // between the praised and unpraised icons.
            praiseHelper.updatePraiseTextImage(bean.getId(), bean.getIsPraise(), bean.getPraise(), tv_dianzan_count, img_dianzan, R.drawable.yidianzan, R.drawable.dianzan_icon);
            rl_dianzan.setOnClickListener(new PraiseClickListener(position));

            tv_childcomment_count.setText(String.valueOf(bean.getPinglun()));

            tv_content.setText(bean.getComment());

            // The block runs when the reply total is positive or when child beans are present.
            // With a positive total but no child list, no lines are added, yet the container stays
            // visible.
            if(bean.getRecTotal() > 0 || (bean.getChild() != null && bean.getChild().size() > 0)){

                // The dp values are converted to pixels once per row and shared by every child
                // line.
                final int hpadding = DensityUtil2.dip2px(context, 5.0F);
                final int vpadding = DensityUtil2.dip2px(context, 2.0F);

                for(int i = 0; bean.getChild() != null && i < bean.getChild().size(); ++i){

                    PostCommentChildBean child = (PostCommentChildBean) bean.getChild().get(i);

                    TextView childCommentTv = new TextView(context);
                    childCommentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    childCommentTv.setTextColor(ContextCompat.getColor(context, R.color.text_color));
                    childCommentTv.setPadding(hpadding, vpadding, hpadding, vpadding);
                    String cnm = child.getNickname();
                    // The nickname and ": " sit inside a blue font tag; with an empty nickname the
                    // tag is empty and only the reply text shows. The reply text is parsed as HTML
                    // along with it.
                    childCommentTv.setText(Html.fromHtml("<font color='#3E7DC7'>".concat(TextUtils.isEmpty(cnm) ? "" : cnm.concat(": ")).concat("</font>").concat(child.getComment())));

                    ll_child_comment.addView(childCommentTv, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                }

                // The open row appears only while pages remain. A total of 3 with current page 1
                // shows it, while 3 and 3 hides it.
                if(bean.getPageTotal() > bean.getCurrent_PageNo()){
                    View childOpenView = LayoutInflater.from(context).inflate(R.layout.layout_child_comment_open, null);
                    ll_child_comment.addView(childOpenView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    childOpenView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Passes the comment id, list position and current page so the
                            // listener can load the next page of replies.
                            listener.onChildCommentOpen(bean.getId(), position, bean.getCurrent_PageNo());
                        }
                    });
                }

            }else{
                // Comments with no replies hide the child area entirely.
                ll_child_comment.setVisibility(View.GONE);
            }
        }

        return view;
    }

    /**
     * Both callbacks receive list positions that include the header offset.
     */
    public interface OnCommentActionListener{
        void onPraiseClick(View view, int position);
        void onChildCommentOpen(String id,int position, int currentPage);
    }
}
