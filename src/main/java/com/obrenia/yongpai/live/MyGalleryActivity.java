/*
 * Shows a swipeable full-screen gallery of the image URLs carried in the serialized "data" extra,
 * opening at its stored current index. onCreate builds one image view per URL up front. It hands
 * that list to a ViewPager adapter that only attaches and detaches those views, and keeps a
 * 1-based "n/total" counter in step through a page-change listener. About a second after creation,
 * a posted task attaches a zoom helper to each view, and a tap on any view closes the activity.
 */
package com.obrenia.yongpai.live;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.zhukun.widget.MyViewPager;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/***
 * @Description：图片浏览页
 * 
 */
public class MyGalleryActivity extends Activity {
	private MyViewPager viewPager;
	private TextView pageNoText;
	/**
	 * Read from the intent in onCreate; its URL list fixes the page count and its current index
	 * fixes the starting page.
	 */
	private GalleryImage galleryImage;
	/**
	 * Each bind replaces this reference, so after the delayed task it holds only the last view's
	 * helper.
	 */
	private PhotoViewAttacher photoViewAttacher;
	private Handler handler = new Handler();
	private BitmapUtils bitmapUtils;
	/**
	 * Built once in onCreate in URL order; pager position i is always element i of this list.
	 */
	private List<View> imageViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_webimage);

		bitmapUtils = new BitmapUtils(this);
		galleryImage = (GalleryImage)getIntent().getSerializableExtra("data");
		for (int i = 0; i < galleryImage.getUrls().size(); i++) {
			GifImageView imageView = new GifImageView(this);
			AppUtil.displayImage(bitmapUtils, imageView, galleryImage.getUrls().get(i)
					.getUrl(), null);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageViews.add(imageView);
		}
		// 延迟绑定缩放手势
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < imageViews.size(); i++) {
					bindPhotoViewAttacher(imageViews.get(i));
				}
			}
		}, 1000);
		
		pageNoText = (TextView)findViewById(R.id.tv_page_no);
		viewPager = (MyViewPager)findViewById(R.id.viewpager_news_imgs);
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				container.removeView(imageViews.get(position));
			}

			@Override
			public int getCount() {
				return imageViews.size();
			}

			@Override
			public int getItemPosition(Object object) {
				return super.getItemPosition(object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// The views are prebuilt, so instantiating just attaches the stored view and
				// returns it as the page key, which isViewFromObject matches by identity.
				container.addView(imageViews.get(position));
				return imageViews.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		viewPager.setCurrentItem(galleryImage.getCurrentIndex());
		// The counter is 1-based: a current index of 0 with five URLs shows "1/5".
		pageNoText.setText((galleryImage.getCurrentIndex() + 1) + "/" + galleryImage.getUrls().size());
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
					pageNoText.setText((position + 1) + "/" + galleryImage.getUrls().size());
			}
			
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
			
			@Override
			public void onPageScrollStateChanged(int state) {}
		});
	}

	private void bindPhotoViewAttacher(View view) {
		photoViewAttacher = new PhotoViewAttacher((ImageView)view);
		photoViewAttacher.setScaleType(ImageView.ScaleType.FIT_CENTER);
		photoViewAttacher.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
			@Override
			public void onViewTap(View view, float x, float y) {
				finish();
			}
		});
	}
}
