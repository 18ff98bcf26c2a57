/*
 * Shows a looping, auto-advancing carousel of guide news passed in the launching intent, with a
 * caption, an optional styled label and one dot per item. onCreate reads the list, and
 * populatePages builds newsCount+2 pages: a copy of the last item in front, a copy of the first at
 * the end. It starts the pager on page 1, and a Handler runnable then advances the pager every few
 * seconds. onPageSelected maps pager positions back to item indexes, jumps silently off the copy
 * pages, and restarts the timer with a longer delay after a user swipe; onDestroy removes the
 * runnable so it stops posting.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.obrenia.yongpai.utils.NewsNavigator;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.zhukun.Model.DaoduNews;
import com.obrenia.yongpai.zhukun.adapter.ViewListPagerAdapter;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class DaoduActivity extends Activity implements
		ViewPager.OnPageChangeListener {
	@ViewInject(R.id.newslist_daodu_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.newlist_daodu_dotlist)
	private ViewGroup dotContainer;// 显示轮播点的容器
	/**
	 * One dot per news item, built by createDots; index i matches newsList index i, not the pager
	 * position.
	 */
	private PointView[] pointViews;

	@ViewInject(R.id.daodu_shuoming_tv)
	private TextView titleView;// 导读的摘要

	@ViewInject(R.id.daodu_shuoming_img)
	private TextView labelView;// 导读的标签

	@ViewInject(R.id.tvNewsChannelId)
	private TextView channelIdView;// 显示栏目id

	private BitmapUtils bitmapUtils;

	private List<DaoduNews> newsList;// 新闻列表
	private int newsCount;// 新闻数量

	/** 用做自动回滚的Handler与Runnable **/
	private Handler handler = new Handler();
	/**
	 * Delay before the next automatic advance; onPageSelected sets it to 5 s after programmatic
	 * moves and 10 s after user swipes.
	 */
	private long autoScrollDelay = 5000L;
	/**
	 * True while the next onPageSelected call is expected to come from code (the initial
	 * setCurrentItem(1) or autoScrollTask) rather than a swipe, so that call does not reset the
	 * timer.
	 */
	private boolean awaitingFirstSelection = true;

	private ViewListPagerAdapter pagerAdapter;// viewpager adapter
	private List<View> pageViews = new ArrayList<View>();// viewpage
															// 展示的list<view>

	private int channelId = 1;// 栏目id

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// 去掉标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.activity_daodu);
		ViewUtils.inject(this);

		// A missing "channel_id" extra yields 0, overriding the field's default of 1.
		channelId = getIntent().getIntExtra("channel_id", 0);
		newsList = (List<DaoduNews>) getIntent().getSerializableExtra(
				"daoduList");
		// newsCount is fixed here; populatePages, createDots and the wraparound positions in
		// onPageSelected all depend on it.
		newsCount = newsList.size();
		channelIdView.setText("channelId = " + channelId);
		bitmapUtils = new BitmapUtils(this);

		initViewPager();// 初始化viewpager

		// Removing first guarantees only one pending auto-scroll task.
		handler.removeCallbacks(autoScrollTask);
		handler.postDelayed(autoScrollTask, autoScrollDelay);
		LogUtils.d(getClass().getSimpleName() + "++++++++++++++ onCreate");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 停止轮播
		handler.removeCallbacks(autoScrollTask);
		LogUtils.d(getClass().getSimpleName() + "+++++++++++++++ onPause");
	}

	private void initViewPager() {
		// resetViews must run before the adapter is created, because the adapter wraps the fresh
		// pageViews list that populatePages then fills and announces with notifyDataSetChanged.
		resetViews();
		pagerAdapter = new ViewListPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this);
		populatePages();
	}

	/**
	 * 展示新闻摘要与标签
	 * 
	 * @param position
	 */
	private void showNews(int position) {
		DaoduNews news = newsList.get(position);
		titleView.setText(news.getTitle());
		// The label is hidden when null or empty; otherwise AppUtil applies its text, colours and
		// mode.
		if (TextUtils.isEmpty(news.getLabel())) {
			labelView.setVisibility(View.GONE);
		} else {
			labelView.setVisibility(View.VISIBLE);
			AppUtil.setStyledText(labelView, news.getLabel(),
					news.getLabelColor(), news.getLabelbgcolor(),
					news.getLabel_model());
		}
	}

	private void resetViews() {
		pageViews = new ArrayList<View>();
		dotContainer.removeAllViews();
	}

	private void updateDots(int current) {
		for (int i = 0; i < pointViews.length; i++) {
			if (i == current) {
				pointViews[i].setCurrent(true);
			} else {
				pointViews[i].setCurrent(false);
			}
		}
	}

	/**
	 * 创建连续滚动图片为viewpager添加数据
	 */
	private void populatePages() {
		// The first and last items are each inflated twice: the first build is kept as the copy
		// and the loop index is rewound to rebuild the page. For items A, B, C: i=0 saves A' and
		// rewinds, A and B are added, i=2 saves C' and rewinds to 1, then C is added, giving
		// [A,B,C]; the copies below make [C',A,B,C,A'].
		boolean firstAdded = false;
		boolean lastAdded = false;
		View firstPage = null;
		View lastPage = null;

		for (int i = 0; i < newsCount; i++) {
			// position is captured before i may be rewound, so both copies of an item open the
			// same news.
			final int position = i;
			View page = LayoutInflater.from(this).inflate(
					R.layout.layout_daodu, null);
			ImageView imgItem = (ImageView) page
					.findViewById(R.id.layout_daodu_img);
			bitmapUtils.display(imgItem, newsList.get(i).getGuideimage(),
					new BitmapLoadCallBack<ImageView>() {

						@Override
						public void onLoadCompleted(ImageView container,
								String uri, Bitmap bitmap,
								BitmapDisplayConfig config,
								BitmapLoadFrom from) {
							container.setImageBitmap(bitmap);
						}

						@Override
						public void onLoadFailed(ImageView container,
								String uri, Drawable drawable) {
							container.setImageDrawable(AppUtil
									.getDrawableById(DaoduActivity.this,
											R.drawable.gbxx_pai_01));
						}
					});
			page.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					DaoduNews daodu = newsList.get(position);
					if (daodu != null) {
						News newsBean = new News();
						newsBean.setNewsid(daodu.getNewsid());
						newsBean.setModeType(daodu.getModeType());
						newsBean.setTitle(daodu.getTitle());
						newsBean.setVideo_image(daodu.getVideo_image());
						newsBean.setVideo_url(daodu.getVideo_url());
						newsBean.setVideo_news_forward_url(daodu
								.getVideo_news_forward_url());
						newsBean.setUrl(daodu.getUrl());
						newsBean.setEnablebodyurl(daodu.getEnablebodyurl());
						NewsNavigator.openNews(DaoduActivity.this, newsBean);
					}
				}
			});
			// The firstAdded and lastAdded flags let each rewind happen only once; without them
			// the loop would never end.
			if (i == 0 && !firstAdded) {
				// 细节，循环滚动处理
				// 创建一个copy的放在viewpager 的最后一个，以实现过渡时无缝对接
				// 然后重新创建第一个
				i = -1;
				firstPage = page;
				firstAdded = true;

			} else if (i == newsCount - 1 && !lastAdded) {
				// 最后一个的copy放在viewpager 的第一个，然后重新创建最后一个
				i = newsCount - 2;
				lastPage = page;
				lastAdded = true;

			} else {
				pageViews.add(page);// 添加到集合
			}

		}
		// Inserting at newsCount first and then at 0 puts the first item's copy at newsCount+1 and
		// the last item's copy at 0.
		pageViews.add(newsCount, firstPage);
		pageViews.add(0, lastPage);

		pagerAdapter.notifyDataSetChanged();
		// 添加轮播点的点点
		createDots();
		// showNews(0) reads the first item, so the list must hold at least one entry.
		showNews(0);
		// Page 1 is the real first item; page 0 is the copy of the last.
		viewPager.setCurrentItem(1);// 跳到第一个（非第0个）的原因是为实现循环滚动
	}

	private void createDots() {
		// densityDpi/160 is the display scale, e.g. 320 dpi gives 2, so each dot is 7*2 = 14 px
		// square with radius 2.
		float wh = 1 * getResources().getDisplayMetrics().densityDpi / 160f;
		pointViews = new PointView[newsCount];
		for (int i = 0; i < newsCount; i++) {
			PointView pointView = new PointView(DaoduActivity.this);
			pointView.setColor("#88ffffff", "#ffffffff");
			pointView.setRadius(wh);
			pointView.setCurrentNeedLarger(true);
			pointViews[i] = pointView;
			if (i == 0) {
				pointViews[i].setCurrent(true);
			}
			// 设置轮播点的大小
			dotContainer.addView(pointViews[i], new RelativeLayout.LayoutParams(
					(int) (7 * wh), (int) (7 * wh)));
		}

	}

	private Runnable autoScrollTask = new Runnable() {
		@Override
		public void run() {
			int currentPageIndex = viewPager.getCurrentItem();
			// Positions 1..newsCount are real items; from newsCount the task advances to the copy
			// at newsCount+1, which onPageSelected turns into an instant jump to 1. Any position
			// above newsCount goes straight to 1.
			if (currentPageIndex <= newsList.size()) {
				currentPageIndex++;
			} else {
				currentPageIndex = 1;
			}
			// Marks the coming selection as programmatic, so onPageSelected keeps the 5 s delay
			// and does not repost; this run reposts itself below.
			awaitingFirstSelection = true;
			viewPager.setCurrentItem(currentPageIndex, true);
			handler.postDelayed(this, autoScrollDelay);
		}
	};

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	/**
	 *  跳转到真实的图片位置
	 */
	@Override
	public void onPageSelected(int position) {
		if (awaitingFirstSelection) {
			awaitingFirstSelection = false;
			autoScrollDelay = 5 * 1000;
		} else {
			// A swipe cancels the pending advance and reschedules it 10 s out, so the carousel
			// does not move right after the user does.
			autoScrollDelay = 10 * 1000;
			handler.removeCallbacks(autoScrollTask);
			handler.postDelayed(autoScrollTask, autoScrollDelay);
		}

		// 如果到了第一个copy的位置，这时瞬时跳到第n页（max）的对应位置
		if (position == 0) {
			viewPager.setCurrentItem(newsCount, false);
		}
		// 如果到了最后一个copy的位置，这时瞬时跳到第1页（min）的对应位置
		else if (position == newsCount + 1) {
			viewPager.setCurrentItem(1, false);
		} else {
			// Real pages 1..newsCount map to item indexes 0..newsCount-1.
			updateDots(position - 1);
			showNews(position - 1);
		}
	}
}
