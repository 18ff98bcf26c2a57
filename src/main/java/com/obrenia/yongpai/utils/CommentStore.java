/*
 * Caches the user's own comments in a local xUtils table and merges them with the comment list
 * fetched from the network for one news item. mergeCachedComments drives the work. It calls
 * findNewsComments, which first purges rows stored more than six hours ago. It then uses
 * findReplies and deleteComment to drop local rows the server now returns, and to show local
 * replies under parents that came back without children. saveComment stamps localTime, which both
 * the purge and the ordering queries read.
 */
package com.obrenia.yongpai.utils;

import android.content.Context;

import com.obrenia.yongpai.bean.Comment;
import com.obrenia.yongpai.zhukun.Model.ChildComment;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentStore {

	private Context context;
	private DbUtils dbUtils;

	public CommentStore(Context context, DbUtils dbUtils) {
		super();
		this.context = context;
		this.dbUtils = dbUtils;
	}

	public static ParentComment toParentComment(Comment comm) {
		ParentComment parentComment = new ParentComment();
		parentComment.setId(Integer.valueOf(comm.getId()));
		parentComment.setNickname(comm.getNickname());
		parentComment.setIcon(comm.getIcon());
		parentComment.setNewsid(comm.getNewsid());
		parentComment.setTime(comm.getTime());
		parentComment.setComment(comm.getComment());
		parentComment.setIs_top(comm.getIs_top());
		parentComment.setType(comm.getType());
		parentComment.setLocalTime(comm.getLocalTime());// 设置存入的本地时间
		return parentComment;
	}

	public List<Comment> findNewsComments(String newsId) throws DbException {
		// 先删除超过6小时的本地评论
		long newsRefreshTime = System.currentTimeMillis() - 6 * 60 * 60 * 1000;
		dbUtils.delete(Comment.class,
				WhereBuilder.b("localTime", "<", newsRefreshTime));
		// Only top-level rows (null commentid) for this news id are returned, ordered on
		// localTime. Replies are read separately through findReplies.
		return dbUtils.findAll(Selector
				.from(Comment.class)
				.where("newsid", "=", newsId)
				.and(WhereBuilder.b().expr("commentid is null"))
				.orderBy("localTime", true));
	}

	/**
	 * 处理本地评论和网络中获取的合并
	 */
	public List<ParentComment> mergeCachedComments(
			List<ParentComment> commentsFromNetwork, String newsId) {
		List<Comment> aList = new ArrayList<Comment>();
		Map<String, Integer> TPcommentHM = new HashMap<String, Integer>();// 评论hashmap
		try {
			// 根据新闻id获取新闻评论
			aList = findNewsComments(newsId);

		} catch (DbException e) {
			e.printStackTrace();
		}
		if (aList == null || aList.isEmpty() == true) {

		} else {
			for (int i = 0; i < aList.size(); i++) {
				TPcommentHM.put(aList.get(i).getId(), i);
			}
		}
		for (int i = 0; i < commentsFromNetwork.size(); i++) {
			// 一级评论
			List<Comment> dbCommentList = new ArrayList<Comment>();
			Map<String, Integer> dbCommentHM = new HashMap<String, Integer>();
			commentsFromNetwork.get(i).setCurrent_PageNo(2);
			// 判断本地有没有该网络一级评论,如果有就删除本地一级评论
			if (TPcommentHM.get(commentsFromNetwork.get(i).getId() + "") != null) {
				Comment co = new Comment();
				co.setId(commentsFromNetwork.get(i).getId() + "");
				try {
					deleteComment(co);
				} catch (DbException e) {
					e.printStackTrace();
				}
			}
			commentsFromNetwork.get(i).setCurrent_PageNo(2);
			// 获取本地对应的二级评论
			try {
				dbCommentList = findReplies(commentsFromNetwork.get(i).getId()
						+ "");
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (dbCommentList == null || dbCommentList.isEmpty() == true) {
			} else {
				// 先将获取到的本地的二级评论集合重新放入摸个集合古钱判断找出相同的回复id并且删除
				for (int j = 0; j < dbCommentList.size(); j++) {
					dbCommentHM.put(dbCommentList.get(j).getId(), j);
				}
				List<ChildComment> cz = new ArrayList<ChildComment>();
				cz.addAll(commentsFromNetwork.get(i).getChildList());
				// 网络已有二级评论时删除本地重复的二级评论
				if (cz.size() > 0) {

					for (int k = 0; k < cz.size(); k++) {
						ChildComment CP = cz.get(k);
						if (dbCommentHM.get(CP.getId()) != null) {
							Comment comm = new Comment();
							comm.setId(CP.getId());
							try {
								deleteComment(comm);

							} catch (DbException e) {
								e.printStackTrace();
							}
						}
					}
				} else {
					for (int k = 0; k < dbCommentList.size(); k++) {
						Comment comm = dbCommentList.get(k);
						// 如果评论ID和二级评论父id相同时向二级评论集合中添加本地数据
						if (comm.getId() != null
								&& comm.getCommentid().equals(
										commentsFromNetwork.get(i).getId() + "")) {
							ChildComment zp = toChildComment(comm);
							// Each reply is inserted at index 0, so the added replies end up in
							// the reverse of the order findReplies returned them.
							commentsFromNetwork.get(i).getChildList().add(0, zp);
						}
					}
				}
			}
		}

		// The input list is changed in place and returned, with the page number set to 2 on every
		// parent.
		return commentsFromNetwork;
	}

	/**
	 * 保存评论
	 * 
	 * @param comment
	 * @throws DbException
	 */
	public void saveComment(Comment comment) throws DbException {
		// This overwrites any earlier localTime, so a resaved comment restarts its six-hour
		// lifetime in findNewsComments.
		comment.setLocalTime(System.currentTimeMillis());
		this.dbUtils.saveOrUpdate(comment);

	}

	/**
	 * 回复列表
	 * 
	 * @param id
	 * @throws DbException
	 */

	public List<Comment> findReplies(String id) throws DbException {

		List<Comment> aList = dbUtils.findAll(Selector.from(Comment.class)
				.where("commentid", "=", id).orderBy("localTime", true));
		return aList;
	}

	/**
	 * 删除 评论与回复
	 * 
	 * @param comm
	 * @throws DbException
	 */

	public void deleteComment(Comment comm) throws DbException {
		dbUtils.deleteById(Comment.class, comm.getId());
	}

	/**
	 * 将存入的数据表转二级评论
	 * 
	 * @param comm
	 * @return
	 */
	public ChildComment toChildComment(Comment comm) {
		// Copies display fields only. Unlike toParentComment, it sets no newsid and no localTime.
		ChildComment childComment = new ChildComment();
		childComment.setId(comm.getId());
		childComment.setNickname(comm.getNickname());
		childComment.setIcon(comm.getIcon());
		childComment.setComment(comm.getNewsid());
		childComment.setTime(comm.getTime());
		childComment.setComment(comm.getComment());
		childComment.setIs_top(comm.getIs_top());
		childComment.setType(comm.getType());
		return childComment;
	}
}
