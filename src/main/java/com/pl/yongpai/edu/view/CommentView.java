/*
 * Declares the callbacks through which a comment presenter delivers top-level comments, child
 * comments, posted-comment results and errors to a screen, along with NetworkErrorHandler's
 * network-error callbacks.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.List;

public interface CommentView extends NetworkErrorHandler {

    void showComments(List<EDUCommentJson> comments, int position);

    void showChildComments(List<EDUChildCommentDetailJson> comments, int position);

    void showCommentResult(String result, String content, String userId, float score);

    void showError(int errorCode, String message);

}
