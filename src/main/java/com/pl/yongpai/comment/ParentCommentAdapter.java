/*
 * Adapts ParentComment and ChildComment to CommentAdapter so CommentHelper2 can merge locally
 * saved comments into them. Each interface method forwards to a public helper. Created comments
 * take their icon and nickname from the stored user preferences.
 */
package com.pl.yongpai.comment;

import com.obrenia.yongpai.AppApplication;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;

import java.util.List;

public class ParentCommentAdapter implements CommentAdapter<ParentComment, ChildComment> {
    @Override
    public ParentComment createParent(String parentId, String childId, String content) {
        return newParentComment(parentId, childId, content);
    }

    @Override
    public String getParentId(ParentComment parent) {
        return getParentCommentId(parent);
    }

    @Override
    public List<ChildComment> getChildren(ParentComment parent) {
        return getParentChildren(parent);
    }

    @Override
    public void setChildren(ParentComment parent, List<ChildComment> children) {
        setParentChildren(parent, children);
    }

    @Override
    public ChildComment createChild(String parentId, String childId, String content) {
        return newChildComment(parentId, childId, content);
    }

    @Override
    public String getChildId(ChildComment child) {
        return getChildCommentId(child);
    }

    /**
     * parentId must be a decimal integer string, or Integer.valueOf throws NumberFormatException;
     * for example "42" gives id 42. childId is ignored. Icon and nickname are null when the
     * preferences hold no value.
     */
    public ParentComment newParentComment(String parentId, String childId, String content) {
        ParentComment comment = null;
        PreferenceStore sp = PreferenceStore.getInstance(AppApplication.getContext());
        comment = new ParentComment();
        comment.setId(Integer.valueOf(parentId));
        comment.setComment(content);
        comment.setIcon(sp.getString("user_image_url", null));
        comment.setNickname(sp.getString("user_nickname", null));
        return comment;
    }

    /**
     * Turns the numeric id back into text so it can be compared with LocalComment parent ids; for
     * example 42 gives "42".
     */
    public String getParentCommentId(ParentComment comment) {
        return String.valueOf(comment.getId());
    }

    /**
     * Replaces the parent's whole child list. CommentHelper2 calls this with a new empty list
     * before it adds a reply.
     */
    public void setParentChildren(ParentComment comment, List<ChildComment> comments) {
        comment.setChildList(comments);
    }

    /**
     * The child keeps childId as its string id, and parentId is not stored on it.
     */
    public ChildComment newChildComment(String parentId, String childId, String content) {
        ChildComment comment = null;
        PreferenceStore sp = PreferenceStore.getInstance(AppApplication.getContext());
        comment = new ChildComment();
        comment.setId(childId);
        comment.setIcon(sp.getString("user_image_url", null));
        comment.setNickname(sp.getString("user_nickname", null));
        comment.setComment(content);
        return comment;
    }

    public String getChildCommentId(ChildComment comment) {
        return comment.getId();
    }

    public List<ChildComment> getParentChildren(ParentComment parentComment) {
        return parentComment.getChildList();
    }
}
