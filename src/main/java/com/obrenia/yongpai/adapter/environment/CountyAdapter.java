/*
 * Adapts a list of string-keyed maps to rows that show each map's "county" value and colour the
 * row blue or white by its "flag" value. Inflation and child lookup happen once per row view.
 * After that, the ViewHolder kept in the view's tag is reused.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CountyAdapter extends BaseAdapter {

	/**
	 * Each map must hold String values under "county" and "flag", because getView casts both.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();  
    private LayoutInflater inflater=null;
    private Context context;
    private int layoutId;
	
	public CountyAdapter(Context context, int layoutId,List<Map<String, Object>> items) {
        super();
        this.context = context;
		inflater = LayoutInflater.from(context);
        this.items = items;
        this.layoutId = layoutId;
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
		// Positions double as ids, so an id stays tied to an entry only while the list order does.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(layoutId, null);
			holder.container = ViewCache.findCachedView(convertView, R.id.rl_item);
			holder.nameText = ViewCache.findCachedView(convertView, R.id.tv_item_name);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText((String)items.get(position).get("county"));
		
		// Only the exact string "1" selects blue; any other flag gives white. A missing flag makes
		// the cast yield null and equals then throws, so every entry needs a flag.
		if (((String)items.get(position).get("flag")).equals("1")) {
			
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.blue));
		} else {
			
			holder.container.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		
		return convertView;
	}

	/**
	 * 列表视图缓存
	 */
	static class ViewHolder {
		RelativeLayout container;
		TextView nameText;
	}
}
