/*
 * Shows News items as rows with a title and a thumbnail, using the layout given to the
 * constructor. getView inflates a row only when no recycled view is offered, caches its two views
 * in a ViewHolder stored as the row's tag, and reuses them afterwards. Thumbnails come from each
 * item's tb1 URL through one shared BitmapUtils.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import java.util.List;

/**
 * 自定义新闻Adapter
 */
public class NewsAdapter extends ArrayAdapter<News> {

	private BitmapUtils bitmapUtils;
	
	private BitmapDisplayConfig displayConfig;

	/**
	 * Row layout; it must contain tv_title and img_topicnews, which getView looks up once per
	 * inflated row.
	 */
	private int layoutResId;

	public NewsAdapter(Context context, int layoutResId, List<News> newsList) {
		super(context, layoutResId, newsList);
		this.layoutResId = layoutResId;
		// 初始化图片显示配置
		bitmapUtils = new BitmapUtils(context);
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = context.getResources()
				.getDrawable(R.drawable.default_news_img_1);
		// The same default news image serves as both the loading and the failure placeholder.
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.thumbView = (ImageView) convertView.findViewById(R.id.img_topicnews);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its ViewHolder tag, so the id lookups are not
			// repeated.
			holder = (ViewHolder) convertView.getTag();
		}
		News news = getItem(position);
		holder.titleView.setText(news.getTitle());
		// This also runs for recycled rows, so every bind requests the current item's thumbnail
		// into the reused ImageView.
		bitmapUtils.display(holder.thumbView, news.getTb1(),
				displayConfig);
		return convertView;
	}
	
	public final class ViewHolder {
		public ImageView thumbView;
		public TextView titleView;
	}
}
