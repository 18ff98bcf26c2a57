/*
 * Lists nearby points of interest. Each bean's name and address are bound into a row inflated from
 * the layout resource passed to the constructor, and the row's three text views are cached in a
 * LocationViewHolder kept as its tag. The checkmark column shows √ only for entries whose
 * near_checked is 1.
 */
package com.obrenia.yongpai.adapter.comment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.interact.LocationNearPoisBean;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class LocationNearPoisAdapter extends ArrayAdapter<LocationNearPoisBean> {
	
	private List<LocationNearPoisBean> pois = new ArrayList<LocationNearPoisBean>();
	
	private int itemLayoutRes = -1;

	public LocationNearPoisAdapter(Context context, int resource, List<LocationNearPoisBean> objects) {
		super(context, resource, objects);
		// The given layout is reused for every row, and pois is the same list reference handed to
		// ArrayAdapter.
		itemLayoutRes = resource;
		pois = objects;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LocationViewHolder holder;
		
		if(convertView == null){
			holder = new LocationViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(itemLayoutRes, null);
			holder.nameView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_near_name);
			holder.addressView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_near_address);
			holder.checkedView = (TextView) ViewCache.findCachedView(convertView, R.id.tv_near_checked);
			convertView.setTag(holder);
		}
		else{
			holder = (LocationViewHolder) convertView.getTag();
		}
		
		holder.nameView.setText(pois.get(position).getName());
		holder.addressView.setText(pois.get(position).getAddress());
		if(pois.get(position).getNear_checked() == 1){
			holder.checkedView.setText("√");
		}
		else{
			holder.checkedView.setText("");
		}
		
		//写死
		if(pois.get(position).getUid().equals("00") || pois.get(position).getUid().equals("01")){
			holder.addressView.setVisibility(View.GONE);
		}
		else{
			holder.addressView.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}
	
	static class LocationViewHolder{
		TextView nameView;
		TextView addressView;
		TextView checkedView;
	}

}
