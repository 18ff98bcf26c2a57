/*
 * Shows one reading article: a web view loads the article's HTML while a background thread POSTs
 * to the same address to learn its status code, and the page is made visible only when that code
 * is 200 and the page has finished loading, otherwise an error layer replaces the content. The
 * first finished load schedules a score report five seconds later and fetches the article's
 * metadata: praise count, comment count, latest comments and topic articles. Praise toggles update
 * the screen at once and are undone if the server refuses, and accepted states are stored per user
 * and article in a local database. Comments are posted with signed parameters.
 */
package com.obrenia.yongpai.zhukun.Activity.gbxx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.beanJson.NewsDetailJson;
import com.obrenia.yongpai.click.ThrottledClickListener;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DbUtilsProvider;
import com.obrenia.yongpai.utils.HttpHelper;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.widget.LoadingDialog;
import com.obrenia.yongpai.widget.commonwebview.CommonWebView;
import com.obrenia.yongpai.widget.commonwebview.CommonWebViewListener;
import com.obrenia.yongpai.zhukun.Activity.CommentV2Activity;
import com.obrenia.yongpai.zhukun.Activity.ShowWebImageActivity;
import com.obrenia.yongpai.zhukun.Activity.user.MyUserLoginActivity;
import com.obrenia.yongpai.zhukun.BeanJson.GbxxScoreJson;
import com.obrenia.yongpai.zhukun.BeanJson.MyBaseJson;
import com.obrenia.yongpai.zhukun.BeanJson.PraiseJson;
import com.obrenia.yongpai.zhukun.Model.GbRead;
import com.obrenia.yongpai.zhukun.Model.ParentComment;
import com.obrenia.yongpai.zhukun.Model.Praise;
import com.obrenia.yongpai.zhukun.adapter.CommentListHolder;
import com.obrenia.yongpai.zhukun.adapter.NewsAdapter;
import com.obrenia.yongpai.zhukun.adapter.ParentCommentAdapter;
import com.obrenia.yongpai.zhukun.callback.Callback2;
import com.obrenia.yongpai.zhukun.callback.ScoreApi;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.seldenia.iluqiao.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class GbxxReadDetailActivity extends Activity implements OnClickListener {

	/**
	 * Bound to the same view id as writeCommentInput, so both fields refer to one EditText;
	 * submitComment reads the text through this field.
	 */
	@ViewInject(R.id.et_write_comment_content)
	private EditText commentInput;
	@ViewInject(R.id.news_tv_comment_count)
	private TextView commentCountText;
	@ViewInject(R.id.ll_news_detial_bottom_layer)
	private LinearLayout bottomLayer;
	@ViewInject(R.id.lv_newsdetail_comment)
	private ListView commentListView;
	@ViewInject(R.id.tv_show_more_comment)
	private TextView showMoreCommentText;
	@ViewInject(R.id.comment_item_biaoqian)
	private ImageView commentTagImage;
	@ViewInject(R.id.ll_new_comment)
	private LinearLayout newCommentLayer; // 最近评论的容器
	@ViewInject(R.id.lv_topic_news)
	private ListView topicNewsListView;
	@ViewInject(R.id.ll_topic_news_layer)
	private LinearLayout topicNewsLayer;
	@ViewInject(R.id.rl_topic_news_more)
	private RelativeLayout topicNewsMoreLayout;
	@ViewInject(R.id.iv_topic_news)
	private ImageView topicNewsImage;
	/**
	 * Detail response kept by showTopicNews for openTopicList; while it is null, opening the topic
	 * list does nothing.
	 */
	private NewsDetailJson topicNews;
	/**
	 * Count shown beside the praise button; it is changed before the server answers and restored
	 * by revertPraise on failure.
	 */
	private int praiseNumber;

	private DbUtils dbUtils;
	/**
	 * Built in loadNewsContent and used both by the status check thread and by the web view, which
	 * the handler may reload with it.
	 */
	private String detailUrl;
	private GbRead iRead;
	/**
	 * Together with responseSuccess and pageFinished, this gates showing the page: onContentReady
	 * reveals the web view only when all are true.
	 */
	private boolean responseReceived;
	@ViewInject(R.id.tv_webview_error) TextView showError;
	@ViewInject(R.id.rl_error_layer) RelativeLayout errorLayer;
	@ViewInject(R.id.sv_web_content) ScrollView contentScroll;

	private BitmapUtils bitmapUtils;
	private WebSettings webSettings;
	private String newsId;
	private LoadingDialog loadingDialog;

	private ProgressBar progressBar;
	private HttpUtils httpUtils;
	private PreferenceStore prefs;
	private InputMethodManager inputMethodManager;
	private Praise praise;
	private ParentCommentAdapter commentAdapter;
	private ScoreApi scoreApi;

	@ViewInject(R.id.ll_parent_webview)
	private LinearLayout webViewContainer;
	@ViewInject(value = R.id.webview_news)
	private CommonWebView webView;

	@ViewInject(R.id.news_rl_comment)
	private RelativeLayout commentEntryLayer;
	@ViewInject(R.id.img_news_fontsize)
	private ImageView fontSizeButton;
	@ViewInject(R.id.img_news_dianzang)
	private ImageView praiseButton;
	@ViewInject(R.id.tv_dianzang_count)
	private TextView praiseCountText;
	@ViewInject(R.id.rl_bottom_layer)
	private RelativeLayout bottomBarLayer;
	@ViewInject(R.id.ll_write_comment)
	private LinearLayout writeCommentLayer;
	@ViewInject(R.id.et_write_comment_content)
	private EditText writeCommentInput;

	private int commentListState = 0; // 浏览评论的入口状态：0 写评论，1 查看全部评论
	private int commentCount = 0;
	private List<ParentComment> parentComments = new ArrayList<ParentComment>();
	private List<News> topicNewsList;
	private NewsAdapter topicNewsAdapter;
	private boolean isPraised = false;
	/**
	 * Number of retries already made by loadNewsDetail after failed requests; capped at three.
	 */
	private int retryCount = 0;

	private boolean responseSuccess = false;
	private boolean pageFinished = false;
	/**
	 * Stops onContentReady from scheduling the score and requesting details more than once, since
	 * the page can finish loading twice.
	 */
	private boolean detailRequested = false;
	private Timer scoreTimer;
	private boolean downloadImagesWithoutWifi = false;

	/**
	 * 处理新闻检查请求返回的状态码
	 */
	private Handler handler = new Handler() {
		// msg.what holds the HTTP status from postForStatusCode, or -1 when the request threw an
		// IOException.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					responseReceived = true;
					responseSuccess = true;
					if (pageFinished){
						// The page finished before the status arrived, so its first onContentReady
						// showed nothing; reloading fires onPageFinished again, now with
						// responseSuccess set.
						webView.loadUrl(detailUrl);
					}
					break;
				default://其他错误
					// The error text is replaced only when there is no network; any other failure,
					// including -1, keeps the layout's own text.
					if (!AppUtil.isNetworkAvailable(GbxxReadDetailActivity.this)) {
						showError.setText("网络不给力，请检查您的网络设置");
					}
					contentScroll.setVisibility(View.GONE);
					errorLayer.setVisibility(View.VISIBLE);
					commentEntryLayer.setVisibility(View.INVISIBLE);
					fontSizeButton.setVisibility(View.INVISIBLE);
					bottomBarLayer.setVisibility(View.GONE);
					//关闭进度条
					loadingDialog.dismiss();
			}
		}
	};


	/**
	 * post请求返回请求码，失败时返回-1
	 */
	private int postForStatusCode(String url){
		// Blocks until the server answers, so it runs only on the thread started in
		// loadNewsContent; any IOException leaves the result at -1.
		int code = -1;
		try {
			HttpRequest request = new HttpRequest(HttpRequest.HttpMethod.POST,url);
			HttpResponse response = httpUtils.getHttpClient().execute(request);
			StatusLine statusLine = response.getStatusLine();
			code = statusLine.getStatusCode();
			if (response.getEntity() != null) {
				// Reads out the response body so the client's connection is released.
				response.getEntity().consumeContent();
			}
		} catch (IOException e) {
		}
		return code;
	}

	private void showCommentInput() {
		// Toggles the keyboard instead of forcing it open; hideCommentInput toggles it back only
		// while the input method is active.
		inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		bottomBarLayer.setVisibility(View.GONE);
		writeCommentLayer.setVisibility(View.VISIBLE);
		writeCommentInput.requestFocus();
		writeCommentInput.setText("");
	}

	private void setScreenOrientation2(int orientation) {
		setRequestedOrientation(orientation);
	}

	/**
	 * 启动当前活动
	 */
	public static void startDetail(Context context, GbRead iread) {
		// Defaults fromTopicList to false, so the topic block may appear.
		startDetail(context, iread, false);
	}

	/**
	 * 启动此活动 并传递参数
	 */
	public static void startDetail(Context context, GbRead iread, boolean fromTopicList) {
		Intent intent = new Intent(context, GbxxReadDetailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("gbread", iread);
		// When true, bindNewsDetail never shows the topic-article block, whatever the topic id.
		bundle.putBoolean("from_topic_list", fromTopicList);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * Each inflated row gets its own holder. Row 0 gets the latest header, and every row except
	 * the last shows its bottom line; with three comments rows 0 and 1 show it and row 2 keeps the
	 * layout's default. Any row opens the full comment list.
	 */
	private void bindCommentView(View view, ParentComment parentComment, int position, int size) {
		CommentListHolder holder = new CommentListHolder(this);
		holder.findViews(view);
		holder.bind(parentComment, false, true);
		if (position == 0) {
			holder.showLatestHeader();
		} else {
			holder.hideHeader();
		}

		if (position != size - 1) {
			holder.bottomLineView.setVisibility(View.VISIBLE);
		}

		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentV2Activity.launch(GbxxReadDetailActivity.this, newsId, true);
			}

		});
	}

	/**
	 * Runs on the UI thread right after loadPraiseState, so updatePraiseView already sees the
	 * stored praise state.
	 */
	private void bindNewsDetail(NewsDetailJson nd) {
		praiseNumber = nd.getPraiseNumber();
		commentCount = nd.getCommentsNumber();
		updatePraiseView(); //展示点赞组件
		praiseCountText.setText(praiseNumber + ""); //展示点赞
		commentCountText.setText(commentCount + ""); //显示评论数量
		int topicid = iRead.getTopicid(); //获取专题的id

		// The topic block needs a nonzero topic id and a launch that did not come from the topic
		// list.
		if (topicid != 0 && !getIntent().getBooleanExtra("from_topic_list", false)) {
			topicNewsLayer.setVisibility(View.VISIBLE);
			showTopicNews(nd);
		}

	}

	//显示评论内容
	private void showParentComments(List<ParentComment> parentComments) {
		// Rows are appended to newCommentLayer one by one rather than bound through the ListView
		// adapter.
		for (int i = 0; i < parentComments.size(); i++) {
			View view;

			view = LayoutInflater.from(this).inflate(R.layout.comment_item_v2, null);
			bindCommentView(view, parentComments.get(i), i, parentComments.size());
			newCommentLayer.addView(view);
			commentTagImage.setVisibility(View.GONE);//隐藏标签
		}

		// Fewer than three comments keep the button as a write-comment entry (state 0); three or
		// more relabel it to view all comments (state 1). Two comments give state 0.
		if (parentComments.size() < 3) {
			commentListState = 0;
		} else {
			showMoreCommentText.setText("查看全部评论");
			commentListState = 1;
		}
	}

	private void hideCommentInput() {
		writeCommentLayer.setVisibility(View.GONE);
		bottomBarLayer.setVisibility(View.VISIBLE);
		writeCommentInput.setText("");
		if (inputMethodManager.isActive()) {
			inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private void showTopicNews(NewsDetailJson nd) {
		topicNews = nd;
		// Each topic item is copied into a News carrying this article's topic id, so NewsAdapter
		// can render it.
		topicNewsList = new ArrayList<News>();

		if (nd != null) {
			//判断是否含有文章
			if (nd.getZt() != null && nd.getZt().size() > 0) {

				for (TopicNews tNews : nd.getZt()) {
					News news = new News();
					news.setNewsid(tNews.getNewsid());
					news.setTitle(tNews.getTitle());
					news.setTb1(tNews.getTb1());
					news.setTopicid(iRead.getTopicid());
					topicNewsList.add(news);
				}
			}

			topicNewsAdapter = new NewsAdapter(this, R.layout.topic_news_item, topicNewsList);//设置文章列表
			topicNewsListView.setAdapter(topicNewsAdapter);
			setListViewHeightByChildren(topicNewsListView, topicNewsAdapter);//按子项设置列表高度

			// The more entry appears only with three or more items; with two it is hidden.
			if (topicNewsList.size() < 3) { //隐藏查看更多
				topicNewsMoreLayout.setVisibility(View.GONE);
			} else {//超过3个 显示查看更多
				topicNewsMoreLayout.setVisibility(View.VISIBLE);
				topicNewsMoreLayout.setOnClickListener(new ThrottledClickListener() {

					@Override
					public void onThrottledClick(View view) {
						openTopicList(); //打开专题列表
					}

				});
			}

			//点击文章 进入
			topicNewsListView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Tapping any listed article opens the whole topic list, not that article.
					openTopicList();
				}

			});

			//头部图片展示
			if (nd.getZtImg() != null && !TextUtils.isEmpty(nd.getZtImg())) {
				// The header image height is fixed to 30% of the screen width: a 1080 px wide
				// screen gives 324 px.
				long width = AppUtil.getScreenWidth(this);
				//头部图片高度按屏幕宽度比例设置
				topicNewsImage.setMaxHeight((int) (0.3 * width));
				topicNewsImage.setMinimumHeight((int) (0.3 * width));
				bitmapUtils.display(topicNewsImage, nd.getZtImg());//展示图片
			} else {
				topicNewsImage.setVisibility(View.GONE);//隐藏topic_news_image
			}
		}
	}

	/**
	 * 页面加载完成后执行的方法
	 * 如果请求成功 显示网页并开启图片加载，随后加载分数与新闻详情
	 */
	private void onContentReady() {
		// Called from onPageFinished, possibly twice: once for the first load and once after the
		// handler reloads the page.
		pageFinished = true;
		if (responseSuccess && responseReceived) { //切换到加载好的页面 之后  将所有图片展示出来
			webView.setVisibility(View.VISIBLE);
			// Below KitKat, loadNewsContent turned off automatic image loading, so images are
			// fetched only now that the page is ready.
			if (!webView.getSettings().getLoadsImagesAutomatically()) {
				webView.getSettings().setLoadsImagesAutomatically(true);
			}
			// The bottom layer appears one second after the page is made visible.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					bottomLayer.setVisibility(View.VISIBLE);
				}

			}, 1000);

			// The click script runs only once the content is visible, so it finds the page's
			// images.
			injectImageClickScript();
		}

		if (detailRequested) {
			return;
		}
		detailRequested = true;

		//5秒之后加载分数
		scoreTimer = new Timer();
		// The task runs on the Timer's own thread after 5000 ms; onDestroy cancels it if the
		// screen closes first.
		scoreTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				loadScore();
			}
		}, 5000);

		//异步请求数据
		loadNewsDetail();
	}

	/**
	 * The web view load and the status check start together; the handler and onContentReady decide
	 * which one finishes first.
	 */
	private void loadNewsContent() {
		detailUrl = "http://api.newsapp.example/news/get_gb_news_detail_html?newsId="+newsId;

		downloadImagesWithoutWifi = prefs.getBoolean("down_img_without_wifi", false);
		// Only when the preference is on and the device is not on Wi-Fi, isImgShow=0 is appended
		// to the address.
		if (downloadImagesWithoutWifi && !AppUtil.isWifiConnected(this)) {
			detailUrl = detailUrl + "&isImgShow=" + 0;
		}

		// 新闻检查并获取
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				Message message = new Message();
				message.what = postForStatusCode(detailUrl);
				handler.sendMessage(message);
			}
		});
		thread.start();
		// KitKat and newer load images at once; older versions wait for onContentReady to enable
		// them.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			webSettings.setLoadsImagesAutomatically(true);
		} else {
			webSettings.setLoadsImagesAutomatically(false);
		}
		webSettings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
		//设置垂直滚动条不覆盖内容
		webView.setVerticalScrollbarOverlay(false);

		// The name imagelistner must match the window.imagelistner call in injectImageClickScript.
		webView.addJavascriptInterface(new JavascriptInterface(
				this), "imagelistner");
		webView.loadUrl(detailUrl);
		// The adapter shares the parentComments list.
		commentAdapter = new ParentCommentAdapter(this, R.layout.comment_item_v2, parentComments, newsId, true);
		commentListView.setAdapter(commentAdapter);

	}

	private void injectImageClickScript() {

		// Builds a JSON string listing the xSrc of each img that has one, skipping the rest;
		// images with xSrc a and b give {"urls":[{"url":"a"},{"url":"b"}]}. Each such image then
		// gets a click handler that sets src to xSrc and passes the list and its src to openImage.
		webView.loadUrl("javascript:(function(){"
				+ "var objs = document.getElementsByTagName(\"img\"); "
				+"var urls = \"{ \\\"urls\\\" : [\";"
				+"var isfirst = true;"
				+ "for(var i=0;i<objs.length;i++)  "
				+ "{ "
				+ "if(!objs[i].getAttribute(\"xSrc\")) continue;"
				+"if(isfirst) " + " {"
				+"isfirst = false;"
				+ "urls = urls + \"{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;"
				+"}"
				+" else {"
				+"urls = urls + \",{\\\"url\\\":\\\"\" + objs[i].getAttribute(\"xSrc\") + \"\\\"}\" ;" +
				"}"
				+ "}"
				+"urls = urls + \"]}\"    ;"
				+ "for(var i=0;i<objs.length;i++)  " +
				"{ "
				+ "if(!objs[i].getAttribute(\"xSrc\")) continue;"
				+ "    objs[i].onclick=function()  " + "    {  " +
				"        var src=this.getAttribute(\"xSrc\");"
				+ "        if(src) this.setAttribute(\"src\",src);"
				+ "        window.imagelistner.openImage(urls, this.src);" + "      }  " + "}" + "})()");
	}

	private void loadScore() {
		// Both callbacks ignore the result, so a failed score report changes nothing on screen.
		scoreApi.addScore(newsId, "0", new Callback2<GbxxScoreJson>() {

			@Override
			public void onError(int code, String msg) {

			}

			@Override
			public void onSuccess(GbxxScoreJson t) {

			}
		});
	}

	/**
	 * 加载点赞状态
	 * 1.从数据库中查询是否有记录 如果有记录直接用 没有 false
	 */
	private void loadPraiseState() {
		//数据库查询当前文章 是否被当前用户 点赞
		loadPraiseFromDb();
		//查询是不是有数据 有数据则获取数据中的是否点赞状态
		if (praise != null) {
			// Without a stored row, the article counts as not praised.
			isPraised = praise.is_praise();
		} else {
			isPraised = false;
		}
	}

	/**
	 * 切换点赞
	 * 向服务器请求
	 * 请求成功本地保存点赞数据并显示返回的提示信息
	 */
	private void togglePraise() {
		readUserId();
		RequestParams params = new RequestParams();
		params.addBodyParameter("deviceId", readDeviceId()); //设置deviceId
		params.addBodyParameter("newsId", newsId);//设置新闻id
		//声明本次的操作
		String suffix;

		//如果已经被点赞了 再次点赞 说明是删除请求
		if (isPraised) {
			suffix = "/cadre_delete_praise";
			praiseNumber--;
		} else {//未被点赞 点赞 说明是添加请求
			suffix = "/cadre_add_praise";
			praiseNumber++;
		}

		//点赞状态取反
		isPraised = !isPraised;
		//修改后展示
		updatePraiseView();
		//请求服务器返回状态
		String url = "http://api.newsapp.example/news/api/site" + suffix;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				revertPraise();
			}

			//请求成功
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String responseString = responseInfo.result;
				try {
					PraiseJson json = new Gson().fromJson(responseString, PraiseJson.class);
					int code = Integer.parseInt(json.getRet());
					// Integer division groups return codes by hundreds; only 0 to 99 is accepted
					// and saved, and anything else, or a parse error, reverts.
					switch (code / 100) {
						case 0:
							savePraise();
							ToastUtil.showToast(GbxxReadDetailActivity.this, json.getMsg());
							break;
						default:
							revertPraise();
							break;
					}

				} catch (Exception e) {
					revertPraise();
				}
			}

		});
	}

	/**
	 * Undoes the optimistic change: after an add that left praised with 6, this gives not praised
	 * with 5.
	 */
	private void revertPraise() {
		isPraised = !isPraised;
		praiseNumber += isPraised ? 1 : -1;
		updatePraiseView();
	}

	/**
	 * 保存点赞状态
	 */
	private void savePraise() {
		//数据库中查询  查询是否有记录
		loadPraiseFromDb();
		//如果没有记录
		if (praise == null) {
			praise = new Praise();//实例化对象
			praise.setNewsId(newsId);//设置新闻id
			praise.setUserId(readUserId());//设置当前用户id
			praise.setIs_praise(isPraised);//是否点赞
			try {
				dbUtils.save(praise);//保存数据
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			praise.setIs_praise(isPraised);
			try {
				dbUtils.update(praise, "is_praise"); //更新数据库中的是否点赞
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 读取服务器的新闻数据
	 */
	private void loadNewsDetail() {
		// With an empty user id the request still goes out, identified by the device id.
		String userId = readUserId();
		String deviceId = readDeviceId();

		RequestParams params = new RequestParams();
		//设置新闻详细属性
		params.addBodyParameter("newsId", newsId);
		params.addBodyParameter("userId", userId);
		params.addBodyParameter("deviceId", deviceId);

		//服务器处理新闻请求
		String url = "http://api.newsapp.example/news/api/site/get_red_news_detail";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				// 失败时最多重试3次
				if (retryCount < 3) {
					loadNewsDetail();
					retryCount++;
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// 对结果进行解析
				try {
					String responseString = responseInfo.result;
					final NewsDetailJson nd = new Gson().fromJson(responseString, NewsDetailJson.class);
					int code = Integer.parseInt(nd.getRet());
					// Codes 0 to 99 bind the details, 100 to 199 show the server's message, and
					// other codes are ignored.
					switch (code / 100) {
						case 0:
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									// Praise state must be loaded before binding, since
									// bindNewsDetail redraws the praise button from isPraised.
									loadPraiseState();
									bindNewsDetail(nd);
								}
							});
							if (nd.getNewPinglun() != null) {//如果有新的评论  执行展示
								showParentComments(nd.getNewPinglun());
							}
							break;
						case 1:
							ToastUtil.showToast(GbxxReadDetailActivity.this, nd.getMsg());
							break;
					}
				} catch (Exception e) {
					// Parse or binding errors show the exception's message as a toast.
					ToastUtil.showToast(GbxxReadDetailActivity.this, e.getMessage());
				}
			}

		});
	}


	/**
	 * 更新点赞的视图状态
	 */
	private void updatePraiseView() {
		//已点赞时点赞数量至少为1
		if (isPraised) {
			praiseButton.setImageResource(R.drawable.dianzan_p);
			// For example, a praised article reported with 0 praises shows 1.
			if (praiseNumber == 0) {//点赞数量为0
				praiseNumber = 1;
			}
		} else {//如果 当前状态是未点赞的话
			praiseButton.setImageResource(R.drawable.dianzan_n);
		}
		//修改点赞
		praiseCountText.setText(praiseNumber + "");
	}

	//从数据库中查询当前新闻是否被点赞
	private void loadPraiseFromDb() {
		// On an exception praise keeps its earlier value; otherwise it takes whatever findFirst
		// returns for this user and article.
		try {
			praise = dbUtils.findFirst(Selector.from(Praise.class)
					.where("userId", "=", readUserId())
					.where("newsId", "=", newsId)); //根据userid和newsid查找点赞
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取设备唯一id
	 */
	private String readDeviceId() {
		return AppUtil.getDeviceId(this);
	}

	/**
	 * shared_pref的身份信息
	 */
	private String readUserId() {
		// Empty string when no user id is stored.
		return prefs.getString("user_id", "");
	}

	private void submitComment() {
		// Whitespace-only input is treated as empty and rejected before any request or dialog.
		String content = commentInput.getText().toString().trim();
		if (content.length() < 1) {
			ToastUtil.showToast(GbxxReadDetailActivity.this, "您还未填写评论");
			return;
		}

		String userId = readUserId();
		String deviceId = readDeviceId();

		Map params = new HashMap<>();
		params.put("newsId", newsId);
		params.put("userId", userId);
		params.put("deviceId", deviceId);
		params.put("token", getToken());
		// Falls back to the current time in milliseconds when no server time is stored.
		params.put("globalDateitem", prefs.getString("server_time", System.currentTimeMillis() + ""));
		// The signature covers the parameters put so far; content is added after it, so it is not
		// signed.
		params.put("sign", AppUtil.signTestParams(params));
		params.put("content", content);
		loadingDialog.setMessage("正在提交");
		loadingDialog.show();
		String url = "https://api.newsapp.example/news/api/site/add_read_comments";
		httpUtils.send(HttpRequest.HttpMethod.POST, url, HttpHelper.createBodyParams(params),
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showToast(GbxxReadDetailActivity.this, "评论失败，请再次尝试");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							loadingDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}

						try {
							String responseString = responseInfo.result;
							MyBaseJson json = new Gson().fromJson(responseString, MyBaseJson.class);
							int code = Integer.parseInt(json.getRet());
							// Codes 0 to 99 close the input and open the comment list; 300 to 399
							// send the user to login with request code 1213; other codes show the
							// server's message.
							switch (code / 100) {
								case 0:
									ToastUtil.showToast(GbxxReadDetailActivity.this, "评论成功");
									hideCommentInput();
									CommentV2Activity.launch(GbxxReadDetailActivity.this, newsId, true);
									break;
								case 3:
									goToLogin();
									ToastUtil.showToast(GbxxReadDetailActivity.this, "账号异常,请重新登录");
									break;
								default:
									ToastUtil.showToast(GbxxReadDetailActivity.this, json.getMsg());
							}

						} catch (Exception e) {
							ToastUtil.showToast(GbxxReadDetailActivity.this, "评论失败，请再次尝试");
						}
					}

				});
	}

	private void goToLogin() {
		Intent intent = new Intent(this, MyUserLoginActivity.class);
		intent.putExtra("invoke_by_other_activity", true);
		startActivityForResult(intent, 1213);
	}

	private String getToken() {
		return prefs.getString("token", "");
	}

	private void openTopicList() {
		// topicNews is set only by showTopicNews, so the topic list opens only once topic data has
		// been bound.
		if (topicNews != null) {
			Intent intent = new Intent(GbxxReadDetailActivity.this,
					GbxxTopicReadListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("topic_news_bean", topicNews);
			bundle.putInt("topic_id", iRead.getTopicid());
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	/**
	 * 用于动态调整ListView高度：展示文章列表
	 */
	public void setListViewHeightByChildren(ListView listView, ArrayAdapter adapter) {
		// Each row is measured with unspecified size and the heights are summed with the dividers
		// between them: three rows of 100 px with a 2 px divider give 304 px.
		if (listView == null) {
			return;
		}

		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View listItem = adapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (adapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

	/**
	 * 点击事件
	 */
	@OnClick({ R.id.img_news_shoucang, R.id.img_news_fontsize, R.id.bt_news_write_comment, R.id.tv_show_more_comment, R.id.img_news_fenxiang, R.id.img_news_back, R.id.tv_write_comment_cancle, R.id.img_news_dianzang,
			R.id.tv_write_comment_commit, R.id.news_rl_comment, 2131757021, R.id.rl_title_bar })
	@Override
	public void onClick(View v) {
		// Ids in the annotation without a case here do nothing when clicked.
		switch (v.getId()) {
			case R.id.img_news_back:
				finish();
				break;
			case R.id.img_news_dianzang://点赞
				togglePraise();
				break;
			case R.id.bt_news_write_comment://写评论
				showCommentInput();
				break;
			case R.id.tv_show_more_comment:
				// State 0 opens the comment input; state 1 opens the full list unless the comment
				// count is 0.
				if (commentListState == 0) {
					showCommentInput();
				} else if (commentListState == 1) {
					if (commentCount == 0) {
						ToastUtil.showToast(this, "无更多评论");
					} else {
						CommentV2Activity.launch(this, newsId, true);
					}
				}
				break;
			case R.id.news_rl_comment:
				CommentV2Activity.launch(this, newsId, true);
				break;
			case R.id.tv_write_comment_cancle://隐藏写评论
				hideCommentInput();
				break;
			case R.id.tv_write_comment_commit://提交评论
				submitComment();
				break;
		}

	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set and the views injected before any injected field is used below.
		setContentView(R.layout.activity_gbxx_iread_detail);
		ViewUtils.inject(this);

		loadingDialog = new LoadingDialog(this);
		httpUtils = new HttpUtils(8000, AppUtil.buildSystemInfo(this));
		bitmapUtils = new BitmapUtils(this);

		prefs = PreferenceStore.getInstance(this);
		dbUtils = DbUtilsProvider.getAccountDb(this);

		scoreApi = new ScoreApi(this);
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		progressBar = (ProgressBar) findViewById(R.id.pb_loading);

		// The activity expects to be started through startDetail, which puts a GbRead under
		// "gbread".
		iRead = (GbRead) getIntent().getSerializableExtra("gbread");
		newsId = iRead.getNewsid(); //获取新闻id

		webView.iniWebView(new CommonWebViewListener() { //web视图设置监听器

			@Override
			public void shouldOverrideUrlLoading(String url) {

			}

			@Override
			public void setScreenOrientation(int orientation) {
				setScreenOrientation2(orientation);
			}

			@Override
			public void onProgressChanged(int newProgress) {
				if (newProgress == 100) { //100显示 进度条加载完毕
					progressBar.setVisibility(View.INVISIBLE);
				} else {
					if (View.INVISIBLE == progressBar.getVisibility()) { //进度条不可见  则设置可见
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
			}

			@Override
			public void onPageFinished() {
				onContentReady();
			}

			@Override
			public void onPageError() {

			}

		});

		webSettings = webView.getSettings();

		// Stored font size as a text zoom percentage, 100 by default; it is applied only on API 14
		// and newer.
		int fontSize = prefs.getInt("fontSize", 100);
		if (android.os.Build.VERSION.SDK_INT >= 14) {
			webSettings.setTextZoom(fontSize);
		}

		// Runs last, after the web view listener and settings are in place, so the first load
		// reports progress and page finish.
		loadNewsContent();// 加载新闻内容与评论列表

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer keeps loadScore from firing after the screen is gone.
		if (scoreTimer != null) {
			scoreTimer.cancel();
		}

		if (webView != null) {
			// The web view is taken out of its container before it is destroyed.
			webViewContainer.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	/**
	 * Exposed to page scripts under the name imagelistner; openImage is called from the injected
	 * image click handlers.
	 */
	public class JavascriptInterface {

		private Context context;

		public JavascriptInterface(Context context) {

			this.context = context;

		}

		/**
		 * 图片点击 获取当前图片的点击事件
		 *
		 * @param json         网页中所有的图片链接的json
		 * @param currentImage 当前点击的图片链接
		 */
		@android.webkit.JavascriptInterface
		@SuppressWarnings("unused")
		public void openImage(String json, String currentImage) {

			// Starts ShowWebImageActivity with the list of all image addresses and the one tapped.
			Intent intent = new Intent();
			intent.putExtra("json", json);
			intent.putExtra("curimg", currentImage);
			intent.setClass(context, ShowWebImageActivity.class);
			context.startActivity(intent);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing and resuming follow the activity lifecycle through the web view's own methods.
		webView.doPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.doResume();
	}

}
