/*
 * Binds saved venues to list rows, with a picture, star score, address and name on each. It uses
 * the holder pattern: a new row is inflated once, and its views are cached in the tag for reuse.
 * The editMode flag decides on each bind whether the row's check box is shown.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.LocalCollectionInfo;
import com.obrenia.yongpai.sport.view.Star;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

/**
 * 我的收藏 Adapter
 */
public class CollectionAdapter extends BaseAdapter {
	
	/**
	 * Read only in getView, so rows already on screen keep their old check box visibility until
	 * the list rebinds them, for example after notifyDataSetChanged.
	 */
	private boolean editMode;
	/**
	 * Held by reference; the adapter sees later changes to this list the next time it is asked for
	 * rows.
	 */
	private List<LocalCollectionInfo> collections;
	private Context context;
	private BitmapUtils bitmapUtils;
	
	public CollectionAdapter(List<LocalCollectionInfo> collections, Context context){
		this.collections = collections;
		this.context = context;
		// One loader per adapter, shared by every row for picture downloads.
		this.bitmapUtils = new BitmapUtils(this.context);
	}
	
	public void setEditMode(boolean editMode){
		this.editMode = editMode;
	}
	
	public boolean getEditMode(){
		return editMode;
	}

	@Override
	public int getCount() {
		return collections.size();
	}

	@Override
	public Object getItem(int position) {
		return collections.get(position);
	}

	/**
	 * The position doubles as the id, so ids are not stable when the list changes.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CollectionHolder holder;
		if (convertView == null) {
			holder = new CollectionHolder();
			// Inflated with no parent, so the root's own layout parameters from the XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_sport_venuecollection, null);
			holder.picture = (ImageView)convertView.findViewById(R.id.iv_sport_venuecollection_pic);
			holder.starView = (Star)convertView.findViewById(R.id.sport_venuecollection_star);
			holder.addressView = (TextView)convertView.findViewById(R.id.tv_sport_venuecollection_addr);
			holder.nameView = (TextView)convertView.findViewById(R.id.tv_sport_venuecollection_name);
			holder.checkBox = (CheckBox)convertView.findViewById(R.id.tv_sport_check);
			convertView.setTag(holder);
		} else {
			// A reused row still holds the previous item's views, so each field below is set on
			// every bind.
			holder = (CollectionHolder)convertView.getTag();
		}
		
		// 设置图片
		LocalCollectionInfo collection = new LocalCollectionInfo();
		collection = collections.get(position);
		bitmapUtils.display(holder.picture, collection.getImg_url());
		// 设置评分
		holder.starView.setStarNum(Double.valueOf(collection.getScore()));
		
		// 设置地址
		holder.addressView.setText(collection.getAddress());
		// 设置名称
		holder.nameView.setText(collection.getName());
		//设置选中或者未选中
		holder.checkBox.setChecked(collection.isChecked());
		if(editMode){
			holder.checkBox.setVisibility(View.VISIBLE);
		}
		else{
			holder.checkBox.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	private class CollectionHolder {
		ImageView picture;
		Star starView;
		TextView addressView;
		TextView nameView;
		CheckBox checkBox;
	}
	

}
