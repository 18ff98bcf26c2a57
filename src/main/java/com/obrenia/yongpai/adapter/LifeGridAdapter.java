/*
 * Fills a grid with one cell per map in the list. Each cell shows the map's "name" text and, when
 * the map has an "img" key, an image loaded from that string through xUtils BitmapUtils. A single
 * display config is built in the constructor, and it shows the same default drawable while loading
 * and after a failed load. Cells reuse recycled views through a holder kept as the view's tag.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeGridAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	private Context context;
	private BitmapUtils imageUtils;
	private BitmapDisplayConfig displayConfig;
	
	public LifeGridAdapter(Context context,List<Map<String,Object>> items){
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
		imageUtils = new BitmapUtils(this.context);
		displayConfig = new BitmapDisplayConfig();
		Drawable drawable = this.context.getResources().getDrawable(R.drawable.default_news_img_1);
		displayConfig.setLoadFailedDrawable(drawable);
		displayConfig.setLoadingDrawable(drawable);
	}
	
	@Override
	public int getCount()
	{
		return items.size();
	}
	
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		// The position doubles as the id.
		return position;
	}
	
	/**
	 * 保存控件
	 * 
	 */
	class LifeGridHolder
	{
		TextView nameView;
		ImageView imageView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LifeGridHolder holder;
		if (convertView == null)
		{
			holder = new LifeGridHolder();
			convertView = inflater.inflate(R.layout.item_grid_life, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.circle_itemname);
			holder.imageView = (ImageView) convertView.findViewById(R.id.circle_itemimg);
			convertView.setTag(holder);
		}else{
			holder = (LifeGridHolder) convertView.getTag();
		}
		// Holder fields come from findViewById, so a layout without the id leaves null here, and
		// that part is skipped instead of throwing.
		if (holder.nameView != null)
		{
			holder.nameView.setText((String)items.get(position).get("name"));
		}
		if(holder.imageView!=null && items.get(position).containsKey("img")){
			// Turning original-size display off lets BitmapUtils scale the image to the view
			// instead of decoding it at full size.
			imageUtils.configDefaultShowOriginal(false);
			imageUtils.display(holder.imageView, (String)items.get(position).get("img"),displayConfig);
		}
		return convertView;
	}
	
}
