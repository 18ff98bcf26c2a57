/*
 * Binds each finished video cache record to a list row showing thumbnail, title and total size,
 * plus a selection checkbox. Rows are recycled through a ViewHolder stored as the view's tag. The
 * shared editMode flag, read in getView, decides whether the checkboxes are visible, while each
 * bean's own checked flag drives the checkbox state.
 */
package com.obrenia.yongpai.videoCache;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrenia.yongpai.utils.AppUtil;
import com.obrenia.yongpai.widget.RatioGifImageView;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class CachedVideoAdapter extends BaseAdapter {
	
	private List<VideoCacheGbxxBean> videos;
	/**
	 * Read only inside getView, so a change here shows only on rows bound afterwards; nothing in
	 * this class requests a redraw.
	 */
	private boolean editMode;
	private Context context;
	private BitmapUtils bitmapUtils; 

	public CachedVideoAdapter(Context context,List<VideoCacheGbxxBean> videos) {
		this.context = context;
		this.videos = videos;
		// One BitmapUtils per adapter loads and caches the thumbnails for every row it binds.
		bitmapUtils = new BitmapUtils(context);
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
		// The list position doubles as the id, so ids are not stable if the list contents change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available for reuse, so a new row is inflated and its
		// child views are looked up once and kept in the holder tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_video_cached, null);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_item_video_cached);
			holder.thumbnail = (RatioGifImageView) convertView.findViewById(R.id.iv_item_video_cached);
			holder.titleView = (TextView) convertView.findViewById(R.id.tv_item_video_cached_title);
			holder.sizeView = (TextView) convertView.findViewById(R.id.tv_item_video_cached_size);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		VideoCacheGbxxBean video = videos.get(position);
		// Thumbnail loading is skipped when the bean has no image address.
		if(video.getVideoImg() != null){
			bitmapUtils.display(holder.thumbnail, video.getVideoImg());
		}
		holder.titleView.setText(video.getTitle());
		holder.sizeView.setText(AppUtil.formatMegabytes(video.getTotalSize()) + "M");
		// The checked state is applied even while the box is hidden, so selections survive
		// switching edit mode off and on.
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
		CheckBox checkBox ;
	}

}
