/*
 * Supplies cells for a two-column grid of directory entries: the count is padded to an even number
 * so the last row fills, padded positions render blank, and each real entry shows its name and an
 * icon loaded from a URL built from its id. Views are recycled through a holder tag, and a
 * one-pixel divider is added once per cell view and shown only on even positions (the left
 * column).
 */
package com.obrenia.yongpai.gbxx.study;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.fansd.activity.Json.DirectoryBean;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

public class DirectoryAdapter extends BaseAdapter {
	private Context context;
	private List<DirectoryBean> directories;

	public DirectoryAdapter(Context context, List<DirectoryBean> directories) {
		super();
		this.context = context;
		this.directories = directories;
	}

	@Override
	public int getCount() {
		// 补齐为偶数，使两列网格填满
		int realCount = directories.size();
		// Example: 5 directories report 6 cells; position 5 has no bean and is drawn empty.
		return realCount % 2 != 0 ? realCount + 1 : realCount;
	}

	@Override
	public Object getItem(int position) {
		// Padded positions beyond the list return null instead of indexing past the end.
		if (position > directories.size() - 1) {
			return null;
		}
		return directories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DirectoryViewHolder holder = null;
		if (convertView == null) {
			holder = new DirectoryViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.item_gbxx_wokan_type, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.iv);
			holder.title = (TextView) convertView.findViewById(R.id.tv);
			holder.container = (RelativeLayout) convertView
					.findViewById(R.id.ll);
			convertView.setTag(holder);
		} else {
			holder = (DirectoryViewHolder) convertView.getTag();
		}

		// 左列右侧加一条竖向分隔线
		if (holder.divider == null) {
			holder.divider = View.inflate(context, R.layout.line_gbxx_gray, null);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(1,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
			holder.container.addView(holder.divider, params);
		}
		holder.divider.setVisibility(position % 2 == 0 ? View.VISIBLE : View.GONE);

		// Cleared first so a recycled view does not keep the previous cell's text or image when
		// this position is padded or its fields are empty.
		holder.title.setText("");
		holder.icon.setImageDrawable(null);
		if (position <= directories.size() - 1) {
			DirectoryBean directoryBean = directories.get(position);
			if (directoryBean != null) {
				String textString = directoryBean.getDirectoryName();
				// An empty name or id leaves the title or icon blank.
				if (!TextUtils.isEmpty(textString)) {
					holder.title.setText(textString);
				}
				String iconTID = directoryBean.getDirectoryId();
				if (!TextUtils.isEmpty(iconTID)) {
					String iconUrl = "http://img.newsportal.example/nf/app/edu/icon/"
							+ iconTID + ".png";
					UiHelper.displayImageWithDefault(context, holder.icon,
							iconUrl, R.drawable.default_news_img_1);
				}
			}
		}

		return convertView;
	}

	class DirectoryViewHolder {
		public ImageView icon;
		public TextView title;
		public RelativeLayout container;
		public View divider;
	}
}
