/*
 * Implements CommentAdapter for education comments. Each Object-typed override casts its argument
 * to the EDU comment types and hands it to a typed method, so any other type makes the cast throw
 * ClassCastException. New comments take the nickname, and for parents also the icon, from the
 * app's PreferenceStore. The child list of a comment is created on demand and replaced wholesale
 * when children are set.
 */
package com.pl.yongpai.edu.route;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.pl.yongpai.comment.CommentAdapter;
import com.pl.yongpai.edu.bean.EDUChildCommentDetailJson;
import com.pl.yongpai.edu.bean.EDUCommentChildJson;
import com.pl.yongpai.edu.bean.EDUCommentJson;

import java.util.ArrayList;
import java.util.List;

public class EDUCommentHandler implements CommentAdapter {

    public String getCommentId(EDUCommentJson pDEnjoyCommentBeanJson) {
        return pDEnjoyCommentBeanJson.getId();
    }

    @Override
    public String getParentId(Object pDEnjoyCommentBeanJson) {
        return getCommentId((EDUCommentJson)pDEnjoyCommentBeanJson);
    }

    public List<EDUChildCommentDetailJson> obtainChildList(EDUCommentJson pDEnjoyCommentBeanJson) {
        // Creates an empty child wrapper when none exists, so the returned list is the one stored
        // on the comment and changes to it change the comment.
        if(pDEnjoyCommentBeanJson.getChild() == null){
            EDUCommentChildJson childJson = new EDUCommentChildJson();
            childJson.setList(new ArrayList<EDUChildCommentDetailJson>());
            pDEnjoyCommentBeanJson.setChild(childJson);
        }
        return pDEnjoyCommentBeanJson.getChild().getList();
    }

    @Override
    public List getChildren(Object pDEnjoyCommentBeanJson) {
        return obtainChildList((EDUCommentJson) pDEnjoyCommentBeanJson);
    }

    public EDUCommentJson createComment(String id,String newsId, String comment) {
        // Read through the application context, so this works without an Activity; a missing
        // preference gives null.
        PreferenceStore store = PreferenceStore.getInstance(AppApplication.getContext());
        EDUCommentJson json = new EDUCommentJson();
        json.setId(id);
        json.setComment(comment);
        json.setIcon(store.getString("user_image_url", null));
        json.setNickname(store.getString("user_nickname", null));

        return json;
    }

    @Override
    public Object createParent(String id,String newsId, String comment) {
        return createComment(id,newsId,comment);
    }

    public String getChildId(EDUChildCommentDetailJson pDEnjoyChildCommentBeanJson) {
        return pDEnjoyChildCommentBeanJson.getId();
    }

    @Override
    public String getChildId(Object pDEnjoyChildCommentBeanJson) {
        return getChildId((EDUChildCommentDetailJson)pDEnjoyChildCommentBeanJson);
    }

    /**
     * Only the nickname is copied from preferences; no icon is set on child comments.
     */
    public EDUChildCommentDetailJson createChildComment(String id,String newsId, String comment) {
        PreferenceStore store = PreferenceStore.getInstance(AppApplication.getContext());
        EDUChildCommentDetailJson json = new EDUChildCommentDetailJson();
        json.setId(newsId);
        json.setComment(comment);
        json.setNickname(store.getString("user_nickname", null));
        return json;
    }

    @Override
    public Object createChild(String id,String newsId, String comment) {
        return createChildComment(id,newsId,comment);
    }

    public void addChildComments(EDUCommentJson holder, List<EDUChildCommentDetailJson> child) {
        // The first call sets pinlun to 1. Later calls add one per call, for example 3 becomes 4,
        // whatever the size of the list passed. The given list replaces the stored one instead of
        // being merged into it.
        if(holder.getChild() == null){
            EDUCommentChildJson childJson = new EDUCommentChildJson();
            holder.setPinlun(1);
            childJson.setList(child);
            holder.setChild(childJson);
        }else {
            holder.setPinlun(holder.getPinlun() + 1);
            holder.getChild().setList(child);
        }
    }

    @Override
    public void setChildren(Object holder, List child) {
        addChildComments((EDUCommentJson)holder,child);
    }
}
