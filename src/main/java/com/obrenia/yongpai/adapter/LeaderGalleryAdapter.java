/*
 * Adapter for a strip of leader portraits in which one position is drawn larger than the rest.
 * Callers move the highlight with setSelectedPosition, which redraws through notifyDataSetChanged.
 * getView sizes each image by comparing its position with the stored selection.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obrenia.yongpai.bean.Leader;
import com.obrenia.yongpai.utils.DensityUtils;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class LeaderGalleryAdapter extends BaseAdapter{
	private Context context;
	private List<Leader> leaders;
	
	private BitmapUtils bitmapUtils;
	
	/**
	 * Starts at 0, so the first item is drawn as selected until a caller changes it.
	 */
	private int selectedPosition;
	private int thumbWidth;
	private int thumbHeight;
	private int selectedWidth;
	private int selectedHeight;
	
	static class ViewHolder{
		private ImageView imageView;
	}
	
	public LeaderGalleryAdapter(Context context,BitmapUtils bitmapUtils,
			List<Leader> leaders){
		this.context = context;
		this.leaders = leaders;
		this.bitmapUtils = bitmapUtils;
		
		// Sizes are converted from dp once: 85 x 120 for ordinary items and 100 x 140 for the
		// selected one.
		thumbWidth = DensityUtils.dip2px(context, 85);
		thumbHeight = DensityUtils.dip2px(context, 120);
		
		selectedWidth = DensityUtils.dip2px(context, 100);
		selectedHeight = DensityUtils.dip2px(context, 140);
		
	}
	/**
	 * 设置选中position
	 */
	public void setSelectedPosition(int selectedPosition) {
		// Redraws only when the selection actually changes, so repeated calls with the same
		// position trigger no refresh.
		if (this.selectedPosition != selectedPosition) {
			this.selectedPosition = selectedPosition;
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a position in that case.
		return leaders != null ? leaders.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return leaders != null ? leaders.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder viewHolder = null;
		// Rows are recycled and the holder is kept in the view's tag, but its image view is looked
		// up again on every call.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gallery_item, null);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.imageView = (ImageView)convertView.findViewById(R.id.iv_gallery_item);
		
		// 加载图片
		bitmapUtils.display(viewHolder.imageView, leaders.get(position)
				.getImgUrl());
		
		/**
		 * 设置选中后的宽高
		 */
		if(selectedPosition == position){
			// The selected item gets the larger size and a one-pixel padding. Every other item is
			// reset to the thumbnail size and zero padding, which matters because a recycled view
			// may have been the selected one before.
			viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(selectedWidth, selectedHeight));
			viewHolder.imageView.setPadding(1, 1, 1, 1);
		}else{
			viewHolder.imageView.setLayoutParams(new LinearLayout.LayoutParams(thumbWidth, thumbHeight));
			viewHolder.imageView.setPadding(0, 0, 0, 0);
		}
		
		return convertView;
	}

}
