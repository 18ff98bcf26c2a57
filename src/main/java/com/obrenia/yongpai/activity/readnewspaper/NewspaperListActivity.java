/*
 * Shows one newspaper's sections for a date in two linked forms: a ViewPager of section images and
 * an expandable list of sections with their articles. requestPages fetches the sections over HTTP,
 * and on ret 100 onPagesLoaded clears the old state and fills pageItems with one map per section
 * and pageInfoGroups with that section's articles at the same index. It then posts
 * MSG_REFRESH_VIEWS so refreshPageViews rebuilds the pager pages and dots. pagerGroups maps pager
 * positions to section indices because sections without an image get no page; selecting a page
 * expands its group, and expanding a group moves the pager. messageHandler also receives the date
 * chosen in WheelDatePopup and the signal to restore the system UI.
 */
package com.obrenia.yongpai.activity.readnewspaper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obrenia.yongpai.adapter.NewspaperExpandableAdapter;
import com.obrenia.yongpai.adapter.ViewPagerListAdapter;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.bean.NewspaperInfo;
import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.bean.readnewspaper.NewspaperPageinfoBean;
import com.obrenia.yongpai.bean.readnewspaper.NewspaperPagesBean;
import com.obrenia.yongpai.beanJson.readnewspaper.NewspaperListJson;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ToastUtil;
import com.obrenia.yongpai.view.PointView;
import com.obrenia.yongpai.widget.WheelDatePopup;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.seldenia.iluqiao.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import uk.co.senab.photoview.PhotoViewAttacher;

public class NewspaperListActivity extends BaseActivity {
	private final int MSG_NONE = 1;
	private final int MSG_REFRESH_VIEWS = 2;
	/**
	 * Both codes are handed to WheelDatePopup together with messageHandler; the handler treats
	 * MSG_PICK_DATE as a chosen date in the "date" extra and MSG_RESTORE_UI as a request to undo
	 * hideSystemUi.
	 */
	private final int MSG_PICK_DATE = 10;
	private final int MSG_RESTORE_UI = 11;
	/**
	 * Replaced in onCreate by the NewsPaperBean passed under the "newpaper" extra.
	 */
	private NewsPaperBean newsPaper = new NewsPaperBean();
	private LinearLayout pageContainer;
	private LinearLayout listContainer;
	/**
	 * One dot per entry of pageItems, so a dot's index is a section index, not a pager position.
	 */
	private List<PointView> pointViews = new ArrayList<PointView>();
	private ViewPager pageViewPager = null;
	private LinearLayout dotContainer;
	private ViewPagerListAdapter pageAdapter = null;
	// 每个翻页位置对应的分组索引
	private List<Integer> pagerGroups = new ArrayList<Integer>();
	private BitmapUtils pageBitmapUtils;
	// 当前日期
	private String paperDate = null;
	/**
	 * Shows getDisplayDate; clicking it opens the same date popup as pickDateButton.
	 */
	private TextView dateText = null;
	private ImageView switchButton = null;
	/**
	 * True means the next toggleViewMode shows the list and hides the pages; false means the list
	 * is showing and Back returns to the pages.
	 */
	private boolean listMode = true;
	// 可展开列表控件相关
	private ExpandableListView expandableList = null;
	/**
	 * Holds one map per section ("vertitle", "imgurl"); index i here and in pageInfoGroups always
	 * refers to the same section.
	 */
	private List<Map<String, Object>> pageItems = new ArrayList<Map<String, Object>>();
	/**
	 * Holds one list of article maps ("vertitle", "paperid") per section, appended in the same
	 * order as pageItems.
	 */
	private List<List<Map<String, Object>>> pageInfoGroups = new ArrayList<List<Map<String, Object>>>();
	private NewspaperExpandableAdapter expandableAdapter = null;
	// 当前显示的是哪个分组
	private int expandedGroup = -1;
	private ImageView pickDateButton = null;
	private WheelDatePopup datePickerPopup = null;
	// 是否为最新日期
	private boolean latestDate = true;
	// 保存的系统UI可见性
	private int savedUiVisibility = 0;

	/**
	 * 选中某个点视图，其余视图去选中状态
	 * 
	 * @param index
	 */
	private void highlightPoint(int index) {
		// The index is a section index; a value outside the range leaves every dot unselected.
		for (int i = 0; i < pointViews.size(); i++) {
			if (i == index) {
				pointViews.get(i).setCurrent(true);
			} else {
				pointViews.get(i).setCurrent(false);
			}
		}
	}

	/**
	 * 打开报纸具体内容
	 * 
	 * @param groupPosition
	 * @param childPosition
	 */
	private void openPaperPage(int groupPosition, int childPosition) {
		// Reads the section title and the chosen article's paperid by position, so both lists must
		// still hold the group that was on screen when it was clicked.
		Map<String, Object> titleInfo = new HashMap<String, Object>();
		titleInfo.put("title", (String) pageItems.get(groupPosition).get("vertitle"));
		titleInfo.put("paperid",
				(String) pageInfoGroups.get(groupPosition).get(childPosition).get("paperid"));
		NewspaperInfo newspaperInfo = new NewspaperInfo();
		newspaperInfo.setMap(titleInfo);
		Intent intent = new Intent(NewspaperListActivity.this, NewspaperBrowseActivity.class);
		Bundle bundle = new Bundle();
		// The article info travels to NewspaperBrowseActivity as a Serializable under the
		// "newpaperbrowse" key.
		bundle.putSerializable("newpaperbrowse", newspaperInfo);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 处理页面加载
	 * 
	 * @param json
	 */
	private void onPagesLoaded(NewspaperListJson json) {
		// Old sections are removed first so a new response replaces the content instead of
		// appending to it.
		clearPages();
		if (json != null) {
			json.setTotal(json.getData().size());
		}
		String paperdate = json.getPaperdate();
		// A paperdate in yyyyMMdd form becomes the yyyy-MM-dd field value, and latestDate turns
		// false so later requests send a date explicitly.
		if (paperdate != null && paperdate.length() != 0) {
			paperDate = DateUtils.formatDate(DateUtils.parseDate(paperdate, "yyyyMMdd"),
					"yyyy-MM-dd");
			latestDate = false;
		}
		// Each section adds exactly one map to pageItems and one group to pageInfoGroups, keeping
		// the two lists index-aligned.
		for (NewspaperPagesBean page : json.getData()) {
			Map<String, Object> pageItem = new HashMap<String, Object>();
			pageItem.put("vernum", "");
			pageItem.put("vertitle", page.getTitle());
			// The section image URL; refreshPageViews skips sections where it is null or empty.
			pageItem.put("imgurl", page.getMapinfo());
			addPageInfos(page.getPageInfos());
			pageItems.add(pageItem);
		}
		expandableAdapter.notifyDataSetChanged();
		// 设定布局
		expandableList.postInvalidate();
		// 刷新版面
		Message msg = new Message();
		msg.what = MSG_REFRESH_VIEWS;
		messageHandler.sendMessage(msg);
	}

	/**
	 * 加载版
	 * 
	 * @param paperName
	 * @param paperDate
	 */
	private void requestPages(String paperName, String paperDate) {
		// The progress dialog opened here is dismissed on every callback path, including the
		// exception path.
		pd.show();
		RequestParams params = new RequestParams("UTF-8");
		try {
			// If encoding fails the unencoded name is sent as it is.
			paperName = URLEncoder.encode(paperName, "UTF-8");
		} catch (Exception e) {
			Log.e("Errrrr", e.getMessage());
		}
		params.addQueryStringParameter("paperName", paperName);

		// The first request sends no date, leaving the choice to the server; paperDate is sent
		// once a response has carried a paperdate or a date has been picked.
		if (!latestDate) {
			// This paperDate is the parameter, already stripped of dashes by the callers, not the
			// yyyy-MM-dd field.
			params.addQueryStringParameter("paperDate", paperDate + "");
		}

		hu.send(HttpRequest.HttpMethod.GET, "http://api.paper.example/news/api/paper/readpaper_pages", params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						try {
							pd.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showToast(NewspaperListActivity.this, msg);
					}

					@Override
					public void onSuccess(ResponseInfo<String> resInfo) {

						Gson gson = new Gson();
						try {
							NewspaperListJson value = gson.fromJson(resInfo.result,
									NewspaperListJson.class);
							// ret arrives as a string: 100 loads the sections, 101 and 102 show a
							// no-data toast, other codes are ignored; a non-numeric ret throws and
							// ends in the catch below.
							switch (Integer.parseInt(value.getRet())) {
							case 100:
								onPagesLoaded(value);
								break;
							case 101:
							case 102:
								ToastUtil.showToast(NewspaperListActivity.this, "无数据");
								break;
							default:
								break;
							}
							try {
								pd.dismiss();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} catch (Exception e) {
							try {
								pd.dismiss();
							} catch (Exception ex) {
								ex.printStackTrace();
							}
							ToastUtil.showToast(NewspaperListActivity.this, e.getMessage());
						}
					}
				});
	}

	/**
	 * 添加某个版中的具体内容
	 * 
	 * @param pageInfos
	 */
	private void addPageInfos(List<NewspaperPageinfoBean> pageInfos) {
		// Called once per section, so the new group's index equals the section's index; an empty
		// article list still adds an empty group, which onGroupExpand reports as having no data.
		List<Map<String, Object>> infoGroups = new ArrayList<Map<String, Object>>();
		for (NewspaperPageinfoBean pageInfo : pageInfos) {
			Map<String, Object> infoItem = new HashMap<String, Object>();
			infoItem.put("vernum", "");
			infoItem.put("vertitle", pageInfo.getTitle());
			infoItem.put("paperid", pageInfo.getPaperid());
			infoGroups.add(infoItem);
		}
		pageInfoGroups.add(infoGroups);
	}

	/**
	 * 初始化各视图
	 */
	private void initViews() {
		pickDateButton = (ImageView) findViewById(R.id.pickdate);
		pageContainer = (LinearLayout) findViewById(R.id.linearlayout_pageview);
		listContainer = (LinearLayout) findViewById(R.id.linearlayout_listview);
		expandableList = (ExpandableListView) findViewById(R.id.exlist);
		dateText = (TextView) findViewById(R.id.text_date);
		// Needs the field paperDate, which onCreate sets before calling initViews.
		updateDateText();
		pageBitmapUtils = new BitmapUtils(this);

		pageAdapter = new ViewPagerListAdapter();
		pageViewPager = (ViewPager) findViewById(R.id.viewpager);
		pageViewPager.setAdapter(pageAdapter);

		expandableAdapter = new NewspaperExpandableAdapter(this, pageItems, pageInfoGroups);
		expandableList.setGroupIndicator(null);
		expandableList.setAdapter(expandableAdapter);

		dotContainer = (LinearLayout) findViewById(R.id.dotlist);

		pickDateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new popup is built on each click, starting from the current paperDate and
				// reporting back through messageHandler.
				datePickerPopup = new WheelDatePopup(NewspaperListActivity.this,
						messageHandler, MSG_PICK_DATE, MSG_RESTORE_UI, paperDate);
				datePickerPopup.showAtLocation((View) findViewById(R.id.pickdate),
						Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				datePickerPopup.setOutsideTouchable(true);
				// Navigation stays hidden while the popup is open until MSG_RESTORE_UI brings back
				// savedUiVisibility.
				hideSystemUi();
			}
		});

		dateText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				datePickerPopup = new WheelDatePopup(NewspaperListActivity.this,
						messageHandler, MSG_PICK_DATE, MSG_RESTORE_UI, paperDate);
				datePickerPopup
						.showAtLocation((View) findViewById(R.id.text_date),
								Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				datePickerPopup.setOutsideTouchable(true);
				hideSystemUi();
			}
		});

		// pageItems is still empty here, so this only updates the date text and adds no pages or
		// dots.
		refreshPageViews();

		// 选项卡切换时改变点样式
		pageViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Converts the pager position to the section index, since imageless sections have
				// no page.
				int group = pagerGroups.get(position);
				// 选中对应小圆点
				highlightPoint(group);
				// 展开对应组内容并滚动到该位置
				expandableList.expandGroup(group);
				expandableList.smoothScrollToPosition(group);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		// 点击子项目响应
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			// groupPosition组位置
			// childPosition子项目位置
			@Override
			public boolean onChildClick(ExpandableListView parent, View view, int groupPosition,
					int childPosition, long id) {
				openPaperPage(groupPosition, childPosition);
				return true;
			}
		});

		// 某个分组展开时响应
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Expanding an empty group only shows a toast and leaves expandedGroup and the
				// pager unchanged.
				if (pageInfoGroups.get(groupPosition).isEmpty()) {
					ToastUtil.showToast(NewspaperListActivity.this,
							pageItems.get(groupPosition).get("vertitle") + "无数据");
				} else {
					// 手风琴效果：收起之前展开的分组
					if (expandedGroup >= 0 && expandedGroup != groupPosition)
						expandableList.collapseGroup(expandedGroup);
					expandedGroup = groupPosition;
					// 改变当前页
					int pagerPos = pagerGroups.indexOf(groupPosition);
					if (pagerPos >= 0)
						pageViewPager.setCurrentItem(pagerPos);
				}
			}
		});

		// 发送HTTP请求获取当前报版列表
		requestPages(newsPaper.getPapername(), paperDate.replace("-", ""));
	}

	/**
	 * 更新时间文本视图
	 */
	private void updateDateText() {
		dateText.setText(getDisplayDate());
	}

	/**
	 * 刷新报版视图
	 */
	private void refreshPageViews() {
		// Runs on the main thread via MSG_REFRESH_VIEWS after each load.
		updateDateText();
		// refresh view
		if (pageItems.size() > 0) {
			pageAdapter.clearViews();
			pagerGroups.clear();

			LayoutInflater inflater = LayoutInflater.from(this);
			// i counts every section, skipped ones included, so pagerGroups holds section indices:
			// with sections 0, 1, 2 where 1 has no imgurl, the pager gets two pages and
			// pagerGroups becomes [0, 2].
			int i = 0;
			for (Map<String, Object> page : pageItems) {
				if (page.get("imgurl") == null || ((String) page.get("imgurl")).length() <= 0) {
					// 没有对应数据
					i++;
					continue;
				}
				String imgurl = (String) page.get("imgurl");
				View item = inflater.inflate(R.layout.newspaper_image_item, null);
				ImageView img = (ImageView) item.findViewById(R.id.imageView);
				// The callback carries the section index so a tap on this image later opens the
				// matching group.
				pageBitmapUtils.display(img, imgurl, new PageImageCallback(i));
				pageAdapter.addView3(item);
				pagerGroups.add(i);
				i++;
			}
			// Setting the adapter again makes the pager pick up the rebuilt view set, then it
			// starts at the first page.
			pageViewPager.setAdapter(pageAdapter);
			pageViewPager.setCurrentItem(0);
		}
		// Dots are added for every section, including those without a page.
		addPointViews();
	}

	/**
	 * 添加点视图
	 */
	private void addPointViews() {
		if (pageItems.size() > 0) {
			// Dot width is the screen width divided by the section count plus five: on a 1080 px
			// screen with 10 sections that gives 1080 / 15 = 72 px.
			int sz1 = getResources().getDisplayMetrics().widthPixels / (pageItems.size() + 5);
			// 若点视图总数较多
			if (pageItems.size() > 15) {
				sz1 = getResources().getDisplayMetrics().widthPixels / pageItems.size();
			}
			// Dot height is half the width, capped at 10 dp rounded to pixels: 72 / 2 = 36, and at
			// density 3 the cap is 30, so the height becomes 30 px.
			int sz2 = sz1 / 2;
			int sz3 = (int) (10 * getResources().getDisplayMetrics().density + 0.5f);
			if (sz2 >= sz3)
				sz2 = sz3;
			for (int i = 0; i < pageItems.size(); i++) {
				PointView p = new PointView(this);
				p.setColor("#AAAAAA", "#3832FF");
				if (i == 0)
					p.setCurrent(true);
				pointViews.add(p);
				// 插入布局
				dotContainer.addView(p, new RelativeLayout.LayoutParams(sz1, sz2));
			}
		}
	}

	/**
	 * 切换模式（页面浏览/列表显示）
	 */
	private void toggleViewMode() {
		// The icon and visible container switch together, and the flag flips only after the views
		// change.
		if (listMode) {
			switchButton.setImageResource(R.drawable.image_normal);
			switchButton.postInvalidate();
			pageContainer.setVisibility(LinearLayout.GONE);
			listContainer.setVisibility(LinearLayout.VISIBLE);
		} else {
			switchButton.setImageResource(R.drawable.list_normal);
			switchButton.postInvalidate();
			pageContainer.setVisibility(LinearLayout.VISIBLE);
			listContainer.setVisibility(LinearLayout.GONE);
		}
		listMode = !listMode;
	}

	/**
	 * 清空报版视图
	 */
	private void clearPages() {
		// Empties both data lists, the pager map and the dots together so the next load starts
		// from zero; pointViews and dotContainer must be cleared as a pair because highlightPoint
		// indexes pointViews.
		pageItems.clear();
		pageInfoGroups.clear();
		expandableAdapter.notifyDataSetChanged();
		pageAdapter.clearViews();
		pagerGroups.clear();
		pageAdapter.notifyDataSetChanged();
		pageViewPager.removeAllViews();
		pointViews.clear();
		dotContainer.removeAllViews();
		dotContainer.postInvalidate();
		expandableList.postInvalidate();
		pageViewPager.postInvalidate();
	}

	/**
	 * 隐藏系统导航栏
	 */
	private void hideSystemUi() {
		try {
			// System UI visibility calls are skipped below API level 11.
			if (Build.VERSION.SDK_INT >= 11) {
				getWindow().getDecorView().setSystemUiVisibility(
						View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复系统UI（状态栏和操作栏）
	 */
	private void restoreSystemUi() {
		try {
			if (Build.VERSION.SDK_INT >= 11) {
				// Restores the value captured in onCreate before any popup hid the navigation.
				getWindow().getDecorView().setSystemUiVisibility(savedUiVisibility);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取当前报纸日期
	 * 
	 * @return
	 */
	public String getDisplayDate() {
		// Turns the yyyy-MM-dd field into "yyyy年MM月dd日", a space, and the weekday name from
		// DateUtils.
		return DateUtils.formatDate(DateUtils.parseDate(paperDate, "yyyy-MM-dd"), "yyyy年MM月dd日")
				+ " " + DateUtils.getWeekdayName(DateUtils.parseDate(paperDate, "yyyy-MM-dd"));
	}

	@Override
	protected String initTitleCenterString() {
		return newsPaper.getPapername();
	}

	@Override
	protected View initTitleRightButton() {
		switchButton = new ImageView(this);
		switchButton.setImageResource(R.drawable.list_normal);
		switchButton.setScaleType(ImageView.ScaleType.CENTER);
		switchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				toggleViewMode();
			}
		});
		return switchButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The "newpaper" extra is set by NewspaperMainActivity.openNewspaper.
		newsPaper = (NewsPaperBean) getIntent().getExtras().get("newpaper");
		// Starts at today's date; it must be set before initViews, which displays it and sends the
		// first request with it.
		paperDate = DateUtils.formatDate(new Date(), "yyyy-MM-dd");
		setContentView(R.layout.activity_newspaper_list);
		initViews();

		if (Build.VERSION.SDK_INT >= 11) {
			// Captured after initViews but before any popup can hide the navigation bar.
			savedUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
		}
	}

	/**
	 * 消息处理循环
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH_VIEWS:
				refreshPageViews();
				break;
			case MSG_PICK_DATE:
				// Picking the already shown date does nothing; a different date is stored, marked
				// as explicit and fetched.
				if (!paperDate.equals(msg.getData().getString("date"))) {
					paperDate = msg.getData().getString("date");
					latestDate = false;
					requestPages(newsPaper.getPapername(), paperDate.replace("-", ""));
				}
				break;
			case MSG_RESTORE_UI:
				restoreSystemUi();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back while the list is showing returns to the page images instead of leaving the
			// activity.
			if (!listMode) {
				toggleViewMode();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 组内点击事件处理类
	 * 
	 */
	class PageTapListener implements PhotoViewAttacher.OnViewTapListener {
		private int groupIndex = 0;

		public PageTapListener(int index) {
			groupIndex = index;
		}

		@Override
		public void onViewTap(View view, float x, float y) {
			// 展开当前组的内容
			expandableList.expandGroup(groupIndex);
			expandableList.smoothScrollToPosition(groupIndex);
			// 切换模式
			toggleViewMode();
		}
	}

	/**
	 * 报版图片加载结束时的回调函数
	 * 
	 */
	class PageImageCallback extends BitmapLoadCallBack<ImageView> {
		private int groupIndex = 0;

		public PageImageCallback(int index) {
			groupIndex = index;
		}

		@Override
		public void onLoadCompleted(ImageView imageView, String url, Bitmap bitmap,
				BitmapDisplayConfig displayConfig, BitmapLoadFrom loadFrom) {
			showLoadedImage(imageView, url, bitmap, displayConfig, loadFrom);
		}

		@Override
		public void onLoadFailed(ImageView imageView, String url, Drawable drawable) {
			showFailedImage(imageView, url, drawable);
		}

		public void showLoadedImage(ImageView imageView, String url, Bitmap bitmap,
				BitmapDisplayConfig displayConfig, BitmapLoadFrom from) {
			// Zoom and tap handling are attached only after a successful load, so a page whose
			// image fails gets neither.
			imageView.setImageBitmap(bitmap);
			// 设置缩放支持
			PhotoViewAttacher pva = new PhotoViewAttacher(imageView);
			pva.setScaleType(ImageView.ScaleType.FIT_XY);
			pva.setOnViewTapListener(new PageTapListener(groupIndex));
		}

		public void showFailedImage(ImageView imageView, String url, Drawable drawable) {
		}
	}
}
