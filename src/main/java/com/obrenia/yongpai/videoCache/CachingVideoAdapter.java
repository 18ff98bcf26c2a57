/*
 * Binds each unfinished video cache record to a list row showing thumbnail, title,
 * downloaded/total size, a text status and a percentage progress bar. Thumbnails load through a
 * callback that draws the loaded bitmap or, on failure, a default drawable. Rows are recycled
 * through a ViewHolder tag, and the shared editMode flag shows or hides every row's selection
 * checkbox.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.seldenia.iluqiao.R;

import java.util.List;

public class CachingVideoAdapter extends BaseAdapter {
	
	private List<VideoCacheGbxxBean> videos;
	/**
	 * Shared by every row so that load results and failures are handled the same way for every
	 * thumbnail.
	 */
	private BitmapLoadCallBack<ImageView> loadCallback;
	private boolean editMode;
	private Context context;
	private BitmapUtils bitmapUtils;

	public CachingVideoAdapter(Context context,List<VideoCacheGbxxBean> videos) {
		this.context = context;
		this.videos = videos;
		bitmapUtils = new BitmapUtils(context);
		// The load completion and failure callbacks cast the target view to ImageView and route to
		// showBitmap and showPlaceholder, so the thumbnail view must be an ImageView.
		loadCallback = new DefaultBitmapLoadCallBack() {

			public void showBitmap(ImageView imageView, String videoImgUrl, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
        		imageView.setImageBitmap(bitmap);
			}

			// 加载失败时显示默认图片
			public void showPlaceholder(ImageView imageView, String videoImgUrl, Drawable drawable) {
				imageView.setImageResource(R.drawable.default_news_img_1);
			}

			@Override
			public void onLoadCompleted(View view, String url, Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
				// Draws the decoded bitmap directly, with no display config or animation applied.
				showBitmap((ImageView)view, url, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(View view, String url, Drawable drawable) {
				showPlaceholder((ImageView)view, url, drawable);
			}
		};
	}

	public void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	public boolean isEditMode() {
		return editMode;
	}

	@Override
	public int getCount() {
		return videos.size();
	}

	@Override
	public Object getItem(int position) {
		return videos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means a fresh row: inflate it, look up all six child views once and
		// keep them in the tag for later reuse.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_caching, null);
			holder.thumbnail = (RatioGifImageView) convertView.findViewById(R.id.iv_item_video_caching);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_video_caching_title);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_item_video_caching_size);
			holder.statusView = (TextView) convertView.findViewById(R.id.tv_item_video_caching_status);
			holder.progressBar = (SeekBar) convertView.findViewById(R.id.sb_video_caching);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_video_caching);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VideoCacheGbxxBean video = videos.get(position);
		if(video.getVideoImg() != null){
			// Loads through AppUtil with the shared callback rather than directly, so failures
			// fall back to the default image.
			AppUtil.displayImage(bitmapUtils, holder.thumbnail, video.getVideoImg(), loadCallback);
		}
		holder.titleView.setText(video.getTitle());
		// The label reads current then total size, each formatted by AppUtil with an M suffix,
		// separated by a slash.
		holder.sizeView.setText(AppUtil.formatMegabytes(video.getCurrentSize())+ "M" + "/" + AppUtil.formatMegabytes(video.getTotalSize()) + "M");
		// isPause 0 shows the waiting status and 1 the paused status.
		if(video.getIsPause() == 0){
			holder.statusView.setText("下载等待");
		}else if(1 == video.getIsPause()){
			holder.statusView.setText("暂停缓存");
		}
		// Progress is a whole percentage computed in long arithmetic before narrowing: 30 bytes of
		// 120 gives 3000 / 120 = 25.
		holder.progressBar.setProgress((int) (video.getCurrentSize() * 100L / video.getTotalSize()));
		// The checked state is applied even while hidden, so selections survive toggling edit
		// mode.
		holder.checkBox.setChecked(video.isChecked());
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
		}else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	class ViewHolder{
		RatioGifImageView thumbnail;
		TextView titleView;
		TextView sizeView;
		TextView statusView;
		SeekBar progressBar ;
		CheckBox checkBox ;
	}

}
