/*
 * Feeds a list of live-stream messages, optionally preceded by a fixed header view, into a list.
 * Each message row shows the author's avatar, role, label, name, time and text, plus its images
 * laid out by bindImages. Tapping an image opens VideoStandardActivity for entries with a video
 * URL. Otherwise it opens MyGalleryActivity with that message's non-video images, starting at the
 * tapped one.
 */
package com.obrenia.yongpai.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.live.GalleryImage;
import com.obrenia.yongpai.live.MyGalleryActivity;
import com.obrenia.yongpai.live.VideoStandardActivity;
import com.obrenia.yongpai.live.bean.LiveMessage;
import com.obrenia.yongpai.live.bean.LiveMessageImage;
import com.obrenia.yongpai.live.jsonBean.LiveMessageJson;
import com.obrenia.yongpai.utils.AppUtil;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/***	
 * @Description：直播消息适配器
 * 
 */
public class LiveMessageAdapter extends BaseAdapter {
	Context context;
	private List<LiveMessageJson> messages;
	private BitmapUtils bitmapUtils;
	/**
	 * When set, the header occupies position 0, so every message index is shifted by one in
	 * getCount, getItem and getView.
	 */
	private View headerView;

	public LiveMessageAdapter(Context context, List<LiveMessageJson> messages,
			View headerView) {
		this.context = context;
		this.messages = messages;
		this.headerView = headerView;

		bitmapUtils = new BitmapUtils(this.context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_news_img_1);
	}

	private View getMessageView(View convertView, ViewGroup parent,
			LiveMessageJson message) {
		MessageViewHolder holder;
		int type;

		LiveMessage liveMessage = message.getLive_message();
		List<LiveMessageImage> images = message.getLive_message_images_list();

		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and tagged.
		if (convertView == null || convertView.getTag() == null) {
			holder = new MessageViewHolder();

			View view = LayoutInflater.from(context).inflate(
					R.layout.item_live_message, null);

			holder.avatar = (CircleImageView) view
					.findViewById(R.id.circle_live_message);
			holder.typeText = (TextView) view
					.findViewById(R.id.tv_live_message_type);
			holder.timeText = (TextView) view
					.findViewById(R.id.tv_live_message_time);
			holder.labelText = (TextView) view
					.findViewById(R.id.tv_live_message_lable);
			holder.nameText = (TextView) view
					.findViewById(R.id.tv_live_message_name);
			holder.imagesLayout = (LinearLayout) view
					.findViewById(R.id.ll_live_message);
			holder.contentText = (TextView) view
					.findViewById(R.id.tv_live_message_des);

			view.setTag(holder);
			convertView = view;
		} else {
			holder = (MessageViewHolder) convertView.getTag();
		}

		// 图像
	    bitmapUtils.display(holder.avatar, liveMessage.getIcon());
	    
		/**
		 * 0 是记者 1 是直播员
		 */
		type = Integer.valueOf(liveMessage.getType());
		if (type == 0) {
			holder.typeText.setText("记者");
		} else {
			holder.typeText.setText("直播员");
		}

		// 标签
		if (TextUtils.isEmpty(liveMessage.getLabel())) {
			holder.labelText.setVisibility(View.GONE);
		} else {
			holder.labelText.setVisibility(View.VISIBLE);
			holder.labelText.setText(liveMessage.getLabel());
			holder.labelText.setBackgroundDrawable(AppUtil
					.createRoundedBackground(liveMessage.getLabelColor()));
		}

		// 姓名
		holder.nameText.setText(liveMessage.getNickname());

		// Drops the first 11 characters, the length of a date-plus-space prefix, leaving only the
		// time of day from the creation timestamp.
		holder.timeText.setText(liveMessage.getCreate_time().substring(
				"0000-00-00 ".length()));

		// 内容
		holder.contentText.setText(liveMessage.getContent());

		// 图像
		if (images == null || images.isEmpty()) {
			holder.imagesLayout.setVisibility(View.GONE);
		} else {
			holder.imagesLayout.setVisibility(View.VISIBLE);
			bindImages(images, holder.imagesLayout);
		}

		return convertView;
	}
	
	/**
	 * Converts the images into the serializable GalleryImage that MyGalleryActivity reads from the
	 * "data" extra, using each full image URL rather than the thumbnail; position becomes the
	 * gallery's starting page.
	 */
	private void openGallery(List<LiveMessageImage> images, int position) {
		GalleryImage galleryImage = new GalleryImage();
		galleryImage.setCurrentIndex(position);
		List<GalleryImage.MyImage> myImages = new ArrayList<GalleryImage.MyImage>();
		for (int i = 0; i < images.size(); i++) {
			// MyImage is an inner class, so each instance is created through the enclosing
			// galleryImage.
			GalleryImage.MyImage image = galleryImage.new MyImage();
			image.setUrl(images.get(i).getImage());
			myImages.add(image);
		}
		galleryImage.setUrls(myImages);				
		Intent intent = new Intent();
	    intent.putExtra("data", galleryImage);
		intent.setClass(context, MyGalleryActivity.class);
		context.startActivity(intent);
	}

	/**
	 * Rebuilds the image area on each bind, because the layout may come from a recycled row
	 * holding another message's images.
	 */
	private void bindImages(List<LiveMessageImage> images, LinearLayout layout) {
		layout.removeAllViews();

		LayoutInflater inflater = LayoutInflater.from(context);

		LinearLayout lineLayout = null;
		int index3 = 0;
		for (int i = 0; i < images.size(); i++) {
			final LiveMessageImage image = images.get(i);
			ImageView imageView;
			ImageView startView;

			// Each image is set to mode 1 just before the check, so the full-width, one-per-row
			// layout is the branch taken here.
			image.setMode(1);
			if (1 == image.getMode()) {
				View view = inflater
						.inflate(R.layout.item_live_message_image_1, null);
				imageView = (ImageView) view.findViewById(R.id.item_live_image);
				startView = (ImageView) view.findViewById(R.id.item_live_start);
				layout.addView(view, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
				// Resets the pair counter so that a following two-column image starts a fresh row.
				index3 = 0;
			} else {
				// index3 counts images within the current two-cell row: an even value inflates a
				// new row, and the value modulo 2 picks the left or right cell.
				if (index3 % 2 == 0) {
					lineLayout = (LinearLayout) inflater.inflate(
							R.layout.item_live_message_image_3, null);
					layout.addView(lineLayout, new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
				}

				View view = lineLayout.getChildAt(index3 % 2);
				imageView = (ImageView) view.findViewById(R.id.item_live_image);
				startView = (ImageView) view.findViewById(R.id.item_live_start);
				index3++;
			}

			// The play overlay marks entries that carry a video URL.
			if (!TextUtils.isEmpty(image.getVideo_url())) {
				startView.setVisibility(View.VISIBLE);
			} else {
				startView.setVisibility(View.GONE);
			}

			AppUtil.displayImage(bitmapUtils, imageView, image.getThumbnail(), null);
			
			// The image list and index are stored in the listener's fields because the anonymous
			// class cannot capture the changing loop variable i.
			imageView.setOnClickListener(new ImageClickListener(images, i) {
				@Override
				public void onClick(View v) {
					final LiveMessageImage image = images.get(position);

					if (!TextUtils.isEmpty(image.getVideo_url())) {	// 视频
						Intent intent = new Intent(context,
								VideoStandardActivity.class);
						intent.putExtra("url", image.getVideo_url());
						intent.putExtra("imageUrl", image.getImage());
						context.startActivity(intent);
					} else {
						// The gallery gets only images without video, and the start index is found
						// by thumbnail match: for [photo A, video B, photo C], tapping C opens [A,
						// C] at index 1. With repeated thumbnails the last match wins.
						int indexPosition = 0;
						List<LiveMessageImage> listimages = new ArrayList<LiveMessageImage>();
						for (int k = 0; k < images.size(); k++) {
							LiveMessageImage oImage = images.get(k);
							if (TextUtils.isEmpty(oImage.getVideo_url())) {
								listimages.add(oImage);
								if (image.getThumbnail().equals(oImage.getThumbnail())) {
									indexPosition = listimages.size() - 1;
								}
							}
						}
						openGallery(listimages, indexPosition);
					}
				}
			});

		}
	}

	@Override
	public int getCount() {
		return headerView == null ? messages.size() : messages.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		if (headerView != null) {
			// The header position yields the Integer 0 rather than a message.
			return position == 0 ? Integer.valueOf(position) : messages.get(position - 1);
		}
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (headerView != null) {
			if (position == 0) {
				return headerView;
			}
			return getMessageView(convertView, parent, messages.get(position-1));
		}
		return getMessageView(convertView, parent, messages.get(position));
	}

	/***
	 * @Description：直播消息的ViewHolder
	 */
	class MessageViewHolder {
		public CircleImageView avatar;
		public TextView typeText;
		public TextView timeText;
		public TextView labelText;
		public TextView nameText;
		public TextView contentText;
		public LinearLayout imagesLayout;
	}
	
	/***
	 * @Description：点击图片
	 */
	abstract class ImageClickListener implements View.OnClickListener {
		public List<LiveMessageImage> images;
		public int position;

		public ImageClickListener(List<LiveMessageImage> images, int position) {
			this.images = images;
			this.position = position;
		}
	}
}
