/*
 * Builds one tile per newspaper, showing its icon image when an icon is set and its name text
 * otherwise. Each call inflates a new tile, so every visibility is set explicitly for the chosen
 * form. A divider line is shown only at even positions.
 */
package com.obrenia.yongpai.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obrenia.yongpai.bean.readnewspaper.NewsPaperBean;
import com.obrenia.yongpai.widget.RatioImageView;
import com.lidroid.xutils.BitmapUtils;
import com.seldenia.iluqiao.R;

import java.util.List;

public class NewspaperAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	private List<NewsPaperBean> papers;
	private Context context;
	public NewspaperAdapter(Context context,List<NewsPaperBean> papers){
		this.papers = papers;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// papers must not be null, since the list is read here without a guard.
		return papers.size();
	}

	@Override
	public Object getItem(int position) {
		return papers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsPaperBean item = papers.get(position);
		View view = null;
		// If no inflater is present, no tile is built and null is returned.
		if(inflater != null){
			view = inflater.inflate(R.layout.newspaper_main_item, null);
			FrameLayout iconLayout = (FrameLayout)view.findViewById(R.id.ll_icon);
			FrameLayout nameLayout = (FrameLayout)view.findViewById(R.id.ll_name);
			TextView nameTextView = (TextView)view.findViewById(R.id.tv_name);
			View nameView = view.findViewById(R.id.iv_name_line);
			View iconView = view.findViewById(R.id.iv_icon_line);
			
			RatioImageView imageView = (RatioImageView)view.findViewById(R.id.iv_icon);
			imageView.setScale(5, 2);
			if(item.getIcon() != null){
				// Even positions show the divider and odd ones hide it: positions 0 and 2 get the
				// line, while 1 and 3 do not.
				if(position%2 == 0){
					iconView.setVisibility(View.VISIBLE);
				}else{
					iconView.setVisibility(View.GONE);
				}
				//设置图标显示
				iconLayout.setVisibility(View.VISIBLE);
				nameLayout.setVisibility(View.GONE);
				nameTextView.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
				
				// A new BitmapUtils is created for each icon tile, using the stored context.
				BitmapUtils bitmapUtils = new BitmapUtils(context);
				bitmapUtils.display(imageView, item.getIcon());		
			}else{
				// The name form is used whenever getIcon is null, so a paper with no icon shows
				// only its papername.
				if(position%2 == 0){
					nameView.setVisibility(View.VISIBLE);
				}else{
					nameView.setVisibility(View.GONE);
				}
				//设置名称显示
				iconLayout.setVisibility(View.GONE);
				nameLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
				nameTextView.setVisibility(View.VISIBLE);
				nameTextView.setText(item.getPapername());
			}
		}
		return view;
	}

}
