/*
 * Shows a list of groups, each row holding a title and a nested grid of that group's items. items
 * and groups are parallel lists: row N takes its title from items.get(N) and its grid cells from
 * groups.get(N), so groups needs at least as many entries as items. A click on a grid cell is not
 * handled here. It is packed into a Message with the cell's id, url, name and category and sent to
 * the given handler under the given what code.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.widget.drag_grid.OtherGridView;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LifeGroupAdapter extends BaseAdapter
{
	private LayoutInflater inflater = null;

	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
	private List<List<Map<String, Object>>> groups = new ArrayList<List<Map<String, Object>>>();
	private Context context;
	private int messageWhat;
	private Handler handler;
	
	public LifeGroupAdapter(Context context, List<Map<String, Object>> items, List<List<Map<String, Object>>> groups,
			Handler handler, int messageWhat)
	{
		super();
		this.items = items;
		this.groups = groups;
		this.context = context;
		this.handler = handler;
		this.messageWhat = messageWhat;
		inflater = LayoutInflater.from(this.context);
	}
	
	/**
	 * Both clear methods empty the caller's own lists in place, since the constructor keeps the
	 * references. Clearing only one breaks the index pairing that getView relies on.
	 */
	public void clearItems(){
		this.items.clear();
	}

	public void clearGroups() {
		this.groups.clear();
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
	 * 
	 */
	class LifeGroupHolder
	{
		TextView titleView;
		OtherGridView gridView;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LifeGroupHolder holder;
		if (convertView == null)
		{
			holder = new LifeGroupHolder();
			convertView = inflater.inflate(R.layout.item_life, null);
			holder.titleView = (TextView) convertView.findViewById(R.id.typename);
			holder.gridView = (OtherGridView) convertView.findViewById(R.id.itemGridView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (LifeGroupHolder) convertView.getTag();
		}
		if (holder.titleView != null)
		{
			holder.titleView.setText((String) items.get(position).get("name"));
		}
		if (holder.gridView != null)
		{
			// A fresh grid adapter is built on every bind, recycled rows included, so the grid
			// always shows this row's group.
			LifeGridAdapter gridAdapter = new LifeGridAdapter(this.context, groups.get(position));
			// The listener captures the row position, so a later click looks up this row's group.
			holder.gridView.setOnItemClickListener(new GroupItemClickListener(position));
			holder.gridView.setAdapter(gridAdapter);
			gridAdapter.notifyDataSetChanged();
			holder.gridView.postInvalidate();
		}
		return convertView;
	}

	/**
	 * GridView的OnItemClick事件
	 * 
	 */
	class GroupItemClickListener implements AdapterView.OnItemClickListener
	{
		private int groupPosition;

		public GroupItemClickListener(int position)
		{
			groupPosition = position;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id)
		{
			Message message = new Message();
			message.what = messageWhat;
			Bundle bundle = new Bundle();
			// Values are cast to String: a missing key puts null into the bundle, and a non-String
			// value throws ClassCastException.
			bundle.putString("id", (String) groups.get(groupPosition).get(itemPosition).get("id"));
			bundle.putString("url", (String) groups.get(groupPosition).get(itemPosition).get("url"));
			bundle.putString("name", (String) groups.get(groupPosition).get(itemPosition).get("name"));
			bundle.putString("category", (String) groups.get(groupPosition).get(itemPosition).get("category"));
			message.setData(bundle);
			handler.sendMessage(message);
		}
	}

}
