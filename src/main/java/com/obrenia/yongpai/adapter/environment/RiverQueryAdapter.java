/*
 * Binds RiverQueryListBean items to rows with a river name, two value fields and a collect toggle.
 * Taps on the toggle are reported to the caller's OnItemClickListener with the row position. The
 * bean's collection flag decides the toggle icon, label and colour; the adapter never changes the
 * flag itself. Row views are reused through a ViewHolder kept in the tag.
 */
package com.obrenia.yongpai.adapter.environment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.environment.RiverQueryListBean;
import com.seldenia.iluqiao.R;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class RiverQueryAdapter extends ArrayAdapter<RiverQueryListBean> {

	private List<RiverQueryListBean> items = new ArrayList<RiverQueryListBean>();
	private int layoutId;
	/**
	 * Caller's callback, invoked by ItemClickListener when a row's collect block is tapped.
	 */
	private OnItemClickListener listener;

	public RiverQueryAdapter(Context context, int resource,
			List<RiverQueryListBean> objects, OnItemClickListener listener) {
		super(context, resource, objects);
		this.layoutId = resource;
		this.items = objects;
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId,
					null);
			holder.titleText = ViewCache.findCachedView(convertView,
					R.id.tv_item_title);
			holder.valueText = ViewCache.findCachedView(convertView,
					R.id.tv_item_value);
			holder.valueText2 = ViewCache.findCachedView(convertView,
					R.id.tv_item_value2);
			holder.collectionLayout = ViewCache.findCachedView(convertView,
					R.id.ll_item_collection);
			holder.collectionIcon = ViewCache.findCachedView(convertView,
					R.id.iv_item_collection);
			holder.collectionText = ViewCache.findCachedView(convertView,
					R.id.tv_item_collection);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titleText.setText(items.get(position).getRiverName());
		// An ID with no underscore shows level, then town. An ID containing one shows the town in
		// the first field and clears the second. For example, ID "12" shows level and town, while
		// "12_3" shows only the town.
		if (!items.get(position).getID().contains("_")) {
			
			holder.valueText.setText(items.get(position).getLevel());
			holder.valueText2.setText(items.get(position).getTown());
		} else {
			holder.valueText.setText(items.get(position).getTown());
			holder.valueText2.setText("");
		}
		
		

		// Collected items get the river_collect icon with the grey label 取消. Others get
		// river_collect_n with the blue label 收藏.
		if (items.get(position).ismCollectionFlag()) {
			holder.collectionIcon.setImageResource(R.drawable.river_collect);
			holder.collectionText.setText("取消");
			holder.collectionText.setTextColor(getContext().getResources()
					.getColor(R.color.text_color_gray));
		} else {
			holder.collectionIcon.setImageResource(R.drawable.river_collect_n);
			holder.collectionText.setText("收藏");
			holder.collectionText.setTextColor(getContext().getResources()
					.getColor(R.color.blue));
		}

		// Visibility of the second value depends only on town. For underscore IDs that have a
		// town, the field stays visible but empty.
		if (StringUtils.isEmpty(items.get(position).getTown())) {

			holder.valueText2.setVisibility(View.GONE);
		} else {

			holder.valueText2.setVisibility(View.VISIBLE);
		}

		// A new listener is attached on every bind, so a recycled row reports its current position
		// rather than the one it was created for.
		holder.collectionLayout.setOnClickListener(new ItemClickListener(
				position));

		return convertView;
	}

	public interface OnItemClickListener {

		void onItemClick(int position);
	}

	class ItemClickListener implements View.OnClickListener {

		private int position;

		public ItemClickListener(int position) {
			super();
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			listener.onItemClick(position);
		}

	}

	static class ViewHolder {

		TextView titleText;
		TextView valueText;
		TextView valueText2;
		LinearLayout collectionLayout;
		ImageView collectionIcon;
		TextView collectionText;
	}
}
