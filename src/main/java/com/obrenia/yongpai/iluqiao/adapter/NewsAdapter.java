/*
 * Renders a list of News rows with image, title, time and comment count; the list can be replaced
 * through setNewsList, which also refreshes the view. Images load through a BitmapUtils set up
 * with a default image for failed loads.
 */
package com.obrenia.yongpai.iluqiao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.bean.News;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class NewsAdapter extends BaseAdapter {
	private Context context;
	private List<News> newsList;
	private BitmapUtils imageLoader;
	private LayoutInflater  inflater = null;

	public NewsAdapter(Context context, List<News> newsList) {
		super();
		this.context = context;
		this.newsList = newsList;
		imageLoader = new BitmapUtils(context);
		imageLoader
				.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
		inflater = LayoutInflater .from(context);
	}

	public void setNewsList(List<News> newsList) {
		this.newsList = newsList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no row views are requested for it.
		return newsList == null ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		News news = newsList.get(position);
		NewsViewHolder holder = null;
		if (inflater != null) {
			holder = new NewsViewHolder();
			convertView = inflater .inflate(R.layout.item_zhuanlan,parent, false);

			holder.image = (ImageView) convertView
					.findViewById(R.id.img_news);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.comment = (TextView) convertView
					.findViewById(R.id.tv_comment);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		// Every field is set on each bind, so a row never shows data from another position.
		imageLoader.display(holder.image, news.getTb1());
		holder.title.setText(news.getTitle());
		holder.time.setText(news.getTime());
		// The comment count gets a fixed suffix, e.g. 12 becomes "12 评论".
		holder.comment.setText(news.getNewsComments() + " 评论");

		return convertView;
	}

	/**
	 * Holds a row's child views so they are looked up once per inflated row.
	 */
	class NewsViewHolder {
		private ImageView image;// 新闻图片
		private TextView title;// 新闻标题
		private TextView comment;// 新闻评论
		private TextView time;// 新闻发布时间
	}
}
