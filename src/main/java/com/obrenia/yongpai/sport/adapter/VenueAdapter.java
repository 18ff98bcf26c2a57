/*
 * Binds venues to rows with a square thumbnail, star score, address, distance and up to two
 * labels, using the holder pattern. The constructor fixes the thumbnail size and failure image
 * once; getView then fills each row and lets each label's type pick which of two label slots it
 * fills.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LabelItem;
import com.obrenia.yongpai.sport.bean.VenueItem;
import com.obrenia.yongpai.sport.view.Star;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class VenueAdapter extends BaseAdapter {

	private List<VenueItem> venues;
	private Context context;
	private BitmapUtils bitmapUtils;
	private int imageSize;

	public VenueAdapter(Context context, List<VenueItem> venues) {
		this.venues = venues;
		this.context = context;
		bitmapUtils = new BitmapUtils(this.context);
		// Every display call made through this loader shows this drawable if the download fails.
		bitmapUtils.configDefaultLoadFailedImage(AppUtil.getDrawableById(this.context, R.drawable.default_news_img_1));
		// Thumbnails take a fifth of the screen width: on a 1080-pixel-wide screen that is 216
		// pixels.
		imageSize = (int) (AppUtil.getScreenWidth(this.context) * 0.2);
	}

	@Override
	public int getCount() {
		return venues.size();
	}

	@Override
	public Object getItem(int position) {
		return venues.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		VenueHolder holder;

		if (convertView == null) {
			holder = new VenueHolder();

			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_venue, null);

			holder.image = (RatioImageView) convertView.findViewById(R.id.iv);
			// Size and aspect are set only when the row is created; a reused row keeps them.
			holder.image.setScale(1, 1);
			holder.image.getLayoutParams().width = imageSize;
			holder.image.getLayoutParams().height = imageSize;

			holder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			holder.starView = (Star) convertView.findViewById(R.id.star);
			holder.addressView = (TextView) convertView.findViewById(R.id.tv_address);
			holder.distanceView = (TextView) convertView.findViewById(R.id.tv_distance);
			holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
			holder.saleView = (TextView) convertView.findViewById(R.id.tv_onSale);
			holder.timeIcon = (ImageView) convertView.findViewById(R.id.iv_time);
			holder.saleIcon = (ImageView) convertView.findViewById(R.id.iv_onSale);

			convertView.setTag(holder);
		} else {
			holder = (VenueHolder) convertView.getTag();
		}

		VenueItem item = venues.get(position);

		// 设置图片
		bitmapUtils.display(holder.image, item.getImgUrl());

		holder.titleView.setText(item.getName());

		String score = item.getScore();
		// An empty or null score shows zero stars; otherwise the score must be a decimal number
		// string, since Double.valueOf parses it.
		if (!TextUtils.isEmpty(score)) {
			holder.starView.setStarNum(Double.valueOf(score));
		} else {
			holder.starView.setStarNum(0);
		}

		holder.addressView.setText(item.getAddress());

		holder.distanceView.setText(item.getDistance());

		// A reused row drops the labels of the venue it showed before.
		holder.timeView.setText("");
		holder.saleView.setText("");
		holder.timeIcon.setImageDrawable(null);
		holder.saleIcon.setImageDrawable(null);
		List<LabelItem> items = item.getItems();
		if ((items != null) && (!items.isEmpty())) {
			for (LabelItem labelItem : items) {
				// Type 0 fills the time slot and type 1 the sale slot; other types are ignored. If
				// two labels share a type, the later one wins.
				switch (labelItem.getType()) {
				case 0:
					holder.timeView.setText(labelItem.getText());
					// The icon is loaded only when a URL is present, so a label without one leaves
					// its icon blank.
					if (!TextUtils.isEmpty(labelItem.getImgUrl()))
						bitmapUtils.display(holder.timeIcon, labelItem.getImgUrl());
					break;
				case 1:
					holder.saleView.setText(labelItem.getText());
					if (!TextUtils.isEmpty(labelItem.getImgUrl()))
						bitmapUtils.display(holder.saleIcon, labelItem.getImgUrl());
					break;
				default:
					break;
				}
			}
		}

		return convertView;
	}

	/**
	 * Caches the row's views in the tag so reuse skips findViewById.
	 */
	class VenueHolder {
		public RatioImageView image;
		public TextView titleView;
		public Star starView;
		public TextView addressView;
		public TextView distanceView;
		public TextView timeView;
		public TextView saleView;
		public ImageView timeIcon;
		public ImageView saleIcon;
	}

}
