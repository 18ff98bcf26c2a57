/*
 * Shows GbRecommentList items in rows built by RecommendViewHolder with type 0, so the
 * recommender's name stays visible. Each getView fills the title, time, comment and praise counts
 * and the prefixed nickname. It then puts a click listener on the row that opens the wojian detail
 * screen with the item's recommend id.
 */
package com.obrenia.yongpai.zhukun.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.obrenia.yongpai.zhukun.Activity.gbxx.GbxxWojianDetailActivity;
import com.obrenia.yongpai.zhukun.Model.GbRecommentList;

import java.util.List;

public class RecommendListAdapter extends ArrayAdapter<GbRecommentList> {



	private int layoutResource;
	private Context context;

	/**
	 * Takes a raw List and passes it on unchecked, so its elements must be GbRecommentList or the
	 * cast fails when getItem's result is used.
	 */
	@SuppressWarnings("unchecked")
	public RecommendListAdapter(Context context, int resource,
			@SuppressWarnings("rawtypes") List objects) {
		super(context, resource, objects);
		this.layoutResource = resource;
		this.context=context;
	}

	public void bindRecommend(RecommendViewHolder holder,
			GbRecommentList wojian) {
		holder.getPersonNameView().setText("推荐人:" + wojian.getNickname());
		holder.getTitleView().setText(wojian.getTitle() + "");
		holder.getTimeView().setText(wojian.getAddtime() + "");
		holder.getCommentView().setText(wojian.getPinlun() + "");
		holder.getPraiseCountView().setText(wojian.getPraise() + "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		GbRecommentList wojian=getItem(position);

		View view = null;

		RecommendViewHolder holder;


		if (convertView == null) {

			view = LayoutInflater.from(getContext()).inflate(layoutResource,
					null);

			holder = new RecommendViewHolder(getContext(), view, 0);

			view.setTag(holder);

		} else {

			view = convertView;
			holder = (RecommendViewHolder) view.getTag();
		}
		bindRecommend(holder, wojian);
	
		// Replaces the listener that RecommendViewHolder's constructor set, so a click carries
		// this item's id under "wojian_id". Rebuilding it on each call keeps a recycled row
		// pointing at its current item.
		view.setOnClickListener(new WojianClickListener(wojian.getRecommendid()));

		return view;

	}

	class WojianClickListener implements View.OnClickListener{


		String wojianId;
		
		public WojianClickListener(String wojianId){
			this.wojianId=wojianId;
		}
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(context,
					GbxxWojianDetailActivity.class);
			
			intent.putExtra("wojian_id", wojianId);
			
			context.startActivity(intent);
			
		}
		
	}

}
