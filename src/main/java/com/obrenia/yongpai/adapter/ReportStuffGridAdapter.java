/*
 * Backs an image-upload grid whose cells are either photos or an add tile, chosen by each item
 * map's 'flag' entry. getView draws each cell from the shared items list. Taps on a cell's delete
 * icon or add tile are not handled here: they are posted to the caller's Handler with the
 * configured what code, the cell position and its flag. removePhotos lets the caller strip all
 * photo entries from the same list.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrenia.yongpai.view.CrossView;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 用于上传图片的adapter
 * 
 * 
 */
public class ReportStuffGridAdapter extends BaseAdapter {
	
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater = null;
	private Context context;
	private Handler handler;
	private int messageWhat;
	private BitmapUtils bitmapUtils;
	private int layoutId;

	/**
	 * Uses the default reportstuff_grid_item layout. The handler must be non-null, because every
	 * click sends to it.
	 */
	public ReportStuffGridAdapter(Context context,
			List<Map<String, Object>> items, Handler handler, int messageWhat) {
		super();
		this.items = items;
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = new BitmapUtils(this.context);
		this.layoutId = R.layout.reportstuff_grid_item;
	}
	
	/**
	 * Same as the other constructor but with a caller-chosen layout, which must contain the same
	 * view ids.
	 */
	public ReportStuffGridAdapter(Context context,
			List<Map<String, Object>> items, Handler handler, int messageWhat,int layoutId) {
		super();
		this.items = items;
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		this.inflater = LayoutInflater.from(context);
		this.bitmapUtils = new BitmapUtils(this.context);
		this.layoutId = layoutId;
	}
	
	/**
	 * 删除集合中所有的图片
	 */
	public void removePhotos(){
		// Removes through the iterator so the list is not changed behind the loop. The method does
		// not call notifyDataSetChanged, so the caller must do so after removing.
		Iterator<Map<String, Object>> it = items.iterator();
		while(it.hasNext()){
			Map<String, Object> map = it.next();
			/**
			 * 删除flag=="photo"的行
			 */
			if("photo".equals((String) map.get("flag"))){
				it.remove();
			}
		}
		
		/**
		 * 直接按下标删除
		 */
		for(int i = items.size()-1;i>=0;i--){
			// Walks from the end so that removing an entry does not shift indices still to be
			// visited; removing index 3 leaves indices 0 to 2 where they were.
			if("photo".equals((String) items.get(i).get("flag"))){
				items.remove(i);
			}
		}

		
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		if (inflater != null) {
			view = inflater.inflate(layoutId, null);
			RelativeLayout photoLayout = (RelativeLayout) view
					.findViewById(R.id.rv_photo);
			RelativeLayout crossLayout = (RelativeLayout) view
					.findViewById(R.id.rv_cross);
			RelativeLayout crossView = (RelativeLayout) view
					.findViewById(R.id.rv_crossImg);
			ImageView photoView = (ImageView) view
					.findViewById(R.id.iv_reportstuff_photo);
			ImageView delView = (ImageView) view
					.findViewById(R.id.iv_reportstuff_delete);
			// Only flag 'photo' makes a photo cell. Any other value, including a missing flag,
			// draws the add tile.
			if ("photo".equals((String) items.get(position).get("flag"))) {
				// 显示图片
				crossLayout.setVisibility(View.GONE);
				photoLayout.setVisibility(View.VISIBLE);
				
				// The delete icon appears only when 'delflag' is the string '1'.
				if("1".equals((String) items.get(position).get("delflag"))){
					delView.setVisibility(View.VISIBLE);
				}else{
					delView.setVisibility(View.GONE);
				}
				
				

				if (items.get(position).containsKey("img")) {
					// This setting is applied to the shared BitmapUtils, so it stays in effect for
					// every later display through it.
					bitmapUtils.configDefaultShowOriginal(false);

					bitmapUtils.display(photoView,
							(String) items.get(position).get("img"));
				}

			} else {
				// 显示加号
				photoLayout.setVisibility(View.GONE);
				crossLayout.setVisibility(View.VISIBLE);
				// A CrossView is added to each freshly inflated add tile. Rows are never reused,
				// so tiles do not collect several crosses.
				CrossView cross = new CrossView(context, context.getResources()
						.getColor(R.color.reportstuff_crossimg_bgcolor));
				cross.setPwidth(4.0F);
				crossView.addView(cross);
			}

			// 为删除控件设置监听
			delView.setOnClickListener(new PhotoClickListener(position));
			// 为上传控件设置监听
			crossView.setOnClickListener(new PhotoClickListener(position));
		}
		return view;

	}

	/**
	 * 删除或上传图片监听事件
	 * 
	 */
	class PhotoClickListener implements OnClickListener {
		/**
		 * 要处理点击事件的位置
		 */
		private int position;

		/**
		 * The listener keeps only the position and reads the item's flag from the shared list at
		 * click time.
		 */
		public PhotoClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 准备发送给handler的数据
			Message msg = new Message();
			// Delete taps and add taps send the same kind of message, so the handler tells them
			// apart only by the flag: 'photo' for a delete, anything else for the add tile.
			msg.what = messageWhat;

			Bundle data = new Bundle();
			// Position and flag travel as strings. A missing flag arrives as 'null' through
			// String.valueOf, and position 2 of a photo cell sends point '2' with flag 'photo'.
			data.putString("point", String.valueOf(position));
			data.putString("flag", String.valueOf(items.get(position).get(
					"flag")));

			msg.setData(data);
			// 发送给handler执行
			handler.sendMessage(msg);
		}

	}


}
