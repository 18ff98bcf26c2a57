/*
 * Feeds a grid of channel cells from a caller-owned list of ChannelItem and shows each cell's name
 * and short name. Two settings blank a cell without removing it from the count: showLast hides the
 * final entry, and selectedPosition hides the chosen one. setSelectedPosition stores an index and
 * redraws, and removeSelected later deletes that same index and redraws.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.ChannelItem;
import com.seldenia.iluqiao.R;

import java.util.List;

/**
 * 栏目适配器
 */
public class ChannelAdapter extends BaseAdapter{
	private TextView nameView;
	private TextView signView;
	private TextView separatorView;
	public List<ChannelItem> channels;// 频道列表
	private Context context;
	boolean showLast = true;// 栏目列表中最后一个显示
	/**
	 * -1 means no selection; removeSelected returns the field to it after deleting.
	 */
	public int selectedPosition = -1;// 选中的位置
	
	public ChannelAdapter(Context context, List<ChannelItem> channels){
		this.context = context;
		this.channels = channels;
	}

	public ChannelItem getChannel(int position) {
		// A null or empty list yields null rather than an exception, while a non-empty list passes
		// any position straight to List.get.
		return channels == null || channels.size() == 0 ? null : channels
				.get(position);
	}

	public void removeSelected() {
		if(selectedPosition > -1)
			channels.remove(selectedPosition);
		// Reset before the redraw because deleting shifts later items down: after selecting 2 and
		// removing it, the old item 3 sits at index 2 and would otherwise be blanked.
		selectedPosition = -1;
		this.notifyDataSetChanged();
	}
	
	public void addChannel(ChannelItem item) {
		channels.add(item);
		this.notifyDataSetChanged();
	}

	public void setShowLast(boolean showLast) {
		// Does not redraw; the new value applies at the next getView pass.
		this.showLast = showLast;
	}

	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return getChannel(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new cell is inflated on every call and convertView is not reused, so the shared view
		// fields only ever point at the latest cell.
		convertView = LayoutInflater.from(context).inflate(
				R.layout.channel_item, null);
		nameView = (TextView) convertView.findViewById(R.id.tv_item);
		signView = (TextView) convertView.findViewById(R.id.tv_sign_item);
		separatorView = (TextView) convertView.findViewById(R.id.llH);
		separatorView.setVisibility(View.VISIBLE);
		ChannelItem channel = getChannel(position);
		String name = channel.getName();
		nameView.setText(name);
		signView.setText(channel.getMin_name());
		// Shorter names get larger text: 1 character gives size 10, 2 gives 8, 3 gives 5, 4 gives
		// 4, and five or more keep the layout's size.
		int num = name.length();
		if (num == 1) {
			nameView.setTextSize(10);
		} else if (num == 2) {
			nameView.setTextSize(8);
		} else if (num == 3) {
			nameView.setTextSize(5);
		} else if (num == 4) {
			nameView.setTextSize(4);
		}
		// With showLast false and five channels, position 4 has its text cleared and its separator
		// hidden, but it still takes its slot.
		if (!showLast && position == channels.size() - 1) {
			nameView.setText("");
			signView.setText("");
			separatorView.setVisibility(View.INVISIBLE);
		}
		if (selectedPosition == position) {
			nameView.setText("");
			signView.setText("");
			separatorView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
