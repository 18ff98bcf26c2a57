/*
 * Declares the callbacks that send a video's detail, its top-level and child comments,
 * posted-comment results, the favorite state and error codes to the detail screen. It also
 * includes NetworkErrorHandler's callbacks.
 */
package com.pl.yongpai.edu.view;

import com.pl.yongpai.base.NetworkErrorHandler;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;
import com.pl.yongpai.edu.bean.EDUVideoDetailJson;

import java.util.List;

public interface VideoDetailView extends NetworkErrorHandler {

    void showVideoDetail(EDUVideoDetailJson detail);

    void showError(int errorCode, String message);

    void showCommentResult(String result, String content, String userId, float score);

    void setFavorite(boolean isFavorited);

    void showComments(List<EDUCommentJson> comments);

    void showChildComments(List<EDUChildCommentDetailJson> comments, int position);

}
