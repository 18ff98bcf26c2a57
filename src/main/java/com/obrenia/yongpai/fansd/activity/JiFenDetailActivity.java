/*
 * Shows a paged, pull-to-refresh list of score records, filtered by a type option and a time range
 * that are each picked from a drop-down popup. Every fetch goes through the request object with
 * the selected type label, the range start from getOptionText and today as the range end. Results
 * come back through onDataLoaded, which advances the page counter and posts a message. The handler
 * then fills the shared records list, closes any open popup and adopts its selection. A null
 * result ends the refresh with a no-more-data toast.
 */
package com.obrenia.yongpai.fansd.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obrenia.yongpai.activity.BaseActivity;
import com.obrenia.yongpai.beanJson.score.ScoreDetailBean;
import com.obrenia.yongpai.fansd.activity.adapter.ScoreDetailAdapter;
import com.obrenia.yongpai.fansd.activity.request.ScoreDetailRequest;
import com.obrenia.yongpai.fansd.activity.score.ScoreCallback;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.ScorePopupWindow;
import com.obrenia.yongpai.utils.ToastUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.util.LogUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.seldenia.iluqiao.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * <P>
 * 可交互页面，积分明细
 * <P/>
 */
public class JiFenDetailActivity extends BaseActivity implements View.OnClickListener, ScoreCallback
{

	/**
	 * The two filter bars; clicks on both layouts are routed through onClick by view id.
	 */
	@ViewInject(R.id.ll_item) private LinearLayout itemLayout;
	@ViewInject(R.id.ll_time) private LinearLayout timeLayout;
	@ViewInject(R.id.iv_item) private ImageView itemArrow;
	@ViewInject(R.id.iv_time) private ImageView timeArrow;
	@ViewInject(R.id.tv_item) private TextView itemText;
	@ViewInject(R.id.tv_time) private TextView timeText;
	@ViewInject(R.id.rv_detail) private PullToRefreshListView listView;

	/**
	 * Arrow drawables: the up icon is shown while a bar's popup is open, and the down icon
	 * otherwise.
	 */
	private Drawable downIcon;
	private Drawable upIcon;

	/**
	 * Type labels; itemIndex indexes this list, and the label itself is sent as the type filter.
	 */
	private static final List<String> itemOptions = new ArrayList<>(
			Arrays.asList("全部", "收入", "支出"));
	/**
	 * Time labels; getOptionText maps their index to a range start, so the order here must match
	 * its cases.
	 */
	private static final List<String> timeOptions = new ArrayList<>(
			Arrays.asList("今日", "本周", "本月"));
	/**
	 * Active selections; after onCreate they change only in the handler, when a popup is still
	 * showing as data arrives.
	 */
	private int itemIndex;
	private int timeIndex;
	/**
	 * Next page number for a pull-up load: 1 for the first request, set to 2 after a pull-refresh
	 * result, then incremented after each further load.
	 */
	private int page = 1;
	/**
	 * The same list instance is handed to the adapter, so the handler mutates it in place and then
	 * notifies.
	 */
	private List<ScoreDetailBean> records;
	private ScorePopupWindow itemPopup;
	private ScorePopupWindow timePopup;
	private ScoreDetailAdapter adapter;
	private ScoreDetailRequest presenter;
	private DateUtils dateRange;
	/**
	 * The callback runs on the thread that created the handler, the activity's thread here, so it
	 * can touch views. Message 1024 carries a loaded list and message 100 ends the refresh
	 * animation.
	 */
	private Handler handler = new Handler(new Handler.Callback()
	{

		@Override
		public boolean handleMessage(Message message)
		{
			switch (message.what)
			{
			case 1024:// show loaded records
				Bundle data = message.getData();
				// The list was put in as a Serializable by onDataLoaded, so this cast is
				// unchecked.
				List<ScoreDetailBean> dataList = (List<ScoreDetailBean>) data
						.getSerializable("list");
				// A pull refresh replaces the rows, while a load-more appends to them.
				if (data.getBoolean("isPullFresh"))
				{
					records.clear();
				}
				records.addAll(dataList);
				adapter.notifyDataSetChanged();
				// If a popup is still open when data arrives, its selected index becomes the
				// active filter and its label replaces the bar text.
				if (itemPopup.isShowing())
				{
					itemIndex = itemPopup.getSelectedIndex();
					itemPopup.dismiss();
					itemArrow.setImageDrawable(downIcon);
					itemText.setText(itemOptions.get(itemIndex));
				}
				if (timePopup.isShowing())
				{
					timeIndex = timePopup.getSelectedIndex();
					timePopup.dismiss();
					timeArrow.setImageDrawable(downIcon);
					timeText.setText(timeOptions.get(timeIndex));
				}

				if (pd.isShowing())
				{
					pd.dismiss();
				}
				break;
			// Sent with a 500 ms delay by showNoMoreData.
			case 100:// reset listview
				listView.onRefreshComplete();
				break;
			}

			return true;
		}
	});

	/**
	 * Returns the start date of the selected time range.
	 */
	private String getOptionText(DateUtils utils, int index)
	{
		String time = null;
		switch (index)
		{
		case 0:
			time = utils.getToday();
			break;
		case 1:
			time = utils.getWeekStart();
			break;
		case 2:
			time = utils.getMonthStart();
			break;
		default:
			time = utils.getToday();
		}
		return time;
	}

	/**
	 * A focus listener closes the popup once its content loses focus. Making the popup focusable
	 * lets it take focus, and measuring the content with unspecified specs gives it a size before
	 * it drops below the anchor with no offset.
	 */
	private void showPopup(ScorePopupWindow popup, TextView anchor)
	{
		if (popup != null)
		{
			popup.getContentView().setOnFocusChangeListener(
					new View.OnFocusChangeListener()
					{

						@Override
						public void onFocusChange(View view, boolean isFocuse)
						{
							if (!isFocuse)
							{
								popup.dismiss();
							}
						}
					});
		}
		popup.setFocusable(true);
		popup.getContentView().measure(View.MeasureSpec.UNSPECIFIED,
				View.MeasureSpec.UNSPECIFIED);
		popup.showAsDropDown(anchor, 0, 0);
		popup.update();
	}

	private void initRefresh()
	{
		// OnRefreshListener2 splits the two gestures: pull-down reloads from page 1, and pull-up
		// fetches the next page.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
		{
			@Override public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				loadFirstPage();
			}

			@Override public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase)
			{
				loadNextPage();
			}
		});
	}

	private void loadFirstPage()
	{
		// Resets the counter and passes true, so the result clears the old rows before new ones
		// are added.
		page = 1;
		presenter.fetchScoreDetail(itemOptions.get(this.itemIndex),
				getOptionText(dateRange, timeIndex), dateRange.getToday(), 1, true);

	}

	private void loadNextPage()
	{
		// Uses the page number left by the previous onDataLoaded and passes false, so the rows are
		// appended.
		presenter.fetchScoreDetail(itemOptions.get(this.itemIndex),
				getOptionText(dateRange, timeIndex), dateRange.getToday(), page, false);

	}

	/**
	 * Builds both popups fresh from the current indexes and the presenter. It is called in
	 * onCreate and on every bar click, so a popup opens showing the active selection. Each dismiss
	 * listener turns its arrow back down.
	 */
	private void initPopups()
	{
		itemPopup = new ScorePopupWindow(this, itemOptions, this.itemIndex,
				this.timeIndex, presenter, "item", this, pd);
		itemPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override public void onDismiss()
			{
				itemArrow.setImageDrawable(downIcon);
			}
		});

		timePopup = new ScorePopupWindow(this, timeOptions, this.itemIndex,
				this.timeIndex, presenter, "time", this, pd);
		timePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
		{
			@Override public void onDismiss()
			{
				timeArrow.setImageDrawable(downIcon);
			}
		});
	}

	private void bindClicks()
	{
		itemLayout.setOnClickListener(this);
		timeLayout.setOnClickListener(this);
	}

	private void showNoMoreData()
	{
		ToastUtil.showToast(this, "无更多数据");
		// Message 100 ends the refresh animation half a second after the toast.
		handler.sendEmptyMessageDelayed(100, 500);
	}

	private void stopRefresh()
	{
		listView.onRefreshComplete();
	}

	@Override protected String initTitleCenterString()
	{
		return "积分明细";
	}

	@Override protected View initTitleRightButton()
	{
		return null;
	}

	/**
	 * Opening one bar's popup flips its arrow up and resets the other bar's arrow down.
	 */
	@Override public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.ll_item:
			itemArrow.setImageDrawable(upIcon);
			initPopups();
			showPopup(itemPopup, itemText);
			timeArrow.setImageDrawable(downIcon);
			break;
		case R.id.ll_time:
			timeArrow.setImageDrawable(upIcon);
			initPopups();
			showPopup(timePopup, timeText);
			itemArrow.setImageDrawable(downIcon);
			break;
		}
	}

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activiy_jifenmingxi);
		ViewUtils.inject(this);

		// Both filters start at the first option, so the first request covers all types for today.
		this.itemIndex = 0;
		this.timeIndex = 0;
		timeText.setTextColor(ContextCompat.getColor(this, R.color.shop_text_hint));
		itemText.setTextColor(ContextCompat.getColor(this, R.color.shop_text_hint));
		downIcon = getResources().getDrawable(R.drawable.down_icon);
		downIcon.setBounds(0, 0, downIcon.getMinimumWidth(),
				downIcon.getMinimumHeight());
		upIcon = getResources().getDrawable(R.drawable.up_icon);
		// The up icon takes the down icon's bounds, so both arrows have the same size.
		upIcon.setBounds(0, 0, downIcon.getMinimumWidth(), downIcon.getMinimumHeight());
		dateRange = new DateUtils();
		// cache reset
		sp.put("item", "");
		// The cached "time" value starts at today, matching timeIndex 0 and the empty "item" value
		// set just above.
		sp.put("time", dateRange.getToday());
		initRefresh();
		records = new ArrayList<>();
		adapter = new ScoreDetailAdapter(records, this);
		listView.setAdapter(adapter);
		// The presenter must exist before initPopups and loadFirstPage, since both use it.
		presenter = new ScoreDetailRequest(hu, this, sp);
		bindClicks();
		initPopups();
		loadFirstPage();

	}

	/**
	 * Page trace: the first load sets page to 2, a pull-up then requests 2 and leaves page at 3.
	 * The page advances even when result is null.
	 */
	@Override public void onDataLoaded(List<ScoreDetailBean> result, boolean isPullRefresh)
	{

		if (isPullRefresh)
		{
			page = 2;
		}
		else
		{
			page++;
		}
		// The refresh stop is posted to the handler with a 1 s delay, so onRefreshComplete runs on
		// the handler's thread.
		new Thread(new Runnable()
		{
			@Override public void run()
			{
				handler.postDelayed(new Runnable()
				{
					@Override public void run()
					{
						stopRefresh();
					}
				}, 1000);
			}
		}).start();

		// A non-null list goes to the handler as message 1024, together with the refresh flag;
		// null is treated as no more data.
		if (result != null)
		{
			Message message = new Message();
			message.what = 1024;
			Bundle data = new Bundle();
			data.putSerializable("list", (Serializable) result);
			data.putBoolean("isPullFresh", isPullRefresh);
			message.setData(data);
			handler.sendMessage(message);
		}
		else
		{
			showNoMoreData();
		}
	}

	@Override public void logMessage(String msg)
	{
		LogUtils.d(msg);
	}

	/**
	 * A dialog still showing at destroy time is dismissed.
	 */
	@Override protected void onDestroy()
	{
		super.onDestroy();
		if (pd != null)
		{
			pd.dismiss();
		}
	}
}
