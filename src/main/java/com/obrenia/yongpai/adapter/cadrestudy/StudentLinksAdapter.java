/*
 * Binds a list of StudentLinks to rows inflated from a caller-supplied layout. Each row gets its
 * title, and a divider shows under every row except the last. Rows are recycled through a
 * ViewHolder stored as the view's tag, so child lookups happen only when a row is first inflated.
 */
package com.obrenia.yongpai.adapter.cadrestudy;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.yongpai.adapter.ViewCache;
import com.obrenia.yongpai.bean.cadrestudy.StudentLinks;
import com.seldenia.iluqiao.R;

import java.util.ArrayList;
import java.util.List;

public class StudentLinksAdapter extends ArrayAdapter<StudentLinks> {
	
	/**
	 * The list passed to the constructor; getView indexes it by position to read each row's title
	 * and to find the last row.
	 */
	private List<StudentLinks> links = new ArrayList<StudentLinks>();
	private int layoutId;
	
	public StudentLinksAdapter(Context context, int layoutId,
			List<StudentLinks> links) {
		super(context, layoutId, links);
		
		this.links = links;
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
			holder.icon = ViewCache.findCachedView(convertView, R.id.iv_gbxx_xyq);
			holder.title = ViewCache.findCachedView(convertView, R.id.tv_gbxx_xyq_title);
			holder.divider = ViewCache.findCachedView(convertView, R.id.view_line);
			convertView.setTag(holder);
		} else {
			holder=(ViewHolder)convertView.getTag();
		}
		
		holder.title.setText(links.get(position).getTitle());
		
		
		// The divider is set in both branches because a recycled row may carry the other state.
		// With 4 links, only position 3 hides it.
		if (position == links.size() - 1) {
			holder.divider.setVisibility(View.GONE);
		} else {
			holder.divider.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	
	/**
	 * 列表视图缓存
	 */
	public static class ViewHolder {
		ImageView icon;
		TextView title;
		View divider;
	}

}
