/*
 * Shows a three-page first-launch guide in a ViewPager with a row of dots. It leaves for
 * HomeActivity when the user taps skip, taps the start text on the last page, or drags while on
 * the last page. finishGuide starts HomeActivity, stores isFirstLogin as false and finishes. The
 * page listener keeps two flags: dragging follows the scroll state, and atLastPage is set when
 * page 2 is selected; together they detect the drag on the last page.
 */
package com.obrenia.yongpai.zhukun.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.activity.HomeActivity;
import com.obrenia.yongpai.utils.PreferenceStore;
import com.obrenia.yongpai.view.PointView;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

/**
 * APP启动的导读页
 */
public class GuideActivity extends Activity {
	private ViewPager viewPager = null;
	private List<View> pages = new ArrayList<View>();
	private PointView[] dots;
	private LinearLayout dotContainer;
	private boolean atLastPage = false;
	private boolean dragging = false;

	private void initDots() {
		dots = new PointView[pages.size()];
		// The arithmetic is integer before conversion: 240 dpi gives 480/160 = 3, while 200 dpi
		// gives 400/160 = 2.
		float wh = 2 * getResources().getDisplayMetrics().densityDpi / 160;
		// Dots share the screen width with five spare slots, e.g. 1080 px and 3 pages gives 1080/8
		// = 135 px wide and 67 px high. The height is capped at 30 dp, which is 90 px at density
		// 3.
		int width = getResources().getDisplayMetrics().widthPixels
				/ (pages.size() + 5);
		int height = width / 2;
		int temp = (int) (30 * getResources().getDisplayMetrics().density + 0.5f);
		if (height >= temp) {
			height = temp;
		}
		for (int i = 0; i < pages.size(); i++) {
			dots[i] = new PointView(GuideActivity.this);
			dots[i].setRadius(wh);
			if (i == 0) {
				dots[i].setCurrent(true);
			}
			dotContainer.addView(dots[i], new RelativeLayout.LayoutParams(width, height));
		}

	}

	private void selectDot(int position) {
		for (int i = 0; i < dots.length; i++) {
			if (i == position) {
				dots[i].setCurrent(true);
			} else {
				dots[i].setCurrent(false);
			}
		}
	}

	/**
	 * 完成导读，跳转到主界面
	 */
	private void finishGuide() {
		Intent in = new Intent(GuideActivity.this, HomeActivity.class);
		startActivity(in);
		PreferenceStore pref = PreferenceStore
				.getInstance(GuideActivity.this);
		pref.put("isFirstLogin", false);// 标记已经导读过了
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 移除标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Translucent status and navigation bars are requested only on API 19 and up.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
		setContentView(R.layout.guide_layout);
		Button btnIgnore = (Button) findViewById(R.id.btn_ignore_guide);
		btnIgnore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishGuide();
			}
		});

		pages.add(LayoutInflater.from(this).inflate(R.layout.guide_image1, null));
		pages.add(LayoutInflater.from(this).inflate(R.layout.guide_image2, null));
		pages.add(LayoutInflater.from(this).inflate(R.layout.guide_image3, null));

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		dotContainer = (LinearLayout) findViewById(R.id.dotlist);
		// Pages must be inflated before initDots, which sizes the dot array and dot width from
		// pages.size().
		initDots();

		viewPager.setAdapter(new PagerAdapter() {

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				// Pages stay in the list, so removing the view is enough; instantiateItem re-adds
				// the same instance later.
				container.removeView(pages.get(position));
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				// State 1 is ViewPager.SCROLL_STATE_DRAGGING; settling and idle both clear the
				// flag.
				if (state == 1) {
					dragging = true;
				} else {
					dragging = false;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// A drag reported at page 2 after it was selected ends the guide; atLastPage is
				// cleared first so later scroll callbacks do not call finishGuide again.
				if (position == 2 && dragging && atLastPage) {
					atLastPage = false;
					finishGuide();
				}
			}

			@Override
			public void onPageSelected(final int position) {
				selectDot(position);
				// The start text's listener is attached only when page 2 is selected, so it
				// responds only after the user reaches that page.
				if (position == 2) {
					atLastPage = true;
					TextView ok = (TextView) pages.get(position).findViewById(
							R.id.tv_start);
					ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							finishGuide();
						}
					});
				} else {
					atLastPage = false;
				}
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Fields are cleared and an empty layout is set before super.onDestroy, dropping
		// references to the inflated pages.
		pages = null;
		dots = null;
		viewPager = null;
		dotContainer = null;
		this.setContentView(R.layout.empty_view);
		super.onDestroy();
		
	}
}
