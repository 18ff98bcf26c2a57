/*
 * Shows a live event's comments in a pull-to-refresh list, mixing pages fetched from the server
 * with comments kept in a local database. A successful loadComments response goes to
 * handleCommentList, which fills hotComments, latestComments and dbComments. rebuildList then
 * merges those three lists into comments, the list CommentAdapter draws, and attaches any locally
 * stored replies. pageNo and pageSize carry the paging state between onRefresh and onLoadMore.
 * Reply pages are fetched by loadChildComments when the adapter reports a "more" tap. The view is
 * inflated once and cached, and setupList must run before any load because the callbacks use
 * listView and commentAdapter.
 */
package com.obrenia.yongpai.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.obrenia.yongpai.fragment.BaseFragment;
import com.obrenia.yongpai.live.adapter.CommentAdapter;
import com.obrenia.yongpai.live.bean.Live;
import com.obrenia.yongpai.live.bean.LiveComment;
import com.obrenia.yongpai.live.jsonBean.LiveCommentChild;
import com.obrenia.yongpai.live.jsonBean.LiveCommentListJson;
import com.obrenia.yongpai.live.jsonBean.LiveCommentParent;
import com.obrenia.yongpai.utils.LiveCommentDao;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.XListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.seldenia.iluqiao.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class LiveCommentFragment extends BaseFragment implements XListView.RefreshListener {

	private XListView listView;
	private CommentAdapter commentAdapter;
	private Handler handler;

	private Live live;

	private RelativeLayout childLoadingLayout;

	protected View rootView4;//缓存Fragment view

	/**
	 * This is the same list instance given to CommentAdapter; it is cleared and refilled in place
	 * and never reassigned, so notifyDataSetChanged shows the new contents.
	 */
	private List<LiveCommentParent> comments = new ArrayList<>(); //from listview
	private List<LiveCommentParent> hotComments = new ArrayList<>();
	private List<LiveCommentParent> latestComments = new ArrayList<>();
	private List<LiveCommentParent> dbComments = new ArrayList<>();

	/**
	 * Maps a parent comment id, as a string, to its replies read from the local database;
	 * rebuildList merges these into each parent's child list.
	 */
	private Map<String, List<LiveComment>> childCommentsMap = new HashMap<>();

	private long lastScrollTime;

	private InputMethodManager inputMethodManager;

	private boolean pullRefreshing = true;

	private int scrollPosition = 0;

	private int selectedIndex = 0;

	private String selectedCommentId;
	private String selectedChildCid;

	private int childPageNo = 2;

	/**
	 * Posts liveId, pageSize and pageNo; all list updates happen in the callback.
	 */
	private void loadComments(int pageSize, int page) {

		RequestParams params = new RequestParams();
		params.addBodyParameter("liveId", live.getLiveid());
		params.addBodyParameter("pageSize", "" + pageSize);
		params.addBodyParameter("pageNo", page + "");

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news2/api/app/live_comments_page", params, new RequestCallBack<String>() {// 声明网络请求的回调接口
			@Override
			public void onFailure(HttpException error, String msg) {
				stopRefreshing();
				if (pullRefreshing) {
					ToastUtil.showToast(activity, "网络错误，请下拉刷新");
				} else {
					ToastUtil.showToast(activity, "网络错误，请再次尝试");
				}
			}
			@Override
			public void onSuccess(ResponseInfo<String> result) {
				try {
					stopRefreshing();
					Gson mGson = new Gson();
					LogUtils.w(result.result);
					// JSON数据生成Base实例
					LiveCommentListJson liveBean = mGson.fromJson(result.result, LiveCommentListJson.class);
					// 返回码
					int ret = Integer.parseInt(liveBean.getRet());
					// 如果当前页和数据中的总页数相等，就不能加载了。
					if (liveBean.getPageTotal() == page) {
						listView.setPullLoadEnable(false);
					} else {
						listView.setPullLoadEnable(true);
					}

					if (1 == page) {
						listView.setSelection(scrollPosition);
					}
					// A first-page response replaces the data instead of appending to it, so all
					// three source lists are emptied first.
					if (1 == page) {
						hotComments.clear();
						latestComments.clear();
						dbComments.clear();
					}
					switch (ret) {
						case 0: // 成功
							// pageNo is incremented before handleCommentList runs, so after a
							// refresh (pageNo 1) the handler sees 2. That is why it checks for 1
							// or 2: hot and local comments are added only for the first page, and
							// a later page (pageNo 3 or more) adds only latest comments.
							pageNo++;
							handleCommentList(liveBean);
							break;
						case 110:
							// Code 110 still renders the response when pageNo is 1, since in that
							// case nothing has been loaded yet. It always disables load-more.
							if (1 == pageNo) {
								handleCommentList(liveBean);
							}
							listView.setPullLoadEnable(false);
							break;
						case 200: //系统异常
							ToastUtil.showToast(activity, "系统异常");
							break;
						default:
							ToastUtil.showToast(activity, "评论失败");
							break;
					}
				} catch (Exception e) {
					ToastUtil.showToast(activity, "请求失败，请稍后再试");
					e.printStackTrace();
				}

			}
		});
	}

	/**
	 * Appends the server's latest comments, and on the first page also the hot comments and
	 * locally stored top-level comments, then rebuilds the displayed list. Every parent gets
	 * Current_PageNo 2 each time it is fetched.
	 */
	private void handleCommentList(LiveCommentListJson liveBean)
	{
		List<LiveCommentParent> items = liveBean.getData();
		if (items != null)
		{
			for (int index = 0; index < items.size(); index++ )
			{
				items.get(index).setCurrent_PageNo(2);
				latestComments.add(items.get(index));
			}
		}
		if (pageNo == 1 || pageNo == 2) {
			items = liveBean.getHot();
			if (items != null) {
				for (int index = 0; index < items.size(); index++) {
					items.get(index).setCurrent_PageNo(2);
					hotComments.add(items.get(index));
				}
			}

			List<LiveComment> localComments = null;
			try {
				// If the database query throws, localComments stays null and the local-comment
				// step is skipped.
				localComments = httpHelper.queryTopLevelComments(live.getLiveid());
			} catch (DbException e) {
				e.printStackTrace();
			}
			if (localComments != null) {
				for (int ind = 0; ind < localComments.size(); ind++) {
					LiveComment curr = localComments.get(ind);
					LiveCommentParent parent = httpHelper.toParent(curr);
					parent.setCurrent_PageNo(2);
					dbComments.add(parent);

					try {
						List<LiveComment> children = httpHelper.findRepliesByCommentId(parent.getId());
						if (children != null && !children.isEmpty()) {
							childCommentsMap.put(parent.getId() + "", children);
						}
					} catch (DbException e) {
						e.printStackTrace();
					}
				}
			}

		}

		rebuildList();
	}

	/**
	 * Requests one page of replies, three per page, for a parent comment. On success the replies
	 * are appended to the parent at selectedIndex, and page+1 is stored as that parent's next
	 * page; for example, page 2 becomes 3. selectedIndex is read when the response arrives.
	 */
	private void loadChildComments(String selectedCommentId, final int page)
	{
		RequestParams params = new RequestParams();
		params.addBodyParameter("cid", "" + selectedCommentId);
		params.addBodyParameter("pageSize", 3+"");
		params.addBodyParameter("pageNo", page + "");

		httpUtils.send(HttpRequest.HttpMethod.POST, "http://api.news.example/news2/api/app/live_comments_child_page", params, new RequestCallBack<String>() {// 声明网络请求的回调接口
					@Override
					public void onFailure(HttpException error, String msg) {
						ToastUtil.showToast(activity, "网络错误，请再次尝试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> result) {
						try {
							Gson mGson = new Gson();
							// JSON数据生成Base实例
							LiveCommentChild liveBean = mGson.fromJson(result.result,
									LiveCommentChild.class);
							// 返回码
							int ret = Integer.parseInt(liveBean.getRet());

							switch (ret) {
								case 0: // 成功
									childPageNo = page;
									childPageNo++;
									comments.get(selectedIndex).setCurrent_PageNo(childPageNo);
									comments.get(selectedIndex).getChild()
											.addAll(liveBean.getData());
									commentAdapter.notifyDataSetChanged();
									break;

								case 101:
									// Code 101 advances the parent's page counter only for pages
									// beyond 2. In every case it hides the loading bar.
									if (page > 2) {
										childPageNo = page;
										childPageNo++;
										comments.get(selectedIndex).setCurrent_PageNo(childPageNo);
									}
									childLoadingLayout.setVisibility(View.GONE);
									break;
							}

						} catch (Exception e) {
							childLoadingLayout.setVisibility(View.GONE);
							ToastUtil.showToast(activity, "请求失败，请稍后再试");
							e.printStackTrace();
						}
					}
				}
		);
	}

	/**
	 * For each server comment, first caches its locally stored replies in childCommentsMap. If the
	 * comment itself exists in the database, the local row is deleted and the comment is removed
	 * from source. Its replies are then handled the same way. Removal goes through the iterators
	 * so the lists can shrink during iteration without a ConcurrentModificationException.
	 */
	private void removeFromDb(List<LiveCommentParent> source) {
		for (Iterator<LiveCommentParent> it = source.iterator(); it.hasNext();) {
			LiveCommentParent curr = it.next();
			try {
				List<LiveComment> children = httpHelper.findRepliesByCommentId(curr.getId() + "");
				if (children != null && !children.isEmpty()) {
					childCommentsMap.put(curr.getId() + "", children);
				}
			} catch (DbException e) {
				e.printStackTrace();
			}
			try {
				LiveComment comment = httpHelper.findCommentById(curr.getId());
				if (comment != null) {
					httpHelper.deleteComment(comment);
					it.remove();
				}
			} catch (DbException e) {
				e.printStackTrace();
			}

			List<LiveComment> children = curr.getChild();

			if (children != null && !children.isEmpty())
			{
				for (Iterator<LiveComment> ch = children.iterator(); ch.hasNext();)
				{
					LiveComment thisChild = ch.next();
					try {
						LiveComment childComment = httpHelper.findCommentById(thisChild.getId());
						if (childComment != null)
						{
							httpHelper.deleteComment(childComment);
							ch.remove();
						}
					} catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * Created in onCreateView and used by handleCommentList and removeFromDb for every database
	 * lookup.
	 */
	protected LiveCommentDao httpHelper;

	/**
	 * Needs rootView4 and live to be set. A reply tap records the id and position and passes that
	 * parent comment to the host activity. A "more replies" tap records the target parent and its
	 * loading bar, then calls loadChildComments.
	 */
	private void setupList()
	{
		handler = new Handler();
		listView = (XListView) rootView4.findViewById(R.id.listview_comment);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this);
		listView.setRefreshTime(currentTimeText());
		commentAdapter = new CommentAdapter(activity,
				R.layout.comment_item_v2, comments, live.getLiveid());
		listView.setAdapter(commentAdapter);
		commentAdapter.setOnCommentActionListener(new CommentAdapter.CommentActionListener() {
			@Override
			public void onCommentReply(String id, int position) {
				selectedCommentId = id;
				scrollPosition = position;

				((LivePageActivity) getActivity()).replyTo(comments.get(position));
			}

			@Override
			public void onChildCommentMore(String id, int position, RelativeLayout loadingBar, View footerView, int page) {
				selectedChildCid = id;
				selectedIndex = position;
				childLoadingLayout = loadingBar;
				loadChildComments(selectedChildCid, page);
			}
		});
	}

	/**
	 * Ends both the header (refresh) and footer (load-more) states and stamps the refresh label
	 * with the current month-day hour:minute.
	 */
	private void stopRefreshing() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(currentTimeText());
	}

	private String currentTimeText() {
		return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
	}

	/**
	 * The display order is hot, then local, then latest. removeFromDb runs before each server list
	 * is added. hotCommentCount is saved after that removal, so it counts only the hot comments
	 * still shown.
	 */
	private void rebuildList()
	{
		comments.clear();
		removeFromDb(hotComments);
		comments.addAll(hotComments);
		prefs.put("hotCommentCount", Integer.valueOf(hotComments.size()));
		comments.addAll(dbComments);
		removeFromDb(latestComments);
		comments.addAll(latestComments);
		// populate child comments
		for (int ind = 0; ind < comments.size(); ind++) {
			LiveCommentParent curr = comments.get(ind);
			List<LiveComment> tocc = curr.getChild();

			List<LiveComment> children = childCommentsMap.get(curr.getId() + "");
			if (children != null) {
				List<LiveComment> src = new ArrayList<>();
				for (int ch = 0; ch < children.size(); ch++) {
					// Only cached replies whose id is missing from the parent's current child list
					// are kept; for example, children [B] with cache [A, B] gives src [A].
					if (!containsId(tocc, children.get(ch))) {
						src.add(children.get(ch));
					}
				}

				if (!src.isEmpty()) {
					if (tocc != null) {
						// Cached replies go in front of replies already attached, so [B] becomes
						// [A, B].
						tocc.addAll(0, src);
					} else {
						curr.setChild(src);
					}
				}
			}
		}
		commentAdapter.notifyDataSetChanged();
	}

	/**
	 * Ids are compared as strings through String.valueOf, which also turns a null id into "null"
	 * without throwing. A null list contains nothing.
	 */
	private boolean containsId(List<LiveComment> list, LiveComment item) {
		if (list == null) {
			return false;
		}
		for (LiveComment c : list) {
			if (String.valueOf(c.getId()).equals(String.valueOf(item.getId()))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {

		// Reloads everything already shown in a single request. For example, with pageSize 20 and
		// pageNo 3 (two pages loaded), size and pageSize become 40 and page 1 is requested. The
		// enlarged pageSize is kept, so the next load-more asks for page 2 of size 40, which
		// starts after those 40 items.
		int size = pageSize;
		if (pageNo != 1) {
			size = pageSize * (pageNo - 1);
			pageSize = size;
		}
		pageNo = 1;
		loadComments(size, pageNo);
	}

	@Override
	public void onLoadMore() {
		// pageNo is the next page to request; it goes up only after a successful (code 0)
		// response.
		loadComments(pageSize, pageNo);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void refreshData() {
		// Starts at most one refresh per second, using lastScrollTime as the timestamp of the last
		// start.
		long now =System.currentTimeMillis();
		if (now - lastScrollTime > 1000){
			listView.startRefresh();
			lastScrollTime = now;
		}
	}

	public void refreshComments() {
		// stopRefreshing stops the header again and also resets load-more and the refresh time.
		listView.stopRefresh();
		stopRefreshing();
	}

	/**
	 * pageSize can grow through onRefresh; pageNo starts at 1 and counts the next page to fetch.
	 */
	private int pageSize = 20;
	private int pageNo = 1;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}

		// The view is inflated and wired only once; later calls reuse the cached rootView4.
		if (rootView4 == null) {
			rootView4 = inflater.inflate(R.layout.fragment_live_comment, container, false);
			ViewUtils.inject(this, rootView4);

			inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

			// The host must be a LivePageActivity, or this cast throws a ClassCastException.
			live = ((LivePageActivity) getActivity()).live;
			httpHelper = new LiveCommentDao(activity, dbProvider);

			setupList();
		}

		ViewGroup parent = (ViewGroup) rootView4.getParent();
		// A cached view may still be attached to its previous container, and Android will not add
		// a view that already has a parent, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView4);
		}

		return rootView4;
	}
}
