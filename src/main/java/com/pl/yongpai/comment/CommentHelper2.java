/*
 * Merges comments saved in the local account database into an on-screen list of parent comments,
 * so comments posted on this device show even before the server returns them. The constructor
 * fixes the item list and the adapter. saveRootComment and saveChildComment write rows keyed by
 * relativeId and a type code, and refresh reads those rows back and inserts any missing ones
 * through the CommentAdapter. A row with a null childId is a root comment; a row with a childId is
 * a reply to the parent it names. setType changes the type code used by later saves and queries.
 */
package com.pl.yongpai.comment;

import android.content.Context;
import android.text.TextUtils;

import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.pl.base.exception.NullArgumentException;
import com.pl.yongpai.bean.LocalComment;

import java.util.ArrayList;
import java.util.List;

public class CommentHelper2<T, K> {
    private Context context;
    private int commentType;
    private String relativeId;
    private List<T> items;
    private CommentAdapter<T, K> adapter;

    private List<LocalComment> rootComments;
    private List<LocalComment> childComments;

    /**
     * Throws NullArgumentException for a null context, type, items or adapter, or an empty
     * relativeId. items is kept by reference and refresh later adds to it, so it must support add
     * at an index.
     */
    public CommentHelper2(Context context, Type type, String relativeId,
                          List<T> items,
                          CommentAdapter<T, K> adapter) {
        if (context == null || type == null
                || TextUtils.isEmpty(relativeId)
                || items == null || adapter == null) {
            throw new NullArgumentException();
        }
        this.context = context;
        this.commentType = toTypeCode(type);
        this.relativeId = relativeId;
        this.items = items;
        this.adapter = adapter;
    }

    public enum Type {
        NEWS,
        CIRCLE,
        BAOLIAO,
        GBXX
    }

    /**
     * NEWS and GBXX both map to 0, CIRCLE to 1 and BAOLIAO to 2. Rows saved under NEWS and under
     * GBXX for the same relativeId are therefore read back together.
     */
    private int toTypeCode(Type type) {
        int code = 0;
        switch (type) {
            case CIRCLE:
                code = 1;
                break;
            case BAOLIAO:
                code = 2;
                break;
            default:
                break;
        }
        return code;
    }

    /**
     * Stays null when the query throws, and refresh then treats it as having no local roots.
     */
    private List<LocalComment> queryRootComments() {
        List<LocalComment> rootComments = null;
        try {
            rootComments = DbUtilsProvider.getAccountDb(context).findAll(Selector
                    .from(LocalComment.class)
                    .where("relativeId", "=", relativeId)
                    .and("childId", "is", null)
                    .and("type", "=", commentType));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return rootComments;
    }

    /**
     * Uses the same filter as queryRootComments but requires a childId, so only replies match; it
     * is null when the query throws.
     */
    private List<LocalComment> queryChildComments() {
        List<LocalComment> childComments = null;
        try {
            childComments = DbUtilsProvider.getAccountDb(context).findAll(Selector
                    .from(LocalComment.class)
                    .where("relativeId", "=", relativeId)
                    .and("childId", "is not", null)
                    .and("type", "=", commentType));
        } catch (DbException e) {
            e.printStackTrace();
        }
        return childComments;
    }

    public void setType(Type type) {
        this.commentType = toTypeCode(type);
    }

    /**
     * Saves the row with a null childId, which is what queryRootComments selects on to find roots.
     * A failed save is only logged.
     */
    public void saveRootComment(String id, String comment) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(comment)) {
            throw new NullArgumentException();
        }

        LocalComment rootComment = new LocalComment(relativeId, id, null, comment, commentType);
        try {
            DbUtilsProvider.getAccountDb(context).save(rootComment);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Both ids are required. refresh later matches parentId against the items and childId against
     * each parent's existing children.
     */
    public void saveChildComment(String parentId, String childId, String comment) {
        if (TextUtils.isEmpty(parentId) || TextUtils.isEmpty(childId) || TextUtils.isEmpty(comment)) {
            throw new NullArgumentException();
        }

        LocalComment childComment = new LocalComment(relativeId, parentId, childId, comment, commentType);
        try {
            DbUtilsProvider.getAccountDb(context).save(childComment);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * With includeParent false, only replies are merged into the roots already in items. Matching
     * compares ids as strings, so a later call adds nothing that is already present.
     */
    public void refresh(boolean includeParent) {
        if (includeParent) {
            rootComments = queryRootComments();
            if (rootComments != null) {
                // Put locally saved root comments that the list doesn't hold yet at its front
                for (int i = 0; i < rootComments.size(); i++) {
                    LocalComment rootComment = rootComments.get(i);
                    boolean found = false;
                    for (int j = 0; j < items.size(); j++) {
                        T t = items.get(j);
                        String parentId = adapter.getParentId(t);
                        if (rootComment.getParentId().equals(parentId)) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        // Each missing root goes in at index 0, so local roots A then B end up as
                        // [B, A, ...]. The childId passed here is null for a root row.
                        items.add(0, adapter.createParent(rootComment.getParentId(), rootComment.getChildId(), rootComment.getContent()));
                    }
                }
            }
        }

        childComments = queryChildComments();
        if (childComments != null) {
            // Attach locally saved child comments that their parent doesn't hold yet
            for (int i = 0; i < items.size(); i++) {
                T t = items.get(i);
                for (int j = 0; j < childComments.size(); j++) {
                    LocalComment childComment = childComments.get(j);
                    if (childComment.getParentId().equals(adapter.getParentId(t))) {
                        List<K> children = adapter.getChildren(t);
                        boolean found = false;
                        // A null or empty child list is replaced by a new list set on the parent.
                        // found stays false in that case, so the reply is always added.
                        if (children == null || children.size() == 0) {
                            children = new ArrayList<K>();
                            adapter.setChildren(t, children);
                        } else {
                            for (int k = 0; k < children.size(); k++) {
                                K child = children.get(k);
                                if (childComment.getChildId().equals(adapter.getChildId(child))) {
                                    found = true;
                                    break;
                                }
                            }
                        }
                        if (!found) {
                            // Replies also go in at index 0, so two local replies queried as X
                            // then Y end up at the front as Y, X.
                            children.add(0, adapter.createChild(childComment.getParentId(), childComment.getChildId(), childComment.getContent()));
                        }
                    }
                }
            }
        }
    }
}
