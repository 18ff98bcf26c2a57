/*
 * Lists maps as single-text rows, showing each map's "name" value. Rows reuse recycled views: the
 * TextView is looked up once, when the layout is inflated, and kept in a holder set as the view's
 * tag.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PickNoAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;
	private List<Map<String,Object>> items = new ArrayList<Map<String,Object>>();
	private Context context;
	
	public PickNoAdapter(Context context,List<Map<String,Object>> items){
		super();
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		this.items = items;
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
		// The position doubles as the row id.
		return position;
	}
	
	/**
	 * 保存控件
	 * 
	 */
	class PickNoHolder
	{
		TextView nameView;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		PickNoHolder holder;
		if (convertView == null)
		{
			holder = new PickNoHolder();
			convertView = inflater.inflate(R.layout.item_pickno, null);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_tklx_no);
			convertView.setTag(holder);
		}else{
			holder = (PickNoHolder) convertView.getTag();
		}
		if (holder.nameView != null)
		{
			// The cast means a non-String "name" throws ClassCastException; a missing key passes
			// null, which TextView shows as empty text.
			holder.nameView.setText((String)items.get(position).get("name"));
		}
		return convertView;
	}
	
}
