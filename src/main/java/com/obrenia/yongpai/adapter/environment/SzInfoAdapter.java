/*
 * Binds SzInfoBean items into rows with a colored circle, a level name, a river name and a level
 * text. getView reuses recycled rows through a holder on the tag and colors the circle from the
 * item's color string only when that string is not empty.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.SzInfoBean;
import com.obrenia.yongpai.view.BottomView;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class SzInfoAdapter extends ArrayAdapter<SzInfoBean> {


	/**
	 * Overwritten by the constructor; the same list also goes to ArrayAdapter, which supplies the
	 * row count.
	 */
	private List<SzInfoBean> items = new ArrayList<SzInfoBean>();
	private int layoutId;

	public SzInfoAdapter(Context context, int item_layoutId,
			List<SzInfoBean> items) {
		super(context, item_layoutId, items);
		this.layoutId = item_layoutId;
		this.items = items;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SzInfoViewHolder holder;

		if (convertView == null) {

			holder = new SzInfoViewHolder();

			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);

			holder.circleView = ViewCache.findCachedView(convertView,
					R.id.bv_circle);
			holder.szLevelText = ViewCache.findCachedView(convertView,
					R.id.tv_river_szLevel);
			holder.nameText = ViewCache.findCachedView(convertView,
					R.id.tv_river_name);
			holder.levelText = ViewCache.findCachedView(convertView,
					R.id.tv_river_Level);

			convertView.setTag(holder);

		} else {
			holder = (SzInfoViewHolder) convertView.getTag();
		}

		// Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB", so "#FF0000" gives
		// opaque red. A string it rejects throws, and the catch lets the rest of the row bind with
		// the circle's color left unchanged.
		if(!StringUtils.isEmpty(items.get(position).getM_in_color())){
			try{
			int color =  Color.parseColor(items.get(position).getM_in_color());
			holder.circleView.setColor(color);
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		
		holder.szLevelText.setText(items.get(position).getM_in_name());
		holder.nameText.setText(items.get(position).getRiverName());
		// The level value gets the suffix 河道, so a level "1" displays as "1河道".
		holder.levelText.setText(items.get(position).getLevel()+"河道");

		return convertView;

	}

	static class SzInfoViewHolder {
		BottomView circleView;
		TextView szLevelText;
		TextView nameText;
		TextView levelText;
	}
}
