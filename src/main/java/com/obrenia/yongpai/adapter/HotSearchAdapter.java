/*
 * Lists hot-search entries with each entry's title in one row. getView inflates the row layout
 * only when no recycled view is offered, and keeps the title TextView in a holder set as the
 * view's tag, so recycled rows skip the lookup.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.NewsHotSearchBean;
import com.seldenia.iluqiao.R;

import java.util.List;

public class HotSearchAdapter extends BaseAdapter
{
	private Context context;
	private List<NewsHotSearchBean> hotSearches;
	private LayoutInflater inflater;
	
	public HotSearchAdapter(Context context,List<NewsHotSearchBean> datas){
		this.context = context;
		this.hotSearches = datas;
		inflater = LayoutInflater.from(this.context);
	}
	
	@Override
	public int getCount()
	{
		
		// A list size is never negative, so this returns the size; an empty list gives zero rows.
		return (hotSearches.size()>0?hotSearches.size():0);
	}
	
	@Override
	public Object getItem(int position)
	{
		
		return hotSearches.get(position);
	}
	
	@Override
	public long getItemId(int position)
	{
		
		// Every row reports id 0, so ids don't tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
	
		HotSearchHolder holder;
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.news_search_jqrs_item, null);
			holder = new HotSearchHolder((TextView) convertView.findViewById(R.id.news_search_jqrs_name));
			convertView.setTag(holder);
		}else{
			holder = (HotSearchHolder) convertView.getTag();
		}
		// Row text is set on every bind, so a recycled view always shows this position's title.
		holder.titleView.setText(hotSearches.get(position).getTitle());
		return convertView;
	}

	class HotSearchHolder{
		protected TextView titleView;
		
		public HotSearchHolder(TextView view)
		{
			titleView = view;
		}
	}
}
