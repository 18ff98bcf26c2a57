/*
 * Fills a grid of name/value cells from string-keyed maps, always inflating
 * riverway_quality_grid_item since the constructor takes no layout. Each map's "name" and "value"
 * strings become the cell texts. An optional "color" string tints the value. A ViewHolder stored
 * in the cell's tag avoids repeating the child lookups for recycled cells.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 内容：水质信息列表
 * 
 */
public class QualityGridAdapter extends BaseAdapter {

	private LayoutInflater inflater=null;  
	/**
	 * Entries must hold String values, or nothing, under "name", "value" and "color", because
	 * getView casts each.
	 */
	private List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();  
	private Context context;
	
	public QualityGridAdapter(Context context,List<Map<String, Object>> items) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
		this.items = items;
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
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.riverway_quality_grid_item, null);
			holder.nameText = ViewCache.findCachedView(convertView, R.id.tv_item_name);
			holder.valueText = ViewCache.findCachedView(convertView, R.id.tv_item_value);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.nameText.setText((String)items.get(position).get("name"));
		holder.valueText.setText((String)items.get(position).get("value"));
		
		// An empty color falls back to text_color_title. Otherwise the string goes to
		// Color.parseColor, which accepts forms such as "#RRGGBB" and throws
		// IllegalArgumentException on anything it cannot parse.
		if (StringUtils.isEmpty((String)items.get(position).get("color"))) {
			
			holder.valueText.setTextColor(context.getResources().getColor(R.color.text_color_title));
		} else {
			
			holder.valueText.setTextColor(Color.parseColor((String)items.get(position).get("color")));
		}
		
		return convertView;
	}

	/**
	 * 列表视图缓存
	 */
	static class ViewHolder {
		TextView nameText;
		TextView valueText;
	}

}
