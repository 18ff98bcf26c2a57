/*
 * Feeds a list view from a list of GetuinewsDetailJson items, choosing one of nine row layouts per
 * item in getView by its modeType and displaymode, and binding that layout through a matching
 * holder class. Each bind method reuses convertView only when it carries a holder tagged under
 * that same layout ID; otherwise it inflates the layout, looks up its views once and tags the new
 * holder. Images load through one shared BitmapUtils, with either fixedHeightImageCallback, which
 * forces a 5:2 height from imageWidth, or plainImageCallback. Video rows also hand their cover and
 * container to the VideoPlayer given to the constructor, which is told to play when the container
 * is tapped.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.activity.PushListActivity;
import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.utils.DateUtils;
import com.obrenia.yongpai.utils.DensityUtils;
import com.obrenia.yongpai.videoplayer.VideoPlayer;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.obrenia.yongpai.zhukun.BeanJson.GetuinewsDetailJson;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.seldenia.iluqiao.R;
import com.pl.yongpai.widget.BgImageView;

import java.util.List;

/**
 * 新闻VR直播列表适配器
 * 
 */
public class NewsListAdapter extends BaseAdapter {
	public int selectedPosition = -1;

	/**
	 * Kept as the caller's list, not copied, so getCount and getView read its current contents on
	 * every call.
	 */
	private List<GetuinewsDetailJson> items;
	private Context context;
	/**
	 * One loader for the whole adapter, shared by every row's thumbnails and by the video cover.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * May be null; video rows then skip cover setup, and taps on their container do nothing.
	 */
	private VideoPlayer listener;
	/**
	 * Width in pixels that fixedHeightImageCallback turns into a 5:2 image height.
	 */
	private int imageWidth;

	public NewsListAdapter(Context context, List<GetuinewsDetailJson> items, VideoPlayer listener) {
		this.context = context;
		this.items = items;
		this.bitmapUtils = new BitmapUtils(context);
		// Screen width less 20dp converted to pixels, e.g. a 1080px screen at density 2.0 gives
		// 1080 - 40 = 1040.
		this.imageWidth = AppUtil.getScreenWidth(context) - DensityUtils.dipToPx(context, 20.0F);
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Only called for positions below getCount, so a null list is never read here.
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are simply positions, so they are not stable across changes to the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Rows are built by modeType and then displaymode: 0 is news (layouts 1 to 3), 1 is live
		// (layouts 1 to 3), 3 is video, 4 is VR and 5 is VR bitmap. Any other modeType is bound as
		// the single-image news row, and any displaymode outside 1 to 3 as its mode's single-image
		// row.
		GetuinewsDetailJson item = items.get(position);

		// Chooses the row family; the modeType values handled are 0, 1, 3, 4 and 5.
		int modeType = item.getModeType();
		if (0 == modeType) {
			// A null displaymode is treated as 1.
			int displaymode = (item.getDisplaymode() != null ? item.getDisplaymode() : 1);
			switch (displaymode) {
				default:
				case 1:
					convertView = bindNewsView(convertView, parent, item);
					break;
				case 2:
					convertView = bindNews2View(convertView, parent, item);
					break;
				case 3:
					convertView = bindNews3View(convertView, parent, item);
					break;
			}
		} else if (1 == modeType) {
			// A missing displaymode for live rows also falls back to 1, the single-image live row.
			switch (item.getDisplaymode() != null ? item.getDisplaymode() : 1) {
				default:
				case 1:
					convertView = bindLiveView(convertView, parent, item);
					break;
				case 2:
					convertView = bindLive2View(convertView, parent, item);
					break;
				case 3:
					convertView = bindLive3View(convertView, parent, item);
					break;
			}
		} else if (3 == modeType) {
			// Only the video row needs the position, for the VideoPlayer cover setup and play
			// call.
			convertView = bindVideoView(convertView, parent, position, item);
		} else if (4 == modeType) {
			convertView = bindVrView(convertView, parent, item);
		} else if(5 == modeType){
			convertView = bindVrBitmapView(convertView, parent, item);
		} else {
			convertView = bindNewsView(convertView, parent, item);
		}


		return convertView;
	}

	private View bindVideoView(View convertView, ViewGroup parent, final int position, GetuinewsDetailJson item) {
		VideoHolder holder = null;

		// The tag key is the layout ID, so a recycled row that came from another layout has no
		// holder under this key and a fresh item_news_video view is inflated.
		if (convertView != null && convertView.getTag(R.layout.item_news_video) != null) {
			holder = (VideoHolder) convertView.getTag(R.layout.item_news_video);
		} else {
			holder = new VideoHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_video, parent, false);
			FrameLayout container = (FrameLayout) convertView.findViewById(R.id.fl_video);
			ImageView startIcon = (ImageView) convertView.findViewById(R.id.iv_video_start);
			// The cover is built in code rather than found in the layout, and is not put into the
			// inflated view here; it reaches the VideoPlayer through setupCover.
			BgImageView cover = new BgImageView(context);
			cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
			TextView title = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView hotCount = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView popularizeIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView commentCount = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			ImageView commentEndIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_comment_end);
			TextView time = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.title = title;
			holder.hotCount = hotCount;
			holder.popularizeIcon = popularizeIcon;
			holder.commentCount = commentCount;
			holder.commentEndIcon = commentEndIcon;
			holder.container = container;
			holder.startIcon = startIcon;
			holder.time = time;

			holder.coverImage = cover;
			holder.time = time;
			convertView.setTag(R.layout.item_news_video, holder);
		}
		final VideoHolder finalHolder = holder;
		// Unlike fixedHeightImageCallback, this callback leaves the view size as is; a failed load
		// shows default_news_img_1.
		bitmapUtils.display(finalHolder.coverImage.imageView, item.getVideo_image(), new BitmapLoadCallBack<ImageView>() {
			public void showBitmap(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				imageView.setImageBitmap(bitmap);
			}

			public void showDefault(ImageView imageView, String s, Drawable drawable) {
				imageView.setImageResource(R.drawable.default_news_img_1);
			}

			@Override
			public void onLoadCompleted(ImageView imageView, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
				showBitmap(imageView, s, bitmap, bitmapDisplayConfig, bitmapLoadFrom);
			}

			@Override
			public void onLoadFailed(ImageView imageView, String s, Drawable drawable) {
				showDefault(imageView, s, drawable);
			}
		});
		// Runs on every bind, including rebinds of recycled rows, so the player is always given
		// the container and start icon that now belong to this position.
		if (listener != null) {
			listener.setupCover(position, holder.coverImage, PushListActivity.listTag, holder.container, holder.startIcon);
		}
		final GetuinewsDetailJson item1 = item;
		// The listener is replaced on each bind, and it captures this call's position and item, so
		// a recycled row never plays the item it showed before.
		holder.container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The list is refreshed before playing, so visible rows are rebound and
					// setupCover runs again for each video row; then the player gets the position
					// with the list tag, followed by the video URL.
					notifyDataSetChanged();
					listener.play(position, PushListActivity.listTag);
					listener.play(item1.getVideo_url());
				}
			}
		});
		holder.title.setText(item.getTitle());
		// A count of zero or less hides the count and its icon.
		if (item.getNewsComments() > 0) {
			holder.commentEndIcon.setVisibility(View.VISIBLE);
			holder.commentCount.setVisibility(View.VISIBLE);
			int comment = item.getNewsComments();
			// Counts from ten thousand up are shown in units of 万 (ten thousand) as a double, e.g.
			// 12345 becomes "1.2345万" and 10000 becomes "1.0万".
			if (comment >= 10000) {
				holder.commentCount.setText((comment / 10000.0) + "万");
			} else {
				holder.commentCount.setText(comment + "");
			}
		} else {
			// INVISIBLE keeps the space these views take, so the row layout does not shift between
			// items with and without comments.
			holder.commentEndIcon.setVisibility(View.INVISIBLE);
			holder.commentCount.setVisibility(View.INVISIBLE);
		}
		// updatetime must hold a whole number when not empty, because Long.valueOf throws
		// NumberFormatException otherwise; an empty or null value hides the time view.
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.time.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * VR picture row: one 5:2 image taken from the video image URL, plus title and time.
	 */
	private View bindVrBitmapView(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		NewsHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_news_vr_bitmap) != null) {
			holder = (NewsHolder) convertView.getTag(R.layout.item_news_vr_bitmap);
		} else {
			holder = new NewsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_vr_bitmap, parent, false);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			ImageView popularizeIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView hotText = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			// The setScale(5, 2) that follows assumes iv_news1 in this layout is a
			// RatioGifImageView; it runs once, at inflate time.
			holder.thumbnail = thumbnail;
			((RatioGifImageView) holder.thumbnail).setScale(5, 2);
			holder.titleText = titleText;
			holder.popularizeIcon = popularizeIcon;
			holder.timeText = timeText;
			holder.hotText = hotText;
			convertView.setTag(R.layout.item_news_vr_bitmap, holder);
		}
		final NewsHolder finalHolder = holder;
		// The image source is the video image field, not tb1, and the fixed-height callback sizes
		// it to the same 5:2 ratio.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getVideo_image(), fixedHeightImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		// The time view is reset both ways because a recycled row may still show the previous
		// item's time.
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Same binding as bindVrBitmapView but on item_news_vr; the separate tag key keeps the two
	 * layouts from being swapped for each other on reuse.
	 */
	private View bindVrView(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		NewsHolder holder = null;

		// A holder tagged under item_news_vr_bitmap is not found here, so such a row is reinflated
		// as item_news_vr.
		if (convertView != null && convertView.getTag(R.layout.item_news_vr) != null) {
			holder = (NewsHolder) convertView.getTag(R.layout.item_news_vr);
		} else {
			holder = new NewsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news_vr, parent, false);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			ImageView popularizeIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView hotText = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			holder.thumbnail = thumbnail;
			((RatioGifImageView) holder.thumbnail).setScale(5, 2);
			holder.titleText = titleText;
			holder.popularizeIcon = popularizeIcon;
			holder.timeText = timeText;
			holder.hotText = hotText;
			convertView.setTag(R.layout.item_news_vr, holder);
		}
		final NewsHolder finalHolder = holder;
		// The thumbnail height is set to imageWidth / 5 * 2 on both success and failure.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getVideo_image(), fixedHeightImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Live row with one wide 5:2 image from tb1, title, label and time.
	 */
	private View bindLive3View(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		LiveHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_live3) != null) {
			holder = (LiveHolder) convertView.getTag(R.layout.item_live3);
		} else {
			holder = new LiveHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live3, parent, false);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_live1);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView statusText = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.thumbnail = thumbnail;
			((RatioGifImageView) holder.thumbnail).setScale(5, 2);
			holder.titleText = titleText;
			holder.statusText = statusText;
			holder.timeText = timeText;
			convertView.setTag(R.layout.item_live3, holder);
		}
		final LiveHolder finalHolder = holder;
		// Uses the fixed-height callback, so this wide image gets the same height as in the VR and
		// single-wide news rows.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), fixedHeightImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		// An empty or null label hides the status view; otherwise the label text and its color are
		// passed to AppUtil.setStyledText with a fixed hex string and 1.
		if (TextUtils.isEmpty(item.getLabel())) {
			finalHolder.statusText.setVisibility(View.GONE);
		} else {
			finalHolder.statusText.setVisibility(View.VISIBLE);
			AppUtil.setStyledText(finalHolder.statusText, item.getLabel(), item.getLabelColor(), "f3f6fa", 1);
		}
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Live row with three thumbnails from tb1, tb2 and tb3 plus title, time and label.
	 */
	private View bindLive2View(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		LiveHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_live2) != null) {
			holder = (LiveHolder) convertView.getTag(R.layout.item_live2);
		} else {
			holder = new LiveHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live2, parent, false);
			ImageView thumbnail1 = (ImageView) convertView.findViewById(R.id.iv_live1);
			ImageView thumbnail2 = (ImageView) convertView.findViewById(R.id.iv_live2);
			ImageView thumbnail3 = (ImageView) convertView.findViewById(R.id.iv_live3);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView statusText = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.thumbnail = thumbnail1;
			holder.thumbnail2 = thumbnail2;
			holder.thumbnail3 = thumbnail3;
			holder.titleText = titleText;
			holder.statusText = statusText;
			holder.timeText = timeText;
			convertView.setTag(R.layout.item_live2, holder);
		}

		final LiveHolder finalHolder = holder;

		// Three separate loads with plainImageCallback, so each thumbnail keeps the size its
		// layout gives it and falls back to the default image on its own.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), plainImageCallback);
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail2, item.getTb2(), plainImageCallback);
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail3, item.getTb3(), plainImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}

		// The status view is reset both ways on every bind, since a reused row may have shown a
		// label before.
		if (TextUtils.isEmpty(item.getLabel())) {
			finalHolder.statusText.setVisibility(View.GONE);
		} else {
			finalHolder.statusText.setVisibility(View.VISIBLE);
			AppUtil.setStyledText(finalHolder.statusText, item.getLabel(), item.getLabelColor(), "f3f6fa", 1);
		}


		return convertView;
	}

	/**
	 * Single-image live row; also used for a live item whose displaymode is missing or not 2 or 3.
	 */
	private View bindLiveView(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		LiveSimpleHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_live) != null) {
			holder = (LiveSimpleHolder) convertView.getTag(R.layout.item_live);
		} else {
			holder = new LiveSimpleHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_live, parent, false);
			ImageView thumbnail1 = (ImageView) convertView.findViewById(R.id.iv_live);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView statusText = (TextView) convertView.findViewById(R.id.tv_item_live_status);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_live_time);
			holder.thumbnail = thumbnail1;
			holder.titleText = titleText;
			holder.statusText = statusText;
			holder.timeText = timeText;
			convertView.setTag(R.layout.item_live, holder);
		}

		final LiveSimpleHolder finalHolder = holder;

		// Only tb1 is shown here; tb2 and tb3 are ignored for this layout.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), plainImageCallback);


		finalHolder.titleText.setText(item.getTitle());
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}


		// Same label rule as the other live rows: empty hides it, otherwise it is styled from the
		// item's label color.
		if (TextUtils.isEmpty(item.getLabel())) {
			finalHolder.statusText.setVisibility(View.GONE);
		} else {
			finalHolder.statusText.setVisibility(View.VISIBLE);
			AppUtil.setStyledText(finalHolder.statusText, item.getLabel(), item.getLabelColor(), "f3f6fa", 1);
		}

		return convertView;
	}

	/**
	 * News row with one wide 5:2 image from tb1, title, comment count and time.
	 */
	private View bindNews3View(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		NewsHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_news3) != null) {
			holder = (NewsHolder) convertView.getTag(R.layout.item_news3);
		} else {
			holder = new NewsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news3, parent, false);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news1);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView hotText = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView popularizeIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView commentText = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView commentEndText = (TextView) convertView.findViewById(R.id.tv_item_news_comment_end);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.thumbnail = thumbnail;
			((RatioGifImageView) holder.thumbnail).setScale(5, 2);
			holder.titleText = titleText;
			holder.hotText = hotText;
			holder.popularizeIcon = popularizeIcon;
			holder.commentText = commentText;
			holder.commentEndText = commentEndText;
			holder.timeText = timeText;
			convertView.setTag(R.layout.item_news3, holder);
		}
		final NewsHolder finalHolder = holder;
		// The fixed-height callback makes the image height imageWidth / 5 * 2 whatever the
		// bitmap's own size.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), fixedHeightImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		// The count is shown raw here, with no 万 shortening; a zero count hides the number as
		// INVISIBLE and removes the end text as GONE.
		if (item.getNewsComments() > 0) {
			finalHolder.commentText.setVisibility(View.VISIBLE);
			finalHolder.commentEndText.setVisibility(View.VISIBLE);
			finalHolder.commentText.setText(item.getNewsComments()+"");
		} else {
			finalHolder.commentText.setVisibility(View.INVISIBLE);
			finalHolder.commentEndText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * News row with three thumbnails from tb1, tb2 and tb3 plus title, comment count and time.
	 */
	private View bindNews2View(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		NewsHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_news2) != null) {
			holder = (NewsHolder) convertView.getTag(R.layout.item_news2);
		} else {
			holder = new NewsHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news2, parent, false);
			ImageView thumbnail1 = (ImageView) convertView.findViewById(R.id.iv_news1);
			ImageView thumbnail2 = (ImageView) convertView.findViewById(R.id.iv_news2);
			ImageView thumbnail3 = (ImageView) convertView.findViewById(R.id.iv_news3);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView hotText = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			ImageView popularizeIcon = (ImageView) convertView.findViewById(R.id.tv_item_news_popularize);
			TextView commentText = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			TextView commentEnd = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
			holder.thumbnail = thumbnail1;
			holder.thumbnail2 = thumbnail2;
			holder.thumbnail3 = thumbnail3;
			holder.titleText = titleText;
			holder.hotText = hotText;
			holder.popularizeIcon = popularizeIcon;
			holder.commentText = commentText;
			holder.timeText = timeText;
			holder.commentEndText = commentEnd;
			convertView.setTag(R.layout.item_news2, holder);
		}

		final NewsHolder finalHolder = holder;

		// Each of the three loads falls back to default_news_img_1 separately when its URL fails.
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), plainImageCallback);
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail2, item.getTb2(), plainImageCallback);
		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail3, item.getTb3(), plainImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		// A positive count is shown as plain digits, e.g. 15000 shows "15000"; zero or less hides
		// both the number and the end text.
		if (item.getNewsComments() > 0) {
			finalHolder.commentText.setVisibility(View.VISIBLE);
			finalHolder.commentEndText.setVisibility(View.VISIBLE);
			finalHolder.commentText.setText(item.getNewsComments()+"");
		} else {
			finalHolder.commentText.setVisibility(View.INVISIBLE);
			finalHolder.commentEndText.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}


		return convertView;
	}

	/**
	 * Single-image news row; also the fallback for any modeType not handled above and for any news
	 * displaymode other than 2 or 3.
	 */
	private View bindNewsView(View convertView, ViewGroup parent, GetuinewsDetailJson item) {
		NewsSimpleHolder holder = null;

		if (convertView != null && convertView.getTag(R.layout.item_news) != null) {
			holder = (NewsSimpleHolder) convertView.getTag(R.layout.item_news);
		} else {
			holder = new NewsSimpleHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_news, parent, false);
			ImageView thumbnail = (ImageView) convertView.findViewById(R.id.iv_news);
			TextView titleText = (TextView) convertView.findViewById(R.id.tv_news_title);
			TextView hotText = (TextView) convertView.findViewById(R.id.tv_item_news_hot);
			TextView commentText = (TextView) convertView.findViewById(R.id.tv_item_news_comment);
			TextView commentEnd = (TextView) convertView.findViewById(R.id.tv_news_comment_end);
			TextView timeText = (TextView) convertView.findViewById(R.id.tv_item_news_time);
			holder.thumbnail = thumbnail;
			holder.titleText = titleText;
			holder.hotText = hotText;
			holder.commentText = commentText;
			holder.commentEndText = commentEnd;
			holder.timeText = timeText;
			convertView.setTag(R.layout.item_news, holder);
		}

		final NewsSimpleHolder finalHolder = holder;

		AppUtil.displayImage(bitmapUtils, finalHolder.thumbnail, item.getTb1(), plainImageCallback);

		finalHolder.titleText.setText(item.getTitle());
		// Same comment rule as the other news rows, with String.valueOf giving the same text as
		// appending an empty string.
		if (item.getNewsComments() > 0) {
			finalHolder.commentText.setVisibility(View.VISIBLE);
			finalHolder.commentEndText.setVisibility(View.VISIBLE);
			finalHolder.commentText.setText(String.valueOf(item.getNewsComments()));
		} else {
			finalHolder.commentText.setVisibility(View.INVISIBLE);
			finalHolder.commentEndText.setVisibility(View.GONE);
		}
		// An empty or null updatetime hides the time view, so it takes no space in the row.
		if (!TextUtils.isEmpty(item.getUpdatetime())) {
			holder.timeText.setVisibility(View.VISIBLE);
			holder.timeText.setText(DateUtils.formatRelativeTime(Long.valueOf(item.getUpdatetime())));
		} else {
			holder.timeText.setVisibility(View.GONE);
		}


		return convertView;
	}

    /**
     * 显示（尺寸变化）图片回调
     */
    private BitmapLoadCallBack<ImageView> fixedHeightImageCallback = new DefaultBitmapLoadCallBack<ImageView>() {
        // imageWidth is read when a load finishes, not when this field is created, so it sees the
        // value set in the constructor even though field initializers run before the constructor
        // body.
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
                                    BitmapDisplayConfig config, BitmapLoadFrom from) {
            showBitmap(container, uri, bitmap, config, from);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            showDefault(container, uri, drawable);
        }

        public void showDefault(ImageView container, String uri, Drawable drawable) {
            // Integer division truncates before doubling, e.g. 1040 / 5 * 2 = 416 and 1043 / 5 * 2
            // = 208 * 2 = 416; the height is set even when the load fails, so the row keeps the
            // same size.
            container.getLayoutParams().height = imageWidth / 5 * 2;
            container.setImageResource(R.drawable.default_news_img_1);
        }

        public void showBitmap(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            // The height change writes straight into the existing layout params, so it takes
            // effect on the next layout pass without a setLayoutParams call.
            container.getLayoutParams().height = imageWidth / 5 * 2;
            container.setImageBitmap(bitmap);
        }
    };

    /** 图片显示回调 */
    private BitmapLoadCallBack<ImageView> plainImageCallback = new DefaultBitmapLoadCallBack<ImageView>() {
        // Shows the loaded bitmap or default_news_img_1 without touching the view's size.
        @Override
        public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            showBitmap(container, uri, bitmap, config, from);
        }

        @Override
        public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
            showDefault(container, uri, drawable);
        }

        public void showBitmap(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
            container.setImageBitmap(bitmap);
        }

        public void showDefault(ImageView container, String uri, Drawable drawable) {
            container.setImageResource(R.drawable.default_news_img_1);
        }
    };


    /**
     * Views of the single-image live layout, tagged under item_live.
     */
    class LiveSimpleHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView statusText;
        public TextView timeText;
    }

    /**
     * Views of both item_live2 and item_live3; item_live3 fills only the first thumbnail, so
     * thumbnail2 and thumbnail3 stay null there.
     */
    class LiveHolder {
        public ImageView thumbnail;
        public ImageView thumbnail2;
        public ImageView thumbnail3;
        public TextView titleText;
        public TextView statusText;
        public TextView timeText;
    }

    /**
     * Views of the single-image news layout, tagged under item_news.
     */
    class NewsSimpleHolder {
        public ImageView thumbnail;
        public TextView titleText;
        public TextView hotText;
        public TextView commentText;
        public TextView commentEndText;
        public TextView timeText;
    }

    /**
     * Shared by item_news2, item_news3 and both VR layouts; each layout sets only the fields it
     * has, so fields outside a layout stay null.
     */
    class NewsHolder {
        public ImageView thumbnail;
        public ImageView thumbnail2;
        public ImageView thumbnail3;
        public TextView titleText;
        public TextView hotText;
        public ImageView popularizeIcon;
        public TextView commentText;
        public TextView timeText;
		public TextView commentEndText;
	}

	/**
	 * Views of the video row; coverImage is the view built in code and given to the VideoPlayer,
	 * not one found in the layout.
	 */
	class VideoHolder {
		public FrameLayout container;
		public ImageView startIcon;
		public BgImageView coverImage;

		public TextView title;
		public TextView hotCount;
		public ImageView popularizeIcon;
		public TextView commentCount;
		public ImageView commentEndIcon;
		public TextView time;
	}
}
