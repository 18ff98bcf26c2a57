/*
 * Shows a topic page. Position 0 is a full-width header picture loaded from the URL passed to the
 * constructor, and every other position is a TopicNews row. Rows are inflated anew on each getView
 * call and filled by a TopicViewHolder, which hides the praise and hot views and sets the image,
 * title, comment count and time. The TopicNews at position 0 is fetched but never displayed,
 * because the header takes its slot.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import com.obrenia.yongpai.bean.TopicNews;
import com.obrenia.yongpai.utils.AppUtil;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.image.UiHelper;

import java.util.List;

public class TopicNewsAdapter extends ArrayAdapter<TopicNews> {
	private BitmapUtils bitmapUtils;

	private int layoutResId;

	/**
	 * Header image URL, used only at position 0.
	 */
	private String imageUrl;

	public TopicNewsAdapter(Context context, int layoutResId,
			List<TopicNews> newsList, String imageUrl) {
		super(context, layoutResId, newsList);
		this.layoutResId = layoutResId;
		bitmapUtils = new BitmapUtils(context);
		this.imageUrl = imageUrl;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TopicNews topic = getItem(position);
		View view;
		if (position == 0) {
			// A new ImageView is created each time position 0 is drawn; convertView is not reused.
			ImageView headerView = new ImageView(getContext());
			view=headerView;
			// Header height is 30% of the screen width, set as both maximum and minimum, so a 1080
			// px wide screen gives 324 px. FIT_XY then stretches the image to fill that box.
			long maxHeight=AppUtil.getScreenWidth(getContext());
			maxHeight=(long)(maxHeight*0.3);
			headerView.setMaxHeight((int) maxHeight);
			headerView.setMinimumHeight((int) maxHeight);
			headerView.setScaleType(ScaleType.FIT_XY);
			UiHelper.displayImageWithDefault(getContext(), headerView,
					imageUrl, R.drawable.default_news_img_1);
		} else {
			// convertView is ignored here too, so every row is inflated and bound afresh.
			view = LayoutInflater.from(getContext()).inflate(
					layoutResId, null);
			TopicViewHolder holder = new TopicViewHolder(view);
			holder.bindData(topic);
		}
		return view;
	}

	class TopicViewHolder {
		View itemView;
		ImageView imageView, praiseIcon;
		TextView titleView, timeView, praiseCountView, commentCountView,
				hotView;

		public TopicViewHolder(View view) {
			this.itemView = view;
			findViews();

			// The praise icon, praise count and hot label are hidden for every topic row, which
			// leaves only the image, title, comment count and time.
			praiseIcon.setVisibility(View.GONE);
			praiseCountView.setVisibility(View.GONE);
			hotView.setVisibility(View.GONE);
		}

		public void findViews() {
			imageView = (ImageView) itemView.findViewById(R.id.iv_gbxx_iread);
			praiseIcon = (ImageView) itemView
					.findViewById(R.id.iv_gbxx_iread_item_dianzang);
			titleView = (TextView) itemView.findViewById(R.id.tv_gbxx_iread_title);
			commentCountView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_childcomment);
			praiseCountView = (TextView) itemView
					.findViewById(R.id.tv_gbxx_iread_item_dianzang_count);
			timeView = (TextView) itemView.findViewById(R.id.tv_gbxx_iread_item_time);
			hotView = (TextView) itemView.findViewById(R.id.tv_gbxx_hot);
		}

		public void bindData(TopicNews position) {
			// A null or empty thumbnail URL falls back to a bundled drawable instead of a network
			// load.
			if (position.getTb1() == null || position.getTb1().isEmpty())
				imageView.setImageResource(R.drawable.gbxx_pai_02);
			else
				bitmapUtils.display(imageView, position.getTb1());

			titleView.setText(position.getTitle());
			// Concatenation converts the comment count to a String before it is passed to setText.
			commentCountView.setText(position.getPinglun() + "");
			timeView.setText(position.getTime());
		}
	}
}
