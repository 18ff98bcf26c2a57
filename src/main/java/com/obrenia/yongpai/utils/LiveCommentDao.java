/*
 * Stores LiveComment rows in a local DbUtils table and reads them back per live id or per parent
 * comment. saveComment stamps each comment with the current time in localTime, which orders query
 * results and drives expiry. queryTopLevelComments first purges rows older than six hours, and
 * that purge also removes replies that findRepliesByCommentId would otherwise return. toParent
 * copies a stored comment's fields into a LiveCommentParent.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LiveCommentDao {

    private DbUtils dbUtils;
    private Context context;

    public LiveCommentDao(Context context, DbUtils dbUtils) {
        this.context = context;
        this.dbUtils = dbUtils;
    }

    public List<LiveComment> queryTopLevelComments(String liveid) throws DbException {
        // 6 * 60 * 60 * 1000 = 21,600,000 ms, so any row whose localTime is more than six hours
        // old is deleted before the query.
        dbUtils.delete(LiveComment.class, WhereBuilder.b("localTime", "<", System.currentTimeMillis() - (6 * 60 * 60 * 1000)));
        // Top-level comments are those with a null commentid; true in orderBy sorts descending,
        // newest first.
        List<LiveComment> commentList = dbUtils.findAll(Selector.from(LiveComment.class)
                .where("liveid", "=", liveid)
                .and(WhereBuilder.b().expr("commentid is null"))
                .orderBy("localTime", true));
        return commentList;
    }

    public List<LiveComment> findRepliesByCommentId(String commentId) throws DbException {
        List<LiveComment> replyList = dbUtils.findAll(Selector.from(LiveComment.class)
                .where("commentid", "=", commentId)
                .orderBy("localTime", true));
        return replyList;
    }

    public void saveComment(LiveComment comment) throws DbException {
        comment.setLocalTime(System.currentTimeMillis());
        // saveOrUpdate writes a new row or replaces the one with the same id, and the timestamp is
        // refreshed either way.
        dbUtils.saveOrUpdate(comment);
    }

    public LiveComment findCommentById(String id) throws DbException {
        return dbUtils.findById(LiveComment.class, id);
    }

    public void deleteComment(LiveComment comment) throws DbException {
        dbUtils.deleteById(LiveComment.class, comment.getId());
    }

    public LiveCommentParent toParent(LiveComment comment) {
        LiveCommentParent parent = new LiveCommentParent();
        parent.setId(comment.getId());
        parent.setNickname(comment.getNickname());
        parent.setIcon(comment.getIcon());
        parent.setLiveid(comment.getLiveid());
        parent.setTime(comment.getTime());
        parent.setComment(comment.getComment());
        parent.setIs_top(comment.getIs_top());
        parent.setType(comment.getType());
        parent.setLocalTime(comment.getLocalTime());
        return parent;
    }
}
