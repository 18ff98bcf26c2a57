/*
 * RecyclerView adapter for a grid of icon-and-name cells. Each data row is a map with an optional
 * integer drawable resource under img and a string under name. Cells are inflated from
 * item_grid_jiuye, and a click on a cell reports its adapter position to the listener given to
 * setOnItemClickListener.
 */
package com.obrenia.yongpai.JobPart.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

	private Context context;
	/**
	 * The constructor replaces this default, so the list passed in must not be null.
	 */
	private List<Map<String, Object>> data = new ArrayList<>();
	private OnGridItemClickListener listener;

	public GridAdapter(Context context, List<Map<String, Object>> data) {
		this.data = data;
		this.context = context;
	}
	
	public void setOnItemClickListener(OnGridItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof GridItemHolder) {
			// Without an "img" key the icon is cleared, so a recycled holder does not keep its
			// previous image.
			if (data.get(position).containsKey("img")) {
				((GridItemHolder)holder).iconView.setImageResource((Integer)data.get(position).get("img"));
			} else {
				((GridItemHolder)holder).iconView.setImageDrawable(null);
			}
			((GridItemHolder)holder).nameView.setText((String)data.get(position).get("name"));
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grid_jiuye, null, false);
		return new GridItemHolder(v);
	}
	
	public class GridItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		
		public TextView nameView;
		public ImageView iconView;

		public GridItemHolder(View itemView) {
			super(itemView);
			// The holder is its own click listener; getPosition gives the row the holder shows at
			// click time, and nothing is reported while no listener is set.
			itemView.setOnClickListener(this);

			nameView = (TextView) itemView.findViewById(R.id.circle_itemname);
			iconView = (ImageView) itemView.findViewById(R.id.circle_itemimg);
		}

		@Override
		public void onClick(View v) {
			if(listener != null)
				listener.onItemClick(v, getPosition());
		}
	}

	public interface OnGridItemClickListener {
		void onItemClick(View v, int position);
	}
}
