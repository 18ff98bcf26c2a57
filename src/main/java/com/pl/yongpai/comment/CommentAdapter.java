/*
 * Lets CommentHelper2 create, identify and attach child comments to parent comments of any model
 * types T and K.
 */
package com.pl.yongpai.comment;

import java.util.List;

public interface CommentAdapter<T, K> {
    T createParent(String parentId, String childId, String content);
    String getParentId(T t);
    List<K> getChildren(T t);
    void setChildren(T t, List<K> children);
    K createChild(String parentId, String childId, String content);
    String getChildId(K k);
}
