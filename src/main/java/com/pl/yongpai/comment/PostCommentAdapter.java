/*
 * Adapts PostCommentBean and PostCommentChildBean to CommentAdapter for CommentHelper2. Each
 * interface method forwards to a public helper. Both parent and child ids stay strings, so
 * creating comments involves no number parsing.
 */
package com.pl.yongpai.comment;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.bean.interact.PostCommentBean;
import com.obrenia.yongpai.bean.interact.PostCommentChildBean;
import com.obrenia.yongpai.utils.PreferenceStore;

import java.util.List;

public class PostCommentAdapter implements CommentAdapter<PostCommentBean, PostCommentChildBean> {
    @Override
    public PostCommentBean createParent(String parentId, String childId, String content) {
        return newPostComment(parentId, childId, content);
    }

    @Override
    public String getParentId(PostCommentBean post) {
        return getPostId(post);
    }

    @Override
    public List<PostCommentChildBean> getChildren(PostCommentBean post) {
        return getPostChildren(post);
    }

    @Override
    public void setChildren(PostCommentBean post, List<PostCommentChildBean> children) {
        setPostChildren(post, children);
    }

    @Override
    public PostCommentChildBean createChild(String parentId, String childId, String content) {
        return newPostChildComment(parentId, childId, content);
    }

    @Override
    public String getChildId(PostCommentChildBean child) {
        return getPostChildId(child);
    }

    /**
     * Uses parentId as the post's id and ignores childId. Icon and nickname come from user
     * preferences and are null when unset.
     */
    public PostCommentBean newPostComment(String parentId, String childId,String content) {
        PostCommentBean bean = null;
        PreferenceStore sp = PreferenceStore.getInstance(AppApplication.getContext());
        bean = new PostCommentBean();
        bean.setId(parentId);
        bean.setComment(content);
        bean.setIcon(sp.getString("user_image_url", null));
        bean.setNickname(sp.getString("user_nickname", null));
        return bean;
    }

    /**
     * CommentHelper2 compares this id with LocalComment parent ids, so it must be the same string
     * the comment was saved under.
     */
    public String getPostId(PostCommentBean comment) {
        return comment.getId();
    }

    /**
     * Replaces the post's whole child list with the given one.
     */
    public void setPostChildren(PostCommentBean comment, List<PostCommentChildBean> comments) {
        comment.setChild(comments);
    }

    /**
     * Only the nickname is copied from preferences, not the icon, and parentId is not stored on
     * the child.
     */
    public PostCommentChildBean newPostChildComment(String parentId, String childId, String content) {
        PostCommentChildBean bean = null;
        PreferenceStore sp = PreferenceStore.getInstance(AppApplication.getContext());
        bean = new PostCommentChildBean();
        bean.setId(childId);
        bean.setComment(content);
        bean.setNickname(sp.getString("user_nickname", null));
        return bean;
    }

    public String getPostChildId(PostCommentChildBean comment) {
        return comment.getId();
    }

    public List<PostCommentChildBean> getPostChildren(PostCommentBean postComment) {
        return postComment.getChild();
    }
}
