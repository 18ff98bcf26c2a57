/*
 * Lists the callbacks a detail screen must implement to receive results for one report: the loaded
 * detail, comment pages and child replies, praise and follow outcomes, submitted replies and
 * deleted comments. It also covers several error, toast and loading hooks. It extends
 * NetworkErrorHandler, so implementers also receive its network-error callbacks.
 */
package com.pl.yongpai.user.view;

import android.view.View;

import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.user.bean.BaoliaoDetail;

import java.util.List;

public interface BaoliaoDetailView extends NetworkErrorHandler{
   public void onCommentDeleted(String commentId);
   
   public void showDetail(BaoliaoDetail detail);
   
   public void showErrorMessage(String message);

   public void showPraiseError(String message);

   public void showError();

   public void hideLoading();

   public void onPraiseClick(View view, int state);
   
   public void showToast(String msg);
   
   public void onCommentsEmpty();
   
   /**
    * Carries both the resulting praise value and state, together with the view that was clicked.
    */
   public void onPraiseResult(View view,int praise,int state);
   
   public void onReplySubmitted(String content, String replayDate, String replyId);
   
   public void showComments(int position, List<PostCommentBean> comments);

   /**
    * Child replies arrive tagged with the parent comment id and a position, so the caller can
    * place them under the right comment.
    */
   public void showReplies(String id, int position, List<PostCommentChildBean> childComments);
   
   /**
    * 关注
    * @param followId
    */
   public void onFollowed(String followId);
   
   public void onUnfollowed(String followId);
}
