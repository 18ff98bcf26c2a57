/*
 * Lists devices as a name plus a check box. Each row is inflated anew, and a tick is both recorded
 * in checkedItems and passed to the optional listener. Because rows are rebuilt, the set is the
 * only place tick state lives between binds.
 */
package com.obrenia.yongpai.sport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obrenia.yongpai.sport.bean.DeviceItem;
import com.seldenia.iluqiao.R;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DeviceAdapter extends BaseAdapter {
	
	/**
	 * Can be null; getCount then reports zero rows.
	 */
	private List<DeviceItem> devices;
	private Context context;
	private LayoutInflater inflater;
	
	/**
	 * Read when a row is built, so a listener set later only reaches rows built after that.
	 */
	private OnDeviceCheckListener checkListener;
	// The ticked devices, so a row that is built again shows its tick.
	private Set<DeviceItem> checkedItems = new HashSet<DeviceItem>();
	
	/**
	 * The inflater is made once here and reused for every row.
	 */
	public DeviceAdapter(List<DeviceItem> devices, Context context) {
		this.devices = devices;
		this.context = context;
		this.inflater = LayoutInflater.from(context); 
	}
	
	public void setCheckListener(OnDeviceCheckListener listener){
		this.checkListener = listener;
	}
	
	@Override
	public int getCount() {
		if ((devices != null) && (devices.size() >0 )) {
			return devices.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so each row gets fresh views and no click handler from an
		// earlier device lingers.
		View convertView2 = inflater.inflate(R.layout.item_sport_repair_detail, null);
		
		final DeviceItem item = devices.get(position);
		TextView nameView = (TextView)convertView2.findViewById(R.id.tv_name);
		final CheckBox checkBox = (CheckBox)convertView2.findViewById(R.id.cb_check);
		nameView.setText(item.getName());
		// Membership relies on DeviceItem's equals and hashCode.
		checkBox.setChecked(checkedItems.contains(item));
		if (checkListener != null) {
			// Ticks are written to checkedItems only when a listener is present.
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A CheckBox toggles itself before its click listener runs, so isChecked
					// already gives the new state here.
					if (checkBox.isChecked()) {
						checkedItems.add(item);
					} else {
						checkedItems.remove(item);
					}
					checkListener.onCheckChanged(checkBox.isChecked(), item);
				}
			});
		}      
		return convertView2;
	}

	public interface OnDeviceCheckListener{
		void onCheckChanged(boolean isChecked, DeviceItem checkedItem);
	}
	
}
