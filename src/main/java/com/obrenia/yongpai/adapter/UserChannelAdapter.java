/*
 * Lists the user's subscribed channels for a grid whose cells can be dragged. The adapter works on
 * the caller's own list, so addChannel and removeSelected change that list in place and then
 * refresh the grid. setDragPosition marks one cell and blanks it, and removeSelected drops that
 * cell and clears the mark.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obrenia.yongpai.bean.ChannelItem;
import com.seldenia.iluqiao.R;

import java.util.List;

/**
 * 用户已订阅栏目适配器（可拖动排序，编辑时固定栏目置灰）
 */
public class UserChannelAdapter extends BaseAdapter {
	private Context context;
	private List<ChannelItem> channels;// 已选频道列表
	private boolean showLast = true;// 最后一个是否显示
	private boolean editing;// 是否处于编辑状态
	/**
	 * -1 means no cell is marked. Any other value is blanked in getView and removed by
	 * removeSelected.
	 */
	private int dragPosition = -1;// 要移走的位置

	public UserChannelAdapter(Context context, List<ChannelItem> channels) {
		this.context = context;
		this.channels = channels;
	}

	public ChannelItem getChannel(int position) {
		// Returns null for a null or empty list; any other index goes straight to List.get.
		return channels == null || channels.size() == 0 ? null : channels.get(position);
	}

	public List<ChannelItem> getChannels() {
		return channels;
	}

	public void addChannel(ChannelItem item) {
		channels.add(item);
		notifyDataSetChanged();
	}

	public void removeSelected() {
		if (dragPosition > -1)
			channels.remove(dragPosition);
		dragPosition = -1;
		notifyDataSetChanged();
	}

	public void setDragPosition(int dragPosition) {
		this.dragPosition = dragPosition;
		notifyDataSetChanged();
	}

	/**
	 * Neither this setter nor setEditing calls notifyDataSetChanged, so the caller must refresh
	 * the grid itself.
	 */
	public void setShowLast(boolean showLast) {
		this.showLast = showLast;
	}

	public boolean isEditing() {
		return editing;
	}

	public void setEditing(boolean editing) {
		this.editing = editing;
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
		// A fresh view is inflated on every call and convertView is ignored, so the gray tint and
		// blanking below never carry over to another position.
		convertView = LayoutInflater.from(context).inflate(R.layout.channel_item, null);
		TextView nameView = (TextView) convertView.findViewById(R.id.tv_item);
		TextView signView = (TextView) convertView.findViewById(R.id.tv_sign_item);
		TextView separatorView = (TextView) convertView.findViewById(R.id.llH);
		ChannelItem channel = getChannel(position);
		nameView.setText(channel.getName());
		signView.setText(channel.getMin_name());
		if (editing && channel.getIs_static() == 1) {
			nameView.setTextColor(ContextCompat.getColor(context, R.color.text_color_gray));
		}
		// Example: with 5 channels and showLast false, position 4 gets empty texts and a hidden
		// separator but still takes its place in the grid.
		if ((!showLast && position == channels.size() - 1) || dragPosition == position) {
			nameView.setText("");
			signView.setText("");
			separatorView.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
